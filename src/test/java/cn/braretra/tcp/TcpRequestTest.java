/*
 * Starts, per test, a server thread on a free port that reads one request frame, replies with one
 * frame and records whether the client then closed the connection. The tests reach it through
 * TcpRequest or TcpClient, and the deflate test uses no server.
 */
package cn.braretra.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.After;
import org.junit.Test;

import cn.braretra.exception.ServiceException;
import cn.braretra.net.TcpConnection;
import cn.braretra.util.StringCodec;

/**
 * A call through TcpRequest and the cn.braretra.net classes against a one-connection server that
 * answers in the frame format: it echoes the function and arguments it read, or fails with code 3;
 * then it waits a second for the client to close the connection.
 */
public class TcpRequestTest {
	private ServerSocket server;
	private Thread thread;
	private volatile boolean clientClosed;

	private int serve(final int resultCode) throws Exception {
		server = new ServerSocket(0);
		thread = new Thread() {
			public void run() {
				try (Socket socket = server.accept()) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					// The leading 4-byte int, and the one after the seven header strings, are read
					// and ignored.
					in.readInt();
					String[] header = new String[7];
					for (int i = 0; i < header.length; i++) {
						header[i] = read(in);
					}
					in.readInt();
					// header[2] is the function name, and each argument follows it after a bar:
					// function "GET DATAWITHSQL" with arguments "" and "select '菜单'" echoes as
					// "GET DATAWITHSQL||select '菜单'".
					StringBuilder echo = new StringBuilder(header[2]);
					for (int n = in.readInt(); n > 0; n--) {
						echo.append('|').append(read(in));
					}
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					DataOutputStream body = new DataOutputStream(buffer);
					body.writeInt(0);
					body.writeInt(resultCode);
					write(body, resultCode == 0 ? "" : "bad sql");
					write(body, header[2]);
					body.writeInt(1);
					write(body, echo.toString());
					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					// The reply is an 8-byte body length followed by the body: 0, the result code,
					// the message (empty on success), the function name, a count of 1 and the
					// echo.
					out.writeLong(buffer.size());
					buffer.writeTo(out);
					out.flush();
					// Waits up to a second for end of stream; a timeout throws, is caught and
					// printed, and leaves clientClosed false.
					socket.setSoTimeout(1000);
					clientClosed = in.read() < 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		return server.getLocalPort();
	}

	private static String read(DataInputStream in) throws Exception {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		// Request strings are decoded as GBK, the encoding the client sets, while reply strings
		// are written as UTF-8.
		return new String(bytes, "GBK");
	}

	private static void write(DataOutputStream out, String text) throws Exception {
		byte[] bytes = text.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static Object call(int port) throws Exception {
		TcpRequest request = new TcpRequest(new TcpConnection("127.0.0.1", port));
		request.setEncoding("GBK");
		return request.call("SERVICE", "", "GET DATAWITHSQL", new Object[] { "", "select '菜单'" });
	}

	@After
	public void close() throws Exception {
		if (server != null) {
			server.close();
		}
	}

	@Test
	public void callCarriesFunctionAndArgumentsAndReturnsTheResultBytes() throws Exception {
		Object[] result = (Object[]) call(serve(0));
		// The result string holds the reply's raw bytes one char each, so ISO-8859-1 recovers the
		// bytes and UTF-8 decodes them.
		assertEquals("GET DATAWITHSQL||select '菜单'",
				new String(((String) result[0]).getBytes("ISO-8859-1"), "UTF-8"));
	}

	@Test(timeout = 10000)
	public void aCutOffDeflatedReplyEndsInsteadOfHanging() throws Exception {
		Deflater deflater = new Deflater();
		deflater.setInput("<rows/>".getBytes("UTF-8"));
		deflater.finish();
		byte[] reply = new byte[64];
		int length = deflater.deflate(reply);
		// Cutting the last four bytes removes the zlib Adler-32 checksum; inflate must return
		// null, and the timeout fails the test if it loops instead.
		assertNull(StringCodec.inflate(Arrays.copyOf(reply, length - 4)));
	}

	@Test
	public void aReplyThatIsNotCompressedIsAnError() throws Exception {
		// the echo is plain text, which inflating rejects
		try {
			new TcpClient("127.0.0.1", serve(0)).queryData("", "select 1");
			fail();
		} catch (ServiceException e) {
			assertEquals("the reply can't be decompressed", e.getMessage());
		}
	}

	@Test
	public void errorReplyThrowsServiceExceptionWithItsMessage() throws Exception {
		try {
			call(serve(3));
			fail();
		} catch (ServiceException e) {
			assertEquals("bad sql", e.getMessage());
			// The server's result code 3 surfaces negated, as errorCode -3.
			assertEquals(-3, e.errorCode);
		}
	}

	@Test
	public void failedClientCallClosesItsConnection() throws Exception {
		TcpClient client = new TcpClient("127.0.0.1", serve(3));
		try {
			client.queryData("", "select 1");
			fail();
		} catch (ServiceException e) {
			assertEquals(-3, e.errorCode);
		}
		// Joining waits out the server's one-second read, so clientClosed is final before it is
		// checked.
		thread.join();
		assertTrue(clientClosed);
	}
}
