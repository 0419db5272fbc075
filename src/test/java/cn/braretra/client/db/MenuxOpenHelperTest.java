/*
 * Tests MenuxOpenHelper's local menu database: searches over menux, a selfcode lookup, the upgrade
 * of a database left at version 29, and catx title filtering. Each test first sets
 * AppSettings.companyInfo to a new CompanyInfo, then opens the helper on the application context
 * and fills rows with plain SQL.
 */
package cn.braretra.client.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.client.model.CompanyInfo;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MenuxOpenHelperTest {
	/**
	 * Inserts one menux row, taking the values in the order menuguid, menutype, boxeng, boxchn,
	 * pinyin, jianpin.
	 */
	private static void insert(MenuxOpenHelper helper, String... values) {
		helper.getWritableDatabase().execSQL(
				"insert into menux(menuguid, menutype, boxeng, boxchn, pinyin, jianpin) values(?,?,?,?,?,?)", values);
	}

	private static String guid(List list, int i) {
		return ((Menux) list.get(i)).getMenuguid();
	}

	@Test
	public void searchFindsDishesByPinyinJianpinAndNameButNotModifiers() {
		AppSettings.companyInfo = new CompanyInfo();
		MenuxOpenHelper helper = new MenuxOpenHelper(RuntimeEnvironment.getApplication());
		// g3 is of type C and shares the gongbao prefix with the two dishes. Its absence from
		// every result below shows that type C rows are left out.
		insert(helper, "g1", "A", "Kung Pao Chicken", "宫保鸡丁", "gongbaojiding", "gbjd");
		insert(helper, "g2", "B", "Kung Pao Tofu", "宫保豆腐", "gongbaodoufu", "gbdf");
		insert(helper, "g3", "C", "Extra spicy", "宫保辣", "gongbaola", "gbl");

		// The prefix gongbao matches all three pinyin values, yet only two rows come back because
		// g3 is excluded. A jianpin of gbj matches only g1, and a second argument of "B" narrows
		// the gb matches to one.
		List byPinyin = helper.searchByPinyin("gongbao", "");
		assertEquals(2, byPinyin.size());
		List byJianpin = helper.searchByJianpin("gbj", "");
		assertEquals(1, byJianpin.size());
		assertEquals("g1", guid(byJianpin, 0));
		assertEquals(1, helper.searchByJianpin("gb", "B").size());
		// findByBoxchn needs the whole Chinese name: the prefix finds nothing and the full name
		// finds g2. searchByBoxchn matches on the prefix and returns both dishes.
		assertEquals(0, helper.findByBoxchn("宫保", "").size());
		assertEquals("g2", guid(helper.findByBoxchn("宫保豆腐", ""), 0));
		assertEquals(2, helper.searchByBoxchn("宫保", "").size());
	}

	@Test
	public void aSelfcodeListWithAWildcardEntryStillMatchesItsPlainEntry() {
		AppSettings.companyInfo = new CompanyInfo();
		MenuxOpenHelper helper = new MenuxOpenHelper(RuntimeEnvironment.getApplication());
		// The selfcode holds two entries joined by +, the second ending in a % wildcard. A lookup
		// of A1 with selectv 0 must still find g1 through its plain entry.
		helper.getWritableDatabase().execSQL("insert into menux(menuguid, selfcode, selectv) values(?,?,?)",
				new Object[] { "g1", "A1+B%", 0 });
		assertEquals("g1", guid(helper.findBySelfcode("A1", 0), 0));
	}

	@Test
	public void aDatabaseOfTheLastVersionGainsTheStockColumnsAndTable() {
		AppSettings.companyInfo = new CompanyInfo();
		// Creates dinatouch.db by hand at version 29 with the older menux columns and one dish.
		// The helper opening it afterwards must upgrade it before updateUpqty and findUpdated can
		// work.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("dinatouch.db", 0, null);
		old.execSQL("create table menux (id integer primary key autoincrement, menutype varchar, groupx integer,page integer,"
				+ "boxid integer,desen varchar, desch varchar,selfcode varchar,location varchar,tax integer,qty real,dishes integer,"
				+ "kitdes varchar,boxeng varchar,boxchn varchar,menuguid varchar,price real,pinyin varchar,jianpin varchar,"
				+ "lb integer,picname varchar,optn integer,e1 varchar,e2 varchar,e3 varchar,e4 varchar,c1 varchar,c2 varchar,"
				+ "c3 varchar,c4 varchar,p1 real,p2 real,p3 real,p4 real, blockid integer)");
		old.execSQL("insert into menux(menuguid, menutype, boxeng, jianpin) values('g1', 'A', 'Kung Pao Chicken', 'gbjd')");
		old.setVersion(29);
		old.close();
		MenuxOpenHelper helper = new MenuxOpenHelper(RuntimeEnvironment.getApplication());
		Menux added = new Menux();
		added.setMenuguid("g1");
		added.setUpqty(2);
		// Setting upqty to 2 on g1 makes it the one updated row, and resetUpqty clears it so
		// findUpdated is empty again.
		helper.updateUpqty(added);
		assertEquals(1, helper.findUpdated().size());
		helper.resetUpqty("g1");
		assertEquals(0, helper.findUpdated().size());
	}

	@Test
	public void aTimedCategoryTitleWithoutASlashIsLeftOut() {
		AppSettings.companyInfo = new CompanyInfo();
		MenuxOpenHelper helper = new MenuxOpenHelper(RuntimeEnvironment.getApplication());
		String catx = "insert into catx(menutype, groupx, titleng, titlech) values('A', ?, ?, ?)";
		// The first title is split by # into four parts but has no slash, so it is left out. Only
		// Soups is returned for type A.
		helper.getWritableDatabase().execSQL(catx, new String[] { "0", "Lunch#1-7#00:00-23:59#2", "午餐" });
		helper.getWritableDatabase().execSQL(catx, new String[] { "1", "Soups", "汤类" });
		assertEquals(1, helper.findCatxByMenutype("A").size());
	}
}
