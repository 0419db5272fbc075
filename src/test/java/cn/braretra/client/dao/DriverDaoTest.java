/*
 * Tests DriverDao against the database StandIn opens once for the class and closes after it. Each
 * test reads or writes rows with StandIn's static sql and value helpers, calls the DAO and deletes
 * its own rows in a finally block, so reruns and later tests see the same data.
 */
package cn.braretra.client.dao;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backoffice.StandIn;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Driver;

/**
 * Drivers against the stand-in: a new driver is numbered after the last one and listed; the
 * delivery bills are read with their fees.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverDaoTest {
	/**
	 * Held so that stop can close it; the tests reach the database only through StandIn's static
	 * sql and value methods.
	 */
	private static StandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new StandIn();
	}

	@AfterClass
	public static void stop() {
		standIn.close();
	}

	@Test
	public void addedDriverTakesTheNextCodeAndIsListed() throws Exception {
		// The expected code is the current maximum plus one, padded to three digits: a highest
		// drivercode of 007 parses to 7, so the new driver should get "008".
		int last = Integer.parseInt(StandIn.value("SELECT MAX(drivercode) FROM table_driver"));
		String code = DriverDao.addDriver("Test Driver");
		try {
			assertEquals(String.format("%03d", last + 1), code);
			List drivers = DriverDao.loadDrivers();
			// The assertion holds only if loadDrivers lists the driver just added last.
			Driver added = (Driver) drivers.get(drivers.size() - 1);
			assertEquals(code, added.getDriverCode());
			assertEquals("Test Driver", added.getName());
			assertEquals("IN", added.getState());
		} finally {
			StandIn.sql("DELETE FROM table_driver WHERE drivercode = ?", code);
		}
	}

	@Test
	public void aSingleLineDeliveryBillAfterAnotherCarriesItsDeliveryFee() throws Exception {
		String line = "INSERT INTO table_nnnn (ordnumid, menuguid, boxeng, qty, price, tax, taxrate, deliveryfee, ordtype,"
				+ " ordertime, tel) VALUES (?, 'M006', 'Lo Mein', 1, 9.50, 0, 8, ?, 'DELIVERY', NOW(), '')";
		// Two single-line delivery bills are inserted one after the other. Only the second one's
		// fee is checked, and the stored 3.00 is expected back as the string "3.0".
		StandIn.sql(line, "T9101", 2.50);
		StandIn.sql(line, "T9102", 3.00);
		try {
			Bill second = null;
			for (Object bill : DriverDao.loadDeliveryBills("new", "", RuntimeEnvironment.getApplication())) {
				if ("T9102".equals(((Bill) bill).getBillNo())) {
					second = (Bill) bill;
				}
			}
			assertEquals("3.0", second.getDeliveryFee());
		} finally {
			StandIn.sql("DELETE FROM table_nnnn WHERE ordnumid IN ('T9101', 'T9102')");
		}
	}
}
