/*
 * Loads the code/name settings rows from table_information. Every pair is saved into AppSettings,
 * and pairs with known codes are also copied into a CompanyInfo. Afterwards the static
 * AppSettings.amountAutoRound is refreshed from the saved settings; DriverDao uses it to round
 * bill totals.
 */
package cn.braretra.client.dao;

import android.content.Context;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.CompanyInfo;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

public class InformationDao {
	public static CompanyInfo loadInformation(Context c) throws ServiceException {
		// Codes arrive lowercased by the SQL, so the lowercase literals below match regardless of
		// how codes are stored.
		String sql = "SELECT LOWER(CODE) AS CODE, NAME FROM table_information;";

		String xml = KitchenPrinter.getInstance().query(sql, "");
		if (TextUtil.isBlank(xml)) {
			throw new ServiceException("no data");
		}

		QueryResult rs = new QueryResult(xml);
		int r = rs.getRowCount();
		Logger.logDebug("info", "records:" + r);
		CompanyInfo info = new CompanyInfo();
		// defaultcurrencyunit is cleared first, so it ends up empty unless the table supplies a
		// row for it.
		AppSettings.saveInfo(c, "defaultcurrencyunit", "");
		int count = 0;

		for (int i = 0; i < r; i++) {
			rs.currentRow = i + 1;
			String code = rs.getString("code");
			Logger.logDebug("info", code);
			String name = rs.getString("name");
			// Each pair is saved before the checks below, so AppSettings keeps the raw name even
			// where CompanyInfo gets a substitute.
			AppSettings.saveInfo(c, code, name);
			if ("company".equals(code)) {
				info.setCompany(name);
				count++;
			} else if ("company2".equals(code)) {
				info.setCompany2(name);
				count++;
			} else if ("jobfrom".equals(code)) {
				info.setJobFrom(name);
				count++;
			} else if ("AndroidAutoConnectServer".equalsIgnoreCase(code)) {
				info.setAutoConnectServer(name);
				count++;
			} else if ("taxrate".equals(code)) {
				// A blank tax rate becomes "0" in CompanyInfo only; the setting saved above stays
				// blank.
				if (TextUtil.isBlank(name)) {
					name = "0";
				}
				info.setTaxRate(name);
				Logger.logInfo("information", "taxrate:" + name);
				count++;
			} else if ("address".equals(code)) {
				info.setAddress(name);
				count++;
			} else if ("phone".equals(code)) {
				info.setPhone(name);
				count++;
			} else if ("message".equals(code)) {
				info.setMessage(name);
				count++;
			} else if ("amountAutoRound".equals(code)) {
				info.setAmountAutoRound(name);
				count++;
			} else if ("fax".equals(code)) {
				info.setFax(name);
				count++;
			}
		}


		// This must run after the loop, because it reads the lowercase key that the loop saved.
		// The value is converted with parseIntSafe.
		AppSettings.amountAutoRound = TextUtil.parseIntSafe(AppSettings.getInfo(c, "amountautoround"));

		return info;
	}
}
