package cn.braretra.client.model;

/**
 * The address of the printer a tab is bound to.
 */
public class PrinterData {
	/**
	 * Both are kept as the text the server's tab printer query returns; nothing parses them.
	 */
	public String ip;
	public String port;
}
