/*
 * Holds one customer row as mutable fields that its getters and setters read and write directly,
 * with no checks, trimming or conversion. Many fields can be reached under two or more accessor
 * names. A value set through one of those names is what every other name for that field returns.
 * String fields stay null and numeric fields stay zero until something sets them, so callers that
 * format or compare them must handle both cases.
 */
package cn.braretra.client.model;

/**
 * A customer record (row of the customer table). The delivery screen stores its contact as a
 * customer keyed on driver1 (the phone): name in shipName, address in shipTo, street in
 * addrStName, memo in markTxt, driver id in idNumber and delivery time in pickDeliTime.
 */
public class Customer {
	private String guid;
	private String createTime;
	private String modifyTime;
	private String dataStatus;
	private String idNumber;
	private String shipName;
	private String shipCode;
	private String company;
	private String shipTo;
	private String shipToAdds;
	private String shipToCity;
	private String shipToState;
	private String shipToZip;
	private String billTo;
	private String city;
	private String state;
	private String zip;
	private String phone;
	private String phone2;
	private String fax;
	private String levelV;
	private String line;
	private String line1;
	private String driver;
	private String driver1;
	private String truck;
	private String term;
	/**
	 * An int that stays 0 until setActive is called, so a freshly built customer reads as 0 here.
	 */
	private int active;
	private String pl;
	private String contact;
	private String altContact;
	/**
	 * Kept as a double, so sums of balances can carry binary rounding; for example, 0.1 + 0.2
	 * gives 0.30000000000000004 rather than 0.3.
	 */
	private double balance;
	private String markTxt;
	private String reason;
	private String usrId;
	private String usrName;
	private int vipPoint;
	private double vipDisc;
	private String birthday;
	private String addrStId;
	private String addrStName;
	private String addrCross;
	private String addrSte;
	private String addrBld;
	private String addrSec;
	private String email;
	private double deliveryFee;
	private String pickDeliTime;
	private String creditCard;
	private String creditExpire;
	private String creditCvv;
	private String creditAutoUse;
	private String lastTime;
	/**
	 * Held as text, unlike balance and deliveryFee; this class never parses it, so any arithmetic
	 * on it needs a conversion by the caller.
	 */
	private String sumOfAmount;
	private String note2;
	private double distance;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(String dataStatus) {
		this.dataStatus = dataStatus;
	}

	public String getIdNumber() {
		return idNumber;
	}

	/**
	 * Returns the same idNumber field as getIdNumber, not a separate driver field; the driver and
	 * driver1 fields have no link to it.
	 */
	public String getDriverId() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public void setDriverId(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getShipName() {
		return shipName;
	}

	/**
	 * Alias of getShipName: both return shipName, and setName writes the field that both read.
	 */
	public String getName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public void setName(String shipName) {
		this.shipName = shipName;
	}

	public String getShipCode() {
		return shipCode;
	}

	public void setShipCode(String shipCode) {
		this.shipCode = shipCode;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getShipTo() {
		return shipTo;
	}

	/**
	 * Returns shipTo, not shipToAdds or any of the city, state and zip fields, so it yields only
	 * what setShipTo or setAddress last stored.
	 */
	public String getAddress() {
		return shipTo;
	}

	public void setShipTo(String shipTo) {
		this.shipTo = shipTo;
	}

	public void setAddress(String shipTo) {
		this.shipTo = shipTo;
	}

	public String getShipToAdds() {
		return shipToAdds;
	}

	public void setShipToAdds(String shipToAdds) {
		this.shipToAdds = shipToAdds;
	}

	/**
	 * Writes shipToAdds, the field getShipToAdds reads; it does not touch shipTo, so getAddress is
	 * unchanged by this call.
	 */
	public void setLastAddress(String shipToAdds) {
		this.shipToAdds = shipToAdds;
	}

	public String getShipToCity() {
		return shipToCity;
	}

	public void setShipToCity(String shipToCity) {
		this.shipToCity = shipToCity;
	}

	public String getShipToState() {
		return shipToState;
	}

	public void setShipToState(String shipToState) {
		this.shipToState = shipToState;
	}

	public String getShipToZip() {
		return shipToZip;
	}

	public void setShipToZip(String shipToZip) {
		this.shipToZip = shipToZip;
	}

	public String getBillTo() {
		return billTo;
	}

	public void setBillTo(String billTo) {
		this.billTo = billTo;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/**
	 * Writes zip, not shipToZip, so getZip sees this value and getShipToZip does not.
	 */
	public void setZipCode(String zip) {
		this.zip = zip;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	/**
	 * Writes phone2, not phone, so the value shows through getPhone2 while getPhone keeps its own
	 * value.
	 */
	public void setMobile(String phone2) {
		this.phone2 = phone2;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getLevelV() {
		return levelV;
	}

	public void setLevelV(String levelV) {
		this.levelV = levelV;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getDriver1() {
		return driver1;
	}

	public void setDriver1(String driver1) {
		this.driver1 = driver1;
	}

	public String getTruck() {
		return truck;
	}

	public void setTruck(String truck) {
		this.truck = truck;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public int getActive() {
		return active;
	}

	/**
	 * Accepts any int; no value is rejected or mapped to another.
	 */
	public void setActive(int active) {
		this.active = active;
	}

	public String getPl() {
		return pl;
	}

	public void setPl(String pl) {
		this.pl = pl;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAltContact() {
		return altContact;
	}

	public void setAltContact(String altContact) {
		this.altContact = altContact;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getMarkTxt() {
		return markTxt;
	}

	/**
	 * getMemo, getNote and getMarkTxt all return markTxt, and setMarkTxt, setMemo and setRemark
	 * all write it; note2 is a separate field that none of them touch.
	 */
	public String getMemo() {
		return markTxt;
	}

	public String getNote() {
		return markTxt;
	}

	public void setMarkTxt(String markTxt) {
		this.markTxt = markTxt;
	}

	public void setMemo(String markTxt) {
		this.markTxt = markTxt;
	}

	public void setRemark(String markTxt) {
		this.markTxt = markTxt;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public int getVipPoint() {
		return vipPoint;
	}

	public void setVipPoint(int vipPoint) {
		this.vipPoint = vipPoint;
	}

	public double getVipDisc() {
		return vipDisc;
	}

	public void setVipDisc(double vipDisc) {
		this.vipDisc = vipDisc;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddrStId() {
		return addrStId;
	}

	public void setAddrStId(String addrStId) {
		this.addrStId = addrStId;
	}

	public String getAddrStName() {
		return addrStName;
	}

	public void setAddrStName(String addrStName) {
		this.addrStName = addrStName;
	}

	/**
	 * Writes addrStName, so getAddrStName returns what is set here; addrStId is kept apart and is
	 * not derived from the name.
	 */
	public void setStreet(String addrStName) {
		this.addrStName = addrStName;
	}

	public String getAddrCross() {
		return addrCross;
	}

	public void setAddrCross(String addrCross) {
		this.addrCross = addrCross;
	}

	public String getAddrSte() {
		return addrSte;
	}

	public void setAddrSte(String addrSte) {
		this.addrSte = addrSte;
	}

	public String getAddrBld() {
		return addrBld;
	}

	public void setAddrBld(String addrBld) {
		this.addrBld = addrBld;
	}

	public String getAddrSec() {
		return addrSec;
	}

	public void setAddrSec(String addrSec) {
		this.addrSec = addrSec;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns 0.0 when setDeliveryFee was never called, so an unset fee and a zero fee look the
	 * same to callers.
	 */
	public double getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public String getPickDeliTime() {
		return pickDeliTime;
	}

	public void setPickDeliTime(String pickDeliTime) {
		this.pickDeliTime = pickDeliTime;
	}

	/**
	 * Writes pickDeliTime, the same field that setPickDeliTime writes and getPickDeliTime reads;
	 * whichever setter is called last wins.
	 */
	public void setReportTime(String pickDeliTime) {
		this.pickDeliTime = pickDeliTime;
	}

	public String getCreditCard() {
		return creditCard;
	}

	/**
	 * Returns creditCard, the same value as getCreditCard.
	 */
	public String getCarNo() {
		return creditCard;
	}

	public void setCreditCard(String creditCard) {
		this.creditCard = creditCard;
	}

	public String getCreditExpire() {
		return creditExpire;
	}

	/**
	 * Same field as getCreditExpire; the expiry text comes back exactly as stored, with no date
	 * parsing.
	 */
	public String getExpireDate() {
		return creditExpire;
	}

	public void setCreditExpire(String creditExpire) {
		this.creditExpire = creditExpire;
	}

	public String getCreditCvv() {
		return creditCvv;
	}

	/**
	 * Same field as getCreditCvv.
	 */
	public String getCvv() {
		return creditCvv;
	}

	public void setCreditCvv(String creditCvv) {
		this.creditCvv = creditCvv;
	}

	public String getCreditAutoUse() {
		return creditAutoUse;
	}

	public void setCreditAutoUse(String creditAutoUse) {
		this.creditAutoUse = creditAutoUse;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getSumOfAmount() {
		return sumOfAmount;
	}

	public void setSumOfAmount(String sumOfAmount) {
		this.sumOfAmount = sumOfAmount;
	}

	public String getNote2() {
		return note2;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
