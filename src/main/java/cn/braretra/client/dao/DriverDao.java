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

	public static String addDriver(String driverName) throws ServiceException {

		List drivers = loadDrivers();
		String driverCode = null;

		if (drivers.size() < 1) {
			driverCode = "001";
		} else {

			int lastInt = 1 + TextUtil.parseIntSafe(((Driver) drivers.get(drivers.size() - 1)).getDriverCode());
			DecimalFormat fmt = new DecimalFormat("000");
			driverCode = fmt.format(Integer.parseInt(lastInt + ""));
		}

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String createTime = fmt.format(new Date());
		String sql = "insert into table_driver (drivercode,drivername,createtime) values("
				+ TextUtil.quoteString(driverCode) + "," + TextUtil.quoteString(driverName) + ","
				+ TextUtil.quoteString(createTime) + ");";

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

	public static List loadDeliveryBills(String staute, String drvId, Context mont) throws ServiceException {

		String sql = "";
		CustomerDatabase ddbi = new CustomerDatabase(mont);
		Customer custmomer = new Customer();
		if (staute.equals("new")) {
			sql = "SELECT * FROM table_nnnn WHERE (driverid IS NULL OR driverid = '') AND "
					+ "menuguid NOT LIKE 'round' AND ordtype = 'DELIVERY' ORDER BY ordnumid,autoid;";
		} else if (staute.equals("old")) {
			sql = "SELECT * FROM table_nnnn WHERE driverid IS NOT NULL and driverid <> '' AND "
					+ "menuguid NOT LIKE 'round' AND ordtype = 'DELIVERY' ORDER BY ordnumid,autoid;";
		} else if (staute.equals("driver")) {

			sql = "SELECT * FROM table_nnnn WHERE driverid IS NOT NULL and driverid <> '' AND "
					+ "menuguid NOT LIKE 'round' AND ordtype = 'DELIVERY' and driverID = " + TextUtil.quoteString(drvId)
					+ " ORDER BY ordnumid,autoid;";

		}

		String xml = KitchenPrinter.getInstance().query(sql, "");
		if (TextUtil.isBlank(xml))
			throw new ServiceException("no data");

		QueryResult qr = new QueryResult(xml);
		int r = qr.getRowCount();
		List list = new ArrayList();
		List s = new ArrayList();
		Order item = new Order();
		for (int i = 1; i <= r; i++) {
			qr.currentRow = i;
			Order s_d = new Order();
			s_d.setOrdNumId(qr.getString("ordnumid"));
			s_d.setPrice(TextUtil.toDouble((qr.getString("price"))));
			s_d.setQty(TextUtil.toDouble((qr.getString("qty"))));
			s_d.setTax(TextUtil.parseIntSafe((qr.getString("tax"))));
			s_d.setTaxRate(TextUtil.toDouble((qr.getString("taxrate"))));
			s_d.setDeliveryFee(TextUtil.toDouble((qr.getString("deliveryfee"))));
			s_d.setDriverId(qr.getString("driverID"));
			s_d.setDriverName(qr.getString("driverName"));
			s_d.setTel(qr.getString("tel"));

			list.add(s_d);

		}
		Bill cb = new Bill();
		if (list.size() > 0) {

			// order lines are sorted by order number; consecutive lines with the same number form one bill
			String x = ((Order) list.get(0)).getOrdNumId();
			String y = ((Order) list.get(0)).getOrdNumId();
			double z = 0;
			for (int i = 0; i < list.size(); i++) {
				String xy = ((Order) list.get(i)).getOrdNumId();
				if (xy.equals(x)) {
					cb.setOrdNumId(((Order) list.get(i)).getOrdNumId());
					cb.setDriverId(((Order) list.get(i)).getDriverId());
					cb.setDriverName(((Order) list.get(i)).getDriverName());
					z = z + ((Order) list.get(i)).getPrice()
							+ ((Order) list.get(i)).getPrice() * ((Order) list.get(i)).getTaxRate() / 100
									* ((Order) list.get(i)).getTax();
					cb.setTotal(
							TextUtil.roundAmount("" + (((Order) list.get(i)).getDeliveryFee() + z), AppSettings.amountAutoRound));
					y = xy;

					Customer rd = ddbi.findByDriver1(((Order) list.get(i)).getTel());
					cb.setDeliveryFee("" + ((Order) list.get(i)).getDeliveryFee());

					cb.setAddress(rd.getAddress());

					if (i == list.size() - 1)
						s.add(cb);

				} else {

					s.add(cb);
					cb = new Bill();
					cb.setOrdNumId(((Order) list.get(i)).getOrdNumId());
					cb.setAutoId("" + ((Order) list.get(i)).getAutoId());
					cb.setOrderTime(((Order) list.get(i)).getOrderTime());
					cb.setOrderType("" + ((Order) list.get(i)).getOrderType());
					cb.setDriverId(((Order) list.get(i)).getDriverId());
					cb.setDriverName(((Order) list.get(i)).getDriverName());
					cb.setDeliveryFee("" + ((Order) list.get(i)).getDeliveryFee());
					cb.setAddress(ddbi.findByDriver1(((Order) list.get(i)).getTel()).getAddress());
					z = 0;
					z = z + ((Order) list.get(i)).getPrice()
							+ ((Order) list.get(i)).getPrice() * ((Order) list.get(i)).getTaxRate() / 100
									* ((Order) list.get(i)).getTax();
					cb.setTotal(
							TextUtil.roundAmount("" + (((Order) list.get(i)).getDeliveryFee() + z), AppSettings.amountAutoRound));

					if (i == list.size() - 1)
						s.add(cb);

					x = xy;
				}
			}

			for (int i = 0; i < s.size(); i++) {
				List result = new ArrayList();

				for (int ix = 0; ix < list.size(); ix++) {
					if (((Order) list.get(ix)).getOrdNumId().equals(((Bill) s.get(i)).getOrdNumId()))
						result.add((Order) list.get(ix));

				}

				((Bill) s.get(i)).setOrders(result);

			}

			return s;

		}

		return s;
	}

	public static void updateDriverName(String driverCode, String driverName) throws ServiceException {
		String sql = "update table_driver set drivername = " + TextUtil.quoteText(driverName) + " where drivercode = "
				+ TextUtil.quoteText(driverCode);
		KitchenPrinter.getInstance().execute(sql, "");
	}

	public static void assignDriverToOrder(String ordNumId, String driverId, String driverName)
			throws ServiceException {
		String sql = "update table_nnnn set driverid = " + TextUtil.quoteString(driverId) + ", drivername = "
				+ TextUtil.quoteString(driverName) + " where ordnumid = " + TextUtil.quoteString(ordNumId);

		KitchenPrinter.getInstance().execute(sql, "");
	}

	public static void deleteDriver(String driverCode) throws ServiceException {
		String sql = "delete from table_driver where drivercode = " + TextUtil.quoteText(driverCode);
		KitchenPrinter.getInstance().execute(sql, "");
	}

	public static void updateDriverDeparture(String driverCode, String status) throws ServiceException {
		String sql = "update table_driver set driverstatus = " + TextUtil.quoteText(status)
				+ ", departuretime = now() where drivercode = " + TextUtil.quoteText(driverCode);

		KitchenPrinter.getInstance().execute(sql, "");
	}

	public static void updateDriverArrival(String driverCode, String status) throws ServiceException {
		String sql = "update table_driver set driverstatus = " + TextUtil.quoteText(status) + ", arrivaltime = now() "
				+ "where drivercode = " + TextUtil.quoteText(driverCode);

		KitchenPrinter.getInstance().execute(sql, "");
	}
}
