/*
 * Reads an input stream to its end into a byte array sized exactly to the data, returning an empty
 * array when the stream ends at once.
 */
package cn.braretra.util;

import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
	public static byte[] readAll(InputStream inputStream) throws IOException {
		final int initialSize = 5000;
		final int increment = 5000;

		InputStream is = inputStream;
		int c;
		byte buf[] = new byte[initialSize];
		byte tmpbuf[] = new byte[initialSize];
		int idx = 0;
		int bsize = initialSize;
		boolean eof = false;

		while (!eof) {
			int len = 0;
			// When bytes are available it reads up to 5000 at once; otherwise it blocks for one
			// byte. A single 5000-byte growth always suffices, because no read returns more than
			// 5000, so 12000 bytes grow the buffer to 15000.
			if (is.available() != 0) {
				c = is.read(tmpbuf);
				len = c;
				if (c == -1)
					eof = true;
			} else {
				c = is.read();

				tmpbuf[0] = (byte) c;
				len = 1;
				if (c == -1)
					eof = true;
			}
			if (!eof) {
				if (idx + len > bsize) {
					bsize += increment;
					byte tmpp[] = new byte[bsize];
					System.arraycopy(buf, 0, tmpp, 0, idx);
					buf = tmpp;
				}
				System.arraycopy(tmpbuf, 0, buf, idx, len);
				idx += len;
			}
		}

		byte buf2[] = new byte[idx];
		if (idx != 0) {
			System.arraycopy(buf, 0, buf2, 0, idx);
		}
		return buf2;
	}

}
