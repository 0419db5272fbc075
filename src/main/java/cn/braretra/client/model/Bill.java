/*
 * Holds the header values of a bill without checking or computing any of them. Several fields can
 * be reached under more than one accessor name. billNo is shared by the BillNo and OrdNumId pairs.
 * billId is written by setAutoId and read by getBillId and getId. orderType is reached through
 * four getters and three setters. DoBusinessDbHelper.queryBills fills a bill through setAutoId,
 * setFloorNum, setCustomerPhone and setReportTime. CashDrawerHelper.addCustomer reads it through
 * getContactName, getPhone, getAddress, getRemark and getZipCode.
 */
package cn.braretra.client.model;

import java.util.List;

/**
 * A bill header: bill number and id, order type (HERE/TOGO/PICKUP/DELIVERY), customer contact and
 * delivery details, service and table data of a split bill, and the delivery bills listed per
 * driver. Amounts are kept as text.
 */
public class Bill {
	private String billNo;
	private String billId;
	/**
	 * DoBusinessDbHelper's delivery queries match this value against the text 'DELIVERY'.
	 */
	private String orderType;
	private String customerName;
	private String phone;
	private String address;
	private String deliveryTime;
	private String orderTime;
	private String deliveryFee;
	private String discount;
	private String paid;
	private String change;
	private int taxMode;
	private String driverId;
	private String driverName;
	/**
	 * One selection flag, read through both isChecked and isSelected.
	 */
	private boolean checked;
	private String memo;
	private String total;
	private String roundedAmount;
	private String serviceFee;
	private String serviceRate;
	private String tableNo;
	private String tableName;
	private String floorNo;
	private int guestCount;
	private String shopId;
	private String shopName;
	private String companyCode;
	private String posId;
	private String drawerId;
	private String distance;
	private String zipCode;
	private List orders;

	public String getBillNo() {
		return billNo;
	}

	public String getOrdNumId() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public void setOrdNumId(String billNo) {
		this.billNo = billNo;
	}

	public String getBillId() {
		return billId;
	}

	public String getId() {
		return billId;
	}

	/**
	 * This writes billId; queryBills passes the local bill row's id column here.
	 */
	public void setAutoId(String billId) {
		this.billId = billId;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getType() {
		return orderType;
	}

	public String getBillType() {
		return orderType;
	}

	public String getDeliveryType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setBillType(String orderType) {
		this.orderType = orderType;
	}

	public void setDeliveryType(String orderType) {
		this.orderType = orderType;
	}

	public String getCustomerName() {
		return customerName;
	}

	/**
	 * addCustomer stores this one name as both the customer's shipname and contact.
	 */
	public String getContactName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getPhone() {
		return phone;
	}

	public String getCustomerPhone() {
		return phone;
	}

	/**
	 * phone has only this setter; addCustomer writes the value as both phone and phone2.
	 */
	public void setCustomerPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public String getCustomerAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCustomerAddress(String address) {
		this.address = address;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	/**
	 * queryBills fills this from the deliverytime column through setReportTime.
	 */
	public String getReportTime() {
		return deliveryTime;
	}

	public void setReportTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getDeliveryFee() {
		return deliveryFee;
	}

	public String getTakeawayFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(String deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public String getDiscount() {
		return discount;
	}

	public String getPaid() {
		return paid;
	}

	public String getChange() {
		return change;
	}

	/** The amount to collect: the total with tax and delivery fee. */
	public String getPayment() {
		// Returns whatever text was last given to setTotal; nothing is added up here.
		return total;
	}

	public int getTaxMode() {
		return taxMode;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	/**
	 * setDriver and setDriverName both write driverName.
	 */
	public void setDriver(String driverName) {
		this.driverName = driverName;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isSelected() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getMemo() {
		return memo;
	}

	public String getRemark() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setRoundedAmount(String roundedAmount) {
		this.roundedAmount = roundedAmount;
	}

	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}

	public String getServiceRate() {
		return serviceRate;
	}

	public void setServiceRate(String serviceRate) {
		this.serviceRate = serviceRate;
	}

	public String getTableNo() {
		return tableNo;
	}

	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFloorNo() {
		return floorNo;
	}

	/**
	 * queryBills sets this from the floorno column; addBill writes it back through getFloorNo.
	 */
	public void setFloorNum(String floorNo) {
		this.floorNo = floorNo;
	}

	public void setGuestCount(int guestCount) {
		this.guestCount = guestCount;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public void setDrawerId(String drawerId) {
		this.drawerId = drawerId;
	}

	public String getDistance() {
		return distance;
	}

	public String getZipCode() {
		return zipCode;
	}

	/**
	 * Keeps the untyped list reference as it is passed in.
	 */
	public void setOrders(List orders) {
		this.orders = orders;
	}
}
