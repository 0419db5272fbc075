/*
 * Builds a BigCat from a cursor row with guid, autoid, menutype, typeeng and typechn columns, each
 * read as a string at an index that bindColumns cached in a static field.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.BigCat;

class MenuTypeMapper {
	private static int guidColumn;
	private static int autoIdColumn;
	private static int menuTypeColumn;
	private static int typeEngColumn;
	private static int typeChnColumn;

	public static void bindColumns(Cursor c) {
		guidColumn = c.getColumnIndex("guid");
		autoIdColumn = c.getColumnIndex("autoid");
		menuTypeColumn = c.getColumnIndex("menutype");
		typeEngColumn = c.getColumnIndex("typeeng");
		typeChnColumn = c.getColumnIndex("typechn");
	}

	/**
	 * Each column must exist in the bound cursor, since the indices are used unchecked and autoid
	 * is read as text.
	 */
	public static BigCat readMenuType(Cursor cursor) {
		BigCat menuType = new BigCat();
		menuType.setGuid(cursor.getString(guidColumn));
		menuType.setAutoId(cursor.getString(autoIdColumn));
		menuType.setMenuType(cursor.getString(menuTypeColumn));
		menuType.setTypeEng(cursor.getString(typeEngColumn));
		menuType.setTypeChn(cursor.getString(typeChnColumn));
		return menuType;
	}

}
