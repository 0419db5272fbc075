package printers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a network receipt or kitchen printer (raw ESC/POS over TCP, as
 * PrintCommands.printOverSocket sends it): listens on 127.0.0.1 and keeps the bytes of each
 * connection, one print job, in a file of its own, whose name it prints.
 */
public class NetworkPrinter {
	private final ServerSocket serverSocket;
	private final File dir;
	private final List<File> jobs = new ArrayList<File>();

	private NetworkPrinter(int port, File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** Listens on 127.0.0.1:port (0 = any free port); the jobs go to dir as net-<port>-<n>.bin. */
	public static NetworkPrinter start(int port, File dir) throws IOException {
		final NetworkPrinter printer = new NetworkPrinter(port, dir);
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				printer.acceptLoop();
			}
		}, "network-printer-" + printer.getPort());
		acceptor.setDaemon(true);
		acceptor.start();
		return printer;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The job files saved so far, oldest first. */
	public List<File> jobs() {
		synchronized (jobs) {
			return new ArrayList<File>(jobs);
		}
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	/** One job at a time, as a printer takes them: a job ends when the client closes the connection. */
	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				File job = new File(dir, "net-" + getPort() + "-" + (jobs().size() + 1) + ".bin");
				// Nothing is ever sent back, so an ESC/POS status query such as DLE EOT goes
				// unanswered.
				try (InputStream in = socket.getInputStream(); OutputStream out = new FileOutputStream(job)) {
					byte[] buffer = new byte[4096];
					for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
						out.write(buffer, 0, n);
					}
				}
				synchronized (jobs) {
					jobs.add(job);
				}
				System.out.println("network printer: job saved in " + job.getPath());
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}
}
