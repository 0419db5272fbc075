package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.OrderService;

import java.util.ArrayList;
import java.util.List;

/**
 * The session of one table between the table screen and the ordering screen. It finds the
 * table's open order (or numbers a new one), opens the ordering screen on it, and acts on what
 * that screen hands back (result 77): a "fire" command sends the table's lines to the kitchen.
 * It then frees the table's lock and answers the table screen with 22. It shows no screen of its
 * own.
 */
public class StationActivity2 extends BaseFragmentActivity {
	private static final int REQUEST_STATION = 76;

	String floorId;
	String tableId;
	boolean isTakeaway;
	String currentOrderId = "";
	private String tabStatus = "";
	private String orderType;
	List<Order> orders = new ArrayList<Order>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shouldSkipCreate()) {
			return;
		}
		Intent intent = getIntent();
		floorId = intent.getStringExtra("floorId");
		tableId = intent.getStringExtra("tabid");
		isTakeaway = intent.getBooleanExtra("takeaway", false);
		new OpenTableTask(this).execute();
	}

	/** Opens the ordering screen on the table's order. */
	void openStation() {
		Intent intent = new Intent(this, StationActivity.class);
		intent.putExtra("tabid", tableId);
		intent.putExtra("floorId", floorId);
		intent.putExtra("takeaway", isTakeaway);
		intent.putExtra("tabStatus", tabStatus);
		intent.putExtra("ordtype", orderType);
		intent.putExtra("currOrderId", currentOrderId);
		startActivityForResult(intent, REQUEST_STATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_STATION) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		String command = "";
		if (resultCode == 77) {
			currentOrderId = data.getStringExtra("currOrderId");
			tabStatus = data.getStringExtra("tabStatus");
			orderType = data.getStringExtra("ordtype");
			command = data.getStringExtra("command");
			List<Order> saved = OrderService.loadOrders(floorId, tableId);
			if (saved != null) {
				orders = saved;
			}
		}
		if ("fire".equals(command)) {
			new CloseTableTask(this).execute(true);
		} else {
			exitStation();
		}
	}

	/** Frees the table and goes back to the table screen with 22. */
	void exitStation() {
		new CloseTableTask(this).execute(false);
	}
}
