/*
 * Buffers text for one open printer session. On flush it turns the text into command byte arrays
 * through the printer's parser, writes them, closes the printer and maps the printer's 100-series
 * codes to small status numbers. open must succeed before flush, and a flush on an open session
 * clears every field so open can be called again.
 */
package device.link;

import app.printer.codec.BasePrinter;
import app.printer.codec.EscapeParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BatchSender {

	private BasePrinter printer = null;
	private EscapeParser parser = null;
	private StringBuilder buffer = null;
	private boolean ready = true;

	public int flush() {

		// Returns 2 when no session is open, the same value mapStatus gives for code 102.
		if (printer == null)
			return 2;

		int status = 0;
		ArrayList<byte[]> commands = null;
		List<byte[]> data = null;

		if (buffer.length() > 0) {
			commands = new ArrayList<byte[]>();
			data = parser.addText(commands, buffer.toString());

			data = parser.appendCrlf(data);
			
			try {
				sendAll(data);
			} catch (IOException e) {
				// On a write failure the printer's last status is mapped, and a mapped 0 is raised
				// to 1 so a failed write is not reported as success.
				status = mapStatus(printer.getLastStatus());
				if (status == 0)
					status = 1;
			}

		}
		// The printer is closed even when the buffer is empty or a write failed. The close status
		// is reported only when no earlier error was recorded, so the first error wins.
		int closeStatus = mapStatus(printer.close());
		if (closeStatus != 0 && status == 0)
			status = closeStatus;

		printer = null;
		parser = null;
		buffer = null;

		return status;
	}

	/**
	 * Codes 100 to 115 map to their last two digits, with 100 giving 0. Codes 101 and 111 and any
	 * other value give 1. For example, 104 becomes 4 and 111 becomes 1.
	 */
	protected int mapStatus(int status) {
		int code;
		switch (status) {
		case 100:
			code = 0;
			break;
		case 102:
			code = 2;
			break;
		case 103:
			code = 3;
			break;
		case 104:
			code = 4;
			break;
		case 105:
			code = 5;
			break;
		case 106:
			code = 6;
			break;
		case 107:
			code = 7;
			break;
		case 108:
			code = 8;
			break;
		case 109:
			code = 9;
			break;
		case 110:
			code = 10;
			break;
		case 112:
			code = 12;
			break;
		case 113:
			code = 13;
			break;
		case 114:
			code = 14;
			break;
		case 115:
			code = 15;
			break;
		default:
			code = 1;
			break;
		}
		return code;
	}

	public int open(BasePrinter printer) {
		// Returns 1 while a session is already open, without calling open on the given printer.
		if (this.printer != null)
			return 1;

		int status = mapStatus(printer.open());
		// The session fields are set only when the mapped open status is 0, so a failed open
		// leaves the sender closed.
		if (status == 0) {
			buffer = new StringBuilder(128);
			this.printer = printer;
			parser = printer.getParser();
			ready = true;
		}
		return status;
	}

	protected List<byte[]> sendAll(List<byte[]> data) throws IOException {
		for (byte[] item : data) {
			printer.write(item);
		}

		// The list is cleared only after every item is written, so the caller gets it back empty.
		// An IOException leaves it partly sent and uncleared.
		data.clear();
		return data;
	}
}
