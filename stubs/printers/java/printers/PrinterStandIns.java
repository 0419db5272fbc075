package printers;

import java.io.File;

/**
 * Starts both printer stand-ins: the network printer on 127.0.0.1:port and the built-in printer
 * daemon on 127.0.0.1:61582/61583/61585, both keeping their jobs in dir.
 * Arguments: [port (default 9100)] [dir (default target/printed)].
 */
public class PrinterStandIns {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
		File dir = new File(args.length > 1 ? args[1] : "target/printed");
		NetworkPrinter.start(port, dir);
		BuiltinPrinterDaemon.start(dir);
		System.out.println("Network printer on 127.0.0.1:" + port + ", built-in printer daemon on 127.0.0.1:61582, 61583, 61585;"
				+ " jobs go to " + dir.getAbsolutePath() + ". Stop with Ctrl-C.");
		Thread.currentThread().join();
	}
}
