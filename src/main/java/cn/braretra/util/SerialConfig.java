/*
 * Mutable static serial settings: two device paths with baud rates, and a shared PrintOutput slot
 * that starts as null.
 */
package cn.braretra.util;

public class SerialConfig {
	public static String primaryPort = "/dev/ttyS6";
	public static int primaryBaudRate = 9600;

	public static String secondaryPort = "/dev/ttyS6";
	public static int secondaryBaudRate = 115200;

	public static PrintOutput serialPort;
}
