/*
 * Holds fixed printer byte sequences and writes them to SerialConfig.serialPort; every write
 * returns silently while that port is null. resetStyle sends its four sequences in a fixed order
 * and ends with the byte 0x0A.
 */
package cn.braretra.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PrinterCommands {
	
	public static final byte[] printerSelectCmd = new byte[] { 0x1B, 0x72, 0x00 };
	public static final byte[] fontResetCmd = new byte[] { 0x1C, 0x21, 0x01, 0x1B, 0x21, 0x01 };

	public static final byte[] alignLeftCmd = new byte[] { 0x1B, 0x61, 0x00 };
	public static final byte[] alignCenterCmd = new byte[] { 0x1B, 0x61, 0x01 };

	public static final byte[] boldOffCmd = new byte[] { 0x1B, 0x45, 0x00 };

	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static void resetStyle() {
		writeBytes(printerSelectCmd);
		writeBytes(fontResetCmd);
		writeBytes(alignLeftCmd);
		writeBytes(boldOffCmd);
		writeByte(0x0A);
	}
	
	public static void writeByte(int i) {
		if(!isConnected()) return;
		SerialConfig.serialPort.writeByte(i);		
	}
	
	public static void writeBytes(byte[] bytes) {
		if(!isConnected()) return;
		SerialConfig.serialPort.writeBytes(bytes);	
	}

	/**
	 * Checks only that serialPort is set, not that the port is open.
	 */
	public static boolean isConnected() {
		return SerialConfig.serialPort != null;
	}
}
