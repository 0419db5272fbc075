/*
 * Reads the customer table from the server a page at a time. countCustomers returns 0 when there
 * is no KitchenPrinter instance, -1 when the count query yields no row, and otherwise the counted
 * rows. loadCustomers fetches one window of rows and maps every column onto a Customer. It
 * converts the numeric columns with TextUtil helpers and keeps the rest as strings. A blank
 * response in either method raises ServiceException.
 */
package cn.braretra.client.dao;

import cn.braretra.data.QueryResult;
import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.Customer;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerDao {

	public static int countCustomers() throws ServiceException {
		int i = 0;
		// With no KitchenPrinter instance, no query is sent and 0 is returned, which is the same
		// value as an empty table.
		if (KitchenPrinter.getInstance() == null) {
			return 0;
		}
		String sql = "SELECT COUNT(*) AS size FROM table_customer;";
		String xml = KitchenPrinter.getInstance().query(sql, "");
		if (TextUtil.isBlank(xml))
			throw new ServiceException("no data");
		QueryResult qr = new QueryResult(xml);
		// -1 separates "the query returned no row" from a real count of zero.
		if (qr.getRowCount() < 1)
			return -1;

		// currentRow is not set here, so the value comes from whichever row QueryResult starts on.
		// A non-numeric value makes Integer.valueOf throw NumberFormatException rather than
		// ServiceException.
		i = Integer.valueOf(qr.getString("size")).intValue();

		return i;
	}

	public static List loadCustomers(int offset, int limit) throws ServiceException {
		// This is MySQL-style "limit offset,count": offset 40 and limit 20 skip 40 rows and return
		// at most 20. Both ints are concatenated directly.
		String sql = "select * from table_customer limit " + offset + "," + limit;
		Logger.logInfo("CustomerDao", "start querying customer " + sql);

		String xml = KitchenPrinter.getInstance().query(sql, "");

		if (TextUtil.isBlank(xml))
			throw new ServiceException("no data");
		Logger.logInfo("CustomerDao", "end querying tcp ");

		QueryResult qr = new QueryResult(xml);

		Logger.logInfo("CustomerDao", "starting org object ... ");

		int records = qr.getRowCount();
		List list = new ArrayList();
		for (int i = 0; i < records; i++) {
			// QueryResult rows are 1-based, hence i + 1.
			qr.currentRow = i + 1;
			Customer customer = new Customer();
			customer.setGuid(qr.getString("guid"));
			customer.setCreateTime(qr.getString("createtime"));
			customer.setModifyTime(qr.getString("modifytime"));
			customer.setDataStatus(qr.getString("datastatus"));
			customer.setIdNumber(qr.getString("idnumber"));
			customer.setShipName(qr.getString("shipname"));
			customer.setShipCode(qr.getString("shipcode"));
			customer.setCompany(qr.getString("company"));
			customer.setShipTo(qr.getString("shipto"));
			customer.setShipToAdds(qr.getString("shiptoadds"));
			customer.setShipToCity(qr.getString("shiptocity"));
			customer.setShipToState(qr.getString("shiptostate"));
			customer.setShipToZip(qr.getString("shiptozip"));
			customer.setBillTo(qr.getString("billto"));
			customer.setCity(qr.getString("city"));
			customer.setState(qr.getString("state"));
			customer.setZip(qr.getString("zip"));
			customer.setPhone(qr.getString("phone"));
			customer.setPhone2(qr.getString("phone2"));
			customer.setFax(qr.getString("fax"));
			customer.setLevelV(qr.getString("levelv"));
			customer.setLine(qr.getString("line"));
			customer.setLine1(qr.getString("line1"));
			customer.setDriver(qr.getString("driver"));
			customer.setDriver1(qr.getString("driver1"));
			customer.setTruck(qr.getString("truck"));
			customer.setTerm(qr.getString("term"));
			// active and vippoint are converted to ints, and balance, vipdisc and deliveryfee to
			// doubles. Every other column stays as the raw string.
			customer.setActive(TextUtil.parseIntSafe(qr.getString("active")));
			customer.setPl(qr.getString("pl"));
			customer.setContact(qr.getString("contact"));
			customer.setAltContact(qr.getString("altcontact"));
			customer.setBalance(TextUtil.toDouble(qr.getString("balance")));
			customer.setMarkTxt(qr.getString("marktxt"));
			customer.setReason(qr.getString("reason"));
			customer.setUsrId(qr.getString("usrid"));
			customer.setUsrName(qr.getString("usrname"));
			customer.setVipPoint(TextUtil.parseIntSafe((qr.getString("vippoint"))));
			customer.setVipDisc(TextUtil.toDouble((qr.getString("vipdisc"))));
			customer.setBirthday(qr.getString("birthday"));
			customer.setAddrStId(qr.getString("addr_stid"));
			customer.setAddrStName(qr.getString("addr_stname"));
			customer.setAddrCross(qr.getString("addr_cross"));
			customer.setAddrSte(qr.getString("addr_ste"));
			customer.setAddrBld(qr.getString("addr_bld"));
			customer.setAddrSec(qr.getString("addr_sec"));
			customer.setEmail(qr.getString("email"));
			customer.setDeliveryFee(TextUtil.toDouble((qr.getString("deliveryfee"))));
			customer.setPickDeliTime(qr.getString("pickdelitime"));
			customer.setCreditCard(qr.getString("creditcard"));
			customer.setCreditExpire(qr.getString("creditexpire"));
			customer.setCreditCvv(qr.getString("creditcvv"));
			customer.setCreditAutoUse(qr.getString("creditautouse"));
			customer.setLastTime(qr.getString("lasttime"));
			// sumofamount is kept as a string, unlike balance.
			customer.setSumOfAmount(qr.getString("sumofamount"));
			customer.setNote2(qr.getString("note2"));

			list.add(customer);
		}

		// This end-of-load log pairs with the start log written before the query.
		Logger.logInfo("CustomerDao", "end querying customer ");

		return list;
	}

}
