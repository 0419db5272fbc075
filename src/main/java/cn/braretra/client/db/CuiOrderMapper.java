package cn.braretra.client.db;

import android.database.Cursor;

class CuiOrderMapper {

	private static int contentColumn;
	
	/**
	 * Only caches the content index; getCuiOrders reads its columns by name itself.
	 */
	public static void bindColumns(Cursor c){
	
		// -1 when the cursor has no content column.
		contentColumn = c.getColumnIndex("content");
	}
}
