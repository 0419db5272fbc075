/*
 * Drives three screens under Robolectric: the order-menu editor, the order-view settings and the
 * demo-server chooser. Each test gets a fresh StandIn and settings reloaded in English, and
 * tearDown closes the StandIn. The editor test first writes categories and items into the local
 * menu database, binds the local service, then checks the editor's list and grid through its
 * adapters. The other two tests tap through the screen and check the result it finishes with and,
 * for settings, what AppSettings stored.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backoffice.StandIn;
import cn.braretra.client.dao.CategoryDao;
import cn.braretra.client.dao.MenuxDao;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.fragment.OrderViewSettingDialogFragment;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Category;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.BraretraLocalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens started directly: the order-menu editor over the local service and the order-view
 * settings (the settings screen opens both) and the demo-server chooser. The local menu is the
 * back-office stand-in's (MariaDB prepared by stubs/server/start.sh --db-only), copied as the main
 * screen copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMenuScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = new StandIn();
		AppSettings.loadSettings(app);
		// Set after loadSettings so the loaded value cannot replace it; the English titles
		// asserted below depend on it.
		AppSettings.appLanguage = "en";
	}

	@After
	public void tearDown() {
		standIn.close();
	}

	@Test
	public void theOrderMenuEditorShowsTheItemsOfTheChosenCategory() throws Exception {
		MenuxOpenHelper menu = new MenuxOpenHelper(app);
		List categories = CategoryDao.loadCategories();
		// a second category of modifiers
		Category sauces = new Category();
		// The group "1" matches the group 1 given to the copied item, which is how Soy Sauce ends
		// up alone under the second category.
		sauces.setMenuType("C");
		sauces.setGroup("1");
		sauces.setTitleEng("Sauces");
		sauces.setTitleChn("酱料");
		categories.add(sauces);
		menu.insertCatxList(categories);
		List items = MenuxDao.listPage(0, 100);
		// its item is a copy of a modifier of the stand-in
		Menux soy = null;
		// If no item has image URL "C001", soy stays null and the setters below throw, failing the
		// test before the editor is built.
		for (Object item : MenuxDao.listPage(0, 100)) {
			if ("C001".equals(((Menux) item).getImageUrl())) {
				soy = (Menux) item;
			}
		}
		soy.setMenuguid("C101");
		soy.setGroup(1);
		soy.setBoxeng("Soy Sauce");
		items.add(soy);
		menu.insertMenuxList(items);
		// Closed before the editor is built, so the editor reads the rows already written.
		menu.close();

		// the system binds the activity to the service
		BraretraLocalService service = Robolectric.buildService(BraretraLocalService.class).create().get();
		Intent bind = new Intent(app, BraretraLocalService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, BraretraLocalService.class), service.onBind(bind));
		EditOrderMenuActivity editor = Robolectric.buildActivity(EditOrderMenuActivity.class).setup().get();
		idle();

		ListView categoryList = (ListView) editor.findViewById(android.R.id.list);
		assertEquals(2, categoryList.getCount());
		assertEquals("Modifiers", text(categoryList, 0));
		assertEquals("Sauces", text(categoryList, 1));
		// With no click yet, the first category is checked and the grid shows only its three
		// modifiers.
		assertEquals(0, categoryList.getCheckedItemPosition());
		assertEquals("[No Onion, Extra Spicy, Sauce on Side]", names(grid(editor)));

		// Clicks position 1 (id 1) with no view; after idle the check and the grid follow the
		// Sauces category.
		categoryList.performItemClick(null, 1, 1);
		idle();
		assertEquals(1, categoryList.getCheckedItemPosition());
		assertEquals("[Soy Sauce]", names(grid(editor)));
	}

	@Test
	public void orderViewSettingsSaveTheFontSizeAndTheRowColours() {
		OrderViewSettingDialogFragment settings = Robolectric.buildActivity(OrderViewSettingDialogFragment.class).setup()
				.get();
		((EditText) settings.findViewById(R.id.edit_order_list_font_size)).setText("20");
		((EditText) settings.findViewById(R.id.guest_menu_name_size)).setText("30");
		settings.findViewById(R.id.btn_order_setting_row2_color).performClick();
		idle();
		// Picks the fourth colour entry for the second row; row 1 is untouched and is expected to
		// hold "0".
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		idle();
		settings.findViewById(R.id.btn_order_setting_ok).performClick();

		assertTrue(settings.isFinishing());
		// The result intent carries only the order-list font size; the guest menu name size is
		// checked in AppSettings instead.
		assertEquals(66, shadowOf(settings).getResultCode());
		assertEquals("20", shadowOf(settings).getResultIntent().getStringExtra("size"));
		assertEquals("0", AppSettings.getString(app, "set_catx_row_btn_color"));
		assertEquals("3", AppSettings.getString(app, "set_catx_row2_btn_color"));
		assertEquals("30", AppSettings.getString(app, "set_guest_menu_name_size"));
		// Reloading shows that the static field is read back from the stored row-2 colour.
		AppSettings.loadSettings(app);
		assertEquals("3", AppSettings.catxRow2ButtonColor);
	}

	@Test
	public void theChosenDemoServerGoesBackToTheCaller() {
		ChooseDemoServerActivity chooser = Robolectric.buildActivity(ChooseDemoServerActivity.class).setup().get();
		// Picks the second server in the list, whose host, port and name come back in the result
		// extras.
		chooser.getListView().performItemClick(null, 1, 1);
		assertTrue(chooser.isFinishing());
		assertEquals(14, shadowOf(chooser).getResultCode());
		Intent server = shadowOf(chooser).getResultIntent();
		assertEquals("203.0.113.10", server.getStringExtra("host"));
		assertEquals("1228", server.getStringExtra("port"));
		assertEquals("Demo 2, Restaurant (1228)", server.getStringExtra("name"));
	}

	private static GridView grid(EditOrderMenuActivity editor) {
		// the support library wraps the fragment's view
		View wrapper = editor.getSupportFragmentManager().findFragmentById(R.id.edit_menux_fragment).getView();
		// The grid is taken to be the first child of the fragment's wrapped root view.
		return (GridView) ((ViewGroup) wrapper).getChildAt(0);
	}

	private static String text(ListView list, int position) {
		// Builds a fresh row from the adapter with no recycled view, so the text comes from the
		// adapter's data rather than what is laid out.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	private static String names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
		}
		// List.toString gives the "[a, b, c]" form the assertions compare against.
		return names.toString();
	}
}
