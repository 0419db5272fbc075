package cn.braretra.client.db;

import static org.junit.Assert.assertEquals;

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
		insert(helper, "g1", "A", "Kung Pao Chicken", "宫保鸡丁", "gongbaojiding", "gbjd");
		insert(helper, "g2", "B", "Kung Pao Tofu", "宫保豆腐", "gongbaodoufu", "gbdf");
		insert(helper, "g3", "C", "Extra spicy", "宫保辣", "gongbaola", "gbl");

		List byPinyin = helper.searchByPinyin("gongbao", "");
		assertEquals(2, byPinyin.size());
		List byJianpin = helper.searchByJianpin("gbj", "");
		assertEquals(1, byJianpin.size());
		assertEquals("g1", guid(byJianpin, 0));
		assertEquals(1, helper.searchByJianpin("gb", "B").size());
		assertEquals(0, helper.findByBoxchn("宫保", "").size());
		assertEquals("g2", guid(helper.findByBoxchn("宫保豆腐", ""), 0));
		assertEquals(2, helper.searchByBoxchn("宫保", "").size());
	}

	@Test
	public void aSelfcodeListWithAWildcardEntryStillMatchesItsPlainEntry() {
		AppSettings.companyInfo = new CompanyInfo();
		MenuxOpenHelper helper = new MenuxOpenHelper(RuntimeEnvironment.getApplication());
		helper.getWritableDatabase().execSQL("insert into menux(menuguid, selfcode, selectv) values(?,?,?)",
				new Object[] { "g1", "A1+B%", 0 });
		assertEquals("g1", guid(helper.findBySelfcode("A1", 0), 0));
	}
}
