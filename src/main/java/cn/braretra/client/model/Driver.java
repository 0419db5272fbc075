/*
 * Holds one delivery driver as strings filled in through setters. Only the code, name and status
 * can be read back, through getId, getName and getState. The arrival, departure, create-time and
 * using-flag values have setters but no getters in this class.
 */
package cn.braretra.client.model;

/**
 * A delivery driver: code, name and status, with the times of the last departure and arrival.
 */
public class Driver {
	private String driverCode;
	private String driverName;
	private String driverStatus;
	private String arrivalTime;
	private String departureTime;
	private String createTime;
	private String usingFlag;

	public String getDriverCode() {
		return driverCode;
	}

	/**
	 * Returns driverCode, so it gives the same code that setDriverCode stored.
	 */
	public String getId() {
		return driverCode;
	}

	public void setDriverCode(String driverCode) {
		this.driverCode = driverCode;
	}

	public String getName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getState() {
		return driverStatus;
	}

	public void setDriverStatus(String driverStatus) {
		this.driverStatus = driverStatus;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUsingFlag(String usingFlag) {
		this.usingFlag = usingFlag;
	}
}
