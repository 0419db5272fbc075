/*
 * Keeps a local SQLite database with a customer table and a street table. Both tables are created
 * on first open, and on a version increase the file is brought up to date in place. Customers are
 * written one at a time or as a batch inside a transaction, and each row gets a fresh random guid.
 * They are read back by driver1 or by any column name that exists in the table, and a separate
 * reader turns the rows into objects. Streets are bulk-loaded by autoid and listed one row per
 * distinct city or street through StreetCursorMapper. Updates find a customer row by its driver1
 * value.
 */
package cn.braretra.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Street;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * store customer and street information
 * 
 */
public class CustomerDatabase extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "dinatouch_customer.db";
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade when the file on the device has an
   * older version; onCreate runs only when no file exists yet.
   */
  private static final int DATABASE_VERSION = 7;
  
  @Override
  public void onCreate(final SQLiteDatabase db) {
	Logger.logDebug("00000customerdb", "create table...");
    // The customer table has 56 columns with guid as its primary key; the insert methods below
    // fill 55 of them and leave autoid unset.
    String sql = " create table customer ( guid varchar primary key," +
		"createtime  varchar,"+
		"modifytime varchar," +
		"datastatus varchar,"+
		"idnumber varchar,"+
		"shipname varchar,"+
		"shipcode varchar," +
		"company varchar,"+
		"shipto varchar," +
		"shiptoadds varchar," +
		"shiptocity varchar," +
		"shiptostate varchar,"+
		"shiptozip varchar," +
		"billto varchar,"+
		"city varchar," +
		"state varchar,"+
		"zip varchar,"+
		"phone varchar," +
		"phone2 varchar,"+
		"fax varchar,"+
		"levelv varchar,"+
		"line varchar," +
		"line1 varchar,"+
		"driver varchar,"+
		"driver1 varchar," +
		"truck varchar,"+
		"term varchar," +
		"active integer," +
		"pl varchar,"+
		"contact varchar," +
		"altcontact varchar,"+
		"balance double,"+
		"marktxt varchar,"+
		"reason varchar,"+
		"usrid varchar,"+
		"usrname varchar,"+
		"vippoint integer,"+
		"vipdisc double,"+
		"birthday varchar,"+
		"addr_stid varchar,"+
		"addr_stname varchar,"+
		"addr_cross varchar,"+
		"addr_ste varchar,"+
		"addr_bld varchar,"+
		"addr_sec varchar,"+
		"email varchar,"+
		"deliveryfee double,"+
		"pickdelitime varchar,"+
		"creditcard varchar,"+
		"creditexpire varchar,"+
		"creditcvv varchar,"+
		"creditautouse varchar,"+
		"lasttime varchar,"+
		"sumofamount varchar,"+
		"note2 varchar, autoid varchar);";
    
    
    db.execSQL(sql);
    // Declaring autoid as INTEGER PRIMARY KEY makes it the rowid, so an insert that omits it gets
    // the next free number.
    sql = "create table street (autoid INTEGER primary key,street varchar," +
      		"city varchar," +
      		"state varchar," +
      		"zipcode varchar," +
      		"lat varchar," +
      		"lon varchar);";
    db.execSQL(sql);
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    // Only an increase calls migrate; a lower version falls through to SQLiteOpenHelper's default
    // downgrade handling.
    if (newVersion > oldVersion) migrate(db);
  }

  /**
   * Each step checks before it changes anything, so this can run on a file at any older version,
   * including one that already has the street table or the autoid column.
   */
  public void migrate(final SQLiteDatabase db) {
	  String sql = "CREATE TABLE IF NOT EXISTS street (autoid INTEGER PRIMARY KEY," +
      		"street varchar," +
      		"city varchar," +
      		"state varchar," +
      		"zipcode varchar," +
      		"lat varchar," +
      		"lon varchar)";
	  db.execSQL(sql);
	  
	  // A query with limit 1 still reports the full column list when the table has no rows, so the
	  // column check also works on an empty table.
	  Cursor cursor = db.rawQuery("select * from customer limit 1;", null);
	  int colIndex = cursor.getColumnIndex("autoid");
	  if (colIndex<0){
		  db.execSQL("ALTER TABLE customer ADD COLUMN autoid varchar;");
	  }
	  cursor.close();
  }

  // init customer db
  public CustomerDatabase(final Context context) {
    // A null factory means the database hands out its default cursor type.
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
  
  /**
   * Adds one customer row inside its own transaction. An exception while binding or inserting is
   * printed and the transaction is rolled back, so the caller gets no error and no row.
   */
  public void insertCustomer(Customer customer){
	  SQLiteDatabase db = getWritableDatabase();
	  SQLiteStatement sqLiteStatement;
	  db.beginTransaction();
	  try {
		// The column list and the placeholders must stay in step: 55 names and 55 question marks.
		// A mismatch fails at compile time inside the try block, and the insert is silently
		// skipped.
		sqLiteStatement = db.compileStatement("insert into customer(" +
					"guid," +//1
					"createtime ,"+
					"modifytime,"+
					"datastatus,"+
					"idnumber ,"+
					"shipname ,"+
					"shipcode ,"+
					"company,"+
					"shipto,"+
					"shiptoadds,  "+
					
					
					"shiptocity,"+
					"shiptostate,"+
					"shiptozip,"+
					"billto,"+
					"city,"+
					"state,"+
					"zip,"+
					"phone,"+
					"phone2,"+
					"fax,"+
					
					"levelv,"+
					"line,"+
					"line1,"+
					"driver,"+
					"driver1,"+
					"truck,"+
					"term,"+
					"active,"+
					"pl,  "+
					
					"contact,"+
					"altcontact,"+
					"balance,"+
					"marktxt,"+
					"reason,"+
					"usrid,"+
					"usrname,"+
					"vippoint,"+
					"vipdisc,"+
					"birthday,  "+
					
					"addr_stid,"+
					"addr_stname,"+
					"addr_cross,"+
					"addr_ste,"+
					"addr_bld,"+
					"addr_sec,"+
					"email,"+
					"deliveryfee,"+
					"pickdelitime,"+
					"creditcard,"+
					"creditexpire,"+
					"creditcvv,"+
					"creditautouse,"+
					"lasttime,"+
					"sumofamount,"+
					"note2) values("+
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?);");
		  
		  // A new random guid is made on every call, so inserting the same customer twice yields
		  // two rows instead of a primary-key clash.
		  sqLiteStatement.bindString(1, UUID.randomUUID().toString());//1
		  // bindString rejects null, so each text getter goes through firstNonNull with an empty
		  // string as the second choice.
		  sqLiteStatement.bindString(2, TextUtil.firstNonNull(customer.getCreateTime(), "").toString()); //createtime
		  sqLiteStatement.bindString(3, TextUtil.firstNonNull(customer.getModifyTime(), "").toString()); //modifytime
		  sqLiteStatement.bindString(4, TextUtil.firstNonNull(customer.getDataStatus(), "").toString()); //datastatus
		  sqLiteStatement.bindString(5, TextUtil.firstNonNull(customer.getIdNumber(), "").toString()); //idnumber
		  sqLiteStatement.bindString(6, TextUtil.firstNonNull(customer.getShipName(), "").toString()); //shipname
		  sqLiteStatement.bindString(7, TextUtil.firstNonNull(customer.getShipCode(), "").toString());  //shipcode
		  sqLiteStatement.bindString(8, TextUtil.firstNonNull(customer.getCompany(), "").toString());  //company
		  sqLiteStatement.bindString(9, TextUtil.firstNonNull(customer.getShipTo(), "").toString());  //shipto
		  sqLiteStatement.bindString(10, TextUtil.firstNonNull(customer.getShipToAdds(), "").toString()); //shiptoadds
		  
		  sqLiteStatement.bindString(11, TextUtil.firstNonNull(customer.getShipToCity(), "").toString());  //shiptocity
		  sqLiteStatement.bindString(12, TextUtil.firstNonNull(customer.getShipToState(), "").toString()); //shiptostate
		  sqLiteStatement.bindString(13, TextUtil.firstNonNull(customer.getShipToZip(), "").toString());  //shiptozip
		  sqLiteStatement.bindString(14, TextUtil.firstNonNull(customer.getBillTo(), "").toString());  //billto
		  sqLiteStatement.bindString(15, TextUtil.firstNonNull(customer.getCity(), "").toString());  //city
		  sqLiteStatement.bindString(16, TextUtil.firstNonNull(customer.getState(), "").toString());  //state
		  sqLiteStatement.bindString(17, TextUtil.firstNonNull(customer.getZip(), "").toString());  //zip
		  sqLiteStatement.bindString(18, TextUtil.firstNonNull(customer.getPhone(), "").toString()); //phone
		  sqLiteStatement.bindString(19, TextUtil.firstNonNull(customer.getPhone2(), "").toString());  //phone2
		  sqLiteStatement.bindString(20, TextUtil.firstNonNull(customer.getFax(), "").toString());  //fax
		  
		  sqLiteStatement.bindString(21, TextUtil.firstNonNull(customer.getLevelV(), "").toString());   //levelv
		  sqLiteStatement.bindString(22, TextUtil.firstNonNull(customer.getLine(), "").toString());   //line
		  sqLiteStatement.bindString(23, TextUtil.firstNonNull(customer.getLine1(), "").toString()); //line1
		  sqLiteStatement.bindString(24, TextUtil.firstNonNull(customer.getDriver(), "").toString());  //driver
		  sqLiteStatement.bindString(25, TextUtil.firstNonNull(customer.getDriver1(), "").toString());   //driver1
		  sqLiteStatement.bindString(26, TextUtil.firstNonNull(customer.getTruck(), "").toString());    //truck
		  sqLiteStatement.bindString(27, TextUtil.firstNonNull(customer.getTerm(), "").toString());    //term
		  // Numeric fields go through bindLong and bindDouble straight from the getters, which
		  // keeps the integer and double column types.
		  sqLiteStatement.bindLong(28, customer.getActive());    //active
		  sqLiteStatement.bindString(29, TextUtil.firstNonNull(customer.getPl(), "").toString()); //pl
		  sqLiteStatement.bindString(30, TextUtil.firstNonNull(customer.getContact(), "").toString());  //contact
		  
		  sqLiteStatement.bindString(31, TextUtil.firstNonNull(customer.getAltContact(), "").toString());   //altcontact
		  sqLiteStatement.bindDouble(32, customer.getBalance());   //balance
		  sqLiteStatement.bindString(33, TextUtil.firstNonNull(customer.getMarkTxt(), "").toString());   //marktxt
		  sqLiteStatement.bindString(34, TextUtil.firstNonNull(customer.getReason(), "").toString()); //reason
		  sqLiteStatement.bindString(35, TextUtil.firstNonNull(customer.getUsrId(), "").toString());  //usrid
		  sqLiteStatement.bindString(36, TextUtil.firstNonNull(customer.getUsrName(), "").toString());   //usrname
		  sqLiteStatement.bindLong(37, customer.getVipPoint());   //vippoint
		  sqLiteStatement.bindDouble(38, customer.getVipDisc());   //vipdisc
		  sqLiteStatement.bindString(39, TextUtil.firstNonNull(customer.getBirthday(), "").toString()); //birthday
		  sqLiteStatement.bindString(40, TextUtil.firstNonNull(customer.getAddrStId(), "").toString());  //addr_stid
		  
		  sqLiteStatement.bindString(41, TextUtil.firstNonNull(customer.getAddrStName(), "").toString());   //addr_stname
		  sqLiteStatement.bindString(42, TextUtil.firstNonNull(customer.getAddrCross(), "").toString());   //addr_cross
		  sqLiteStatement.bindString(43, TextUtil.firstNonNull(customer.getAddrSte(), "").toString()); //addr_ste
		  sqLiteStatement.bindString(44, TextUtil.firstNonNull(customer.getAddrBld(), "").toString());  //addr_bld
		  sqLiteStatement.bindString(45, TextUtil.firstNonNull(customer.getAddrSec(), "").toString());   //addr_sec
		  sqLiteStatement.bindString(46, TextUtil.firstNonNull(customer.getEmail(), "").toString());    //email
		  sqLiteStatement.bindDouble(47, customer.getDeliveryFee());    //deliveryfee
		  sqLiteStatement.bindString(48, TextUtil.firstNonNull(customer.getPickDeliTime(), "").toString()); //pickdelitime
		  // only the card number's last four digits are kept on the device, and no security code
		  sqLiteStatement.bindString(49, TextUtil.rightSubstring(customer.getCreditCard(), 4));  //creditcard
		  
		  sqLiteStatement.bindString(50, TextUtil.firstNonNull(customer.getCreditExpire(), "").toString());   //creditexpire
		  sqLiteStatement.bindString(51, "");   //creditcvv
		  sqLiteStatement.bindString(52, TextUtil.firstNonNull(customer.getCreditAutoUse(), "").toString()); //creditautouse
		  sqLiteStatement.bindString(53, TextUtil.firstNonNull(customer.getLastTime(), "").toString());  //lasttime
		  sqLiteStatement.bindString(54, TextUtil.firstNonNull(customer.getSumOfAmount(), "").toString());   //sumofamount
		  sqLiteStatement.bindString(55, TextUtil.firstNonNull(customer.getNote2(), "").toString());    //note2
		  sqLiteStatement.executeInsert();
		  
		  // This is reached only if every bind and the insert succeeded; without it,
		  // endTransaction rolls the row back.
		  db.setTransactionSuccessful();
	} catch (Exception e) {
		// The exception is printed and not rethrown, so nothing tells the caller whether the row
		// was written.
		e.printStackTrace();
	}finally {
		db.endTransaction();
	}
	  
  }
  
  
  /**
   * Inserts a whole list in one transaction with one compiled statement that is rebound for each
   * customer, which avoids compiling the SQL once per row.
   */
  public void insertCustomers(List<Customer> customers) {
	  
	  SQLiteDatabase db = getWritableDatabase();
	  SQLiteStatement sqLiteStatement;
	  db.beginTransaction();
	  try {
		sqLiteStatement = db.compileStatement("insert into customer(" +
					"guid," +//1
					"createtime ,"+
					"modifytime,"+
					"datastatus,"+
					"idnumber ,"+
					"shipname ,"+
					"shipcode ,"+
					"company,"+
					"shipto,"+
					"shiptoadds,  "+
					
					
					"shiptocity,"+
					"shiptostate,"+
					"shiptozip,"+
					"billto,"+
					"city,"+
					"state,"+
					"zip,"+
					"phone,"+
					"phone2,"+
					"fax,"+
					
					"levelv,"+
					"line,"+
					"line1,"+
					"driver,"+
					"driver1,"+
					"truck,"+
					"term,"+
					"active,"+
					"pl,  "+
					
					"contact,"+
					"altcontact,"+
					"balance,"+
					"marktxt,"+
					"reason,"+
					"usrid,"+
					"usrname,"+
					"vippoint,"+
					"vipdisc,"+
					"birthday,  "+
					
					"addr_stid,"+
					"addr_stname,"+
					"addr_cross,"+
					"addr_ste,"+
					"addr_bld,"+
					"addr_sec,"+
					"email,"+
					"deliveryfee,"+
					"pickdelitime,"+
					"creditcard,"+
					"creditexpire,"+
					"creditcvv,"+
					"creditautouse,"+
					"lasttime,"+
					"sumofamount,"+
					"note2) values("+
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?);");
		// All 55 indexes are bound again on every pass, so no value from the previous customer
		// carries over into the next row.
		for (Customer customer : customers) {
			  sqLiteStatement.bindString(1, UUID.randomUUID().toString());//1
			  sqLiteStatement.bindString(2, TextUtil.firstNonNull(customer.getCreateTime(), "").toString()); //createtime
			  sqLiteStatement.bindString(3, TextUtil.firstNonNull(customer.getModifyTime(), "").toString()); //modifytime
			  sqLiteStatement.bindString(4, TextUtil.firstNonNull(customer.getDataStatus(), "").toString()); //datastatus
			  sqLiteStatement.bindString(5, TextUtil.firstNonNull(customer.getIdNumber(), "").toString()); //idnumber
			  sqLiteStatement.bindString(6, TextUtil.firstNonNull(customer.getShipName(), "").toString()); //shipname
			  sqLiteStatement.bindString(7, TextUtil.firstNonNull(customer.getShipCode(), "").toString());  //shipcode
			  sqLiteStatement.bindString(8, TextUtil.firstNonNull(customer.getCompany(), "").toString());  //company
			  sqLiteStatement.bindString(9, TextUtil.firstNonNull(customer.getShipTo(), "").toString());  //shipto
			  sqLiteStatement.bindString(10, TextUtil.firstNonNull(customer.getShipToAdds(), "").toString()); //shiptoadds
			  
			  sqLiteStatement.bindString(11, TextUtil.firstNonNull(customer.getShipToCity(), "").toString());  //shiptocity
			  sqLiteStatement.bindString(12, TextUtil.firstNonNull(customer.getShipToState(), "").toString()); //shiptostate
			  sqLiteStatement.bindString(13, TextUtil.firstNonNull(customer.getShipToZip(), "").toString());  //shiptozip
			  sqLiteStatement.bindString(14, TextUtil.firstNonNull(customer.getBillTo(), "").toString());  //billto
			  sqLiteStatement.bindString(15, TextUtil.firstNonNull(customer.getCity(), "").toString());  //city
			  sqLiteStatement.bindString(16, TextUtil.firstNonNull(customer.getState(), "").toString());  //state
			  sqLiteStatement.bindString(17, TextUtil.firstNonNull(customer.getZip(), "").toString());  //zip
			  sqLiteStatement.bindString(18, TextUtil.firstNonNull(customer.getPhone(), "").toString()); //phone
			  sqLiteStatement.bindString(19, TextUtil.firstNonNull(customer.getPhone2(), "").toString());  //phone2
			  sqLiteStatement.bindString(20, TextUtil.firstNonNull(customer.getFax(), "").toString());  //fax
			  
			  sqLiteStatement.bindString(21, TextUtil.firstNonNull(customer.getLevelV(), "").toString());   //levelv
			  sqLiteStatement.bindString(22, TextUtil.firstNonNull(customer.getLine(), "").toString());   //line
			  sqLiteStatement.bindString(23, TextUtil.firstNonNull(customer.getLine1(), "").toString()); //line1
			  sqLiteStatement.bindString(24, TextUtil.firstNonNull(customer.getDriver(), "").toString());  //driver
			  sqLiteStatement.bindString(25, TextUtil.firstNonNull(customer.getDriver1(), "").toString());   //driver1
			  sqLiteStatement.bindString(26, TextUtil.firstNonNull(customer.getTruck(), "").toString());    //truck
			  sqLiteStatement.bindString(27, TextUtil.firstNonNull(customer.getTerm(), "").toString());    //term
			  sqLiteStatement.bindLong(28, customer.getActive());    //active
			  sqLiteStatement.bindString(29, TextUtil.firstNonNull(customer.getPl(), "").toString()); //pl
			  sqLiteStatement.bindString(30, TextUtil.firstNonNull(customer.getContact(), "").toString());  //contact
			  
			  sqLiteStatement.bindString(31, TextUtil.firstNonNull(customer.getAltContact(), "").toString());   //altcontact
			  sqLiteStatement.bindDouble(32, customer.getBalance());   //balance
			  sqLiteStatement.bindString(33, TextUtil.firstNonNull(customer.getMarkTxt(), "").toString());   //marktxt
			  sqLiteStatement.bindString(34, TextUtil.firstNonNull(customer.getReason(), "").toString()); //reason
			  sqLiteStatement.bindString(35, TextUtil.firstNonNull(customer.getUsrId(), "").toString());  //usrid
			  sqLiteStatement.bindString(36, TextUtil.firstNonNull(customer.getUsrName(), "").toString());   //usrname
			  sqLiteStatement.bindLong(37, customer.getVipPoint());   //vippoint
			  sqLiteStatement.bindDouble(38, customer.getVipDisc());   //vipdisc
			  sqLiteStatement.bindString(39, TextUtil.firstNonNull(customer.getBirthday(), "").toString()); //birthday
			  sqLiteStatement.bindString(40, TextUtil.firstNonNull(customer.getAddrStId(), "").toString());  //addr_stid
			  
			  sqLiteStatement.bindString(41, TextUtil.firstNonNull(customer.getAddrStName(), "").toString());   //addr_stname
			  sqLiteStatement.bindString(42, TextUtil.firstNonNull(customer.getAddrCross(), "").toString());   //addr_cross
			  sqLiteStatement.bindString(43, TextUtil.firstNonNull(customer.getAddrSte(), "").toString()); //addr_ste
			  sqLiteStatement.bindString(44, TextUtil.firstNonNull(customer.getAddrBld(), "").toString());  //addr_bld
			  sqLiteStatement.bindString(45, TextUtil.firstNonNull(customer.getAddrSec(), "").toString());   //addr_sec
			  sqLiteStatement.bindString(46, TextUtil.firstNonNull(customer.getEmail(), "").toString());    //email
			  sqLiteStatement.bindDouble(47, customer.getDeliveryFee());    //deliveryfee
			  sqLiteStatement.bindString(48, TextUtil.firstNonNull(customer.getPickDeliTime(), "").toString()); //pickdelitime
			  // only the card number's last four digits are kept on the device, and no security code
			  sqLiteStatement.bindString(49, TextUtil.rightSubstring(customer.getCreditCard(), 4));  //creditcard
			  
			  sqLiteStatement.bindString(50, TextUtil.firstNonNull(customer.getCreditExpire(), "").toString());   //creditexpire
			  sqLiteStatement.bindString(51, "");   //creditcvv
			  sqLiteStatement.bindString(52, TextUtil.firstNonNull(customer.getCreditAutoUse(), "").toString()); //creditautouse
			  sqLiteStatement.bindString(53, TextUtil.firstNonNull(customer.getLastTime(), "").toString());  //lasttime
			  sqLiteStatement.bindString(54, TextUtil.firstNonNull(customer.getSumOfAmount(), "").toString());   //sumofamount
			  sqLiteStatement.bindString(55, TextUtil.firstNonNull(customer.getNote2(), "").toString());    //note2
			  // executeInsert can be called repeatedly on the same compiled statement; each call
			  // takes the values bound in this pass.
			  sqLiteStatement.executeInsert();
			  
		}
	
		  // There is one commit for the whole list. A failure on any customer rolls back the rows
		  // this call already inserted. An empty list commits nothing, and a null list throws in
		  // the loop, which is caught here.
		  db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	}finally {
		db.endTransaction();
	}
	  
  }
  
 
  /**
   * Returns a raw list of Street objects, one per distinct city value in the street table.
   */
  public List listCities(){
	  List cities = new ArrayList();
	  SQLiteDatabase db = getReadableDatabase();
	  // With GROUP BY city, SQLite takes the bare columns of each group from one of its rows. Each
	  // Street therefore holds a whole row for that city, and all rows with a null city form one
	  // group. The extra count column is not read by the mapper.
	  Cursor cursor = db.rawQuery("select *,count(distinct city) from street group by city", new String[] {});
	  
	  // isCursorEmpty calls moveToFirst anyway, so the loop below starts at the first row whatever
	  // this step did.
	  cursor.moveToNext();
	  
	  if (isCursorEmpty(cursor)) {
	      cursor.close();
	      return cities;
	    }
	  // The mapper keeps column positions in static fields, so they must be taken from this cursor
	  // before any row is read.
	  StreetCursorMapper.cacheColumnIndexes(cursor);
	  
	    while (!cursor.isAfterLast()) {
	      cities.add(StreetCursorMapper.readStreet(cursor));
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return cities;
  }
  
  
 /**
  * Works like listCities but groups on street, giving one Street per distinct street name.
  */
 public List listStreets(){
	  List streets = new ArrayList();
	  SQLiteDatabase db = getReadableDatabase();
	  Cursor cursor = db.rawQuery("select *,count(distinct street) from street group by street ", new String[] {});
	  cursor.moveToNext();
	  
	  if (isCursorEmpty(cursor)) {
	      cursor.close();
	      return streets;
	    }else{
	    	StreetCursorMapper.cacheColumnIndexes(cursor);
		    while (!cursor.isAfterLast()) {
		      streets.add(StreetCursorMapper.readStreet(cursor));
		      cursor.moveToNext();
		    }
		    cursor.close();
		    return streets;
	    }
  }
  
  /**
   * Adds a row that sets only the street column, in a transaction that prints and swallows any
   * exception.
   */
  public void insertStreet(String street){
	  SQLiteDatabase db = getWritableDatabase();
	  SQLiteStatement statement;
	  db.beginTransaction();
	  try {
		  // SQLite matches table names without regard to case, so Street names the street table.
		  // With autoid omitted, the rowid is new on every call, so REPLACE finds nothing to
		  // replace and each call adds a row.
		  statement = db.compileStatement("REPLACE into Street (street) values(?)");
		  statement.bindString(1, street);
		  statement.executeInsert();
		  db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	}finally{
		db.endTransaction();
	}
		  
  }
  
  /**
   * A null or empty list returns before the database is even opened.
   */
  public void insertStreets(List<Street> streets){
	  if (streets==null || streets.size()==0)
		  return;
	  SQLiteDatabase db = getWritableDatabase();
	  SQLiteStatement statement;
	  db.beginTransaction();
	  try {
		  // REPLACE deletes any row with the same autoid and inserts the new values. Reloading a
		  // street list therefore overwrites rows by id and does not duplicate them.
		  statement = db.compileStatement("REPLACE into Street (autoid, street, city, state, zipcode, lat, lon) values(?,?,?,?,?,?,?)");
		  for (Street street : streets) {
			  // The autoid goes in as text, and the column's integer affinity turns text such as
			  // "12" into 12. Streets with id 12 already stored are replaced by the new row with
			  // that id.
			  statement.bindString(1, street.getAutoid()+"");
			  // If any Street has a null text field, bindString throws; the catch below prints it
			  // and the whole batch is rolled back.
			  statement.bindString(2, street.getStreet());
			  statement.bindString(3, street.getCity());
			  statement.bindString(4, street.getState());
			  statement.bindString(5, street.getZipcode());
			  statement.bindString(6, street.getLat());
			  statement.bindString(7, street.getLon());
			  statement.executeInsert();
		  }
		  db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	}finally{
		db.endTransaction();
	}
		  
  }
  
  
  // delete all
  public void clearCustomers() {
    // Removes every customer row but leaves the street table as it is.
    final SQLiteDatabase db = getWritableDatabase();
    db.execSQL("delete from customer;");
    // Closing here is allowed because the helper reopens the database on the next
    // getReadableDatabase or getWritableDatabase call.
    db.close();
  }

  /**
   * query customer by driver1
   * 
   * @param phone
   * @return the matching customer, or an empty one if none matches
   */
  public Customer findByDriver1(String phone) {
    // This empty Customer is what the caller gets when nothing matches.
    Customer customer = new Customer();
    String sql = "select * from customer where driver1 = ?";
    final SQLiteDatabase db = getReadableDatabase();
    // String.valueOf turns a null argument into the text "null", which matches only rows that
    // store that exact text.
    final Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(phone)});
    if (CustomerDatabase.isCursorEmpty(cursor)) {
      cursor.close();
      return customer;
    }
    // isCursorEmpty has already moved the cursor to the first row, so only the first matching
    // customer is read even if several share the same driver1.
    CustomerCursorReader.cacheColumnIndexes(cursor);
    customer = CustomerCursorReader.readCustomer(cursor);
    cursor.close();
    return customer;
  }
  
  /**
   * query customer by the value of the given column
   * 
   * @param column
   * @param value
   * @return the matching customer, or an empty one if none matches
   */
  public Customer findByColumn(String column, String value) {
    Customer customer = new Customer();
    final SQLiteDatabase db = getReadableDatabase();
    // A column name cannot be bound as a parameter, so it is checked against the table's real
    // columns before it is placed into the SQL text. Unknown or null names throw
    // IllegalArgumentException.
    if (!isCustomerColumn(db, column)) {
      throw new IllegalArgumentException("no such column: " + column);
    }
    // Double quotes make SQLite read the checked name as an identifier; only the value is bound.
    String sql = "select * from customer where \""+column+"\"=?;";
    final Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(value)});
    if (CustomerDatabase.isCursorEmpty(cursor)) {
      cursor.close();
      return customer;
    }
    CustomerCursorReader.cacheColumnIndexes(cursor);
    customer = CustomerCursorReader.readCustomer(cursor);
    cursor.close();
    return customer;
  }
  
  /**
   * A limit 0 query returns the column names without reading any rows. The names are compared
   * without regard to case, as SQLite itself matches identifiers.
   */
  private static boolean isCustomerColumn(SQLiteDatabase db, String column) {
    if (column == null) return false;
    Cursor cursor = db.rawQuery("select * from customer limit 0", null);
    try {
      for (String name : cursor.getColumnNames()) {
        if (name.equalsIgnoreCase(column)) return true;
      }
      return false;
    } finally {
      cursor.close();
    }
  }

  // update customer
  public void updateCustomer(Customer customer) {
    // The args are added in the same order as the placeholders they fill; execSQL binds them by
    // position.
    final List<Object> args = new ArrayList<Object>();
    final StringBuilder sql = new StringBuilder("Update customer set  idnumber=?, phone=?,");
    args.add(TextUtil.firstNonNull(customer.getIdNumber(), "").toString());
    args.add(TextUtil.firstNonNull(customer.getPhone(), "").toString());
    // These four fields are written only when non-empty, so an empty value keeps what is stored.
    // For example, with shipname and marktxt set, the statement has 11 placeholders: idnumber,
    // phone, shipname, marktxt, six fixed fields and the where value.
    if (!TextUtil.isEmpty(customer.getShipName())) {
      sql.append(" shipname=?,");
      args.add(TextUtil.defaultIfEmpty(customer.getShipName(), "").trim());
    }
    if (!TextUtil.isEmpty(customer.getAddrStName())) {
      sql.append(" addr_stname = ?,");
      args.add(TextUtil.defaultIfEmpty(customer.getAddrStName(), "").trim());
    }
    if (!TextUtil.isEmpty(customer.getShipTo())) {
      sql.append(" shipto=?,");
      args.add(TextUtil.defaultIfEmpty(customer.getShipTo(), "").trim());
    }
    if (!TextUtil.isEmpty(customer.getMarkTxt())) {
      sql.append("marktxt=?,");
      args.add(TextUtil.defaultIfEmpty(customer.getMarkTxt(), "").trim());
    }
    // The fixed tail always overwrites delivery fee, pick-up time and card fields, and sets
    // driver1, which is also the value that picks the rows.
    sql.append(" Deliveryfee=?, pickdelitime=?, creditcard =?, creditexpire =?, creditcvv =?, driver1=? where driver1 = ?");
    // The fee is stored as its Java text form; for example, 2.5 becomes "2.5".
    args.add(customer.getDeliveryFee()+"");
    args.add(customer.getPickDeliTime()+"");
    // only the card number's last four digits are kept on the device, and no security code
    args.add(TextUtil.rightSubstring(customer.getCreditCard(), 4));
    args.add(TextUtil.firstNonNull(customer.getCreditExpire(), "").toString());
    args.add("");
    // In the SET value, a null driver1 falls back to an empty string.
    args.add(TextUtil.firstNonNull(customer.getDriver1(), "").toString());
    // In the where clause, the same driver1 goes through String.valueOf, so every row sharing that
    // driver1 value is updated.
    args.add(String.valueOf(customer.getDriver1()));
    final SQLiteDatabase db = getWritableDatabase();
    db.execSQL(sql.toString(), args.toArray());
  }

  /**
   * Besides the test, a non-empty cursor is left on its first row, and callers read from there
   * without moving it again.
   */
  public static boolean isCursorEmpty(Cursor cursor) {
    return cursor == null || !cursor.moveToFirst();
  }
}
