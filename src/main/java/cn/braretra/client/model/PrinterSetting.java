/*
 * Holds one printer setting row as strings, filled through setters. Only some fields can be read
 * back: address, port, encoding, bilingual flag, paper width, font, compact mode and print count.
 * The rest are set but have no getter. Nothing here parses a value, so numbers such as port and
 * paper width stay text.
 */
package cn.braretra.client.model;

/**
 * A receipt/kitchen printer setting (row of the printer table): address, port, encoding (lang
 * "1"/"2"), bilingual flag, paper width and font.
 */
public class PrinterSetting {
	private String number;
	private String ip;
	private String port;
	private String command;
	private String beep;
	private String lang;
	private String shift;
	private String floor;
	private String bilingual;
	private String defaultOne;
	private String two;
	private String paperWidth;
	private String font;
	private String pageOrder;
	private String compactMode;
	private String printCount;

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * getHost and getAddress both return ip.
	 */
	public String getHost() {
		return ip;
	}

	public String getAddress() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setBeep(String beep) {
		this.beep = beep;
	}

	/**
	 * Returns the lang field, which setLang writes.
	 */
	public String getEncoding() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setShift(String shift) {
		this.shift = shift;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	/**
	 * Returns the bilingual field, which setBilingual writes.
	 */
	public String getEnglishFlag() {
		return bilingual;
	}

	public void setBilingual(String bilingual) {
		this.bilingual = bilingual;
	}

	public void setDefaultOne(String defaultOne) {
		this.defaultOne = defaultOne;
	}

	public void setTwo(String two) {
		this.two = two;
	}

	public String getPaperWidth() {
		return paperWidth;
	}

	public void setPaperWidth(String paperWidth) {
		this.paperWidth = paperWidth;
	}

	/**
	 * Returns the font field, which setFont writes.
	 */
	public String getFontWidth() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setPageOrder(String pageOrder) {
		this.pageOrder = pageOrder;
	}

	public String getCompactMode() {
		return compactMode;
	}

	public String getPrintCount() {
		return printCount;
	}
}
