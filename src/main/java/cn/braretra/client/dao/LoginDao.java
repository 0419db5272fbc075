/*
 * Handles user login, loads the user and printer lists, and records login times on the server.
 * login has three paths. Id "000000" builds a local "server" user with right 0 and contacts no
 * server. With autoConnectServer off, any id and password is accepted locally with right 9.
 * Otherwise the stored procedure s_checkpassword decides: a returned row yields a user and records
 * the login time, and no row yields null.
 */
package cn.braretra.client.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.UserInfo;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public final class LoginDao {
	public static UserInfo login(String usrid, String password) throws ServiceException {
		UserInfo user = new UserInfo();

		// For this all-digit id, equalsIgnoreCase behaves the same as equals.
		if (usrid.equalsIgnoreCase("000000")) {
			user.userId = "server";
			user.userName = "";
			user.password = "";
			user.limitRight = 0;
			user.usingFlag = true;
		} else {

			String xml = "";
			// The query is sent only when autoConnectServer is on. The same flag, checked again
			// below, decides whether a reply is parsed.
			if (AppSettings.autoConnectServer) {
				String sql = "call s_checkpassword(" + TextUtil.quoteString(usrid) + "," + TextUtil.quoteString(password)
						+ ");";
				xml = KitchenPrinter.getInstance().query(sql, "");
			}

			if (AppSettings.autoConnectServer) {
				if (TextUtil.isBlank(xml)) {
					throw new ServiceException("no data");
				}
				QueryResult qr = new QueryResult(xml);
				int records = qr.getRowCount();

				if (records < 1) {
					// null means the credentials were rejected, so callers must check for it
					// before use.
					user = null;
				} else {

					user.userId = usrid;
					user.userName = qr.getString("usrname");
					user.limitRight = TextUtil.parseIntSafe(qr.getString("limitright"));
					user.password = password;
					user.usingFlag = true;

					// The login time is recorded only after a successful server check. If
					// recording fails, login throws ServiceException.
					recordLoginTime(usrid, user.userName);

				}
			} else {
				user.userId = usrid;
				user.userName = "";
				// An offline user gets right 9 and an empty name.
				user.limitRight = 9;
				user.password = password;
				user.usingFlag = true;
			}

		}

		return user;
	}

	public static List loadUsers() throws ServiceException {
		String sql = "select usrid,password,limitright,usrname,usingflag from table_login;";
		String xml = KitchenPrinter.getInstance().query(sql, "");

		if (TextUtil.isBlank(xml))
			throw new ServiceException("no data");

		QueryResult qr = new QueryResult(xml);
		int r = qr.getRowCount();
		List list = new ArrayList();

		// QueryResult rows are 1-based, so rows 1 to r are read.
		for (int i = 1; i <= r; i++) {
			qr.currentRow = i;

			UserInfo f = new UserInfo();
			f.setUsrId(qr.getString("usrid"));
			f.setPassword(qr.getString("password"));
			f.setLimitRight(TextUtil.parseIntSafe(qr.getString("limitright")));
			f.setUsrName(qr.getString("usrname"));
			// Boolean.valueOf is true only for "true", ignoring case, so a stored "1" maps to
			// false.
			f.setUsingFlag(Boolean.valueOf(qr.getString("usingflag")).booleanValue());

			list.add(f);
		}

		return list;
	}

	/**
	 * The server's printer list, one row per printer under the local printer table's column
	 * names; number "R" is the receipt printer.
	 */
	public static List<ContentValues> loadPrinters() throws ServiceException {
		// One array supplies both the select list and the ContentValues keys, so adding a column
		// here extends both.
		String[] columns = { "number", "ip", "port", "command", "beep", "lang", "shift", "floor", "bilingual",
				"defaultone", "two", "paperwidth", "font", "pageorder" };
		String sql = "select " + TextUtils.join(",", columns) + " from table_printer;";
		String xml = KitchenPrinter.getInstance().query(sql, "");

		if (TextUtil.isBlank(xml))
			throw new ServiceException("no data");

		QueryResult qr = new QueryResult(xml);
		List<ContentValues> list = new ArrayList<ContentValues>();

		// getRowCount is re-evaluated on each pass of the loop.
		for (int i = 1; i <= qr.getRowCount(); i++) {
			qr.currentRow = i;

			ContentValues printer = new ContentValues();
			for (String column : columns) {
				printer.put(column, qr.getString(column));
			}
			list.add(printer);
		}

		return list;
	}

	public static void recordLoginTime(String usrid, String usrname) throws ServiceException {

		// The fixed "CHECKIN" is passed as the procedure's third argument, after the user id and
		// name.
		String sql = "call s_setusrlogintime(" + TextUtil.quoteString(usrid) + "," + TextUtil.quoteString(usrname) + ","
				+ TextUtil.quoteString("CHECKIN") + ");";

		KitchenPrinter.getInstance().execute(sql, "");
	}
}
