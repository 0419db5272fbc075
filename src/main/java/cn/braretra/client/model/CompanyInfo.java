package cn.braretra.client.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The shop's information rows: company names, business date (job from), tax rate, address,
 * phone, fax, the receipt footer message and whether to connect to the server automatically.
 * No information row sets the service rate or the company code, so they keep "0" and "".
 */
public class CompanyInfo {
	private String company;
	private String company2;
	private String jobFrom;
	private String taxRate;
	private String address;
	private String phone;
	private String fax;
	private String message;
	private String amountAutoRound;
	/**
	 * Starts as "0", so getAutoConnect returns "0" until an information row sets it through either
	 * setter.
	 */
	private String autoConnect = "0";
	private String serviceRate = "0";
	private String companyCode = "";
	/**
	 * Nothing in this class writes key, so getKey returns null.
	 */
	private String key;

	public String getCompany() {
		return company;
	}

	public String getName() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCompany2(String company2) {
		this.company2 = company2;
	}

	public String getJobFrom() {
		return jobFrom;
	}

	/**
	 * The same field as getJobFrom.
	 */
	public String getBusinessDate() {
		return jobFrom;
	}

	public void setJobFrom(String jobFrom) {
		this.jobFrom = jobFrom;
	}

	public String getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getMessage() {
		return message;
	}

	public String getFooterText() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAmountAutoRound(String amountAutoRound) {
		this.amountAutoRound = amountAutoRound;
	}

	public String getAutoConnect() {
		return autoConnect;
	}

	public void setAutoConnect(String autoConnect) {
		this.autoConnect = autoConnect;
	}

	public void setAutoConnectServer(String autoConnect) {
		this.autoConnect = autoConnect;
	}

	public String getServiceRate() {
		return serviceRate;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getKey() {
		return key;
	}

	/**
	 * The time of the call as yyyy-MM-dd HH:mm:ss.
	 */
	public String getCurrentTime() {
		// A new SimpleDateFormat is made on each call because one instance is not safe to share
		// across threads. The device's default time zone and locale apply, and HH runs from 00 to
		// 23.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
