package cn.braretra.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import backoffice.StandIn;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.DoBusinessDbHelper;
import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import device.link.ControlSession;
import device.link.DeviceSession;
import device.link.ProfileSession;
import printers.BuiltinPrinterDaemon;
import printers.NetworkPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Pattern;

/**
 * Bills and receipts as the client prints them: to the network printer stand-in through the local
 * printer table, to the built-in printer's daemon stand-in, and to a serial printer (the serial port
 * stand-in writes to the file it is given).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
	private static final String BILL = "TEST-RCPT-1";
	private static final Charset GBK = Charset.forName("GBK");

	private final Application app = RuntimeEnvironment.getApplication();
	private File dir;
	private NetworkPrinter printer;

	@Before
	public void setUp() throws Exception {
		AppSettings.loadSettings(app);
		dir = Files.createTempDirectory("printed").toFile();
		printer = NetworkPrinter.start(0, dir);
	}

	@After
	public void tearDown() throws Exception {
		printer.close();
		AppSettings.loadSettings(app);
	}

	private void savePrinter(String number, String lang, String paperWidth) {
		ContentValues row = new ContentValues();
		row.put("number", number);
		row.put("ip", "127.0.0.1");
		row.put("port", String.valueOf(printer.getPort()));
		row.put("lang", lang);
		row.put("paperwidth", paperWidth);
		LoginDbHelper db = new LoginDbHelper(app);
		List<ContentValues> rows = new ArrayList<ContentValues>(Arrays.asList(row));
		db.savePrinters(rows);
		db.close();
	}

	private static Order line(String name, double qty, double amount, String guid) {
		Order order = new Order();
		order.setOrderId(BILL);
		order.setTableName("A5");
		order.setName(name);
		order.setQty(qty);
		order.setAmount(amount);
		order.setGuid(guid);
		order.setFatherGuid(guid);
		return order;
	}

	/** A delivery bill with a delivery fee of 3.00, for a customer with a stored card. */
	private void deliveryBill() {
		Bill bill = new Bill();
		bill.setBillNo(BILL);
		bill.setOrderType("DELIVERY");
		bill.setCustomerPhone("7185550155");
		bill.setDeliveryFee("3.00");
		DoBusinessDbHelper bills = new DoBusinessDbHelper(app);
		bills.addBill(bill);
		bills.close();
		Customer customer = new Customer();
		customer.setDriver1("7185550155");
		customer.setCreditCard("4111111111111111");
		customer.setCreditExpire("12/27");
		customer.setCreditCvv("987");
		CustomerDatabase customers = new CustomerDatabase(app);
		customers.insertCustomer(customer);
		customers.close();
		AppSettings.companyInfo.setTaxRate("0");
	}

	private static void assertCardMasked(String receipt) {
		assertTrue(receipt, receipt.contains("****1111"));
		assertFalse(receipt, receipt.contains("4111111111111111") || receipt.contains("987"));
	}

	private static byte[] job(Supplier<List<File>> jobs, int n) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (jobs.get().size() < n && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue("job " + n + " printed", jobs.get().size() >= n);
		return Files.readAllBytes(jobs.get().get(n - 1).toPath());
	}

	private static boolean contains(byte[] data, byte[] part) {
		for (int i = 0; i + part.length <= data.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aBillPrintsAtTheReceiptPrinterAndItsKitchenCopyReachesTheServer() throws Exception {
		StandIn standIn = new StandIn();
		try {
			AppSettings.saveInfo(app, "company", "Golden Dragon");
			AppSettings.saveInfo(app, "address", "41-20 Main St");
			AppSettings.saveInfo(app, "phone", "718-555-0100");
			AppSettings.companyInfo.setTaxRate("8");
			AppSettings.autoConnectServer = true;
			AppSettings.saveString(app, "printer_list", "12");
			savePrinter("R", "0", "46");
			Bill bill = new Bill();
			bill.setBillNo(BILL);
			bill.setOrderType("HERE");
			DoBusinessDbHelper bills = new DoBusinessDbHelper(app);
			bills.addBill(bill);
			bills.close();
			List<Order> orders = Arrays.asList(line("Spring Roll", 2, 10.0, "g1"), line("Hot Tea", 1, 5.5, "g2"));

			new PrintDispatcher(app).printOrders(orders, "HERE", "", false, "1");

			String receipt = new String(job(printer::jobs, 1), GBK);
			// the company in double size (GS ! 0x11, ESC ! 0x38), then address and phone
			assertTrue(receipt, receipt.startsWith("\u001d!\u0011\u001b!8"));
			assertTrue(receipt, Pattern.compile("Golden Dragon.*41-20 Main St.*718-555-0100", Pattern.DOTALL).matcher(receipt).find());
			assertTrue(receipt, Pattern.compile("\n2 +Spring Roll +10\\.00").matcher(receipt).find());
			assertTrue(receipt, Pattern.compile("\n +Hot Tea +5\\.50").matcher(receipt).find());
			// the total holds the 8% tax (15.50 + 1.24), printed bold (ESC E 1 ... ESC E 0)
			assertTrue(receipt, Pattern.compile("\u001bE\u0001 *Total: +16\\.74\n\u001bE\u0000").matcher(receipt).find());
			// the footer ends with the paper cut (GS V B 0)
			assertTrue(receipt, receipt.endsWith("\u001dVB\u0000"));

			bills = new DoBusinessDbHelper(app);
			Cursor printed = bills.getReadableDatabase().rawQuery("select printtime from bill where billno = ?",
					new String[] { BILL });
			printed.moveToFirst();
			assertNotNull(printed.getString(0));
			printed.close();
			bills.close();
			// the kitchen copy on the printer list
			assertEquals("ORDER A5 list:", StandIn.value(
					"SELECT CONCAT_WS(' ', kind, tableid, location) FROM table_kitchenticket WHERE ref = ?", BILL));
		} finally {
			StandIn.sql("DELETE FROM table_kitchenticket WHERE ref = ?", BILL);
			standIn.close();
		}
	}

	@Test
	public void aDeliveryReceiptTotalsWithTheFeeAndShowsOnlyTheCardsLastFourDigits() throws Exception {
		deliveryBill();
		savePrinter("R", "0", "46");

		new PrintDispatcher(app).printOrders(Arrays.asList(line("Spring Roll", 2, 10.0, "g1")), "DELIVERY", "", false, "1");

		String receipt = new String(job(printer::jobs, 1), GBK);
		assertTrue(receipt, Pattern.compile("Total: +13\\.00").matcher(receipt).find());
		assertCardMasked(receipt);
		// the device keeps only the card number's last four digits and no security code
		CustomerDatabase customers = new CustomerDatabase(app);
		Customer stored = customers.findByDriver1("7185550155");
		customers.close();
		assertEquals("1111", stored.getCreditCard());
		assertEquals("", stored.getCreditCvv());
	}

	@Test
	public void theCompactReceiptsSalesTotalAddsTheLineAmounts() throws Exception {
		ShadowBuild.setModel("SU MID");
		deliveryBill();
		savePrinter("R", "0", "32");

		new PrintDispatcher(app).printOrders(Arrays.asList(line("Spring Roll", 2, 10.0, "g1")), "DELIVERY", "", false, "1");

		String receipt = new String(job(printer::jobs, 1), GBK);
		assertTrue(receipt, Pattern.compile("Sales Total: +10\\.00").matcher(receipt).find());
		assertTrue(receipt, Pattern.compile("Total: +13\\.00").matcher(receipt).find());
	}

	@Test
	public void aPrinterOfTheOtherChineseCharsetGetsItsOwnCharacters() throws Exception {
		PrintDispatcher dispatcher = new PrintDispatcher(app);
		// printer language "2" = BIG5: simplified text of a GB2312 database goes out traditional
		savePrinter("K", "2", "46");
		AppSettings.dbCharset = "GB2312";
		dispatcher.sendToPrinter("鸡肉炒饭", "K", false);
		assertArrayEquals("雞肉炒飯".getBytes("BIG5"), job(printer::jobs, 1));

		// printer language "1" = GB2312: traditional text of a BIG5 database goes out simplified
		savePrinter("K", "1", "46");
		AppSettings.dbCharset = "BIG5";
		dispatcher.sendToPrinter("雞肉炒飯", "K", false);
		assertArrayEquals("鸡肉炒饭".getBytes("GB2312"), job(printer::jobs, 2));
	}

	@Test
	public void theBuiltInPrinterPrintsThroughItsDaemon() throws Exception {
		BuiltinPrinterDaemon daemon = BuiltinPrinterDaemon.start(dir);
		try {
			AppSettings.settingsLoaded = true;
			AppSettings.dbCharset = "GB2312";
			AppSettings.receiptPrinterLanguage = "BIG5";
			AppSettings.companyInfo.setTaxRate("0");

			new PrintDispatcher(app).printReceipt(BILL, "A5", 0, "", 0, 0,
					Arrays.asList(line("鸡肉炒饭", 1, 8.0, "g1")), false, "", false, "1");

			// the body, then the footer with the cut (ESC i), each a job that starts with ESC @
			byte[] body = job(daemon::jobs, 1);
			byte[] footer = job(daemon::jobs, 2);
			assertArrayEquals(new byte[] { 0x1b, 0x40 }, Arrays.copyOf(body, 2));
			assertTrue(contains(body, "雞肉炒飯".getBytes("BIG5")));
			assertTrue(contains(footer, new byte[] { 0x1b, 0x69 }));
			assertEquals(2, daemon.jobs().size());
		} finally {
			daemon.close();
		}
	}

	@Test
	public void aSessionWhoseConnectFailedIsNotConnected() {
		// device type 3 is none the channel knows
		ControlSession control = new ControlSession();
		assertEquals(-1, control.connect(3, "localhost"));
		assertEquals(-3, control.disconnect());
		ProfileSession profile = new ProfileSession();
		assertEquals(-1, profile.connect(3, "localhost"));
		assertEquals(-3, profile.readData(new byte[17]));
		DeviceSession device = new DeviceSession();
		assertEquals(-1, device.connect(3, "localhost"));
		assertEquals(-3, device.sync());
	}

	@Test
	public void aPrinterWhoseCloseFailedStaysConnected() throws Exception {
		BuiltinPrinterDaemon daemon = BuiltinPrinterDaemon.start(dir);
		DeviceSession device = new DeviceSession();
		try {
			assertEquals(0, device.connect(1, "localhost"));
		} finally {
			daemon.close();
		}
		assertEquals(-2, device.disconnect());
		assertEquals(-2, device.sync());
	}

	@Test
	public void theBuiltInPrintersDeliveryReceiptTotalsWithTheFeeRoundedUpAndShowsOnlyTheCardsLastFourDigits() throws Exception {
		BuiltinPrinterDaemon daemon = BuiltinPrinterDaemon.start(dir);
		try {
			AppSettings.settingsLoaded = true;
			AppSettings.amountAutoRound = 4;
			deliveryBill();

			new PrintDispatcher(app).printReceipt(BILL, "XX", 0, "", 0, 0,
					Arrays.asList(line("Spring Roll", 1, 10.5, "g1")), true, "", false, "1");

			String body = new String(job(daemon::jobs, 1), StandardCharsets.ISO_8859_1);
			// 10.50 and the 3.00 fee, rounded up to a whole amount
			assertTrue(body, Pattern.compile("Total: +14\\.00").matcher(body).find());
			assertCardMasked(body);
		} finally {
			daemon.close();
		}
	}

	@Test
	public void aSerialPrinterPathGetsTheText() throws Exception {
		File port = new File(dir, "ttyS6");
		PrintCommands.printToAddress("A5  2 x Spring Roll\n", port.getPath(), 9600, "GBK");
		assertEquals("A5  2 x Spring Roll\n", new String(Files.readAllBytes(port.toPath()), GBK));
	}
}
