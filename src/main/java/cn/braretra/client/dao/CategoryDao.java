/*
 * Loads menu categories and the large-category table from the server. Each method sends SQL
 * through KitchenPrinter's query, parses the returned XML as a QueryResult, and maps it row by row
 * into model objects. loadCategories sends two queries in one call, because it appends the 'E'
 * rows from loadDineInCategories after its own. A blank response in any method raises
 * ServiceException.
 */
package cn.braretra.client.dao;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.BigCat;
import cn.braretra.client.model.Category;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public final class CategoryDao {
	public static List loadCategories() throws ServiceException {

		// The inner select drops rows with an empty English title and every 'E' row. DISTINCT over
		// the four columns then collapses duplicate rows.
		String sql = "SELECT DISTINCT t1.menutype,t1.groupx,t1.titleng,t1.titlech FROM "
				+ "(SELECT * FROM table_catx WHERE  titleng <>'' AND menutype <>'E') AS t1";

		String xml = KitchenPrinter.getInstance().query(sql, "");

		if (TextUtil.isBlank(xml)) {
			throw new ServiceException("network error,no data returned");
		}

		QueryResult qr = new QueryResult(xml);
		List list = new ArrayList();

		int records = qr.getRowCount();
		for (int i = 0; i < records; i++) {
			// QueryResult rows are 1-based, so loop index i reads row i+1.
			qr.currentRow = i + 1;
			Category f = new Category();
			f.setMenuType(qr.getString("MENUTYPE"));
			String titleeng = qr.getString("TITLENG");
			f.setTitleEng(titleeng);
			// The English title also serves as the display title.
			f.setTitle(titleeng);

			// A type "C" row whose group is the empty string is skipped before its group and
			// Chinese title are set, so it never reaches the list.
			if ("C".equalsIgnoreCase(f.getMenuType()) && "".equals(qr.getString("GROUPX")))
				continue;

			f.setGroup(qr.getString("GROUPX"));
			f.setTitleChn(qr.getString("TITLECH"));
			f.setTitleChn(qr.getString("TITLECH"));
			list.add(f);
		}

		// The 'E' categories always follow all others. If that second query fails, the categories
		// already built are discarded with the exception.
		list.addAll(loadDineInCategories());

		return list;
	}

	public static List loadDineInCategories() throws ServiceException {

		// Unlike loadCategories, this applies no title filter and does not skip empty groups.
		String sql = "SELECT * FROM table_catx WHERE  menutype='E'  ";

		String xml = KitchenPrinter.getInstance().query(sql, "");

		if (TextUtil.isBlank(xml)) {
			throw new ServiceException("network error,no data returned");

		}

		QueryResult qr = new QueryResult(xml);
		List list = new ArrayList();
		int records = qr.getRowCount();
		for (int i = 0; i < records; i++) {
			qr.currentRow = i + 1;
			Category f = new Category();
			f.setMenuType(qr.getString("MENUTYPE"));
			String titleeng = qr.getString("TITLENG");
			f.setTitleEng(titleeng);
			f.setTitle(titleeng);
			f.setGroup(qr.getString("GROUPX"));
			f.setTitleChn(qr.getString("TITLECH"));
			f.setTitleChn(qr.getString("TITLECH"));

			list.add(f);
		}

		return list;
	}

	public static List loadBigCategories() throws ServiceException {

		// Every big-category row is read, with no filter or ordering.
		String sql = "select * from table_bigcatst";
		String xml = KitchenPrinter.getInstance().query(sql, "");

		if (TextUtil.isBlank(xml)) {
			throw new ServiceException("network error,no data returned");

		}

		QueryResult qr = new QueryResult(xml);
		List list = new ArrayList();
		int records = qr.getRowCount();
		for (int i = 0; i < records; i++) {
			qr.currentRow = i + 1;
			BigCat f = new BigCat();
			f.setGuid(qr.getString("guid"));
			f.setAutoId(qr.getString("autoid"));
			f.setMenuType(qr.getString("menutype"));
			f.setTypeEng(qr.getString("typeeng"));
			f.setTypeChn(qr.getString("typechn"));

			list.add(f);
		}

		return list;
	}

}
