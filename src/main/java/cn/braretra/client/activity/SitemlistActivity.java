/*
 * Shows the options of one menu item, received as the Parcelable "menux" extra, in a list and
 * returns the user's choice. onCreate binds the views before setupAdapter, which needs listView. A
 * tap lets MenuItemAdapter apply the chosen option to the item, and returnResult then sends the
 * item and the position back with result code 32. The cancel button closes the screen without
 * setting a result, and the back key does nothing.
 */
package cn.braretra.client.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.sauce.MenuItemAdapter;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;

public class SitemlistActivity extends ListActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	private ListView listView;

	private MenuItemAdapter adapter;

	private Button cancelButton;

	private TextView itemNameView;

	private Menux menuItem;

	private int selectedPosition = 0;

	/**
	 * onItemClick later passes adapter.getOptions() to applyOption, so this adapter must still be
	 * set when an item is tapped.
	 */
	private void setupAdapter() {
		adapter = new MenuItemAdapter(this);
		listView.setAdapter(adapter.createListAdapter(this, adapter.loadOptions(menuItem)));
	}

	private void bindViews() {
		itemNameView = (TextView) findViewById(R.id.sitem_list_itemname);
		itemNameView.setText(OrderService.toDisplayText(Order.getName(menuItem)));

		cancelButton = (Button) findViewById(R.id.sitem_list_box_cancel);
		cancelButton.setOnClickListener(this);

		listView = getListView();
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	private void returnResult() {
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		if (adapter != null) {
			// The adapter reference is dropped before leaving. The item that goes back has already
			// been changed by applyOption.
			adapter = null;
		}

		Logger.logDebug("sitemlist_blockid", "" + menuItem.getBlockId());
		Logger.logDebug("sitemlist_kitdes", "" + menuItem.getKitchenDescription());

		bundle.putParcelable("menux", menuItem);
		bundle.putInt("position", selectedPosition);
		intent.putExtras(bundle);
		setResult(32, intent);
		// super.onBackPressed is called because this class's own onBackPressed does nothing; it
		// closes the screen with result 32 and the bundle.
		super.onBackPressed();
	}

	/**
	 * Left empty, so the back key neither closes the screen nor returns a result. Only an option
	 * tap or the cancel button leaves it.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.sitem_list_box_cancel: {
				OrderService.getInstance(getApplicationContext()).onUserActivity();
				// finish without setResult gives the caller RESULT_CANCELED and no item.
				finish();
				break;
			}
			default: {
				break;
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sitem_list_box);

		// The extras must hold "menux". The item is read before bindViews because bindViews shows
		// its name.
		menuItem = (Menux) getIntent().getExtras().getParcelable("menux");
		bindViews();
		setupAdapter();
	}

	@Override
	public void onItemClick(final AdapterView adapterView, final View listItem, final int position, final long itemId) {
		OrderService.getInstance(getApplicationContext()).onUserActivity();
		adapter.applyOption(menuItem, position, adapter.getOptions());
		// selectedPosition is set before returnResult so the bundle carries the tapped index.
		selectedPosition = position;
		returnResult();
	}

	@Override
	public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {

	}
}
