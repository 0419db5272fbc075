/*
 * Loads floor rows in floorid order into Floor objects. It reads the grid size from MAXROW and
 * MAXCOL and the visibility from VISIBLE, with a fallback value for each.
 */
package cn.braretra.client.dao;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.Floor;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class FloorDao {
	public static List loadFloors() throws ServiceException {
		String sql = "select * from table_floorinfo order by floorid;";
		String xml = KitchenPrinter.getInstance().query(sql, "");
		if (TextUtil.isBlank(xml))
			throw new ServiceException(" no data was rerecived from network");

		QueryResult qr = new QueryResult(xml);
		List list = new ArrayList();

		int records = qr.getRowCount();
		for (int i = 0; i < records; i++) {
			qr.currentRow = i + 1;
			Floor f = new Floor();
			f.id = qr.getString("FLOORID");
			f.name = qr.getString("FLOORNAME");
			// Any failure here, such as a non-numeric or missing value, falls back to 10 rows. The
			// column count also defaults to 10, and visible defaults to 0.
			try {
				f.rowCount = Integer.valueOf(qr.getString("MAXROW"));
			} catch (Exception ex) {
				f.rowCount = 10;
			}

			try {
				f.columnCount = Integer.valueOf(qr.getString("MAXCOL"));
			} catch (Exception ex) {
				f.columnCount = 10;
			}

			try {
				f.visible = Integer.valueOf(qr.getString("VISIBLE"));
			} catch (Exception ex) {
				f.visible = 0;
			}

			list.add(f);
		}

		return list;
	}

}
