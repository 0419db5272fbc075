package cn.braretra.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.ParseException;

/**
 * Reads one response frame: a long body length from the connection, then from the body that
 * readTransportHeader takes from ResponseStream: the int transport flags, the response header
 * (int resultCode, the strings errorMessage and function) and the result, an int count of
 * elements, each an int byte length and its bytes, taken one char per byte. Strings are encoded
 * as in RequestWriter.
 */
public class ResponseReader {
	public int timeout = 2000;
	public int flags = 0;
	public int resultCode = 0;
	public String errorMessage = "";
	public String function = "";

	private final TcpConnection transport;
	private String encoding = "UTF-8";
	private DataInputStream input;

	public ResponseReader(TcpConnection transport) {
		this.transport = transport;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Must be called first: it sets the socket read timeout, so waiting for the reply fails with
	 * SocketTimeoutException after timeout ms (2000 by default). The length here is a long, not
	 * the int the request writes.
	 */
	public long readBodyLength() throws IOException {
		transport.setTimeout(timeout);
		return transport.input.readLong();
	}

	/**
	 * Takes whatever stream is in the static ResponseStream.input, so that field must hold this
	 * response's body before the call. The read methods below fail on a null stream until this has
	 * run.
	 */
	public void readTransportHeader() throws IOException {
		input = ResponseStream.input;
		flags = input.readInt();
	}

	public void readResponseHeader() throws IOException, ParseException {
		DataInputStream in = input;
		resultCode = in.readInt();
		errorMessage = readString(in);
		function = readString(in);
	}

	public Object readResult() throws IOException, ParseException {
		DataInputStream in = input;
		int count = in.readInt();
		if (count < 0) {
			throw new ParseException("result count " + count, 0);
		}
		Object[] result = new Object[count];
		for (int i = 0; i < count; i++) {
			byte[] bytes = readBytes(in);
			// ISO-8859-1 maps each byte to one char, so getBytes("ISO-8859-1") gives the original
			// bytes back. The response encoding is not applied to these elements.
			result[i] = bytes == null ? null : new String(bytes, "ISO-8859-1");
		}
		return result;
	}

	private String readString(DataInputStream in) throws IOException, ParseException {
		byte[] bytes = readBytes(in);
		return bytes == null ? null : new String(bytes, encoding);
	}

	private byte[] readBytes(DataInputStream in) throws IOException, ParseException {
		int length = in.readInt();
		// -1 stands for null. Any lower length, like a negative result count, ends the read with
		// ParseException.
		if (length < -1) {
			throw new ParseException("length " + length, 0);
		}
		if (length == -1) {
			return null;
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	@Override
	public String toString() {
		return "response " + function + " result " + resultCode + " " + errorMessage;
	}
}
