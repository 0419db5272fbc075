/*
 * Maps rows of the right table to Right objects. bindColumns caches the column indices from a
 * cursor in static fields before readRight copies the current row.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Right;

class RightMapper {

	private static int rightIdColumn;
	private static int rightNameColumn;
	private static int rightBak1Column;
	private static int rightBak2Column;
	private static int locationColumn;
	private static int createTimeColumn;
	private static int memoColumn;
	private static int rightBak3Column;
	/**
	 * rst is not a column of the right table that LoginDbHelper creates, so on a cursor over
	 * select * from right it binds to -1 and setRst is skipped.
	 */
	private static int rstColumn;

	public static void bindColumns(Cursor c) {
		rightIdColumn = c.getColumnIndex("rightid");
		rightNameColumn = c.getColumnIndex("rightname");
		rightBak1Column = c.getColumnIndex("rightbak1");
		rightBak2Column = c.getColumnIndex("rightbak2");
		locationColumn = c.getColumnIndex("location");
		createTimeColumn = c.getColumnIndex("createtime");
		memoColumn = c.getColumnIndex("memo");
		rightBak3Column = c.getColumnIndex("rightbak3");
		rstColumn = c.getColumnIndex("rst");
	}

	/**
	 * Text columns are read as strings; only rst is read as an int.
	 */
	public static Right readRight(Cursor c) {
		Right right = new Right();
		if (rightIdColumn > -1)
			right.setRightId(c.getString(rightIdColumn));
		if (rightNameColumn > -1)
			right.setRightName(c.getString(rightNameColumn));
		if (rightBak1Column > -1)
			right.setRightBak1(c.getString(rightBak1Column));
		if (rightBak2Column > -1)
			right.setRightBak2(c.getString(rightBak2Column));
		if (locationColumn > -1)
			right.setLocation(c.getString(locationColumn));
		if (memoColumn > -1)
			right.setMemo(c.getString(memoColumn));
		if (rightBak3Column > -1)
			right.setRightBak3(c.getString(rightBak3Column));
		if (rstColumn > -1)
			right.setRst(c.getInt(rstColumn));
		return right;
	}
}
