/*
 * Lets the user search by a date range and by a barcode, with dates chosen in a dialog and
 * barcodes returned from a scan screen. Button clicks go to separate listener classes built with
 * this activity, and touching either date field opens a DatePicker dialog whose OK listener
 * receives the picker. A scanned barcode arrives through onActivityResult, is stored in the static
 * barcode field and starts a ScanqueryLoadTask. The static fields are shared by every instance of
 * the class.
 */
package cn.braretra.client.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.inventory.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScanqueryActivity extends BaseFragmentActivity implements
		View.OnClickListener, View.OnTouchListener {
	private Button searchOrderButton, returnButton, barcodeButton;
	CashDrawerHelper orderQuery = null;
	EditText startDateEdit, endDateEdit, barcodeEdit;
	TextView totalCountView;
	public static String fromDate;
	public static String toDate;
	public static String barcode;
	public static String queryCode;
	int totalQty;
	List orderList = null, pendingList = null;
	ListView resultListView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 72 with result code 71 is handled; the result must carry a "barcode"
		// string, which fills the field, the static barcode and the load task's argument.
		if (requestCode == 72 && resultCode == 71) {
			String scr = data.getStringExtra("barcode");
			barcodeEdit.setText(scr);
			this.barcode = scr;
			new ScanqueryLoadTask(this).execute(new String[] { barcode });
		}
	}

	/**
	 * Empty: the buttons use their own listeners, set in onCreate.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_query);
		bindViews();
		returnButton.setOnClickListener(new ScanqueryClearClickListener(this));
		searchOrderButton.setOnClickListener(new ScanqueryQueryClickListener(
				this));
		barcodeButton.setOnClickListener(new ScanqueryScanClickListener(this));
		startDateEdit.setOnTouchListener(this);
		endDateEdit.setOnTouchListener(this);
	}

	/**
	 * Also creates the CashDrawerHelper and an empty order list; it must run before onCreate
	 * attaches listeners to these views.
	 */
	public void bindViews() {
		orderQuery = new CashDrawerHelper();
		orderList = new ArrayList();
		searchOrderButton = (Button) findViewById(R.id.btn_search_byordnumid);
		returnButton = (Button) findViewById(R.id.btn_return);
		barcodeButton = (Button) findViewById(R.id.btn_barcode);
		resultListView = (ListView) findViewById(R.id.scan_query_listview);
		startDateEdit = (EditText) findViewById(R.id.star_date);
		endDateEdit = (EditText) findViewById(R.id.end_date);
		barcodeEdit = (EditText) findViewById(R.id.edi_barcode);
		totalCountView = (TextView) findViewById(R.id.text_total);
	}

	/**
	 * Only ACTION_DOWN opens the dialog, set to today; Calendar and DatePicker both count months
	 * from zero, so the month passes through unchanged. Returning true consumes every touch, so
	 * the field sees the down event only through the explicit onTouchEvent call below.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View dialog_view = View.inflate(this, R.layout.date_time_dialog,
					null);
			DatePicker datePicker = (DatePicker) dialog_view
					.findViewById(R.id.date_picker);
			builder.setView(dialog_view);
			Calendar cal = Calendar.getInstance();
			datePicker.init(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
					null);

			if (v.getId() == R.id.star_date) {
				int inType = startDateEdit.getInputType();
				// Lets the field handle the down event, then reapplies its saved input type and
				// moves the cursor to the end of its text.
				startDateEdit.onTouchEvent(event);
				startDateEdit.setInputType(inType);
				startDateEdit.setSelection(startDateEdit.getText().length());

				builder.setTitle("选取起始时间");
				// The OK listener gets the picker to read the chosen date from; the end-date
				// branch does the same with ScanqueryToDateListener.
				builder.setPositiveButton("确  定", new ScanqueryFromDateListener(this, datePicker));
			} else if (v.getId() == R.id.end_date) {
				int inType = endDateEdit.getInputType();
				endDateEdit.onTouchEvent(event);
				endDateEdit.setInputType(inType);
				endDateEdit.setSelection(endDateEdit.getText().length());
				builder.setTitle("选取结束时间");
				builder.setPositiveButton("确  定", new ScanqueryToDateListener(this, datePicker));
			}
			builder.create().show();
		}
		return true;
	}
}
