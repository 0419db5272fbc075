package cn.braretra.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes one request frame: an int body length, then the body: the strings name, version,
 * function, serviceName, serviceVersion, headerFunction and payloadType, the int timeout, the
 * int count of arguments and each argument as a string. A string is an int byte length (-1 for
 * null) and its bytes in the request encoding.
 */
public class RequestWriter {
	public String name = "";
	public String version = "";
	public String function = "";
	public String serviceName = "";
	public String serviceVersion = "";
	public String headerFunction = "";
	public String payloadType = "";
	public Object[] args;
	public int timeout = 2000;

	private final TcpConnection transport;
	private String encoding = "UTF-8";

	public RequestWriter(TcpConnection transport) {
		this.transport = transport;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * The body is built in memory first because its length has to be written ahead of it. Name
	 * "a", every other string empty and no args give 5 + 6*4 + 4 + 4 = 37 bytes, so 37 is written,
	 * then those 37 bytes.
	 */
	public void writeRequest() throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream body = new DataOutputStream(buffer);
		writeString(body, name);
		writeString(body, version);
		writeString(body, function);
		writeString(body, serviceName);
		writeString(body, serviceVersion);
		writeString(body, headerFunction);
		writeString(body, payloadType);
		body.writeInt(timeout);
		// Null args go out as a count of 0. A null element is written with length -1.
		Object[] values = args == null ? new Object[0] : args;
		body.writeInt(values.length);
		for (Object value : values) {
			writeString(body, value == null ? null : value.toString());
		}
		transport.output.writeInt(buffer.size());
		buffer.writeTo(transport.output);
		transport.output.flush();
	}

	private void writeString(DataOutputStream out, String value) throws IOException {
		if (value == null) {
			out.writeInt(-1);
			return;
		}
		// An unknown encoding name throws UnsupportedEncodingException, which is an IOException.
		byte[] bytes = value.getBytes(encoding);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	@Override
	public String toString() {
		return "request " + name + " " + function + " on " + transport;
	}
}
