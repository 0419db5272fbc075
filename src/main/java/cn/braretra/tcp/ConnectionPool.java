/*
 * Keeps a list of idle TcpConnection objects to one host and port. The constructor opens a few
 * connections up front. borrow hands out the oldest idle connection, or opens a fresh one when the
 * list is empty. release appends a connection to the end, or closes it once more than ten are
 * idle. borrow and release both lock on the pool, so connections are reused first in, first out.
 */
package cn.braretra.tcp;

import cn.braretra.net.TcpConnection;
import cn.braretra.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConnectionPool {
	private final List<TcpConnection> connections = new ArrayList<TcpConnection>(8);
	private final String host;
	private final int port;

	public ConnectionPool(String host, int port) {
		this.host = host;
		this.port = port;
		fillPool(3);
	}

	/**
	 * Adds connections until the list holds initialSize, which is raised to at least one. A failed
	 * open prints its trace and stops early, leaving a shorter pool rather than throwing.
	 */
	private void fillPool(int initialSize) {
		if (initialSize < 1) {
			initialSize = 1;
		}
		TcpConnection transport = null;
		Logger.logDebug("Tcp", "init pool host:port\t" + host + ":" + port);

		try {
			transport = new TcpConnection(host, port);
			Logger.logDebug("Tcp", "a connnection:" + transport);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		while (connections.size() < initialSize) {
			connections.add(transport);
			try {
				transport = new TcpConnection(host, port);
				Logger.logDebug("Tcp", " while pool a connnection:" + transport);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		Logger.logDebug("Tcp", "finish init pool");
	}

	public synchronized TcpConnection borrow() {
		if (connections.size() > 0) {
			return connections.remove(0);
		} else {
			Logger.logWarning("Tcp", "pool size:" + connections.size() + " need more");
			try {
				return new TcpConnection(host, port);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public synchronized void release(TcpConnection transport) {

		if (connections.size() > 10) {
			if (transport != null) {
				transport.close();
			}
		} else {
			transport.setAvailable(true);
			connections.add(connections.size(), transport);
		}
	}

	/** 关闭连接池 */
	public void closeAll() {
		for (TcpConnection con : connections) {
			if (con != null) {
				con.close();
			}
		}
		connections.clear();
	}
}
