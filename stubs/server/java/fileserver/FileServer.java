package fileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the restaurant's LAN file server, which the client downloads from over HTTP: the app
 * update ("From a local server" in the update dialog: http://<ip>:8080/waitab/waitab.apk and
 * waitab/version.txt) and the menu pictures (the settings' "Download menu pictures", from
 * http://<set_menupic_ip>/menupic/<MENUTYPE><groupx>/<name>.jpg). It serves the files of a folder
 * (stubs/files: a version.txt, a placeholder package and a few placeholder pictures named after
 * sample menu items of stubs/server/sql/data.sql) to GET requests on 127.0.0.1; anything else is a
 * 404.
 */
public class FileServer {
	public static final int DEFAULT_PORT = 8080;
	public static final String DEFAULT_FOLDER = "stubs/files";

	private final HttpServer server;

	private FileServer(int port, final File root) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(root, exchange);
			}
		});
	}

	/** Serves the folder on 127.0.0.1:port (0 = any free port). */
	public static FileServer start(int port, File root) throws IOException {
		FileServer fileServer = new FileServer(port, root);
		fileServer.server.start();
		return fileServer;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void close() {
		server.stop(0);
	}

	private static void serve(File root, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(root, path);
		boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
		if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Arguments: [port] [folder], default 8080 and stubs/files. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File root = new File(args.length > 1 ? args[1] : DEFAULT_FOLDER);
		start(port, root);
		System.out.println("File server stand-in serving " + root.getAbsolutePath() + " on 127.0.0.1:" + port
				+ ". Stop it with Ctrl-C.");
	}
}
