/*
 * Turns one row of a cursor with id, desen and desch columns into a Reason. bindColumns stores the
 * three indices in static fields, so it must run on that cursor before readDescription.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Reason;

class DescriptionMapper {

	private static int idColumn;
	private static int desEnColumn;
	private static int desChColumn;

	public static void bindColumns(Cursor c) {
		idColumn = c.getColumnIndex("id");
		desEnColumn = c.getColumnIndex("desen");
		desChColumn = c.getColumnIndex("desch");
	}

	public static Reason readDescription(Cursor cursor) {
		Reason description = new Reason();
		description.setId(cursor.getString(idColumn));
		description.setDesEn(cursor.getString(desEnColumn));
		description.setDesCh(cursor.getString(desChColumn));
		return description;
	}
}
