/*
 * Tests MenuxDao and CategoryDao against StandIn's database. AppSettings.companyInfo is set to an
 * empty CompanyInfo once for the class. After every test, reset deletes the stock item and its
 * stock input rows, so nothing is left behind even when an assertion fails midway.
 */
package cn.braretra.client.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backoffice.StandIn;
import cn.braretra.client.model.Category;
import cn.braretra.client.model.CompanyInfo;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;

/**
 * The menu against the stand-in: a page of items, the newest change, a stock change and its input
 * record, the categories.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuxDaoTest {
	/**
	 * This is the menuguid of the row the stock test inserts and reset deletes.
	 */
	private static final String ITEM = "TEST-STK";
	private static StandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new StandIn();
		AppSettings.companyInfo = new CompanyInfo();
	}

	@AfterClass
	public static void stop() {
		standIn.close();
	}

	@After
	public void reset() throws Exception {
		// Runs after every test, including those that never inserted these rows; deleting nothing
		// is harmless.
		StandIn.sql("DELETE FROM table_menux WHERE menuguid = ?", ITEM);
		StandIn.sql("DELETE FROM table_stockinput WHERE GoodsCode = 'TST9'");
	}

	@Test
	public void menuPageAndNewestModifyTime() throws Exception {
		List page = MenuxDao.listPage(0, 100);
		// With offset 0 and 100, the whole prepared menu of 13 items is expected. The old stock
		// row of the other test is not counted among them.
		assertEquals(13, page.size());
		Menux roll = null;
		for (Object item : page) {
			if ("M001".equals(((Menux) item).getMenuGuid())) {
				roll = (Menux) item;
			}
		}
		assertEquals("Spring Roll", roll.getBoxeng());
		assertEquals("春卷", roll.getBoxchn());
		assertEquals(3.5, roll.getPrice(), 0.001);
		// The expected value is seconds since the epoch, computed by the database for the same
		// timestamp. This way the database's own time zone applies on both sides.
		assertEquals(Long.parseLong(StandIn.value("SELECT UNIX_TIMESTAMP('2024-03-02 09:30:00')")),
				MenuxDao.getLastModifyTime());
	}

	@Test
	public void stockChangeIsCountedThenLoggedAsInput() throws Exception {
		// Not orderable (no jianpin) and old, so the menu tests do not see it.
		StandIn.sql("INSERT INTO table_menux (menuguid, menutype, boxeng, code, unit0, qty, price, ModifyTime) "
				+ "VALUES (?, 'F', 'Test Stock', 'TST9', 'can', 10, 1.25, '2000-01-01')", ITEM);
		Menux item = new Menux();
		item.setMenuGuid(ITEM);
		item.setBoxEng("Test Stock");
		item.setCode("TST9");
		item.setUnit0("can");
		item.setAddQty(5);
		item.setPrice(1.25);
		AppSettings.lastWifiSsidCheck = "device-A";

		// One row is updated: the stored qty 10 plus addQty 5 gives 15, which the database returns
		// with three decimals as "15.000".
		assertEquals(1, MenuxDao.setInventoryQty(item, RuntimeEnvironment.getApplication()));
		assertEquals("15.000", StandIn.value("SELECT qty FROM table_menux WHERE menuguid = ?", ITEM));
		// The stock input row records the 5 added, not the new total. Its Location comes from
		// AppSettings.lastWifiSsidCheck, set to device-A above.
		MenuxDao.saveStockInput(item);
		assertEquals("5.000", StandIn.value("SELECT InputQty FROM table_stockinput WHERE GoodsCode = 'TST9'"));
		assertEquals("device-A", StandIn.value("SELECT Location FROM table_stockinput WHERE GoodsCode = 'TST9'"));

		// A menuguid with no row updates nothing, so setInventoryQty returns 0.
		item.setMenuGuid("TEST-NONE");
		assertEquals(0, MenuxDao.setInventoryQty(item, RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aModifierCategoryWithoutAGroupIsLeftOut() throws Exception {
		// A category of type C with an empty GROUPX must not appear among the loaded categories.
		StandIn.sql("INSERT INTO table_catx (MENUTYPE, GROUPX, TITLENG, TITLECH) VALUES ('C', '', 'Test Loose', '散')");
		try {
			for (Object category : CategoryDao.loadCategories()) {
				assertNotEquals("Test Loose", ((Category) category).getTitleng());
			}
		} finally {
			StandIn.sql("DELETE FROM table_catx WHERE TITLENG = 'Test Loose'");
		}
	}
}
