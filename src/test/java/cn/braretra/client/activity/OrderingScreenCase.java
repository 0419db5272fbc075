package cn.braretra.client.activity;

import static cn.braretra.client.activity.Screens.findButton;
import static cn.braretra.client.activity.Screens.idle;
import static cn.braretra.client.activity.Screens.launchConnected;
import static cn.braretra.client.activity.Screens.loginWaiter;
import static cn.braretra.client.activity.Screens.newProcess;
import static cn.braretra.client.activity.Screens.sleep;
import static cn.braretra.client.activity.Screens.startServer;
import static cn.braretra.client.activity.Screens.tapMenuItem;
import static cn.braretra.client.activity.Screens.useServer;
import static cn.braretra.client.activity.Screens.value;
import static cn.braretra.client.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backoffice.BackOfficeServer;
import backoffice.StandIn;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.exception.ServiceException;
import cn.braretra.tcp.TcpClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the ordering screen's tests against the back-office stand-in (MariaDB prepared by
 * stubs/server/start.sh --db-only): the launcher logs the waiter in and loads the menu, a table of
 * the test's own floor is locked as the table screen locks it, and the table session
 * (StationActivity2) is started with the extras the table screen sends; it opens the ordering
 * screen with the intent it builds.
 */
public abstract class OrderingScreenCase {

	/**
	 * Which floor and table this test works on; setUp inserts the table's status row and cleanUp
	 * deletes only rows of this table.
	 */
	private final String floorId;
	private final String tableId;
	protected final Application app = RuntimeEnvironment.getApplication();
	protected BackOfficeServer server;
	protected Activity session;
	protected ShadowActivity.IntentForResult stationStart;
	protected StationActivity station;
	protected String orderId;
	protected boolean takeaway;
	/**
	 * localSql and localValues grow in step: the values at index i are the arguments of the
	 * statement at index i.
	 */
	private final List<String> localSql = new ArrayList<String>();
	private final List<Object[]> localValues = new ArrayList<Object[]>();

	protected OrderingScreenCase(String floor, String table) {
		floorId = floor;
		tableId = table;
	}

	@Before
	public void setUp() throws Exception {
		// The launcher's state and the device clock are reset before any screen starts.
		newProcess();
		// Rows an earlier run left behind are removed first, so this test never reads another
		// run's lines or tickets.
		cleanUp();
		// The table's name is its id.
		StandIn.sql("INSERT INTO table_status (tableid, floorid, tabname) VALUES (?, ?, ?)", tableId, floorId, tableId);
		server = startServer();
		useServer(server);
	}

	@After
	public void tearDown() throws Exception {
		// The server is null when setUp failed before it started.
		if (server != null) {
			server.close();
		}
		// Modifiers are deleted by the guid of each line the ordering screen holds. cleanUp only
		// reaches modifiers whose line is stored in table_nnnn under this table.
		if (station != null) {
			for (Order line : station.orders) {
				StandIn.sql("DELETE FROM table_linemodifier WHERE guid = ?", line.getGuid());
			}
		}
		cleanUp();
	}

	private void cleanUp() throws Exception {
		// The order matters: modifiers are found through table_nnnn, so they are deleted before
		// its rows.
		StandIn.sql("DELETE FROM table_linemodifier WHERE guid IN (SELECT guid FROM table_nnnn WHERE tableid = ?)", tableId);
		// A ticket counts as this table's by its tableid, or by content holding ":" and the table
		// id followed by a line break. For table T9 that matches "...:T9\n...".
		StandIn.sql("DELETE FROM table_kitchenticket WHERE tableid = ? OR content LIKE ?", tableId, "%:" + tableId + "\n%");
		StandIn.sql("DELETE FROM table_nnnn WHERE tableid = ?", tableId);
		StandIn.sql("DELETE FROM table_status WHERE tableid = ?", tableId);
		StandIn.sql("DELETE FROM table_tab WHERE tableid = ?", tableId);
	}

	/** Logs the waiter in at the launcher, locks the table and opens it as the table screen does. */
	protected void openTable() {
		// The local menu changes run only after the launcher has downloaded the menu, as localMenu
		// promises.
		Activity main = launchConnected();
		MenuxOpenHelper menu = new MenuxOpenHelper(app);
		for (int i = 0; i < localSql.size(); i++) {
			menu.getWritableDatabase().execSQL(localSql.get(i), localValues.get(i));
		}
		menu.close();
		loginWaiter(main);
		try {
			TableDao.beginLockTable(floorId, tableId);
			assertTrue(StandIn.value("SELECT LockMark FROM table_status WHERE tableid = ?", tableId) != null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}

		Intent intent = new Intent(app, StationActivity2.class);
		intent.putExtra("floorId", floorId);
		intent.putExtra("tabid", tableId);
		intent.putExtra("takeaway", takeaway);
		session = Robolectric.buildActivity(StationActivity2.class, intent).setup().get();
		// The ordering screen is built from the very intent the session started, so it gets the
		// session's extras.
		stationStart = Screens.waitStarted(session, 76);
		assertEquals(StationActivity.class.getName(), stationStart.intent.getComponent().getClassName());
		station = Robolectric.buildActivity(StationActivity.class, stationStart.intent).setup().get();
		orderId = stationStart.intent.getStringExtra("currOrderId");
		idle();
	}

	/** From here on every call to the server fails, as when it is down. */
	protected static void serverDown() {
		// Every callService made through this client throws a ServiceException.
		KitchenPrinter.setClient(new TcpClient("127.0.0.1", 9) {
			@Override
			public String callService(String function, Object[] args) throws ServiceException {
				throw new ServiceException("down");
			}
		});
	}

	/** The screen the ordering screen started last with this request code. */
	protected ShadowActivity.IntentForResult started(int requestCode) {
		return Screens.started(station, requestCode);
	}

	/** A change to the local menu, made once the launcher has downloaded it. */
	protected void localMenu(String sql, Object... values) {
		localSql.add(sql);
		localValues.add(values);
	}

	/** A menu item of page 0 in the local menu, with a stock of 50. */
	protected void localItem(String guid, String type, int group, int box, String boxeng, String boxchn, String selfcode,
			String location, int selectv, double price) {
		// No options: the option names are empty and the option prices are zero.
		localItem(guid, type, group, box, boxeng, boxchn, selfcode, location, selectv, price, 0, "", "", 0, "", "", 0);
	}

	/** The same with two options: first and second names and price of each. */
	protected void localItem(String guid, String type, int group, int box, String boxeng, String boxchn, String selfcode,
			String location, int selectv, double price, int options, String e1, String c1, double p1, String e2,
			String c2, double p2) {
		// The page is always 0 and the stock always 50. kitdes repeats boxeng, and pinyin and
		// jianpin are empty.
		localMenu("INSERT INTO menux (menuguid, menutype, groupx, page, boxid, boxeng, boxchn, selfcode, location, qty, "
				+ "selectv, price, kitdes, pinyin, jianpin, optn, e1, c1, p1, e2, c2, p2) "
				+ "VALUES (?, ?, ?, 0, ?, ?, ?, ?, ?, 50, ?, ?, ?, '', '', ?, ?, ?, ?, ?, ?, ?)",
				guid, type, group, box, boxeng, boxchn, selfcode, location, selectv, price, boxeng, options, e1, c1, p1,
				e2, c2, p2);
	}

	protected void tapCategory(String name) {
		Button button = findButton((ViewGroup) station.findViewById(R.id.submenuFlipper), name);
		assertTrue("no category " + name, button != null);
		button.performClick();
		idle();
	}

	protected void tapMenuType(String name) {
		findButton((ViewGroup) station.findViewById(R.id.client_station_menutype_layout), name).performClick();
		idle();
	}

	/** Taps the menu button of the item; taps closer than half a second apart count as one. */
	protected void tapItem(String name) {
		// The pause is 510 ms, just over half a second, so taps made one after another each count.
		sleep(510);
		tapMenuItem((AbsListView) station.findViewById(R.id.menu_box), name);
	}

	/** The names on the menu buttons, the page turner left out. */
	protected List<String> menuNames() {
		ListAdapter adapter = ((AbsListView) station.findViewById(R.id.menu_box)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The entry whose boxchn is "XNEXTX" is the page turner.
			if (!"XNEXTX".equals(((Menux) adapter.getItem(i)).getBoxchn())) {
				names.add(((Menux) adapter.getItem(i)).getBoxeng());
			}
		}
		return names;
	}

	protected List<Order> lines() {
		// Pending main-looper work runs first, so lines it adds are in the adapter.
		idle();
		ListAdapter adapter = ((ListView) station.findViewById(R.id.order_list_content_list_view)).getAdapter();
		List<Order> lines = new ArrayList<Order>();
		for (int i = 0; i < adapter.getCount(); i++) {
			lines.add((Order) adapter.getItem(i));
		}
		return lines;
	}

	protected View rowView(int row, int id) {
		ListView list = (ListView) station.findViewById(R.id.order_list_content_list_view);
		// Each call builds a fresh row view from the adapter, so it shows the adapter's data even
		// for rows not laid out on screen.
		return list.getAdapter().getView(row, null, list).findViewById(id);
	}

	protected String rowText(int row, int id) {
		return ((TextView) rowView(row, id)).getText().toString();
	}

	protected void click(int id) {
		station.findViewById(id).performClick();
		idle();
	}

	protected void confirm() {
		idle();
		// The latest dialog must be an AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The texts of this table's kitchen tickets of this kind, in the order sent. */
	protected String tickets(String kind) {
		// The '\\n' reaches SQL as \n, a line break between tickets. When no ticket matches,
		// GROUP_CONCAT gives null.
		return value("SELECT GROUP_CONCAT(content ORDER BY autoid SEPARATOR '\\n') FROM table_kitchenticket "
				+ "WHERE tableid = ? AND kind = ?", tableId, kind);
	}
}
