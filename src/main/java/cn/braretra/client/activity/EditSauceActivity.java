/*
 * Lets the user build a list of modifiers for an order from a category list, a dish grid and a row
 * of action labels, and returns it to the caller. initViews, initData and bindListeners run in
 * that order from onCreate, then the categories of menutype "C" are loaded. SauceEditor holds the
 * modifier list: each add or remove goes to it first, and the result grid is then rebuilt from its
 * list. A pending action label set by selectActionView changes the name of the next dish turned
 * into a modifier by addResultFromMenu. The confirm and cancel buttons both finish with result
 * code 8.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.fragment.MenuAdapter;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Category;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.ModifyResult;
import cn.braretra.client.model.Order;
import cn.braretra.client.sauce.SauceEditor;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.util.List;

public class EditSauceActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ListView catxList;
	private GridView menuGrid;

	/**
	 * Holds one invisible placeholder text view plus one button per modifier shown.
	 */
	private GridLayout modifyResultGrid;

	HorizontalScrollView horizontalScroll;

	int selectedIndex = -1;

	private View selectedCatxView;
	private View selectedMenuView;

	private SauceEditor editModel;

	private MenuxOpenHelper dataHelper;

	// string resource id of the selected action, -1 when none is selected
	private int pendingActionResId = -1;

	/**
	 * The action label whose text is applied to the next dish; its background is reset once that
	 * dish is used.
	 */
	private View pendingView = null;

	private boolean editing = false;

	private String pendingKey = null;

	private final Handler handler = new Handler();

	/**
	 * Posted 200 ms after results are added, both at start-up and whenever addResultButton is
	 * called with tobottom true.
	 */
	private Runnable delayedTask = new SmoothScrollRunnable(this);

	/**
	 * Exactly one action label stays highlighted. The pressed one gets the selected background,
	 * every other one is cleared, and pendingActionResId records the pressed label's string id.
	 */
	private void selectActionView(View view, int stringResId, int actionResId) {

		// The six blocks are independent ifs, so the pressed label is matched once and each of the
		// other five gets its background cleared with resource 0.
		if (actionResId == R.id.edit_menu_action_no_need) {
			pendingView = view;
			pendingView
					.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			pendingActionResId = stringResId;
		} else {
			findViewById(R.id.edit_menu_action_no_need).setBackgroundResource(
					0);
		}
		if (actionResId == R.id.edit_menu_action_turn_to) {
			pendingView = view;
			pendingView
					.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			pendingActionResId = stringResId;
		} else {
			findViewById(R.id.edit_menu_action_turn_to).setBackgroundResource(
					0);
		}
		if (actionResId == R.id.edit_menu_action_add) {
			pendingView = view;
			pendingView
					.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			pendingActionResId = stringResId;
		} else {
			findViewById(R.id.edit_menu_action_add).setBackgroundResource(0);
		}

		if (actionResId == R.id.edit_menu_action_little) {
			pendingView = view;
			pendingView
					.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			pendingActionResId = stringResId;
		} else {
			findViewById(R.id.edit_menu_action_little).setBackgroundResource(0);
		}

		if (actionResId == R.id.edit_menu_action_only) {
			pendingView = view;
			pendingView
					.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			pendingActionResId = stringResId;
		} else {
			findViewById(R.id.edit_menu_action_only).setBackgroundResource(0);
		}

		if (actionResId == R.id.edit_menu_action_reduce) {
			pendingView = view;
			pendingView
					.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			pendingActionResId = stringResId;
		} else {
			findViewById(R.id.edit_menu_action_reduce)
					.setBackgroundResource(0);
		}

	}

	/**
	 * Request code 31 is the only one onActivityResult handles, and only when the result code is
	 * 32.
	 */
	void openSitemList(Menux menux) {
		Intent intent = new Intent(this, SitemlistActivity.class);
		intent.putExtra("menux", menux);
		this.startActivityForResult(intent, 31);
	}

	/**
	 * Skips any result for which editModel.isTastePriceValid returns true on its name, so such
	 * entries stay in the model but get no button.
	 */
	private void addResultButton(final ModifyResult result, boolean tobottom) {
		if (editModel.isTastePriceValid(result.getName())) {
			return;
		}
		final Button button = new Button(this);
		button.setClickable(true);
		button.setOnClickListener(this);
		button.setId(R.id.btn_modify_result);

		button.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_clear_modify_result, 0, 0, 0);

		button.setCompoundDrawablePadding(0);
		button.setGravity(Gravity.CENTER);

		double price = result.getPrice();
		// Menu language "1" shows the primary name; any other value shows the alternate name.
		String modifyName = "1".equalsIgnoreCase(AppSettings.menuLanguage) ? result
				.getName() : result.getAltName();

		// A non-zero price is appended, e.g. name "Rice" with price 2.5 shows "Rice=$2.5"; a zero
		// price shows the name alone.
		if (price != 0) {
			button.setText(modifyName + "=$" + price);
		} else {
			button.setText(modifyName);
		}
		button.setTextColor(Color.BLUE);

		button.setBackgroundResource(R.drawable.bg_modify_result_selector);

		button.setTextAppearance(this,
				android.R.style.TextAppearance_Medium);

		button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		// This colour replaces the blue set above, since the last call wins.
		button.setTextColor(Color.parseColor("#4a6b82"));
		// The tag lets the click handler find which ModifyResult to remove.
		button.setTag(result);

		// An invisible placeholder is added to the grid before each button.
		TextView textView = new TextView(this);
		textView.setText("xxx");
		textView.setVisibility(View.INVISIBLE);
		modifyResultGrid.addView(textView);

		// Math.min(count + 1, count) is always count, so the button is appended after the
		// placeholder just added.
		modifyResultGrid.addView(
				button,
				Math.min(modifyResultGrid.getChildCount() + 1,
						modifyResultGrid.getChildCount()));

		if (tobottom) {
			handler.postDelayed(delayedTask, 200L);
		}

	}

	void addResultFromMenu(Object data, String tastePrice) {
		Menux menux = (Menux) data;
		Order menuOrder = Order.fromMenux(menux);

		// modifyAdd prefers the dish name and falls back to the alternate name; modifyAddProtect
		// does the reverse.
		String modifyAdd = TextUtil.defaultIfEmpty(menuOrder.getName(),
				menuOrder.getAltName());
		String modifyAddProtect = TextUtil.defaultIfEmpty(menuOrder.getAltName(),
				menuOrder.getName());
		// An action is pending when pendingActionResId is not -1. Its label text wraps the dish name,
		// and the pending state is cleared so it applies to one dish only.
		if (pendingActionResId != -1) {
			String type = ((TextView) pendingView).getText().toString();

			// A label without "-" has its "+" signs removed and goes before the dish name, e.g.
			// "+X" with "Rice" gives "XRice"; a label with "-" has its dashes removed and goes
			// after, e.g. "X-" gives "RiceX".
			if (!type.contains("-")) {
				modifyAdd = (type.replace("+", "") + modifyAdd);
				modifyAddProtect = type.replace("+", "") + modifyAddProtect;
			} else {
				modifyAdd = modifyAdd + type.replace("-", "");
				modifyAddProtect = modifyAddProtect
						+ type.replace("-", "");
			}
			// Commas become spaces in both names.
			modifyAdd = modifyAdd.replace(",", " ");
			modifyAddProtect = modifyAddProtect.replace(",", " ");
			pendingActionResId = -1;

			pendingView.setBackgroundResource(R.drawable.btn_default_holo_dark_selector);

		}

		// Nothing is added when editModel already contains a modifier with this name, so picking
		// the same dish twice adds it once.
		if (!editModel.containsSauce(modifyAdd)) {

			ModifyResult result = new ModifyResult();

			result.setName(modifyAdd);
			result.setAltName(modifyAddProtect);
			result.setPrice(TextUtil.toDouble(tastePrice));
			result.setMenuCode(menux.getMenuCode());

			addResult(result);
		}

	}

	/**
	 * Passes tobottom through, so a rebuild after removal posts no delayed task.
	 */
	private void refreshResults(boolean tobottom) {
		modifyResultGrid.removeAllViews();
		List<ModifyResult> sauces = editModel.getSauces();
		addResults(sauces, tobottom);
	}

	private void initData() {
		dataHelper = new MenuxOpenHelper(this);

		editModel = new SauceEditor(this);
		editModel.initialize(getIntent());
		// The mode is read from the "KitModifyListEachWrapPrint" setting after the intent is
		// applied.
		editModel.mode = AppSettings.getInfo(this.getApplicationContext(),
				"KitModifyListEachWrapPrint");
		List<ModifyResult> sauces = editModel.getSauces();
		addResults(sauces, true);

		handler.postDelayed(delayedTask, 200L);

		String orderName = editModel.getOrderId();
		// With no order id the title falls back to the generic edit-modifier string.
		if (orderName == null) {
			((TextView) findViewById(R.id.edit_order_name))
					.setText(getString(R.string.edit_Modify_title));
		} else {
			((TextView) findViewById(R.id.edit_order_name)).setText(orderName);
		}

		if (!editModel.isBatchMode()) {
			editModel.getOrder().getNotes();
		}
	}

	private void initViews() {

		findViewById(R.id.yes_edit_button).setOnClickListener(this);
		findViewById(R.id.no_edit_button).setOnClickListener(this);

		findViewById(R.id.edit_menu_action_no_need)
				.setOnClickListener(this);
		findViewById(R.id.edit_menu_action_turn_to).setOnClickListener(this);
		findViewById(R.id.edit_menu_action_add).setOnClickListener(this);
		findViewById(R.id.edit_menu_action_reduce).setOnClickListener(this);
		findViewById(R.id.edit_menu_action_little).setOnClickListener(this);
		findViewById(R.id.edit_menu_action_only).setOnClickListener(this);

		catxList = (ListView) findViewById(R.id.edit_catx_list);

		menuGrid = (GridView) findViewById(R.id.edit_menu_grid);

		horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		catxList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		modifyResultGrid = (GridLayout) findViewById(R.id.modify_result_grid_container);
		modifyResultGrid.setSoundEffectsEnabled(true);
		modifyResultGrid.setAlignmentMode(GridLayout.ALIGN_MARGINS);
		setupLittleButton();
	}

	private void loadData() {
		loadCatxList();
	}

	private void bindListeners() {
		catxList.setOnItemClickListener(new SauceItemClickListener(this));
		menuGrid.setOnItemClickListener(new SauceMenuClickListener(this));
	}

	/**
	 * The back key does nothing; the screen is left only through the confirm and cancel buttons,
	 * which call the superclass back handler directly.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * 退出编辑界面
	 */
	private void finishWithResult() {
		// Calling super.onBackPressed bypasses the empty override above.
		setResult(8, editModel.buildFinishIntent());
		super.onBackPressed();
	}

	private void setupLittleButton() {

		int[] imgIds = new int[] { R.drawable.ic_little, R.drawable.ic_on_side };

		View reduceButton = findViewById(R.id.edit_menu_action_reduce);
		reduceButton.setOnClickListener(this);
		TextView littleButton = (TextView) findViewById(R.id.edit_menu_action_little);

		// The setting is split into at most four comma-separated parts: part 0 is a prefix, part 1
		// the English text, part 2 the text for other languages and the optional part 3 an index
		// into imgIds. For example "A,B,C,0" shows "AB" in English or "AC" otherwise, with the
		// ic_little icon. At least three parts are expected.
		String[] textQty = AppSettings.modify3Position.split(",", 4);
		String setting = OrderService.getAppLanguage();
		if (setting.equals("en")) {
			littleButton.setText(textQty[0] + textQty[1]);
		} else {
			littleButton.setText(textQty[0] + textQty[2]);
		}

		// With fewer than four parts the on-side icon is used; a fourth part must parse to 0 or 1
		// to stay inside imgIds.
		if (textQty.length >= 4)
			littleButton.setCompoundDrawablesWithIntrinsicBounds(0,
					imgIds[TextUtil.parseIntSafe(textQty[3])], 0, 0);
		else
			littleButton.setCompoundDrawablesWithIntrinsicBounds(0, imgIds[1],
					0, 0);

		littleButton.setOnClickListener(this);

	}

	/**
	 * 高亮显示已经选中的菜品
	 */
	protected void highlightMenuItem(View view) {

		// A null view is ignored and the previous highlight stays.
		if (view != null) {

			// The chosen item is dimmed to alpha 100 and the previously chosen one restored to
			// full alpha 255.
			view.getBackground().setAlpha(100);

			if (selectedMenuView != null) {
				selectedMenuView.getBackground().setAlpha(255);
			}

			selectedMenuView = view;

			menuGrid.invalidate();

		}

	}

	/**
	 * Every call clears the grid and rebuilds every button from the model list, with tobottom
	 * true.
	 */
	public void addResult(ModifyResult result) {

		if (editModel.isTastePriceValid(result.getName())) {
			return;
		} else {

			editModel.addSauce(result);
			modifyResultGrid.removeAllViews();

			List<ModifyResult> sauces = editModel.getSauces();
			addResults(sauces, true);
		}
	}

	protected void loadMenuGrid(Object data) {

		// The selected category's type and group pick which dishes fill the grid, which fades in
		// from the left.
		Category selectedCategory = (Category) data;

		menuGrid.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in_from_left));

		List<Menux> list = dataHelper.findByMenutypeGroupx(selectedCategory.getType(),
				selectedCategory.getGroup());

		menuGrid.setAdapter(new MenuAdapter(getApplicationContext(), list));

	}

	/**
	 * Buttons are added in list order; an empty list adds nothing.
	 */
	public void addResults(List<ModifyResult> mods, boolean tobottom) {
		int i = 0;
		int j = mods.size();
		while (i != j) {
			addResultButton(mods.get(i), tobottom);
			i += 1;
		}
	}

	protected void highlightCatx(View view) {
		Logger.logDebug("EditOrderActivty", "fuck who call this!..");
		// Restores the previous category's background before marking the new one, so one category
		// is marked at a time.
		if (selectedCatxView != null) {
			selectedCatxView
					.setBackgroundResource(R.drawable.cab_background_top_holo_dark);
		}
		view.setBackgroundResource(R.drawable.edit_catx_item_selected_bg);
		selectedCatxView = view;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before initViews, and initViews must run before initData because
		// initData adds buttons to modifyResultGrid.
		setContentView(R.layout.edit_sauce);
		initViews();
		initData();
		bindListeners();

		dataHelper = new MenuxOpenHelper(this.getApplicationContext());
		// Runs after dataHelper is assigned here, since loadCatxList queries it.
		loadData();

	}

	/** The option chosen in the option list (request 31) is added as a modifier at its price. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 31 && resultCode == 32) {
			// The chosen dish's own price becomes the modifier price.
			Menux menux = (Menux) data.getExtras().getParcelable("menux");
			addResultFromMenu(menux, String.valueOf(menux.getPrice()));
		}
	}

	protected void onStart() {
		Logger.logDebug("EditOrderActivty", "start...");
		super.onStart();
	}

	protected void onSaveInstanceState(Bundle outState) {
	}

	protected void onDestroy() {
		super.onDestroy();
		// The helper is closed only if it was created.
		if (dataHelper != null) {
			dataHelper.close();
		}
		editModel = null;
		System.gc();
	}

	protected void loadCatxList() {
		catxList.setAdapter(new CatxListAdapter(getApplicationContext(),
				dataHelper.findCatxByMenutype("C")));
		// Group "0" of menutype "C" fills the dish grid at start-up, but only when it has at least
		// one dish.
		List<Menux> list = dataHelper.findByMenutypeGroupx("C", "0");
		if (list != null && list.size() >= 1) {
			menuGrid.setAdapter(new MenuAdapter(getApplicationContext(),
					list));
		}
	}

	protected void onStop() {
		Logger.logDebug("EditOrderActivty", "stop...");
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Every click is first reported as user activity, before any branch runs.
		OrderService.getInstance(this.getApplicationContext()).onUserActivity();
		switch (v.getId()) {
		case R.id.yes_edit_button:
			finishWithResult();
			break;
		case R.id.no_edit_button:
			// Result code 8 is also used here, with an intent built for the "cancel" action.
			setResult(8, editModel.buildActionIntent("cancel"));
			super.onBackPressed();
		case R.id.edit_menu_action_no_need:
			selectActionView(v, R.string.no_need, v.getId());
			break;
		// The tapped button's tag identifies the modifier, and the grid is rebuilt from the model
		// without a delayed post.
		case R.id.btn_modify_result:
			Button btn = (Button) v;
			ModifyResult mr = (ModifyResult) btn.getTag();
			editModel.removeSauce(mr);
			refreshResults(false);
			break;
		case R.id.edit_menu_action_turn_to:
			selectActionView(v, R.string.turn_to, v.getId());
			break;
		case R.id.edit_menu_action_add:
			selectActionView(v, R.string.add, v.getId());
			break;
		case R.id.edit_menu_action_reduce:
			selectActionView(v, R.string.reduce, v.getId());
			break;
		case R.id.edit_menu_action_little:
			selectActionView(v, R.string.little, v.getId());
			break;
		case R.id.edit_menu_action_only:
			selectActionView(v, R.string.only, v.getId());
			break;
		default:
			break;
		}
	}

}
