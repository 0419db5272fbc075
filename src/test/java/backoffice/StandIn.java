package backoffice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.tcp.TcpClient;

/**
 * For tests that go through the real TcpClient: the stand-in in-process on a free port, on the
 * MariaDB database that stubs/server/start.sh --db-only prepares, with KitchenPrinter pointed at
 * it; plus direct SQL to set up and reset the rows a test owns.
 */
public class StandIn {
	private final BackOfficeServer server;
	private final TcpClient client;

	public StandIn() throws Exception {
		server = BackOfficeServer.start(0, BackOfficeServer.DEFAULT_JDBC_URL, BackOfficeServer.DEFAULT_USER,
				BackOfficeServer.DEFAULT_PASSWORD);
		client = new TcpClient("127.0.0.1", server.getPort());
		KitchenPrinter.setClient(client);
	}

	/**
	 * The client's pool is closed before the server, so no pooled connection is left talking to a
	 * stopped server.
	 */
	public void close() {
		client.closePool();
		server.close();
	}

	/**
	 * Each call opens its own connection and closes it afterwards. Values are bound in order to
	 * the ? marks.
	 */
	public static void sql(String sql, Object... values) throws SQLException {
		try (Connection db = connect(); PreparedStatement statement = prepare(db, sql, values)) {
			statement.execute();
		}
	}

	/** The first column of the first row, or null. */
	public static String value(String sql, Object... values) throws SQLException {
		try (Connection db = connect(); PreparedStatement statement = prepare(db, sql, values);
				ResultSet rs = statement.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static Connection connect() throws SQLException {
		Properties properties = new Properties();
		properties.setProperty("user", BackOfficeServer.DEFAULT_USER);
		properties.setProperty("password", BackOfficeServer.DEFAULT_PASSWORD);
		return BackOfficeServer.connect(BackOfficeServer.DEFAULT_JDBC_URL, properties);
	}

	private static PreparedStatement prepare(Connection db, String sql, Object[] values) throws SQLException {
		PreparedStatement statement = db.prepareStatement(sql);
		// JDBC parameter indexes start at 1, so value i goes to mark i + 1.
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		return statement;
	}
}
