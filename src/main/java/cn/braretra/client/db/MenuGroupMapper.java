/*
 * Builds a Category from the current row of a cursor whose columns are id, menutype, groupx,
 * titleng and titlech, after bindColumns has cached their indices in static fields.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Category;

class MenuGroupMapper {

	private static int idColumn;
	private static int menuTypeColumn;
	private static int groupColumn;
	private static int titleEngColumn;
	private static int titleChnColumn;

	public static void bindColumns(Cursor c) {
		idColumn = c.getColumnIndex("id");
		menuTypeColumn = c.getColumnIndex("menutype");
		groupColumn = c.getColumnIndex("groupx");
		titleEngColumn = c.getColumnIndex("titleng");
		titleChnColumn = c.getColumnIndex("titlech");
	}

	/**
	 * No index is checked here, so each of the five columns must be present in the bound cursor.
	 */
	public static Category readMenuGroup(Cursor cursor) {
		Category menuGroup = new Category();
		menuGroup.setId(cursor.getLong(idColumn));
		menuGroup.setMenuType(cursor.getString(menuTypeColumn));
		menuGroup.setGroup(cursor.getString(groupColumn));
		menuGroup.setTitleEng(cursor.getString(titleEngColumn));
		menuGroup.setTitleChn(cursor.getString(titleChnColumn));
		return menuGroup;
	}

}
