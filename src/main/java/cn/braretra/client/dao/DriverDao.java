/*
 * Manages delivery drivers and their assignment to delivery orders, with SQL sent through
 * KitchenPrinter. New driver codes are three-digit strings derived from the last loaded driver's
 * code. loadDeliveryBills reads delivery order lines and groups adjacent lines with the same order
 * number into Bills, each totalled with tax and delivery fee. It takes each bill's address from
 * the local CustomerDatabase, looked up by phone. Updates and deletes go through execute and read
 * no result.
 */
package cn.braretra.client.dao;

import android.content.Context;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Driver;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.TextUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DriverDao {

	/**
	 * The new code is the last loaded driver's code plus one, padded to three digits. For example,
	 * last "007" gives 8, which gives "008"; no drivers gives "001". "Last" is the final row of an
	 * unordered select.
	 */
	public static String addDriver(String driverName) throws ServiceException {

		List drivers = loadDrivers();
		String driverCode = null;

		if (drivers.size() < 1) {
			driverCode = "001";
		} else {

			int lastInt = 1 + TextUtil.parseIntSafe(((Driver) drivers.get(drivers.size() - 1)).getDriverCode());
			DecimalFormat fmt = new DecimalFormat("000");
			// The "000" pattern sets a minimum width only, so 1000 formats as "1000".
			driverCode = fmt.format(Integer.parseInt(lastInt + ""));
		}

		// The creation time is stored as device-local time to the minute.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String createTime = fmt.format(new Date());
		String sql = "insert into table_driver (drivercode,drivername,createtime) values("
				+ TextUtil.quoteString(driverCode) + "," + TextUtil.quoteString(driverName) + ","
				+ TextUtil.quoteString(createTime) + ");";

		// The generated code is returned so the caller can refer to the new row.
		KitchenPrinter.getInstance().execute(sql, "");
		return driverCode;
	}

	public static List loadDrivers() throws ServiceException {
		String sql = "select * from table_driver";
		String xml = KitchenPrinter.getInstance().query(sql, "");

		if (TextUtil.isBlank(xml))
			throw new ServiceException("no data");

		QueryResult qr = new QueryResult(xml);
		int r = qr.getRowCount();
		List list = new ArrayList();

		// Rows are read 1 to r inclusive, because QueryResult rows are 1-based.
		for (int i = 1; i <= r; i++) {
			qr.currentRow = i;

			Driver f = new Driver();
			f.setDriverCode(qr.getString("drivercode"));
			f.setDriverName(qr.getString("drivername"));
			f.setCreateTime(qr.getString("createtime"));
			f.setUsingFlag(qr.getString("usingflag"));
			f.setDriverStatus(qr.getString("driverstatus"));
			f.setDepartureTime(qr.getString("departuretime"));
			f.setArrivalTime(qr.getString("arrivaltime"));

			list.add(f);

		}

		return list;
	}

	/**
	 * status picks the query. "new" selects lines with no driver, "old" selects lines with any
	 * driver, and "driver" selects lines assigned to driverId. Any other status leaves sql empty.
	 * Every query excludes 'round' menu lines and non-delivery orders, and orders by ordnumid then
	 * autoid, so one order's lines are adjacent. The grouping below depends on that order.
	 */
	public static List loadDeliveryBills(String status, String driverId, Context context) throws ServiceException {

		String sql = "";
		CustomerDatabase customerDb = new CustomerDatabase(context);
		if (status.equals("new")) {
			sql = "SELECT * FROM table_nnnn WHERE (driverid IS NULL OR driverid = '') AND "
					+ "menuguid NOT LIKE 'round' AND ordtype = 'DELIVERY' ORDER BY ordnumid,autoid;";
		} else if (status.equals("old")) {
			sql = "SELECT * FROM table_nnnn WHERE driverid IS NOT NULL and driverid <> '' AND "
					+ "menuguid NOT LIKE 'round' AND ordtype = 'DELIVERY' ORDER BY ordnumid,autoid;";
		} else if (status.equals("driver")) {

			sql = "SELECT * FROM table_nnnn WHERE driverid IS NOT NULL and driverid <> '' AND "
					+ "menuguid NOT LIKE 'round' AND ordtype = 'DELIVERY' and driverID = " + TextUtil.quoteString(driverId)
					+ " ORDER BY ordnumid,autoid;";

		}

		String xml = KitchenPrinter.getInstance().query(sql, "");
		if (TextUtil.isBlank(xml))
			throw new ServiceException("no data");

		QueryResult qr = new QueryResult(xml);
		int r = qr.getRowCount();
		List list = new ArrayList();
		List bills = new ArrayList();
		Order item = new Order();
		for (int i = 1; i <= r; i++) {
			qr.currentRow = i;
			Order line = new Order();
			line.setOrdNumId(qr.getString("ordnumid"));
			line.setPrice(TextUtil.toDouble((qr.getString("price"))));
			line.setQty(TextUtil.toDouble((qr.getString("qty"))));
			line.setTax(TextUtil.parseIntSafe((qr.getString("tax"))));
			line.setTaxRate(TextUtil.toDouble((qr.getString("taxrate"))));
			line.setDeliveryFee(TextUtil.toDouble((qr.getString("deliveryfee"))));
			line.setDriverId(qr.getString("driverID"));
			line.setDriverName(qr.getString("driverName"));
			line.setTel(qr.getString("tel"));

			list.add(line);

		}
		// bill is the bill being filled. It is added to bills when the order number changes or the
		// last line is reached.
		Bill bill = new Bill();
		if (list.size() > 0) {

			// order lines are sorted by order number; consecutive lines with the same number form one bill
			String billNo = ((Order) list.get(0)).getOrdNumId();
			String lastBillNo = ((Order) list.get(0)).getOrdNumId();
			double amount = 0;
			for (int i = 0; i < list.size(); i++) {
				String lineBillNo = ((Order) list.get(i)).getOrdNumId();
				if (lineBillNo.equals(billNo)) {
					bill.setOrdNumId(((Order) list.get(i)).getOrdNumId());
					bill.setDriverId(((Order) list.get(i)).getDriverId());
					bill.setDriverName(((Order) list.get(i)).getDriverName());
					amount = amount + ((Order) list.get(i)).getPrice()
							+ ((Order) list.get(i)).getPrice() * ((Order) list.get(i)).getTaxRate() / 100
									* ((Order) list.get(i)).getTax();
					// The total is recomputed after every line, so the final line of an order
					// leaves the bill's total. That total is the current line's delivery fee,
					// added once, plus the running amount, rounded by AppSettings.amountAutoRound.
					// Two 11.3 lines with fee 3 give 25.6 before rounding.
					bill.setTotal(
							TextUtil.roundAmount("" + (((Order) list.get(i)).getDeliveryFee() + amount), AppSettings.amountAutoRound));
					lastBillNo = lineBillNo;

					// The customer is looked up by the line's phone on every line of the bill, and
					// the bill's address is taken from it.
					Customer customer = customerDb.findByDriver1(((Order) list.get(i)).getTel());
					bill.setDeliveryFee("" + ((Order) list.get(i)).getDeliveryFee());

					bill.setAddress(customer.getAddress());

					// The last line closes the bill here, because no later line will trigger the
					// store in the else branch.
					if (i == list.size() - 1)
						bills.add(bill);

				} else {

					// The previous bill is stored before a new one is started for this line's
					// order number.
					bills.add(bill);
					bill = new Bill();
					bill.setOrdNumId(((Order) list.get(i)).getOrdNumId());
					bill.setAutoId("" + ((Order) list.get(i)).getAutoId());
					bill.setOrderTime(((Order) list.get(i)).getOrderTime());
					bill.setOrderType("" + ((Order) list.get(i)).getOrderType());
					bill.setDriverId(((Order) list.get(i)).getDriverId());
					bill.setDriverName(((Order) list.get(i)).getDriverName());
					bill.setDeliveryFee("" + ((Order) list.get(i)).getDeliveryFee());
					bill.setAddress(customerDb.findByDriver1(((Order) list.get(i)).getTel()).getAddress());
					amount = 0;
					amount = amount + ((Order) list.get(i)).getPrice()
							+ ((Order) list.get(i)).getPrice() * ((Order) list.get(i)).getTaxRate() / 100
									* ((Order) list.get(i)).getTax();
					bill.setTotal(
							TextUtil.roundAmount("" + (((Order) list.get(i)).getDeliveryFee() + amount), AppSettings.amountAutoRound));

					if (i == list.size() - 1)
						bills.add(bill);

					// billNo now tracks the new order, so the following lines with this number
					// take the first branch.
					billNo = lineBillNo;
				}
			}

			// In a second pass, each bill gets every line with its order number, in list order.
			// The cost is bills times lines comparisons.
			for (int i = 0; i < bills.size(); i++) {
				List result = new ArrayList();

				for (int ix = 0; ix < list.size(); ix++) {
					if (((Order) list.get(ix)).getOrdNumId().equals(((Bill) bills.get(i)).getOrdNumId()))
						result.add(list.get(ix));

				}

				((Bill) bills.get(i)).setOrders(result);

			}

			return bills;

		}

		// With no lines, the result is an empty list.
		return bills;
	}

	public static void updateDriverName(String driverCode, String driverName) throws ServiceException {
		// The driver is renamed by code; the code itself is left unchanged.
		String sql = "update table_driver set drivername = " + TextUtil.quoteText(driverName) + " where drivercode = "
				+ TextUtil.quoteText(driverCode);
		KitchenPrinter.getInstance().execute(sql, "");
	}

	public static void assignDriverToOrder(String ordNumId, String driverId, String driverName)
			throws ServiceException {
		// The driver is set on every line of the order. This moves the order from the "new" list
		// to the "old" and "driver" lists of loadDeliveryBills.
		String sql = "update table_nnnn set driverid = " + TextUtil.quoteString(driverId) + ", drivername = "
				+ TextUtil.quoteString(driverName) + " where ordnumid = " + TextUtil.quoteString(ordNumId);

		KitchenPrinter.getInstance().execute(sql, "");
	}

	public static void deleteDriver(String driverCode) throws ServiceException {
		// Only table_driver is changed; order lines keep the driverid that was already assigned to
		// them.
		String sql = "delete from table_driver where drivercode = " + TextUtil.quoteText(driverCode);
		KitchenPrinter.getInstance().execute(sql, "");
	}

	public static void updateDriverDeparture(String driverCode, String status) throws ServiceException {
		// departuretime is taken from the database's now(), not from device time. The status text
		// comes from the caller.
		String sql = "update table_driver set driverstatus = " + TextUtil.quoteText(status)
				+ ", departuretime = now() where drivercode = " + TextUtil.quoteText(driverCode);

		KitchenPrinter.getInstance().execute(sql, "");
	}

	public static void updateDriverArrival(String driverCode, String status) throws ServiceException {
		// This mirrors the departure update, but stamps arrivaltime instead.
		String sql = "update table_driver set driverstatus = " + TextUtil.quoteText(status) + ", arrivaltime = now() "
				+ "where drivercode = " + TextUtil.quoteText(driverCode);

		KitchenPrinter.getInstance().execute(sql, "");
	}
}
