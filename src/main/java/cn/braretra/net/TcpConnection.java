/*
 * Holds one socket to the back-office server and the data streams that RequestWriter writes frames
 * to and ResponseReader reads them from. The constructor connects at once, reconnect swaps in a
 * new socket and new streams, and setTimeout sets the read timeout that ResponseReader applies
 * before each body length.
 */
package cn.braretra.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection to the back-office server, kept open in the pool between requests.
 */
public class TcpConnection {
	private final String host;
	private final int port;
	private Socket socket;
	DataInputStream input;
	DataOutputStream output;
	private boolean available = true;

	public TcpConnection(String host, int port) throws IOException {
		this.host = host;
		this.port = port;
		open();
	}

	private void open() throws IOException {
		socket = new Socket();
		// A connect that has not finished within 15 000 ms throws, so the constructor or reconnect
		// fails with it.
		socket.connect(new InetSocketAddress(host, port), 15 * 1000);
		input = new DataInputStream(socket.getInputStream());
		output = new DataOutputStream(socket.getOutputStream());
	}

	public boolean isConnected() throws IOException {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public void reconnect() throws IOException {
		close();
		open();
	}

	public void readFully(byte[] buffer, int offset, int length) throws IOException {
		input.readFully(buffer, offset, length);
	}

	void setTimeout(int timeout) throws IOException {
		socket.setSoTimeout(timeout);
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// The available flag has no other effect here than adding " (busy)" to this text.
		return host + ":" + port + (available ? "" : " (busy)");
	}
}
