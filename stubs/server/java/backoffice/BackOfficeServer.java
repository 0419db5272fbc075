package backoffice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

/**
 * Stand-in for the restaurant's back-office server: answers the client's GET/SET DATAWITHSQL
 * frames (see cn.braretra.net.RequestWriter / ResponseReader) by running the SQL on MariaDB.
 */
public class BackOfficeServer {
	public static final int DEFAULT_PORT = 1227;
	public static final String DEFAULT_JDBC_URL = "jdbc:mariadb://localhost:3306/backoffice";
	public static final String DEFAULT_USER = "backoffice";
	public static final String DEFAULT_PASSWORD = "backoffice";

	private static final Charset REQUEST_CHARSET = Charset.forName("GBK");
	private static final Pattern WHITESPACE = Pattern.compile("\\s");
	/** Used directly, not through DriverManager, which refuses a driver another class loader registered. */
	private static final Driver DRIVER = new org.mariadb.jdbc.Driver();

	private final ServerSocket serverSocket;
	private final String jdbcUrl;
	private final Properties dbProperties = new Properties();
	private final Set<Socket> clients = new HashSet<Socket>();

	private BackOfficeServer(int port, String jdbcUrl, String user, String password) throws IOException {
		this.jdbcUrl = jdbcUrl;
		dbProperties.setProperty("user", user);
		dbProperties.setProperty("password", password);
		dbProperties.setProperty("allowMultiQueries", "true");
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	static Connection connect(String jdbcUrl, Properties properties) throws SQLException {
		return DRIVER.connect(jdbcUrl, properties);
	}

	/** Listens on 127.0.0.1:port (0 = any free port) and serves each connection on its own thread. */
	public static BackOfficeServer start(int port, String jdbcUrl, String user, String password) throws IOException {
		final BackOfficeServer server = new BackOfficeServer(port, jdbcUrl, user, password);
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				server.acceptLoop();
			}
		}, "backoffice-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		synchronized (clients) {
			for (Socket socket : clients) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			clients.clear();
		}
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (clients) {
				clients.add(socket);
			}
			Thread worker = new Thread(new Runnable() {
				public void run() {
					serve(socket);
				}
			}, "backoffice-" + socket.getPort());
			worker.setDaemon(true);
			worker.start();
		}
	}

	/** Answers the requests of one connection, in order, until the client hangs up. */
	private void serve(Socket socket) {
		Connection db = null;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				int length;
				try {
					length = in.readInt();
				} catch (EOFException e) {
					return;
				}
				byte[] body = new byte[length];
				in.readFully(body);
				DataInputStream request = new DataInputStream(new ByteArrayInputStream(body));
				String[] header = new String[7];
				for (int i = 0; i < header.length; i++) {
					header[i] = readString(request);
				}
				String function = header[2];
				request.readInt(); // timeout
				String[] args = new String[request.readInt()];
				for (int i = 0; i < args.length; i++) {
					args[i] = readString(request);
				}
				byte[] element;
				try {
					if (db == null || db.isClosed()) {
						db = connect(jdbcUrl, dbProperties);
					}
					element = handle(db, function, args);
				} catch (SQLException e) {
					System.out.println("backoffice: " + function + " failed: " + e.getMessage());
					writeResponse(out, 1, e.getMessage(), function, null);
					continue;
				}
				writeResponse(out, 0, "", function, element);
			}
		} catch (SocketException e) {
			// closed by close() or by the client
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			synchronized (clients) {
				clients.remove(socket);
			}
			try {
				socket.close();
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * GET DATAWITHSQL {password, sql, params...} answers the first row set, deflated;
	 * SET DATAWITHSQL {password, [flag,] sql, params...} runs every statement and answers "0".
	 */
	private byte[] handle(Connection db, String function, String[] args) throws SQLException {
		if ("GET DATAWITHSQL".equals(function)) {
			System.out.println("backoffice: GET " + args[1]);
			String xml = query(db, args[1], Arrays.copyOfRange(args, 2, args.length));
			return deflate(xml.getBytes(StandardCharsets.UTF_8));
		}
		if ("SET DATAWITHSQL".equals(function)) {
			int sqlIndex = args.length > 2 && !WHITESPACE.matcher(args[1]).find() ? 2 : 1;
			String sql = args[sqlIndex];
			System.out.println("backoffice: SET " + sql);
			// The client sends an empty SET when it has nothing to update.
			if (sql.trim().length() > 0) {
				execute(db, sql, Arrays.copyOfRange(args, sqlIndex + 1, args.length));
			}
			return "0".getBytes(StandardCharsets.US_ASCII);
		}
		throw new SQLException("unknown function " + function);
	}

	private static String query(Connection db, String sql, String[] params) throws SQLException {
		PreparedStatement statement = prepare(db, sql, params);
		try {
			boolean isResultSet = statement.execute();
			while (!isResultSet && statement.getUpdateCount() != -1) {
				isResultSet = statement.getMoreResults();
			}
			if (!isResultSet) {
				return "<rows/>";
			}
			return toXml(statement.getResultSet());
		} finally {
			statement.close();
		}
	}

	private static void execute(Connection db, String sql, String[] params) throws SQLException {
		PreparedStatement statement = prepare(db, sql, params);
		try {
			boolean isResultSet = statement.execute();
			while (isResultSet || statement.getUpdateCount() != -1) {
				isResultSet = statement.getMoreResults();
			}
		} finally {
			statement.close();
		}
	}

	private static PreparedStatement prepare(Connection db, String sql, String[] params) throws SQLException {
		PreparedStatement statement = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			statement.setString(i + 1, params[i]);
		}
		return statement;
	}

	/** {@code <rows><row><col name="label">value</col>...</row>...</rows>}; NULL as an empty col. */
	static String toXml(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		List<String> labels = new ArrayList<String>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			labels.add(escape(meta.getColumnLabel(i)));
		}
		StringBuilder xml = new StringBuilder("<rows>");
		boolean empty = true;
		while (rs.next()) {
			empty = false;
			xml.append("<row>");
			for (int i = 1; i <= labels.size(); i++) {
				String value = rs.getString(i);
				xml.append("<col name=\"").append(labels.get(i - 1));
				if (value == null) {
					xml.append("\"/>");
				} else {
					xml.append("\">").append(escape(value)).append("</col>");
				}
			}
			xml.append("</row>");
		}
		rs.close();
		return empty ? "<rows/>" : xml.append("</rows>").toString();
	}

	/** A CR is sent as a character reference, which XML parsers keep (a raw CR LF becomes LF). */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r", "&#13;");
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 64);
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	private static String readString(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length == -1) {
			return null;
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, REQUEST_CHARSET);
	}

	private static void writeString(DataOutputStream out, String value) throws IOException {
		byte[] bytes = value.getBytes(REQUEST_CHARSET);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	/** A long body length, then flags, resultCode, errorMessage, function and the elements. */
	private static void writeResponse(DataOutputStream out, int resultCode, String errorMessage, String function,
			byte[] element) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream body = new DataOutputStream(buffer);
		body.writeInt(0);
		body.writeInt(resultCode);
		writeString(body, errorMessage == null ? "" : errorMessage);
		writeString(body, function == null ? "" : function);
		if (element == null) {
			body.writeInt(0);
		} else {
			body.writeInt(1);
			body.writeInt(element.length);
			body.write(element);
		}
		out.writeLong(buffer.size());
		buffer.writeTo(out);
		out.flush();
	}

	/** Arguments: [port [jdbcUrl [user [password]]]]. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String url = args.length > 1 ? args[1] : DEFAULT_JDBC_URL;
		String user = args.length > 2 ? args[2] : DEFAULT_USER;
		String password = args.length > 3 ? args[3] : DEFAULT_PASSWORD;
		BackOfficeServer server = start(port, url, user, password);
		System.out.println("backoffice: listening on 127.0.0.1:" + server.getPort() + ", database " + url);
		Thread.currentThread().join();
	}
}
