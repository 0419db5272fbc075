package cn.braretra.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local cache of each table's status ("ORDER", "SENT_PART", "MORE", or "" when cleared), one row
 * per table id.
 */
public class TableStatusStore extends SQLiteOpenHelper {

	public TableStatusStore(Context context) {
		// onUpgrade is empty, so raising this version number leaves any existing tablestatus table
		// and its rows exactly as they are.
		super(context, "tablestatus.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tablestatus (tableid VARCHAR PRIMARY KEY, status VARCHAR);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The stored status of the table, "" when none is stored.
	 */
	public String getStatus(String tableId) {
		Cursor cursor = getReadableDatabase().rawQuery("select status from tablestatus where tableid = ?", new String[]{tableId});
		try {
			// A table with no row reads as "", the same value a cleared status holds, so callers
			// cannot tell the two apart.
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	/**
	 * Replaces the stored status of the table, adding its row on first use.
	 */
	public void setStatus(String tableId, String status) {
		// REPLACE removes any row with the same tableid primary key before inserting, so each
		// table keeps exactly one row.
		String sqlStr = "replace into tablestatus(tableid, status) values(?, ?)";
		getWritableDatabase().execSQL(sqlStr, new Object[]{tableId, status});
	}
}
