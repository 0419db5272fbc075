/*
 * Reads login rows into UserInfo objects using column indices that bindColumns caches in static
 * fields from the same cursor; absent columns get index -1 and are not read.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.UserInfo;

class LoginMapper {
	private static int idColumn;
	private static int usrIdColumn;
	private static int usrNameColumn;
	private static int passwordColumn;
	private static int limitRightColumn;
	private static int usingFlagColumn;

	public static void bindColumns(Cursor c) {
		idColumn = c.getColumnIndex("id");
		usrIdColumn = c.getColumnIndex("usrid");
		usrNameColumn = c.getColumnIndex("usrname");
		passwordColumn = c.getColumnIndex("password");
		limitRightColumn = c.getColumnIndex("limitright");
		usingFlagColumn = c.getColumnIndex("usingflag");
	}

	public static UserInfo readLogin(Cursor c) {
		UserInfo userInfo = new UserInfo();
		if (usrIdColumn > -1)
			userInfo.setUsrId(c.getString(usrIdColumn));
		if (passwordColumn > -1)
			userInfo.setPassword(c.getString(passwordColumn));
		if (usrNameColumn > -1)
			userInfo.setUsrName(c.getString(usrNameColumn));
		// If the value cannot be read as an int, limitRight falls back to 0 instead of failing the
		// whole row.
		try {
			if (limitRightColumn > -1)
				userInfo.setLimitRight(c.getInt(limitRightColumn));
		} catch (Exception e) {
			userInfo.limitRight = 0;
		}

		// Only a stored 1 counts as in use; 0, null or any other number gives false.
		if (usingFlagColumn > -1)
			userInfo.setUsingFlag(1 == c.getInt(usingFlagColumn)?true:false);
		return userInfo;
	}
}
