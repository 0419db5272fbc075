/*
 * Lists the printers stored under the "printer_list" setting, one printer per character, and lets
 * the user pick one. onCreate loads the string, sizes the label array from its length and fills
 * the list view. SelectPrinterItemClickListener is attached to that list, and choosePrinter hands
 * the chosen character back to the caller.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;

public class SelectPrinterActivity extends BaseFragmentActivity {

	private ListView printerListView;

	/**
	 * Raw setting value in which each character is one printer, so "13" means two printers, 1 and
	 * 3, and printerCount is 2.
	 */
	private String printerList;

	private int printerCount;

	private String[] printerLabels;

	private View selectedItemView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_printer_num);
		loadPrinters();
	}

	/**
	 * bindPrinterList passes the list view itself, so the highlight lands on the whole list rather
	 * than on one row.
	 */
	private void refreshSelection(final View v) {
		fillAdapter();
		highlightView(v);
	}

	private void highlightView(final View itemView) {
		// The previous view's background is cleared first, so only one view is highlighted at a
		// time.
		if (selectedItemView != null) {
			selectedItemView.setBackgroundResource(0);
		}
		selectedItemView = itemView;
		selectedItemView.setBackgroundResource(R.drawable.btn_default_pressed_holo_dark);
	}

	private void loadPrinters() {
		printerList = AppSettings.getString(getApplicationContext(), "printer_list");

		printerCount = printerList.length();
		printerLabels = new String[printerCount];
		printerListView = (ListView) findViewById(R.id.select_printer_list);
		printerListView.setOnItemClickListener(new SelectPrinterItemClickListener(this));
		bindPrinterList();
	}

	private void bindPrinterList() {
		refreshSelection(findViewById(R.id.select_printer_list));
	}

	private void fillAdapter() {
		// each character of the stored printer list is one printer number
		for (int i = 0; i < printerCount; i++) {
			// For "13" this yields the printer_to_show text followed by 1, then the same text
			// followed by 3, each ending in a newline.
			printerLabels[i] = getString(R.string.printer_to_show) + printerList.charAt(i) + '\n';
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.simple_list_item_single_choice, printerLabels);
		printerListView.setAdapter(adapter);
	}

	/**
	 * The position indexes the stored string directly, so it must stay below printerCount; the
	 * chosen character goes out through AppSettings.selectedPrinter with result code 18.
	 */
	protected void choosePrinter(final int position) {
		AppSettings.selectedPrinter = new StringBuilder().append(printerList.charAt(position)).toString().trim();
		final Intent intent = new Intent();
		setResult(18, intent);
		// onBackPressed runs after setResult, so the screen closes with code 18 already set.
		super.onBackPressed();
	}
}
