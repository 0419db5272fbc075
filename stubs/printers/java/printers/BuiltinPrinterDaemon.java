package printers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tablet's built-in printer daemon that device.link talks to on localhost ports
 * 61582 (the printer, its control and profile), 61583 and 61585. Each request is one packet on a
 * connection of its own: 01, command, remote flag, option, status (4 bytes, little-endian), length
 * (4 bytes), then length bytes of data. It answers every packet with result 0 (success), a nonzero
 * status that the client latches from its connect and sends back with every later packet, and 64
 * zero bytes of data: printer ready, paper present, 48 characters a line. The data of the printer's
 * write command (98) between its open (96) and close (97) is one print job, kept in a file of its
 * own, whose name it prints.
 */
public class BuiltinPrinterDaemon {
	public static final int[] PORTS = { 61582, 61583, 61585 };
	private static final int OPEN = 96;
	private static final int CLOSE = 97;
	private static final int WRITE = 98;
	private static final int SESSION = 1;
	private static final int DATA_LENGTH = 64;

	private final List<ServerSocket> serverSockets = new ArrayList<ServerSocket>();
	private final List<Thread> acceptors = new ArrayList<Thread>();
	private final File dir;
	private final List<File> jobs = new ArrayList<File>();
	private ByteArrayOutputStream job;

	private BuiltinPrinterDaemon(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/** Listens on 127.0.0.1 at the three ports; the jobs go to dir as builtin-<n>.bin. */
	public static BuiltinPrinterDaemon start(File dir) throws IOException {
		final BuiltinPrinterDaemon daemon = new BuiltinPrinterDaemon(dir);
		try {
			for (int port : PORTS) {
				final ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
				daemon.serverSockets.add(serverSocket);
				Thread acceptor = new Thread(new Runnable() {
					public void run() {
						daemon.acceptLoop(serverSocket);
					}
				}, "builtin-printer-" + port);
				acceptor.setDaemon(true);
				acceptor.start();
				daemon.acceptors.add(acceptor);
			}
		} catch (IOException e) {
			daemon.close();
			throw e;
		}
		return daemon;
	}

	/** The job files saved so far, oldest first. */
	public List<File> jobs() {
		synchronized (jobs) {
			return new ArrayList<File>(jobs);
		}
	}

	/** Returns once the ports are free: a port stays open until its acceptor has left accept(). */
	public void close() throws IOException {
		for (ServerSocket serverSocket : serverSockets) {
			serverSocket.close();
		}
		for (Thread acceptor : acceptors) {
			try {
				acceptor.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void acceptLoop(ServerSocket serverSocket) {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[12];
				in.readFully(header);
				byte[] data = new byte[readInt(header, 8)];
				in.readFully(data);
				receive(header[1] & 0xff, data);

				byte[] reply = new byte[12 + DATA_LENGTH];
				reply[0] = 0x01;
				reply[1] = header[1];
				writeInt(reply, 4, SESSION);
				writeInt(reply, 8, DATA_LENGTH);
				socket.getOutputStream().write(reply);
				socket.getOutputStream().flush();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized void receive(int command, byte[] data) throws IOException {
		if (command == OPEN) {
			job = new ByteArrayOutputStream();
		} else if (command == WRITE && job != null) {
			job.write(data);
		} else if (command == CLOSE && job != null) {
			File file = new File(dir, "builtin-" + (jobs().size() + 1) + ".bin");
			try (OutputStream out = new FileOutputStream(file)) {
				job.writeTo(out);
			}
			job = null;
			synchronized (jobs) {
				jobs.add(file);
			}
			System.out.println("built-in printer: job saved in " + file.getPath());
		}
	}

	private static int readInt(byte[] data, int index) {
		return (data[index] & 0xff) | (data[index + 1] & 0xff) << 8 | (data[index + 2] & 0xff) << 16
				| (data[index + 3] & 0xff) << 24;
	}

	private static void writeInt(byte[] data, int index, int value) {
		for (int i = 0; i < 4; i++) {
			data[index + i] = (byte) (value >> (8 * i));
		}
	}
}
