/*
 * Sends text to a serial device: openPort must run first, since it opens the port and keeps its
 * output stream, which writeText fills with encoded bytes; closePort releases the port.
 */
package cn.braretra.util;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPortWriter {
	protected SerialPort serialPort;
	protected OutputStream outputStream;

	public void closePort() {
		if (serialPort != null) {
			serialPort.close();
			serialPort = null;
		}

		serialPort = null;
	}

	public void openPort(File file, int baudrate) throws IOException {
		serialPort = new SerialPort(file, baudrate, 0);
		outputStream = serialPort.getOutputStream();
	}

	public void writeText(String text, String encoding) throws IOException {
		outputStream.write(text.getBytes(encoding));
	}
}
