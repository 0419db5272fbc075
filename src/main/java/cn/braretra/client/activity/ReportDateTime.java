package cn.braretra.client.activity;

/**
 * The delivery or pick-up date (MM/dd) and time (HH:mm) chosen in the delivery editor; null until
 * chosen.
 */
public class ReportDateTime {

	private String date;
	private String time;

	/**
	 * The activity argument is not kept, and both values start null.
	 */
	ReportDateTime(EditDeliveryActivity activity) {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
