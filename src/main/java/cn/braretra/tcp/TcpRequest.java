/*
 * Sends one service request over a connection and decodes the reply. call first checks that the
 * connection exists and is connected. It then writes the request and reads the body length,
 * reconnecting and retrying on I/O errors. Next it reads the whole body and parses the transport
 * header from it through the shared ResponseStream. It then reads the response header, copies its
 * result code and error message into the public fields, and finally reads the result object. The
 * RequestWriter and ResponseReader are built once per TcpRequest and share its connection, so an
 * instance serves that one connection.
 */
package cn.braretra.tcp;

import cn.braretra.net.RequestWriter;
import cn.braretra.net.ResponseReader;
import cn.braretra.net.ResponseStream;
import cn.braretra.exception.ServiceException;
import cn.braretra.net.TcpConnection;
import cn.braretra.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.ParseException;

public class TcpRequest {
	public TcpConnection transport = null;
	public String serviceName = "";
	public String serviceVersion = "";
	public String function = "";
	public String payloadType = "";
	public int timeout = 2000;
	public String errorMessage = "";
	public int resultCode = 0;
	public int flags = 0x0000;

	private final RequestWriter requestWriter;
	private final ResponseReader responseReader;

	public TcpRequest(TcpConnection transport) {
		this.transport = transport;
		requestWriter = new RequestWriter(transport);
		responseReader = new ResponseReader(transport);
	}

	public Object call(String name, String version, int timeout, String function, Object[] objs) throws ServiceException {
		String msg = "";
		long size = 0;
		boolean connected;
		boolean result = false;
		// run counts attempts. result becomes true once both a write and a positive length read
		// succeed.
		int run = 0;

		try {
			if (transport == null) {
				throw new ServiceException("transport is null,May be wifi is not connect now");
			}

			connected = transport.isConnected();
		} catch (IOException e) {
			throw new ServiceException(4, e.getLocalizedMessage());
		}
		if (!connected) {
			throw new ServiceException(4, "no stable connection");
		}

		// Write the request and read the response size, retrying on I/O errors
		while (run < 3 && result == false) {
			run++;
			// Assumed successful until the write or the length read fails; either failure clears
			// it and lets the loop try again.
			result = true;
			Logger.logDebug("Tcp", "begin write request " + run);

			requestWriter.name = name;
			requestWriter.version = version;
			requestWriter.function = function;
			requestWriter.serviceName = serviceName;
			requestWriter.serviceVersion = serviceVersion;
			requestWriter.headerFunction = this.function;
			requestWriter.payloadType = payloadType;
			requestWriter.args = objs;
			requestWriter.timeout = timeout;

			responseReader.timeout = timeout;
			Logger.logDebug("Tcp", requestWriter.toString());

			try {
				requestWriter.writeRequest();
			} catch (IOException e2) {
				Logger.logError("Tcp", "request writeRequest error, transport disconnect " + run);
				try {
					// Reconnect errors are only printed; the next pass finds out by trying to
					// write again.
					transport.reconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				result = false;
				msg = e2.getLocalizedMessage();
				e2.printStackTrace();
			}

			Logger.logDebug("Tcp", "finish write request " + run);

			if (result) {
				try {

					size = responseReader.readBodyLength();
					if (size <= 0) {
						Logger.logError("Tcp", "request " + run + " time  error, size=" + size + " , transport disconnect ");
						throw new ServiceException(1, "size=" + size);
					}
				} catch (IOException e) {
					Logger.logError("Tcp", "request readBodyLength error, transport disconnect " + run);
					try {
						transport.reconnect();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// This extra increment makes a failed length read count as two attempts. After
					// one such failure, at most one more attempt follows.
					run++;
					msg = e.getLocalizedMessage();
					e.printStackTrace();
					result = false;
				}
			}
		}
		// Reached after three attempts, or fewer if a read failure used up two; msg holds the last
		// I/O message.
		if (result == false || size <= 0) {
			Logger.logError("Tcp", "request 3 time  error, transport disconnect");
			throw new ServiceException(1, msg);
		}

		Logger.logDebug("Tcp", "finish readBodyLength");

		// readResponse takes an int, so a length above Integer.MAX_VALUE is refused before the
		// cast.
		if (size > Integer.MAX_VALUE) {
			Logger.logError("Tcp", "response size out of range, size=" + size);
			throw new ServiceException(1, "size=" + size);
		}

		byte[] body;

		try {
			body = readResponse((int) size);
		} catch (IOException e) {
			throw new ServiceException(1, e.getLocalizedMessage());
		}

		Logger.logDebug("Tcp", "finish read Header");

		// The reader takes its own copy of the shared stream, so requests on other threads
		// cannot swap it under this one.
		synchronized (ResponseStream.class) {
			ResponseStream.input = new DataInputStream(new ByteArrayInputStream(body));

			try {
				responseReader.readTransportHeader();
			} catch (IOException e) {
				throw new ServiceException(1, e.getLocalizedMessage());
			}
		}

		Logger.logDebug("Tcp", "finish read transport stream header");

		try {
			responseReader.readResponseHeader();
		} catch (IOException e) {
			throw new ServiceException(1, e.getLocalizedMessage());
		} catch (ParseException e) {
			throw new ServiceException(2, e.getLocalizedMessage());
		}

		Logger.logDebug("Tcp", "finish read response header");

		// The header's error message, result code and function replace this request's fields. A
		// non-zero result code is thrown negated, so a code of 3 becomes ServiceException code -3.
		errorMessage = responseReader.errorMessage;
		resultCode = responseReader.resultCode;
		this.function = responseReader.function;

		if (this.resultCode != 0) {
			throw new ServiceException(-this.resultCode, errorMessage);
		}

		Object reply;
		try {
			reply = responseReader.readResult();
		} catch (IOException e) {
			throw new ServiceException(1, e.getLocalizedMessage());
		} catch (ParseException e) {
			throw new ServiceException(2, e.getLocalizedMessage());
		}

		Logger.logDebug("Tcp", responseReader.toString());
		return reply;
	}

	/**
	 * Passes the writer's current timeout, which an earlier five-argument call on this instance
	 * may already have set.
	 */
	public Object call(String name, String version, String function, Object[] objs) throws ServiceException {
		return this.call(name, version, requestWriter.timeout, function, objs);
	}

	public void setEncoding(String encoding) {
		requestWriter.setEncoding(encoding);
		responseReader.setEncoding(encoding);
	}

	/**
	 * Reads exactly size bytes in chunks of at most 8192. For example, a body of 20000 bytes is
	 * read as 8192, 8192 and then 3616.
	 */
	private byte[] readResponse(int size) throws IOException {
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = size;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			transport.readFully(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
