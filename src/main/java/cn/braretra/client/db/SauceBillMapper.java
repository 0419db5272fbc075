/*
 * Records the index of a cursor's sauceforbill column in a static field.
 */
package cn.braretra.client.db;

import android.database.Cursor;

class SauceBillMapper {

	private static int sauceForBillColumn;
	
	public static void bindColumns(Cursor c){
	
		sauceForBillColumn = c.getColumnIndex("sauceforbill");
	}
}
