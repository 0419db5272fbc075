package cn.braretra.client.dao;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server side of the bills: order lines (table_nnnn, a line's id is its autoid), bill numbers
 * (table_bill), line modifiers, customers, the users' rights and the stock-input history, read and
 * written through KitchenPrinter with the values as ? parameters.
 */
public class CashDrawerHelper {

	/** The lines of a bill in the order they were entered; each line's split is its bill. */
	public static List<Order> getOrders(String billNo) throws ServiceException {
		// autoid grows with each insert, so ordering by it gives the entry order.
		QueryResult qr = KitchenPrinter.select("SELECT * FROM table_nnnn WHERE ordnumid = ? ORDER BY autoid", billNo);
		List<Order> orders = new ArrayList<Order>();
		// QueryResult rows are 1-based and chosen through currentRow; every getString below reads
		// row i.
		for (int i = 1; i <= qr.getRowCount(); i++) {
			qr.currentRow = i;
			Order order = new Order();
			order.setLineId(qr.getString("autoid"));
			order.setOrderId(qr.getString("orderid"));
			order.setOrdNumId(qr.getString("ordnumid"));
			// The split label is the bill number itself, so all lines of one bill share it.
			order.setSplitLabel(qr.getString("ordnumid"));
			order.setGuid(qr.getString("guid"));
			order.setTableName(qr.getString("tableid"));
			order.setName(qr.getString("boxeng"));
			order.setAltName(qr.getString("boxchn"));
			order.setLocation(qr.getString("location"));
			order.setQty(TextUtil.toDouble(qr.getString("qty")));
			order.setPrice(TextUtil.toDouble(qr.getString("price")));
			order.setAmount(TextUtil.toDouble(qr.getString("amount")));
			order.setTax(TextUtil.toDouble(qr.getString("taxamount")));
			order.setTaxRate(TextUtil.toDouble(qr.getString("taxrate")));
			order.setTaxable(TextUtil.parseIntSafe(qr.getString("tax")));
			order.setGuestNum(TextUtil.parseIntSafe(qr.getString("guestnum")));
			order.setRemark(qr.getString("note"));
			order.setTel(qr.getString("tel"));
			order.setDeliveryFee(TextUtil.toDouble(qr.getString("deliveryfee")));
			order.setDriverId(qr.getString("driverID"));
			order.setDriverName(qr.getString("driverName"));
			// Only "1" counts as sent; null or any other value leaves the line unfired.
			order.setFired("1".equals(qr.getString("sent")));
			orders.add(order);
		}
		return orders;
	}

	public static void addOrder(Order order) throws ServiceException {
		// The bill id goes into ordnumid; ordertime comes from the server's clock, not the
		// device's.
		KitchenPrinter.update("INSERT INTO table_nnnn (orderid, ordnumid, guid, tableid, menuguid, boxeng, boxchn, location, "
				+ "qty, price, amount, taxamount, taxrate, tax, guestnum, note, ordertime) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NOW())", order.getOrderId(), order.getBillId(),
				order.getGuid(), order.getTableName(), order.getItemCode(), order.getName(), order.getAltName(),
				order.getLocation(), order.getQty(), order.getPrice(), order.getAmount(), order.getTax(),
				order.getTaxRate(), order.getTaxable(), order.getGuestNum(), order.getNote());
	}

	/** Moves the line with this order id onto the bill. */
	public static void moveOrder(String billNo, String orderId) throws ServiceException {
		// Every line with this order id moves, not a single line picked by autoid.
		KitchenPrinter.update("UPDATE table_nnnn SET ordnumid = ? WHERE orderid = ?", billNo, orderId);
	}

	/** Moves the open lines of the bill to the table, as lines of the table's order. */
	public static void moveBill(String billNo, String tableId, String newBillNo) throws ServiceException {
		// Lines that already have a billtime stay on the old bill.
		KitchenPrinter.update("UPDATE table_nnnn SET tableid = ?, ordnumid = ? WHERE ordnumid = ? AND billtime IS NULL",
				tableId, newBillNo, billNo);
	}

	public static void commitBill(String billNo) throws ServiceException {
		// Where billno is a unique key, committing the same number again only refreshes committime
		// instead of failing.
		KitchenPrinter.update("INSERT INTO table_bill (billno, committime) VALUES (?, NOW()) "
				+ "ON DUPLICATE KEY UPDATE committime = NOW()", billNo);
	}

	public static void deleteBill(String billNo) throws ServiceException {
		KitchenPrinter.update("DELETE FROM table_bill WHERE billno = ?", billNo);
	}

	/** Rewrites the line's quantity, price, subtotal, cost, tax and note; answers the line as written. */
	public static Order updateLine(String lineId, String billId, String itemCode, double qty, double price,
			double subtotal, double cost, double tax, String note) throws ServiceException {
		// Both autoid and ordnumid must match, so a line id from another bill changes nothing.
		KitchenPrinter.update("UPDATE table_nnnn SET qty = ?, price = ?, amount = ?, cost = ?, taxamount = ?, note = ? "
				+ "WHERE autoid = ? AND ordnumid = ?", qty, price, subtotal, cost, tax, note, lineId, billId);
		// The returned Order holds only the values written here, not the rest of the row.
		Order order = new Order();
		order.setLineId(lineId);
		order.setOrdNumId(billId);
		order.setQty(qty);
		order.setPrice(price);
		order.setAmount(subtotal);
		order.setTax(tax);
		order.setRemark(note);
		return order;
	}

	public static void updateLineName(String name, String secondName, String altName, String lineId)
			throws ServiceException {
		KitchenPrinter.update("UPDATE table_nnnn SET boxeng = ?, boxchn = ?, altname = ? WHERE autoid = ?", name,
				secondName, altName, lineId);
	}

	/** Drops the modifiers of the line; its kitchen slips add them again. */
	public static void removeByGuid(String guid) throws ServiceException {
		KitchenPrinter.update("DELETE FROM table_linemodifier WHERE guid = ?", guid);
	}

	/** 1 when the user's limit right is one of those the right lists ('@'-separated, first part skipped). */
	public static int countBills(String userId, String rightId) throws ServiceException {
		// Both sides are wrapped in '@': memo "x@A@B" becomes "x@A@B@", where limitright A is
		// found as "@A@"; the first part has no leading '@' and so never matches.
		QueryResult qr = KitchenPrinter.select("SELECT COUNT(*) AS count FROM table_login l, table_right r "
				+ "WHERE l.usrid = ? AND r.rightid = ? AND LOCATE(CONCAT('@', l.limitright, '@'), CONCAT(r.memo, '@')) > 0",
				userId, rightId);
		return TextUtil.parseIntSafe(qr.getString("count"));
	}

	/** The customers with the bill's phone or name, most recently changed first. */
	public static List<Customer> findCustomers(Bill bill) throws ServiceException {
		// A match on either phone or name is enough.
		QueryResult qr = KitchenPrinter.select("SELECT * FROM table_customer WHERE phone = ? OR shipname = ? "
				+ "ORDER BY modifytime DESC", bill.getPhone(), bill.getCustomerName());
		List<Customer> customers = new ArrayList<Customer>();
		for (int i = 1; i <= qr.getRowCount(); i++) {
			qr.currentRow = i;
			Customer customer = new Customer();
			customer.setGuid(qr.getString("guid"));
			customer.setIdNumber(qr.getString("idnumber"));
			customer.setShipName(qr.getString("shipname"));
			customer.setPhone(qr.getString("phone"));
			customer.setPhone2(qr.getString("phone2"));
			customer.setShipTo(qr.getString("shipto"));
			customer.setShipToAdds(qr.getString("shiptoadds"));
			customer.setMarkTxt(qr.getString("marktxt"));
			customer.setZip(qr.getString("zip"));
			customer.setDeliveryFee(TextUtil.toDouble(qr.getString("deliveryfee")));
			customers.add(customer);
		}
		return customers;
	}

	public static void updateCustomer(Customer customer) throws ServiceException {
		// Every contact field is overwritten, blank ones included; the row is found by guid, and
		// the new modifytime puts it first in findCustomers.
		KitchenPrinter.update("UPDATE table_customer SET idnumber = ?, phone = ?, phone2 = ?, shipname = ?, shipto = ?, "
				+ "shiptoadds = ?, marktxt = ?, zip = ?, modifytime = NOW() WHERE guid = ?", customer.getIdNumber(),
				customer.getPhone(), customer.getPhone2(), customer.getShipName(), customer.getShipTo(),
				customer.getShipToAdds(), customer.getMarkTxt(), customer.getZip(), customer.getGuid());
	}

	/** A new customer from the bill's contact: its phone also as mobile, its address also as last address. */
	public static void addCustomer(Bill bill) throws ServiceException {
		// The server makes the guid; the contact name fills both shipname and contact.
		KitchenPrinter.update("INSERT INTO table_customer (guid, createtime, modifytime, shipname, contact, phone, phone2, "
				+ "shipto, shiptoadds, marktxt, zip) VALUES (UUID(), NOW(), NOW(), ?, ?, ?, ?, ?, ?, ?, ?)",
				bill.getContactName(), bill.getContactName(), bill.getPhone(), bill.getPhone(), bill.getAddress(),
				bill.getAddress(), bill.getRemark(), bill.getZipCode());
	}

	/** The stock-input history of one code (the records s_SetStockInput writes), oldest first. */
	public static List<Map<String, String>> queryByCode(String code) throws ServiceException {
		return stockInputs(KitchenPrinter.select(STOCK_INPUT + "WHERE GoodsCode = ? ORDER BY InputTime", code));
	}

	/**
	 * The stock inputs from the start day to the end day (yyyy-MM-dd, both days in) of the code; a
	 * blank date or code does not limit them, but all three blank is refused.
	 */
	public static List<Map<String, String>> queryByDate(String start, String end, String code)
			throws ServiceException {
		// Refused so that a query with nothing to narrow it never reads the whole table.
		if (TextUtil.isBlank(start) && TextUtil.isBlank(end) && TextUtil.isBlank(code)) {
			throw new ServiceException("no code or date to query");
		}
		// Each value is passed twice, once for the blank test and once for the comparison. Blank
		// here means the empty string. The end bound is midnight after the end day, so the whole
		// end day is included.
		return stockInputs(KitchenPrinter.select(STOCK_INPUT + "WHERE (? = '' OR InputTime >= ?) "
				+ "AND (? = '' OR InputTime < DATE_ADD(?, INTERVAL 1 DAY)) AND (? = '' OR GoodsCode = ?) ORDER BY InputTime",
				start, start, end, end, code, code));
	}

	/**
	 * The aliases are the keys of each row map built below; the trailing space lets a WHERE clause
	 * follow directly.
	 */
	private static final String STOCK_INPUT = "SELECT GoodsCode, GoodsName, InputTime, InputTime AS InputTimedate, "
			+ "InputQty AS InputQtydecimal FROM table_stockinput ";

	private static List<Map<String, String>> stockInputs(QueryResult qr) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Rows are 1-based, as in getOrders.
		for (int i = 1; i <= qr.getRowCount(); i++) {
			qr.currentRow = i;
			Map<String, String> row = new HashMap<String, String>();
			for (String column : new String[] { "GoodsCode", "GoodsName", "InputTime", "InputTimedate", "InputQtydecimal" }) {
				row.put(column, qr.getString(column));
			}
			rows.add(row);
		}
		return rows;
	}
}
