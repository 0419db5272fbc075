/*
 * Tests TableDao against StandIn's database. Floor 1's prepared tables are read and picked out by
 * grid cell, and a test row in table_status is locked, unlocked and checked. That row is written
 * under floor 9, and reset deletes it after every test.
 */
package cn.braretra.client.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import backoffice.StandIn;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.AppSettings;
import cn.braretra.exception.ServiceException;

/** Tables against the stand-in: a floor's status (s_gettablestatusinfo) and locks (s_setLockTableWithMark). */
public class TableDaoTest {
	/**
	 * This is the tableid of the row the lock tests insert and reset removes.
	 */
	private static final String TABLE = "TEST-L1";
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
		StandIn.sql("DELETE FROM table_status WHERE tableid = ?", TABLE);
	}

	@Test
	public void floorStatusPlacesEachTableOnItsGridCell() throws Exception {
		List tables = TableDao.listTableStatus("1");
		// Floor 1 holds four tables, and findAt picks one by its two grid coordinates. A table
		// with no status set reads as an empty string.
		assertEquals(4, tables.size());
		assertEquals("A2", Table.findAt(tables, 1, 2).getTableNo());
		assertEquals("ORDER", Table.findAt(tables, 1, 2).getStatus());
		assertEquals("PAID", Table.findAt(tables, 2, 1).getStatus());
		assertEquals("", Table.findAt(tables, 2, 2).getStatus());
		assertEquals("1", Table.findAt(tables, 2, 2).getFloorId());
	}

	@Test
	public void tableLockedByAnotherDeviceNamesItsHolderUntilUnlocked() throws Exception {
		StandIn.sql("INSERT INTO table_status (tableid, floorid, LockMark, lockposid) VALUES (?, '9', 'device-B', 'Ben')",
				TABLE);
		// This is the lock mark this device writes. It differs from the device-B mark already on
		// the row, so lockTable has to refuse.
		AppSettings.lastWifiSsidCheck = "device-A";
		try {
			TableDao.lockTable(TABLE);
			fail("lock taken over");
		} catch (Exception e) {
			// The cast means any exception other than ServiceException fails the test. Its fields
			// give the table and the lockposid of the device holding the lock.
			assertEquals(TABLE, ((ServiceException) e).tableId);
			assertEquals("Ben", ((ServiceException) e).lockPosId);
		}

		// Once the table is unlocked, the same lock call succeeds and LockMark becomes this
		// device's mark.
		TableDao.unlockTable(TABLE);
		TableDao.lockTable(TABLE);
		assertEquals("device-A", StandIn.value("SELECT LockMark FROM table_status WHERE tableid = ?", TABLE));
	}

	@Test
	public void aFreeTableIsNotLockedAndALockedOneIs() throws Exception {
		StandIn.sql("INSERT INTO table_status (tableid, floorid) VALUES (?, '9')", TABLE);
		// A row without a LockMark counts as free, and setting any mark makes it locked.
		assertFalse(TableDao.isTableLocked(TABLE));
		StandIn.sql("UPDATE table_status SET LockMark = 'device-B' WHERE tableid = ?", TABLE);
		assertTrue(TableDao.isTableLocked(TABLE));
	}
}
