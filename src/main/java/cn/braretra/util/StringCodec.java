/*
 * Helpers that decode hex text into a string in a given charset, narrow each char to one byte, and
 * inflate zlib-format data with java.util.zip.Inflater.
 */
package cn.braretra.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class StringCodec {


	/**
	 * 16进制 --> 普通字符串
	 */
	public static String hexToString(String hex, String charset) {
		// A blank input gives an empty string.
		if (TextUtil.isBlank(hex)) {
			return "";
		}
		// An odd length is padded on the left, so "141" becomes "0141" and gives the bytes 0x01
		// 0x41.
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (Integer
					.parseInt(hex.substring(2 * i, 2 * i + 2), 16) & 0xFF);
		}
		try {
			// An unknown charset name gives null, after the stack trace is printed.
			return new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * 字符串→字节数组
	 */
	public static byte[] stringToBytes(String str) {
		// Keeps only the low 8 bits of each char, so 'A' gives 0x41 but U+4E2D gives 0x2D; this
		// suits Latin-1 text only.
		byte[] bytes = new byte[str.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) str.charAt(i);
		}
		return bytes;
	}

	/**
	 * 解压缩; null when the data can't be decompressed
	 */
	public static byte[] inflate(byte[] data) {
		// The default Inflater expects the zlib header and trailer, not raw deflate or gzip.
		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(data);

		// Sized to the compressed length as a first guess; it grows as output arrives.
		ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[64 * 1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				// Zero output while input or a dictionary is still needed means the stream is
				// truncated or needs a preset dictionary; throwing stops what would otherwise loop
				// forever.
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					throw new DataFormatException("incomplete compressed data");
				}
				o.write(buf, 0, i);
			}
			data = o.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields null, not partial output.
			data = null;
		} finally {
			try {
				o.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Releases the Inflater's native resources on both the success and the failure path.
		decompresser.end();
		return data;
	}
}
