/*
 * Turns a named database call into one request to a fixed remote service over a pooled connection,
 * then unpacks the reply into a string. callService waits for wifi when the settings ask for it.
 * invoke borrows a connection, sends the call through TcpRequest, and then either releases the
 * connection to the pool or closes it if the call threw.
 */
package cn.braretra.tcp;

import cn.braretra.client.service.AppSettings;
import cn.braretra.exception.ServiceException;
import cn.braretra.net.TcpConnection;
import cn.braretra.util.Logger;
import cn.braretra.util.StringCodec;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class TcpClient {
	private String encoding = "GBK";
	private final ConnectionPool pool;

	public TcpClient(String host, int port) {
		pool = new ConnectionPool(host, port);
		Logger.logDebug("Tcp", "finishe int tcpClinet");
	}

	public String queryData(String password, String sql) throws ServiceException {
		return callService("GET DATAWITHSQL", new Object[] { password, sql });
	}

	public String setData(String password, String flag, String sql) throws ServiceException {
		return callService("SET DATAWITHSQL", new Object[] { password, flag, sql });
	}

	public String updateData(String password, String sql) throws ServiceException {
		return callService("SET DATAWITHSQL", new Object[] { password, sql });
	}

	public String invoke(String server, String ver, String fun, Object[] request) throws ServiceException {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		TcpConnection transport = null;
		Object result = null;
		String reply = null;

		String param = "";

		if (request != null) {
			for (Object o : request) {
				// The arguments are joined only for the debug log, and each one is followed by a
				// comma, so {"a", 5} logs as "a,5,".
				param += o + ",";
			}
		}

		Logger.logDebug("Tcp", "serviceName:" + server + ",serviceVersion:" + ver + ",function:" + fun + ",args:" + param);

		transport = pool.borrow();

		Logger.logDebug("Tcp", "transport:" + transport);
		final TcpRequest tcpRequest = new TcpRequest(transport);
		tcpRequest.setEncoding(encoding);
		try {
			result = tcpRequest.call(server, ver, fun, request);
		} catch (ServiceException e) {
			// A connection whose call failed is closed here instead of released, so it is not
			// handed to the next borrower.
			if (transport != null) {
				transport.close();
			}
			throw e;
		}
		pool.release(transport);

		if (result == null) {
			reply = null;
		} else {
			Object[] r = (Object[]) result;

			Logger.logDebug("Tcp", "objs[0]:" + r[0]);
			String text = r[0].toString();

			// The strings "0" and "-1" pass through unchanged. Any other first element is treated
			// as compressed data: it is converted to bytes, inflated, and decoded with the
			// platform default charset. A null from inflate becomes a ServiceException.
			if ("0".equals(text) || "-1".equals(text)) {
				text = new String(text);
			} else {
				byte[] b = StringCodec.stringToBytes(text);
				b = StringCodec.inflate(b);
				if (b == null) {
					throw new ServiceException("the reply can't be decompressed");
				}
				text = new String(b);
			}
			reply = text;
		}

		return reply;
	}

	public String callService(final String function, final Object[] args) throws ServiceException {
		if (AppSettings.openWifiConnection) {
			AppSettings.waitForWifiReady();
		}
		return invoke("DINATOUCH_ORDERDISHESSERVICE", "", function, args);
	}

	public void closePool() {
		pool.closeAll();
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Returns true only if a TCP connect to the address succeeds within 15 seconds. A negative
	 * port, an unknown host or any I/O error gives false.
	 */
	public static boolean isReachable(String url, int port) {
		if (port < 0) {
			return false;
		}
		Socket socket;
		boolean isReachable = false;
		try {
			socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(url, port);
			socket.connect(socketAddress, 15 * 1000);
			boolean connected = socket.isConnected();
			socket.close();
			isReachable = connected;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isReachable;
	}

}
