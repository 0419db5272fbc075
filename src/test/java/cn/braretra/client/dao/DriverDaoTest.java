package cn.braretra.client.dao;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import backoffice.StandIn;
import cn.braretra.client.model.Driver;

/** Drivers against the stand-in: a new driver is numbered after the last one and listed. */
public class DriverDaoTest {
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
		int last = Integer.parseInt(StandIn.value("SELECT MAX(drivercode) FROM table_driver"));
		String code = DriverDao.addDriver("Test Driver");
		try {
			assertEquals(String.format("%03d", last + 1), code);
			List drivers = DriverDao.loadDrivers();
			Driver added = (Driver) drivers.get(drivers.size() - 1);
			assertEquals(code, added.getDriverCode());
			assertEquals("Test Driver", added.getName());
			assertEquals("IN", added.getState());
		} finally {
			StandIn.sql("DELETE FROM table_driver WHERE drivercode = ?", code);
		}
	}
}
