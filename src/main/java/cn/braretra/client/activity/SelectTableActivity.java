/*
 * Shows the tables of each floor as a grid of buttons, one ViewFlipper page per floor, and opens
 * the station screen for a chosen table. Pages come either from OrderService's cache in offline
 * mode or from LoadFloorsTask, and buildFloorLayout turns a floor's row and column counts plus its
 * Table list into the grid. Table buttons carry their Table as tag and use
 * SelectTableItemClickListener. onTableSelected pauses auto refresh, then opens StationActivity2
 * directly or runs LockTablesTask. Refresh is driven by static flags,
 * OrderService.tableRefreshEnabled and a SelectTableRefreshTask posted on the handler; the refresh
 * button and result 22 from the station screen both set these flags.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.braretra.client.sauce.IdleMonitor;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Floor;
import cn.braretra.client.model.Table;
import cn.braretra.client.model.UserInfo;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectTableActivity extends BaseFragmentActivity implements View.OnClickListener {

	static final int[] floorBackgrounds = new int[] { R.drawable.light_bg_floor_repeat_0,
			R.drawable.light_bg_floor_repeat_0, R.drawable.light_bg_floor_repeat_0,
			R.drawable.light_bg_floor_repeat_0 };

	static int maxTableColumns = 29;

	/**
	 * The refresh flags are static, so every instance of this activity shares them. onCreate,
	 * requestRefresh, onActivityResult, onTableSelected and onDestroy write them.
	 */
	static boolean refreshRequested = false;

	static boolean refreshStarted = false;

	static long lastRefreshTime = System.currentTimeMillis();

	static boolean useCache = true;

	private final int mode = 0;

	private GestureDetector gestureDetector;

	TextView floorLabel;

	ViewFlipper floorFlipper;

	/**
	 * Index of the flipper page that was showing when a table was picked, saved in
	 * onTableSelected.
	 */
	int savedFloorIndex = 0;

	public static TextView rollTextView;

	static boolean autoRefreshing = false;

	String currentFloor = "1";

	static float screenDensity;

	ProgressBar progressBar;

	boolean visible = false;

	/**
	 * Kept so that message 15 in onMessage can cancel the running floor load.
	 */
	private AsyncTask loadTask;

	final Handler handler = new Handler();

	/**
	 * Highest row and column index that holds a table, set by buildFloorLayout's scans and read by
	 * trimEmptyRows and trimEmptyColumns.
	 */
	private int lastOccupiedRow = 0;

	private int lastOccupiedColumn = 0;

	/**
	 * Row and column numbers are stored as decimal strings, and the is… checks parse them back to
	 * ints.
	 */
	private List emptyColumnLabels = new ArrayList();

	private List emptyRowLabels = new ArrayList();

	private List occupiedRowLabels = new ArrayList();

	private List occupiedColumnLabels = new ArrayList();

	/**
	 * In offline mode the pages are built straight from the cache. Online, the network is checked
	 * first; if there is none, a warning is shown and logged and nothing is loaded, so the current
	 * pages stay as they are.
	 */
	final void loadTables() {
		visible = true;
		if (isOfflineMode()) {
			showCachedTables();
		} else {
			if (!OrderService.isNetworkAvailable()) {
				ToastUtil.showWarningRes(getApplicationContext(), R.string.msg_network_err_please_try_again);
				Logger.logError("ClientSelectTable", "wifi err");
				return;
			}
			useCache = false;
			loadTask = new LoadFloorsTask(this).execute(new Void[0]);
		}
	}

	/**
	 * The flipper is cleared first so each floor gets one page, added in the order
	 * OrderService.getFloors returns them.
	 */
	private void showCachedTables() {
		clearFlipper();
		for (Floor floor : OrderService.getFloors()) {
			buildFloorLayout(floor, OrderService.getCachedTables(floor.id));
		}
	}

	private void clearFlipper() {
		if (floorFlipper != null && floorFlipper.getChildCount() > 0) {
			floorFlipper.removeAllViews();
		}
	}

	/**
	 * Drops stale pages after a reload has appended a new set. With 3 floors and 6 children, the
	 * first 3, the earliest added, are removed. The number removed always equals the floor count,
	 * so with 3 floors and 4 children only 1 child stays.
	 */
	final void trimFlipperViews() {
		if (floorFlipper != null && floorFlipper.getChildCount() > OrderService.getFloors().size()) {
			for (int i = 0; i < OrderService.getFloors().size(); i++) {
				floorFlipper.removeViewAt(0);
			}
		}
	}

	private void setupViews() {
		bindViews();
	}

	private void bindViews() {
		floorLabel = (TextView) findViewById(R.id.floor_label);
		floorFlipper = (ViewFlipper) findViewById(R.id.table_list_in_floor);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		floorLabel.setText(getString(R.string.floor) + " 1");
		rollTextView = (TextView) findViewById(R.id.select_table_rolltxt);

		rollTextView.setText("");
		bindJobNumber();
		findViewById(R.id.btn_refresh_table_status).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private void bindJobNumber() {
		final TextView jobNumberLabel = (TextView) findViewById(R.id.label_job_number);
		final UserInfo userInfo = OrderService.getCurrentUser();
		// A null user leaves the label empty. An empty user name gives the label text, a space and
		// then just "(id)", for example "(7)" for id 7.
		jobNumberLabel.setText(userInfo != null ? getString(R.string.label_job_number) + " "
				+ TextUtil.defaultIfEmpty(userInfo.userName, "") + "(" + userInfo.userId + ")" : "");
	}

	/**
	 * Fills a grid cell that has no table; the minimum width of 5 ems keeps the columns aligned
	 * across rows.
	 */
	private View newSpacerView() {
		final TextView spacer = new TextView(getApplicationContext());
		spacer.setMinEms(5);
		return spacer;
	}

	private void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	/**
	 * Ignored while refreshStarted is already true, so repeated taps do not add further requests.
	 */
	private void requestRefresh() {
		if (refreshStarted == false) {
			OrderService.tableRefreshEnabled = true;
			refreshRequested = true;
			refreshStarted = true;
			lastRefreshTime = 0;
		}
	}

	private View createTableButton(final Table table) {
		final Button button = new Button(getApplicationContext());
		// The tag carries the Table; onTableSelected receives it as an Object and casts it back to
		// Table.
		button.setTag(table);

		button.setText(table.getTableNo());
		button.setTextColor(Color.BLACK);
		// The top icon is chosen once, from status, type and category, so a status change shows
		// only after the button is rebuilt.
		button.setCompoundDrawablesWithIntrinsicBounds(0,
				Table.getIconResource(table.getStatus(), table.getType(), table.getCategory()), 0, 0);
		button.setTextAppearance(getApplicationContext(), R.style.tableButtonAppearance);
		button.setBackgroundResource(R.drawable.btn_default_holo_dark_selector);
		button.setCompoundDrawablePadding(-8);
		button.setPadding(-30, 5, -30, 0);
		button.setMinWidth(50);
		button.setMinHeight(50);
		button.setOnClickListener(new SelectTableItemClickListener(this));

		return button;
	}

	/**
	 * Builds one flipper page for a floor in three passes. A row scan and a column scan over the
	 * 1-based grid record which rows and columns hold any table, then a third pass lays out
	 * buttons and spacers. On entry it clears the empty-row, empty-column and occupied-column
	 * lists, which it shares with the trim and is… helpers.
	 */
	void buildFloorLayout(final Floor floor, final List tables) {

		final HorizontalScrollView scrollView = new HorizontalScrollView(this);
		scrollView.setHorizontalScrollBarEnabled(false);
		final SelectTableScrollView selectTableScrollView = new SelectTableScrollView(this, this,
				null);
		final LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		selectTableScrollView.setVerticalScrollBarEnabled(false);

		boolean lineTrimed = false;
		emptyColumnLabels.clear();
		emptyRowLabels.clear();
		occupiedColumnLabels.clear();

		final int maxColumns = floor.columnCount;
		final int maxRows = floor.rowCount;

		// find out empty rows and columns
		List currentLine = new ArrayList();

		int occupiedRows = 0;
		int occupiedColumns = 0;
		// Example: a floor of 3 rows by 3 columns with one table at row 2, column 2 gives empty
		// rows 1 and 3, occupiedRows 1 and lastOccupiedRow 2. The column scan gives the same
		// result for columns.
		for (int rowIndex = 1; rowIndex < maxRows + 1; rowIndex++) {
			for (int colIndex = 1; colIndex < maxColumns + 1; colIndex++) {
				final Table table = Table.findAt(tables, rowIndex, colIndex);
				if (table != null) {
					currentLine.add(table);
				}
			}
			if (currentLine.size() == 0) {
				emptyRowLabels.add(new StringBuilder().append(rowIndex).toString());
			} else {
				occupiedRows++;
				lastOccupiedRow = rowIndex;
				occupiedRowLabels.add(new StringBuilder().append(rowIndex).toString());
			}
			currentLine.clear();
		}

		for (int colIndex = 1; colIndex < maxColumns + 1; colIndex++) {
			for (int rowIndex = 1; rowIndex < maxRows + 1; rowIndex++) {
				final Table table = Table.findAt(tables, rowIndex, colIndex);
				if (table != null) {
					currentLine.add(table);
				}
			}
			if (currentLine.size() == 0) {
				emptyColumnLabels.add(new StringBuilder().append(colIndex).toString());
			} else {
				occupiedColumns++;
				lastOccupiedColumn = colIndex;
				occupiedColumnLabels.add(new StringBuilder().append(colIndex).toString());
			}
			currentLine.clear();
		}

		final TableLayout layout = new TableLayout(this);
		layout.setPadding(0, 0, 0, 0);

		for (int rowIndex = 1, columns = floor.columnCount + 1, rows = floor.rowCount + 1; rowIndex < rows; rowIndex++) {

			final TableRow row = new TableRow(this);
			row.setPadding(8, 4, 8, 4);

			for (int colIndex = 1; colIndex < columns; colIndex++) {
				final Table table = Table.findAt(tables, rowIndex, colIndex);

				if (table != null) {
					// Trimming runs only once, at the first table found, so cells scanned before
					// it still see the untrimmed empty lists.
					if (lineTrimed == false) {
						lineTrimed = true;
						trimEmptyRows(floor.rowCount, occupiedRows);
						trimEmptyColumns(floor.columnCount, occupiedColumns);
					}
					row.addView(createTableButton(table));
				} else if (isEmptyColumn(colIndex) || isEmptyRow(rowIndex) || isOccupiedColumn(colIndex)) {
					row.addView(newSpacerView());
				}
			}
			layout.addView(row);
		}

		linearLayout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(linearLayout);
		// The views are nested as SelectTableScrollView, then HorizontalScrollView, then a
		// vertical LinearLayout holding the TableLayout.
		selectTableScrollView.addView(scrollView);
		if (floorFlipper != null) {
			// Without a flipper, the page is built but not attached anywhere.
			floorFlipper.addView(selectTableScrollView);
		}
	}

	/**
	 * Saves the shown page and the table's floor, stops auto refresh and stamps lastRefreshTime.
	 * Offline mode then opens the station screen at once. Online, it shows the progress bar and
	 * passes the floor id and table number to LockTablesTask.
	 */
	void onTableSelected(final Object tableObject) {
		final Table table = (Table) tableObject;
		savedFloorIndex = floorFlipper.getDisplayedChild();
		currentFloor = table.getFloorId();

		OrderService.tableRefreshEnabled = false;
		refreshRequested = false;
		lastRefreshTime = System.currentTimeMillis();

		if (isOfflineMode()) {
			openStation(table.getFloorId(), table.getTableNo());
		} else {
			progressBar.setVisibility(View.VISIBLE);
			new LockTablesTask(this).execute(table.getFloorId(), table.getTableNo());
		}
	}

	/**
	 * When more than four columns hold tables, every empty-column label is dropped. Then, in rows
	 * not listed as empty, the empty columns get no spacers and collapse. For example, 6 occupied
	 * columns out of 10 removes all 4 empty ones.
	 */
	private void trimEmptyColumns(final int maxColumns, final int occupiedColumns) {
		final int maxDrawColumns = maxTableColumns;

		if (occupiedColumns > 4) {
			emptyColumnLabels.clear();
		} else if (maxColumns - emptyColumnLabels.size() > 7
				&& lastOccupiedColumn - emptyColumnLabels.size() > 7) {
			final int trimCount = maxColumns - 4;
			for (int i = 0, trimTo = emptyColumnLabels.size() + 1; i < trimTo; i++) {
				if (emptyColumnLabels.size() > 0) {
					emptyColumnLabels.remove(0);
				}
			}
		}

	}

	/**
	 * Above five occupied rows, every empty-row label is dropped. Otherwise, when the floor has
	 * more than four rows and a table lies beyond row 4, up to rowCount minus 4 labels are removed
	 * from the front, lowest numbers first. Example: 8 rows with tables only in rows 5 and 6 give
	 * empty rows 1 to 4, 7 and 8; trimCount 4 removes rows 1 to 4 and keeps 7 and 8.
	 */
	private void trimEmptyRows(final int maxRows, final int occupiedRows) {
		if (occupiedRows > 5) {
			emptyRowLabels.clear();
		} else if (maxRows > 4 && lastOccupiedRow > 4) {
			final int trimCount = maxRows - 4;
			for (int i = 0; i < trimCount; i++) {
				if (emptyRowLabels.size() > 0) {
					emptyRowLabels.remove(0);
				}

			}
		}
	}

	/**
	 * Each is… check parses every stored label and scans the whole list without stopping at a
	 * match.
	 */
	private boolean isEmptyColumn(final int column) {
		boolean empty = false;
		for (final String emptyLabel : (List<String>) emptyColumnLabels) {
			if (TextUtil.parseIntSafe(emptyLabel) == column) {
				empty = true;
			}
		}
		return empty;
	}

	private boolean isEmptyRow(final int row) {
		boolean empty = false;
		for (final String emptyLabel : (List<String>) emptyRowLabels) {
			if (TextUtil.parseIntSafe(emptyLabel) == row) {
				empty = true;
			}
		}
		return empty;
	}

	private boolean isOccupiedColumn(final int column) {
		boolean occupied = false;
		for (final String occupiedLabel : (List<String>) occupiedColumnLabels) {
			if (TextUtil.parseIntSafe(occupiedLabel) == column) {
				occupied = true;
			}
		}
		return occupied;
	}

	/**
	 * IdleMonitor is switched on before leaving. StationActivity2 gets the extras floorId, tabid
	 * and takeaway false under request code 21, and onActivityResult treats its result 22 as a
	 * refresh request.
	 */
	void openStation(final String floorId, final String tabId) {
		IdleMonitor.enabled = true;
		final Intent intent = new Intent(this,StationActivity2.class);
		intent.putExtra("floorId", floorId);
		intent.putExtra("tabid", tabId);
		intent.putExtra("takeaway", false);

		startActivityForResult(intent, 21);
	}

	/**
	 * Only message 15 is handled; it cancels the floor load if one was started.
	 */
	public void onMessage(final int message) {
		switch (message) {
			case 15: {
				cancelLoad();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// events consumed by the gesture detector are not passed on
		if (this.gestureDetector.onTouchEvent(event)) {
			return false;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		if (requestCode == 21 && resultCode == 22) {
			Logger.logInfo("ClientSelectTable", "begin refresh all table 2 ...");
			// Skipped when there is no flipper, as after a skipped onCreate, or when a refresh has
			// already started. Otherwise it sets the same flags as requestRefresh.
			if (floorFlipper == null || refreshStarted) {
				return;
			} else {
				OrderService.tableRefreshEnabled = true;
				refreshRequested = true;
				refreshStarted = true;
				lastRefreshTime = 0;
				Logger.logInfo("ClientSelectTable", "end refresh all table 2...");
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.btn_refresh_table_status: {
				requestRefresh();
				break;
			}
			case R.id.btn_back: {
				finish();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When shouldSkipCreate is true, no layout, gesture detector or refresh is set up, so later
		// use of those fields would meet null.
		if (shouldSkipCreate()) {
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_table);

		this.gestureDetector = new GestureDetector(this, new FloorSwipeListener(this), null, true);
		screenDensity = getResources().getDisplayMetrics().density;
		AppSettings.setTableUpdateTime(0);

		if (AppSettings.retryCount == 1) {
			AppSettings.retryCount = 2;
		}

		setupViews();

		// Auto refresh starts only when the views were found. The first SelectTableRefreshTask run
		// is posted 500 ms later. refreshStarted is already true at that point, so the refresh
		// button and the station result are ignored while it stays true.
		if (floorFlipper != null) {
			OrderService.tableRefreshEnabled = true;
			refreshRequested = false;
			lastRefreshTime = System.currentTimeMillis();
			if (handler != null) {
				refreshStarted = true;
				autoRefreshing = true;
				handler.postDelayed(refreshRunnable, 500);
			}
		}
	}

	/**
	 * Created at construction, before onCreate posts it. onDestroy passes the same instance to
	 * removeCallbacks, which matches callbacks by identity.
	 */
	private final Runnable refreshRunnable = new SelectTableRefreshTask(this);

	@Override
	protected void onDestroy() {
		// Clearing the flags and removing the pending runnable stops a queued refresh from running
		// after the activity is gone.
		OrderService.tableRefreshEnabled = false;
		refreshRequested = false;
		autoRefreshing = false;

		if (handler != null) {
			handler.removeCallbacks(this.refreshRunnable);
		}

		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		visible = true;
		// A non-null flipper means onCreate finished its setup, so refresh is re-enabled only in
		// that case.
		if (floorFlipper != null) {
			OrderService.tableRefreshEnabled = true;
		}

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}

	public void refreshFloorLabel() {
		floorLabel.setText(getString(R.string.floor) + currentFloor);
	}

}
