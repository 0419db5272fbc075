package cn.braretra.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the bills (bill table, keyed by bill number) and their order lines (orders
 * table, each line pointing at its bill through billno) used when working without the server:
 * split bills, delivery bills and their drivers, receipts; and the lines synced from the ordering
 * screen (line table) with their stock checks, the stock itself being the local menu's.
 */
public class DoBusinessDbHelper extends SQLiteOpenHelper {
	private final Context context;

	public DoBusinessDbHelper(Context context) {
		// Schema version 1: onCreate runs only for a new file, so a table changed here reaches an
		// existing database only through a higher version.
		super(context, "dobusiness.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.logDebug("DoBusinessDbHelper", "create table...");
		// Bill amounts and the service rate are stored as text, while order lines keep REAL
		// numbers.
		db.execSQL("CREATE TABLE bill (id INTEGER PRIMARY KEY AUTOINCREMENT, billno VARCHAR, ordertype VARCHAR, tableno VARCHAR, tablename VARCHAR, floorno VARCHAR, servicerate VARCHAR, customername VARCHAR, phone VARCHAR, address VARCHAR, deliverytime VARCHAR, deliveryfee VARCHAR, memo VARCHAR, driverid VARCHAR, drivername VARCHAR, businessdate VARCHAR, printtime VARCHAR);");
		// Not unique: every lookup, driver change and rename goes by billno, and the same number
		// can appear more than once.
		db.execSQL("CREATE INDEX bill_billno_idx ON bill(billno);");
		db.execSQL("CREATE TABLE orders (id INTEGER PRIMARY KEY AUTOINCREMENT, orderid VARCHAR, billno VARCHAR, guid VARCHAR, fatherguid VARCHAR, name VARCHAR, altname VARCHAR, kitchenname VARCHAR, categorycode VARCHAR, location VARCHAR, qty REAL, price REAL, amount REAL, tax REAL, taxrate REAL, taxable INTEGER, guestnum INTEGER, setdinnerflag INTEGER, sortid INTEGER, status VARCHAR, orderkind VARCHAR, splitlabel VARCHAR, tablename VARCHAR, note VARCHAR, saucetext VARCHAR, fired INTEGER, storeid VARCHAR, seat VARCHAR);");
		db.execSQL("CREATE INDEX orders_billno_idx ON orders(billno);");
		// Keyed by lineid alone; stockmark is 0 until updateStockMark sets it.
		db.execSQL("CREATE TABLE line (lineid VARCHAR PRIMARY KEY, billno VARCHAR, itemcode VARCHAR, qty VARCHAR, price VARCHAR, amount VARCHAR, cost VARCHAR, note VARCHAR, kitchennote VARCHAR, name VARCHAR, secondname VARCHAR, altname VARCHAR, unit VARCHAR, category VARCHAR, stockmark INTEGER DEFAULT 0);");
		db.execSQL("CREATE TABLE stockcheck (id INTEGER PRIMARY KEY AUTOINCREMENT, itemcode VARCHAR, oldqty REAL, qty REAL, lineid VARCHAR);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The business date is stamped from AppSettings.companyInfo when the bill is added; it is what
	 * getBillsByTabAndDate matches.
	 */
	public void addBill(Bill bill) {
		String sqlStr = "insert into bill(billno, ordertype, tableno, tablename, floorno, servicerate, customername, phone, address, deliverytime, deliveryfee, memo, businessdate) values(?,?,?,?,?,?,?,?,?,?,?,?,?);";
		// driverid, drivername and printtime start null, which getNewBills counts as not yet
		// taken.
		getWritableDatabase().execSQL(sqlStr, new Object[]{bill.getBillNo(), bill.getOrderType(),
				bill.getTableNo(), bill.getTableName(), bill.getFloorNo(), bill.getServiceRate(),
				bill.getCustomerName(), bill.getPhone(), bill.getAddress(), bill.getDeliveryTime(),
				bill.getDeliveryFee(), bill.getMemo(), AppSettings.companyInfo.getBusinessDate()});
	}

	public void addOrder(Order order) {
		String sqlStr = "insert into orders(orderid, billno, guid, fatherguid, name, altname, kitchenname, categorycode, location, qty, price, amount, tax, taxrate, taxable, guestnum, setdinnerflag, sortid, status, orderkind, splitlabel, tablename, note, saucetext, fired, storeid, seat) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
		// fired is stored as 1 or 0, and getOrders reads only 1 as true.
		getWritableDatabase().execSQL(sqlStr, new Object[]{order.getOrderId(), order.getBillId(),
				order.getGuid(), order.getFatherGuid(), order.getName(), order.getAltName(),
				order.getKitchenName(), order.getCategoryCode(), order.getLocation(), order.getQty(),
				order.getPrice(), order.getAmount(), order.getTax(), order.getTaxRate(),
				order.getTaxable(), order.getGuestNum(), order.getSetDinnerFlag(), order.getSortId(),
				order.getStatus(), order.getOrderKind(), order.getSplitLabel(), order.getTableName(),
				order.getNote(), order.getSauceText(), order.isFired() ? 1 : 0, order.getStoreId(),
				order.getSeat()});
	}

	/**
	 * Keeps a line changed on the ordering screen under its line and bill id; a line saved again
	 * replaces its earlier copy.
	 */
	public void saveLine(String lineId, String billNo, String itemCode, String qty, String price, String amount,
			String cost, String note, String kitchenNote, String name, String secondName, String altName, String unit,
			String category) {
		// Keyed on lineid only, so the same id saved under another bill replaces that row; the
		// replaced row is deleted first, which puts stockmark back to 0.
		String sqlStr = "insert or replace into line(lineid, billno, itemcode, qty, price, amount, cost, note, kitchennote, name, secondname, altname, unit, category) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
		getWritableDatabase().execSQL(sqlStr, new Object[]{lineId, billNo, itemCode, qty, price, amount, cost, note,
				kitchenNote, name, secondName, altName, unit, category});
	}

	public void saveStockCheck(String itemCode, double oldQty, double qty, String lineId) {
		String sqlStr = "insert into stockcheck(itemcode, oldqty, qty, lineid) values(?,?,?,?);";
		getWritableDatabase().execSQL(sqlStr, new Object[]{itemCode, oldQty, qty, lineId});
	}

	/**
	 * Takes the change of the line's quantity (qty - oldQty) off the local menu's stock of its item.
	 */
	public void deductStock(Order order, double oldQty, String memo) {
		// With oldQty 2 and qty 5 the change is -3, so the menu stock falls by 3.
		changeStock(order.getItemCode(), oldQty - order.getQty());
	}

	/**
	 * Puts the change of the line's quantity back on the local menu's stock of its item.
	 */
	public void restoreStock(Order order, double oldQty, String memo) {
		// With oldQty 2 and qty 5 the change is 3, so the menu stock rises by 3.
		changeStock(order.getItemCode(), order.getQty() - oldQty);
	}

	private void changeStock(String itemCode, double change) {
		// A helper per call, closed right away; the update goes to the menu database, not to this
		// one.
		MenuxOpenHelper menu = new MenuxOpenHelper(context);
		// Items are matched by selfcode; an unknown code changes nothing.
		menu.getWritableDatabase().execSQL("update menux set qty = qty + ? where selfcode = ?", new Object[]{change, itemCode});
		menu.close();
	}

	/**
	 * Marks the saved line as counted in the stock.
	 */
	public void updateStockMark(String lineId, String billNo) {
		String sqlStr = "update line set stockmark = 1 where lineid = ? and billno = ?";
		// Both ids must match, as saved by saveLine.
		getWritableDatabase().execSQL(sqlStr, new Object[]{lineId, billNo});
	}

	/**
	 * Returns null when no bill has this number.
	 */
	public Bill findBill(String billNo) {
		List bills = queryBills("select * from bill where billno = ?", new String[]{billNo});
		// When numbers repeat, the first row returned is used.
		if (bills.size() < 1) {
			return null;
		}
		return (Bill) bills.get(0);
	}

	/**
	 * Returns an empty Bill rather than null when no bill has this number.
	 */
	public Bill getBill(String billNo) {
		Bill bill = findBill(billNo);
		if (bill == null) {
			// Callers can read fields without a null check; the empty Bill is not stored.
			return new Bill();
		}
		return bill;
	}

	public List getBillsByTabAndDate(String tableNo, String businessDate) {
		// businessdate is compared as text, so it must be written in the same form addBill
		// stamped.
		return queryBills("select * from bill where tableno = ? and businessdate = ? order by id", new String[]{tableNo, businessDate});
	}

	/**
	 * Delivery bills that no driver has taken yet.
	 */
	public List getNewBills() {
		// An empty driver id counts the same as null, which matches assignDriver clearing a bill
		// with empty values.
		return queryBills("select * from bill where (driverid is null or driverid = '') and ordertype = 'DELIVERY' order by billno, id", new String[]{});
	}

	/**
	 * Delivery bills already given to a driver.
	 */
	public List getOldBills() {
		// Exactly the delivery bills that getNewBills leaves out.
		return queryBills("select * from bill where driverid is not null and driverid <> '' and ordertype = 'DELIVERY' order by billno, id", new String[]{});
	}

	public List getBillsByDriver(String driverId) {
		return queryBills("select * from bill where driverid = ? and ordertype = 'DELIVERY' order by billno, id", new String[]{driverId});
	}

	/**
	 * An empty driver id and name take the bill off its driver.
	 */
	public void assignDriver(String billNo, String driverId, String driverName) {
		String sqlStr = "update bill set driverid = ?, drivername = ? where billno = ?";
		// A bill number with no row changes nothing.
		getWritableDatabase().execSQL(sqlStr, new Object[]{driverId, driverName, billNo});
	}

	public void updatePrintTime(String printTime, String billNo) {
		String sqlStr = "update bill set printtime = ? where billno = ?";
		getWritableDatabase().execSQL(sqlStr, new Object[]{printTime, billNo});
	}

	/**
	 * Renames a bill: its own row takes the new number.
	 */
	public void reassignOrderId(String billNo, String newBillNo) {
		String sqlStr = "update bill set billno = ? where billno = ?";
		// Only the bill row changes; reassignDetailOrder moves its lines. If the new number is
		// already in use, both bills end up sharing it.
		getWritableDatabase().execSQL(sqlStr, new Object[]{newBillNo, billNo});
	}

	/**
	 * Renames a bill in its order lines: every line of the old number moves to the new one.
	 */
	public void reassignDetailOrder(String billNo, String newBillNo) {
		String sqlStr = "update orders set billno = ? where billno = ?";
		getWritableDatabase().execSQL(sqlStr, new Object[]{newBillNo, billNo});
	}

	/**
	 * Moves one order line to another bill.
	 */
	public void moveOrder(String orderId, String billNo) {
		String sqlStr = "update orders set billno = ? where orderid = ?";
		// Every line with this order id moves.
		getWritableDatabase().execSQL(sqlStr, new Object[]{billNo, orderId});
	}

	/**
	 * Saves the line's store, table, note, seat and quantity; the line is found by its guid.
	 */
	public void updateOrder(String storeId, String tableName, String guid, String note, String seat, String qty) {
		String sqlStr = "update orders set storeid = ?, tablename = ?, note = ?, seat = ?, qty = ? where guid = ?";
		// Every line sharing the guid is updated; the quantity is given as text and stored under
		// the column's REAL affinity.
		getWritableDatabase().execSQL(sqlStr, new Object[]{storeId, tableName, note, seat, qty, guid});
	}

	/**
	 * The order lines of one bill, in the order they were added.
	 */
	public List getOrders(String billNo) {
		List orders = new ArrayList();
		// id grows with each insert, so this keeps the order in which lines were added.
		Cursor cursor = getReadableDatabase().rawQuery("select * from orders where billno = ? order by id", new String[]{billNo});
		// A non-empty cursor is now on its first row.
		if (isCursorEmpty(cursor)) {
			cursor.close();
			return orders;
		}
		while (!cursor.isAfterLast()) {
			Order order = new Order();
			order.setOrderId(cursor.getString(cursor.getColumnIndex("orderid")));
			order.setBillNo(cursor.getString(cursor.getColumnIndex("billno")));
			order.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
			order.setFatherGuid(cursor.getString(cursor.getColumnIndex("fatherguid")));
			order.setName(cursor.getString(cursor.getColumnIndex("name")));
			order.setAltName(cursor.getString(cursor.getColumnIndex("altname")));
			order.setKitchenName(cursor.getString(cursor.getColumnIndex("kitchenname")));
			order.setCategoryCode(cursor.getString(cursor.getColumnIndex("categorycode")));
			order.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			order.setQty(cursor.getDouble(cursor.getColumnIndex("qty")));
			order.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
			order.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
			order.setTax(cursor.getDouble(cursor.getColumnIndex("tax")));
			order.setTaxRate(cursor.getDouble(cursor.getColumnIndex("taxrate")));
			order.setTaxable(cursor.getInt(cursor.getColumnIndex("taxable")));
			order.setGuestNum(cursor.getInt(cursor.getColumnIndex("guestnum")));
			order.setSetDinnerFlag(cursor.getInt(cursor.getColumnIndex("setdinnerflag")));
			order.setSortId(cursor.getInt(cursor.getColumnIndex("sortid")));
			order.setStatus(cursor.getString(cursor.getColumnIndex("status")));
			order.setOrderKind(cursor.getString(cursor.getColumnIndex("orderkind")));
			order.setSplitLabel(cursor.getString(cursor.getColumnIndex("splitlabel")));
			order.setTableName(cursor.getString(cursor.getColumnIndex("tablename")));
			// The note column is read into remark.
			order.setRemark(cursor.getString(cursor.getColumnIndex("note")));
			order.setSauceText(cursor.getString(cursor.getColumnIndex("saucetext")));
			// Only 1 reads as fired.
			order.setFired(cursor.getInt(cursor.getColumnIndex("fired")) == 1);
			orders.add(order);
			cursor.moveToNext();
		}
		cursor.close();
		return orders;
	}

	private List queryBills(String sqlStr, String[] args) {
		List bills = new ArrayList();
		Cursor cursor = getReadableDatabase().rawQuery(sqlStr, args);
		if (isCursorEmpty(cursor)) {
			cursor.close();
			return bills;
		}
		while (!cursor.isAfterLast()) {
			Bill bill = new Bill();
			// The row id is kept as text.
			bill.setAutoId(cursor.getString(cursor.getColumnIndex("id")));
			bill.setBillNo(cursor.getString(cursor.getColumnIndex("billno")));
			bill.setOrderType(cursor.getString(cursor.getColumnIndex("ordertype")));
			bill.setTableNo(cursor.getString(cursor.getColumnIndex("tableno")));
			bill.setTableName(cursor.getString(cursor.getColumnIndex("tablename")));
			bill.setFloorNum(cursor.getString(cursor.getColumnIndex("floorno")));
			bill.setServiceRate(cursor.getString(cursor.getColumnIndex("servicerate")));
			bill.setCustomerName(cursor.getString(cursor.getColumnIndex("customername")));
			bill.setCustomerPhone(cursor.getString(cursor.getColumnIndex("phone")));
			bill.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			// deliverytime is read into reportTime.
			bill.setReportTime(cursor.getString(cursor.getColumnIndex("deliverytime")));
			bill.setDeliveryFee(cursor.getString(cursor.getColumnIndex("deliveryfee")));
			bill.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
			bill.setDriverId(cursor.getString(cursor.getColumnIndex("driverid")));
			bill.setDriverName(cursor.getString(cursor.getColumnIndex("drivername")));
			bills.add(bill);
			cursor.moveToNext();
		}
		cursor.close();
		return bills;
	}

	/**
	 * Also moves a non-empty cursor to its first row, which the read loops above rely on.
	 */
	private static boolean isCursorEmpty(Cursor c) {
		// A null cursor counts as empty; otherwise moveToFirst both tests for rows and positions
		// the cursor.
		return c == null || !c.moveToFirst();
	}
}
