/*
 * Runs KitchenPrinter calls against a StandIn database that is created once for the class and
 * closed after the last test, then reads back the rows those calls wrote. After every test, rows
 * keyed by ORDER or TABLE are deleted from the three tables the tests touch, so each test starts
 * without the others' rows.
 */
package cn.braretra.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backoffice.StandIn;
import cn.braretra.exception.ServiceException;

/**
 * The server operations of KitchenPrinter against the stand-in: firing lines to the kitchen, and
 * the licence and payment sides, which refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenPrinterTest {
	private static final String ORDER = "TEST-SEND";
	private static final String TABLE = "TEST-T1";
	private static StandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new StandIn();
	}

	@AfterClass
	public static void stop() {
		standIn.close();
	}

	@After
	public void reset() throws Exception {
		// Runs after each test, pass or fail, so a failed assertion does not leave lines, status
		// or tickets behind for the next test.
		StandIn.sql("DELETE FROM table_nnnn WHERE ordnumid = ?", ORDER);
		StandIn.sql("DELETE FROM table_status WHERE tableid = ?", TABLE);
		StandIn.sql("DELETE FROM table_kitchenticket WHERE ref = ?", ORDER);
	}

	/**
	 * Reads one line's sent flag by its guid, as text: the test expects "0" before the line is
	 * fired and "1" after.
	 */
	private static String sent(String guid) throws Exception {
		return StandIn.value("SELECT sent FROM table_nnnn WHERE guid = ?", guid);
	}

	@Test
	public void sendItemsFiresTheGivenLinesThenTheRestOfTheBill() throws Exception {
		// The table starts in ORDER state, and its status is read back after each send.
		StandIn.sql("INSERT INTO table_status (tableid, floorid, tablestatus) VALUES (?, '9', 'ORDER')", TABLE);
		// Two unsent lines of one order at one table: test-g1 with quantity 2 and test-g2 with
		// quantity 1.
		StandIn.sql("INSERT INTO table_nnnn (ordnumid, guid, tableid, boxeng, qty, location) VALUES "
				+ "(?, 'test-g1', ?, 'Spring Roll', 2, '1'), (?, 'test-g2', ?, 'Coke', 1, '2')", ORDER, TABLE, ORDER, TABLE);

		KitchenPrinter.sendItems(TABLE, ORDER, "test-g1");
		assertEquals("1", sent("test-g1"));
		assertEquals("0", sent("test-g2"));
		assertEquals("SENT_PART", StandIn.value("SELECT tablestatus FROM table_status WHERE tableid = ?", TABLE));
		// The kitchen ticket shows the quantity with three decimals, so 2 becomes "2.000 x Spring
		// Roll".
		assertEquals("2.000 x Spring Roll", StandIn.value("SELECT content FROM table_kitchenticket WHERE ref = ?", ORDER));

		// Any other id (the station sends its bill's) fires what is left.
		KitchenPrinter.sendItems(TABLE, ORDER, "17");
		assertEquals("1", sent("test-g2"));
		assertEquals("SENT_ALL", StandIn.value("SELECT tablestatus FROM table_status WHERE tableid = ?", TABLE));
		// One ticket for each send call, so two in all after both calls.
		assertEquals("2", StandIn.value("SELECT COUNT(*) FROM table_kitchenticket WHERE ref = ?", ORDER));
	}

	@Test
	public void licenceSideRefusesAndTrialStaysInForce() throws Exception {
		assertEquals("", KitchenPrinter.fetchRegCode());
		// Preset to an unregistered trial, so the asserts below show that the two checks left both
		// flags as they were.
		AppSettings.registered = false;
		AppSettings.trialVersion = true;
		KitchenPrinter.checkAuthorization(RuntimeEnvironment.getApplication());
		KitchenPrinter.checkDemo(RuntimeEnvironment.getApplication());
		assertFalse(AppSettings.registered);
		assertTrue(AppSettings.trialVersion);
	}

	@Test
	public void cardAuthorizationIsDeclinedWithAReason() throws Exception {
		String answer = KitchenPrinter.requestCardAuth("4111********1111", "AUTH", 12.5,
				"TRANORD=10001\r\nTRANCARD=4111********1111\r\n");
		assertFalse(answer.contains("TRANERROR=\r\n"));
		assertTrue(answer, answer.endsWith("TRANERROR=DECLINED\r\n"));
	}
}
