/*
 * Owns the app's local SQLite database file and the queries on it. On first use, opening through
 * SQLiteOpenHelper creates the schema, and a higher version number runs createTables, which adds
 * only what is missing. The other methods read or write the login, right, printer, driver,
 * cuiorder and saucebill tables. Reads go through mapper classes whose column indices live in
 * static fields, so bindColumns must be called on a cursor before their read methods. Rows come
 * back as model objects, or as maps for cuiorder and saucebill.
 */
package cn.braretra.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.braretra.client.model.PrinterSetting;
import cn.braretra.client.model.Driver;
import cn.braretra.client.model.Right;
import cn.braretra.client.model.UserInfo;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginDbHelper extends SQLiteOpenHelper{

	public LoginDbHelper(Context context) {
		// Version 16 is stored in the file; raising it makes the next open call onUpgrade with the
		// stored number as oldVersion.
		super(context, "dinatouch_informationlogin.db", null, 16);
	}	

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.logDebug("InformationLoginOpenHelper", "create table...");
		
		try {
			db.execSQL("CREATE TABLE information (id INTEGER PRIMARY KEY AUTOINCREMENT, code VARCHAR, name TEXT);");
			db.execSQL("CREATE TABLE login (id INTEGER PRIMARY KEY AUTOINCREMENT, usrid VARCHAR, usrname VARCHAR, limitright INT, password VARCHAR, usrcode VARCHAR, employeeid VARCHAR, usrid2 VARCHAR, deptcode VARCHAR, deptname VARCHAR, lastlogintime DATETIME, usingflag INT, customgroup VARCHAR, fingerid VARCHAR, fingerdata TEXT, rightmemo VARCHAR);");
			db.execSQL("CREATE TABLE right (rightid VARCHAR PRIMARY KEY, rightname VARCHAR, rightbak1 VARCHAR, rightbak2 VARCHAR, location VARCHAR, createtime VARCHAR, memo VARCHAR, rightbak3 VARCHAR);");
			db.execSQL("CREATE TABLE printer (number VARCHAR , ip VARCHAR, port VARCHAR, command VARCHAR, beep INTEGER,lang VARCHAR,shift VARCHAR,floor VARCHAR,bilingual VARCHAR,defaultone VARCHAR,two VARCHAR,paperwidth VARCHAR,font VARCHAR,pageorder VARCHAR);");
			db.execSQL("CREATE TABLE cuiorder(id INTEGER PRIMARY KEY AUTOINCREMENT, content VARCHAR);");
			db.execSQL("CREATE TABLE driver(drivercode VARCHAR PRIMARY KEY,drivername VARCHAR,createtime DATETIME,usingflag INTEGER,driverstatus VARCHAR,departuretime DATETIME,arrivaltime DATETIME);");
			db.execSQL("CREATE TABLE saucebill(id INTEGER PRIMARY KEY AUTOINCREMENT, sauceforbill VARCHAR);");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.logDebug("InformationLoginOpenHelper",  "update db from verion "+oldVersion+ " to version "+newVersion);
		if (newVersion > oldVersion) {
			createTables(db);
		}
	}
	
	public void createTables(SQLiteDatabase db) {

		// This definition has no font column; when the table is new here, the ALTER checks below
		// add it.
		db.execSQL("CREATE TABLE IF NOT EXISTS printer (number VARCHAR , ip VARCHAR, port VARCHAR, command VARCHAR, beep INTEGER,lang VARCHAR,shift VARCHAR,floor VARCHAR,bilingual VARCHAR,defaultone VARCHAR,two VARCHAR,paperwidth VARCHAR,pageorder VARCHAR)");
		Cursor cursor ;
		// Selecting from the table gives a cursor whose column names reflect the current schema
		// even when there are no rows, so each check below adds only the columns an older printer
		// table lacks. The cursor keeps the names it had before the ALTERs.
		cursor = db.rawQuery("select * from printer ;", null);
		if (cursor.getColumnIndex("beep")<0) {
			db.execSQL("ALTER TABLE printer ADD COLUMN beep integer;");
		}
		if (cursor.getColumnIndex("lang")<0) {
			db.execSQL("ALTER TABLE printer ADD COLUMN lang VARCHAR;");
		}
		if (cursor.getColumnIndex("shift")<0) {
			db.execSQL("ALTER TABLE printer ADD COLUMN shift VARCHAR;");
		}
		if (cursor.getColumnIndex("floor")<0) {
			db.execSQL("ALTER TABLE printer ADD COLUMN floor VARCHAR;");
		}
		if (cursor.getColumnIndex("bilingual")<0) {
			db.execSQL("ALTER TABLE printer ADD COLUMN bilingual VARCHAR;");
		}
		if (cursor.getColumnIndex("defaultone")<0) {
			db.execSQL("ALTER TABLE printer ADD COLUMN defaultone VARCHAR;");
		}
		if (cursor.getColumnIndex("two")<0) {
			db.execSQL("ALTER TABLE printer ADD COLUMN two VARCHAR;");
		}
		if (cursor.getColumnIndex("paperwidth")<0) {
			db.execSQL("ALTER TABLE printer ADD COLUMN paperwidth VARCHAR;");
		}
		if (cursor.getColumnIndex("font")<0) {
			db.execSQL("ALTER TABLE printer ADD COLUMN font VARCHAR;");
		}
		if (cursor.getColumnIndex("pageorder")<0) {
			db.execSQL("ALTER TABLE printer ADD COLUMN pageorder VARCHAR;");
		}
		
		
		// SQLite table names ignore case, so CUIORDER is the same table as the cuiorder used
		// elsewhere.
		db.execSQL("CREATE TABLE IF NOT EXISTS CUIORDER (id INTEGER PRIMARY KEY AUTOINCREMENT, content VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS right (rightid VARCHAR PRIMARY KEY, rightname VARCHAR, rightbak1 VARCHAR, rightbak2 VARCHAR, location VARCHAR, createtime VARCHAR, memo VARCHAR, rightbak3 VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS login (id INTEGER PRIMARY KEY AUTOINCREMENT, usrid VARCHAR, usrname VARCHAR, limitright INT, password VARCHAR, usrcode VARCHAR, employeeid VARCHAR, usrid2 VARCHAR, deptcode VARCHAR, deptname VARCHAR, lastlogintime DATETIME, usingflag INT, customgroup VARCHAR, fingerid VARCHAR, fingerdata TEXT, rightmemo VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS driver (drivercode VARCHAR PRIMARY KEY,drivername VARCHAR,createtime DATETIME,usingflag INTEGER,driverstatus VARCHAR,departuretime DATETIME,arrivaltime DATETIME);");
		db.execSQL("CREATE TABLE IF NOT EXISTS temprollinfo(fautoid INTEGER PRIMARY KEY AUTOINCREMENT,fsender VARCHAR,fsendtime DATETIME,fremindfrom DATETIME,fremindto DATETIME,finformation VARCHAR);");
		db.execSQL("CREATE TABLE IF NOT EXISTS saucebill (id INTEGER PRIMARY KEY AUTOINCREMENT, sauceforbill VARCHAR)");
		
		cursor.close();
	}	
	
	public static boolean isCursorEmpty(Cursor c) {
		// Besides testing, this moves the cursor to its first row, so a caller that gets false can
		// start reading at once; a null cursor counts as empty.
		return c == null || !c.moveToFirst();
	}
	
	/**
	 * 
	 * @param usrId
	 * @param rightId
	 * @return 0: Negative Grant, 1: Positive Grant
	 */
	public int checkRight(String usrId, String rightId) {
		// Looks up the right by id, then the user's limitright, and grants only when that number
		// appears in the right's level list.
		String sqlStrRight = "select * from right where rightid = ?";
		Cursor cursorRight = getReadableDatabase().rawQuery(sqlStrRight, new String[]{String.valueOf(rightId)});
		cursorRight.moveToFirst();
		if (isCursorEmpty(cursorRight)) {
			cursorRight.close();
		}
		// rightid is the table's primary key, so this loop reads at most one row.
		RightMapper.bindColumns(cursorRight);
		Right right = null;
		while (!cursorRight.isAfterLast()) {
			right = RightMapper.readRight(cursorRight);
			cursorRight.moveToNext();
		}
		cursorRight.close();
		
		// Only limitright is selected, so LoginMapper binds every other column to -1 and the
		// UserInfo carries just the limit right. If several rows share the usrid, the last one
		// wins.
		String sqlStr = "select limitright from login where usrid = ?" ;
		Cursor cursor = getReadableDatabase().rawQuery(sqlStr, new String[]{String.valueOf(usrId)});
		cursor.moveToFirst();
		if (isCursorEmpty(cursor)) {
			cursor.close();
		}
		LoginMapper.bindColumns(cursor);
		UserInfo userInfo = null;
		while (!cursor.isAfterLast()) {
			userInfo = LoginMapper.readLogin(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		if (userInfo == null || right == null) {
			return 0;
		}
		// '@'-separated list of limit rights that hold this right; the first part is skipped
		String rightMemo = right.getLevelList();
		if (!rightMemo.trim().equals("")) {
			String[] memoArray = rightMemo.split("@");
			// Example: a level list of "@3@5" splits into "", "3" and "5". A user whose limitright
			// is 5 matches at index 2 and gets 1, while limitright 4 falls through to 0.
			for (int i=1; i<memoArray.length; i++) {
				if (userInfo.getLimitRight() == TextUtil.parseIntSafe(memoArray[i])) {
					return 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns a raw list of UserInfo, one per login row, filled with usrid, usrname, password,
	 * limitright and usingflag where present.
	 */
	public List getLogins() {
		List logins = new ArrayList();
		String sqlStr = "select * from login";
		Cursor cursor = getReadableDatabase().rawQuery(sqlStr, new String[]{});
		cursor.moveToNext();
		if (isCursorEmpty(cursor)) {
			cursor.close();
		}
		LoginMapper.bindColumns(cursor);
		while (!cursor.isAfterLast()) {
			UserInfo userInfo = LoginMapper.readLogin(cursor);
			logins.add(userInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return logins;
	}
	
	public void deleteCuiOrder(int id) {
		String sqlStr = "delete from cuiorder where id="+id+";";
		getWritableDatabase().execSQL(sqlStr);
	}

	public void insertCuiOrder(String content) {
		String sqlStr = "insert into cuiorder(content) values ( ?);";
		getWritableDatabase().execSQL(sqlStr, new Object[]{content});
	}

	public void updateCuiOrder(String content, int id) {
		String sqlStr = "Update cuiorder set content=? where id=?;";
		getWritableDatabase().execSQL(sqlStr, new Object[]{content, id});
	}

	public void insertLogins(List logins) {
		SQLiteDatabase db = getWritableDatabase();
		// All rows go in one transaction, so either the whole list is stored or, if any insert or
		// binding throws, none of it is, and the exception is not rethrown.
		db.beginTransaction();
		try {
			String sqlStr = "insert into login (usrid,password,limitright,usrname,usingflag) values(?,?,?,?,?);";
			// One compiled statement is reused for every row; each bind replaces the previous
			// row's value before executeInsert. Columns not listed, such as usrcode or deptname,
			// stay null.
			SQLiteStatement stat = db.compileStatement(sqlStr);
			for (Iterator it = logins.iterator(); it.hasNext();) {
				UserInfo userInfo = (UserInfo) it.next();
				stat.bindString(1, userInfo.getUsrId());
				stat.bindString(2, userInfo.getPassword());
				stat.bindLong(3, userInfo.getLimitRight());
				stat.bindString(4, userInfo.getUsrName());
				// usingflag is stored as whichever of "1" and "0" TextUtil.chooseByFlag returns
				// for the flag; LoginMapper reads only 1 back as true.
				stat.bindString(5, TextUtil.chooseByFlag(userInfo.getUsingFlag(), "1", "0"));
				stat.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// the transaction is rolled back
		} 
		finally {
			db.endTransaction();
		}
	}

	/**
	 * Each row becomes a HashMap with an Integer under "id" and the text under "content"; an empty
	 * table yields an empty list.
	 */
	public List getCuiOrders() {
		List cuiOrders = new ArrayList();
		String sqlStr = "select * from cuiorder ";
		Cursor cursor = getReadableDatabase().rawQuery(sqlStr, new String[]{});
		if (isCursorEmpty(cursor)) {
			cursor.close();
			return cuiOrders;
		}
		CuiOrderMapper.bindColumns(cursor);
		while (!cursor.isAfterLast()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			Map map = new HashMap();
			map.put("id", id);
			map.put("content", content);
			cuiOrders.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return cuiOrders;
	}

	/**
	 * Replaces the printer table with the given rows, each keyed by the table's column names.
	 */
	public void savePrinters(List<ContentValues> printers) {
		// The delete and the inserts share one transaction, so an exception thrown part way leaves
		// the old rows in place. SQLiteDatabase.insert reports a failed row by returning -1 rather
		// than throwing, so such a row is simply missing after commit.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("printer", null, null);
			for (ContentValues printer : printers) {
				db.insert("printer", null, printer);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteSauceBill(int id) {
		String sqlStr = "delete from saucebill where id="+id+";";
		getWritableDatabase().execSQL(sqlStr);
	}
	
	public void insertSauceBill(String sauceforbill) {
		String sqlStr = "insert into saucebill(sauceforbill) values ( ?);";
		getWritableDatabase().execSQL(sqlStr, new Object[]{sauceforbill});
	}

	public void updateDriverName(String driverCode, String name) {
		// If no driver has this code, no row changes and nothing signals it.
		String sqlStr = "update driver set drivername = ? where drivercode = ?";
		getWritableDatabase().execSQL(sqlStr, new String[]{name, driverCode});
	}

	/**
	 * Returns an empty PrinterSetting rather than null when no printer has this number.
	 */
	public PrinterSetting getPrinter(String number) {
		// The printer table has no key on number, so several rows can share it; the loop keeps the
		// last one read.
		PrinterSetting printer = new PrinterSetting();
		String sqlStr = "select * from printer where number = ?";
		Cursor cursor = getReadableDatabase().rawQuery(sqlStr, new String[]{String.valueOf(number)});
		if (isCursorEmpty(cursor)) {
			cursor.close();
			return printer;
		}
		PrinterMapper.bindColumns(cursor);
		while (!cursor.isAfterLast()) {
			printer = PrinterMapper.readPrinter(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return printer;
	}
	

	/**
	 * Same shape as getCuiOrders: each map has an Integer "id" and the "sauceforbill" text, and an
	 * empty table gives an empty list.
	 */
	public List getSauceBills() {
		List saucebills = new ArrayList();
		String sqlStr = "select * from saucebill ";
		Cursor cursor = getReadableDatabase().rawQuery(sqlStr, new String[]{});
		if (isCursorEmpty(cursor)) {
			cursor.close();
			return saucebills;
		}
		SauceBillMapper.bindColumns(cursor);
		while (!cursor.isAfterLast()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String sauceforbill = cursor.getString(cursor.getColumnIndex("sauceforbill"));
			Map map = new HashMap();
			map.put("id", id);
			map.put("sauceforbill", sauceforbill);
			saucebills.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return saucebills;
	}

	public void updateDriverDeparture(String driverCode, String status) {
		String sqlStr = "update driver set driverstatus = ?,departuretime = ? where drivercode = ?";
		// The time is stamped to the minute in the device's default time zone and stored as text,
		// overwriting any earlier departure time.
		String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		getWritableDatabase().execSQL(sqlStr, new String[]{status, nowTime, driverCode});
	}
	
	public String addDriver(String name) {
		// The next code is one more than the last driver's code, zero-padded to three digits.
		// Example: codes 001 and 007 give maxNum 7 and new code 008; an empty table gives 001.
		List drivers = getDrivers();
		String newCode = "";
		if (drivers.size() < 1) {
			newCode = "001";
		}
		else {
			// getDrivers sorts by drivercode, so the last entry is taken as the highest code.
			Driver driver = (Driver) drivers.get(drivers.size() - 1);
			int maxNum = TextUtil.parseIntSafe(driver.getDriverCode());
			newCode = "" + (maxNum + 1);
			DecimalFormat df = new DecimalFormat("000");
			newCode = df.format(Integer.parseInt(newCode));
		}
		String sqlStr = "insert into driver(drivercode,drivername,createtime) values(?,?,?)";
		// createtime uses month/day/year order, unlike the year-first stamps written by the
		// departure and arrival updates.
		String nowTime = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
		getWritableDatabase().execSQL(sqlStr, new String[]{newCode, name, nowTime});
		return newCode;
	}

	public void clearLogins() {
		// Removes every login row; a plain delete does not reset the AUTOINCREMENT id counter.
		String sqlStr = "delete from login";
		getWritableDatabase().execSQL(sqlStr);
	}

	public void updateDriverArrival(String driverCode, String status) {
		String sqlStr = "update driver set driverstatus = ?,arrivaltime = ? where drivercode = ?";
		String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		getWritableDatabase().execSQL(sqlStr, new String[]{status, nowTime, driverCode});
	}

	/**
	 * Returns a raw list of PrinterSetting, one per row, in no guaranteed order since the query
	 * has no ORDER BY.
	 */
	public List getPrinters() {
		List printers = new ArrayList();
		String sqlStr = "select * from printer";
		Cursor cursor = getReadableDatabase().rawQuery(sqlStr, new String[]{});
		if (isCursorEmpty(cursor)) { 
			cursor.close();
			return printers;
		}
		PrinterMapper.bindColumns(cursor);
		while (!cursor.isAfterLast()) {
			PrinterSetting printer = PrinterMapper.readPrinter(cursor);
			printers.add(printer);
			cursor.moveToNext();
		}
		cursor.close();
		return printers;
	}

	public void deleteDriver(String driverCode) {
		// Deleting the highest code lets addDriver hand it out again, since the next code comes
		// from the highest remaining one.
		String sqlStr = "delete from driver where drivercode = ?";
		getWritableDatabase().execSQL(sqlStr, new String[]{driverCode});
	}

	public List getDrivers() {
		List drivers = new ArrayList();
		// The ordering is text order on drivercode, which matches numeric order while every code
		// has three digits.
		String sqlStr = "select * from driver order by drivercode";
		Cursor cursor = getReadableDatabase().rawQuery(sqlStr, new String[]{});
		if (isCursorEmpty(cursor)) { 
			cursor.close();
			return drivers;
		}
		DriverMapper.bindColumns(cursor);
		while (!cursor.isAfterLast()) {
			Driver driver = DriverMapper.readDriver(cursor);
			drivers.add(driver);
			cursor.moveToNext();
		}
		cursor.close();
		return drivers;
	}
}
