package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the serial port library (a native library that opens a tty device at a baud rate):
 * it opens the device path it is given as a plain file and writes to it, so a serial printer
 * path can be any file on this machine.
 */
public class SerialPort {
	private final FileOutputStream output;

	/**
	 * Baudrate and flags are ignored here.
	 */
	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		output = new FileOutputStream(device, true);
	}

	public OutputStream getOutputStream() {
		return output;
	}

	public void close() {
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
