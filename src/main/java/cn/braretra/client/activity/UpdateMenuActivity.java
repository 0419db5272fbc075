/*
 * Lets the user look up a menu item by a typed or scanned barcode and save a quantity for it.
 * Scanning opens CaptureActivity with request code 72, and a result of 71 carries the barcode,
 * which is put in the field and loaded by LoadMenuItemTask just like the search button. OK starts
 * SaveMenuItemTask only when a barcode and a nonzero quantity are present and the ready flag
 * allows it. The static statusMessage is shown in the save info text when the screen is created.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.util.TextUtil;

import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class UpdateMenuActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Static, so the text outlives this instance and is shown on the next onCreate.
	 */
	static String statusMessage = "";

	private EditText edit_barcode;
	EditText edit_add_num;
	EditText edit_price;
	TextView name_desen, name_desch, kucunNum_tx;
	private TextView saveinfo_tx;
	TableRow tr_desch;
	private Button edit_barcode_search, btn_ok, btn_close, btn_scan;
	Menux menu;
	MenuxOpenHelper menuStore;
	
	/**
	 * Items loaded for the current barcode; emptied by clearFields.
	 */
	List menuItems=new ArrayList();
	
	/**
	 * Set to false when a save starts; while it is false, OK only shows a wait toast.
	 */
	boolean ready = true;

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Only the scanner's request code together with its success result is handled; every other
		// combination is ignored.
		if (requestCode == 72 && resultCode == 71) {
			String result = intent.getStringExtra("barcode");
			this.edit_barcode.setText(result);
			new LoadMenuItemTask(this).execute(result);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_scan:
			startScan();
			break;

		case R.id.edit_barcode_search:
			// Concatenating with "" turns the Editable into a String before the blank check.
			if (!TextUtil.isBlank("" + edit_barcode.getText())) {
				new LoadMenuItemTask(this).execute("" + edit_barcode.getText());
			}
			break;
		case R.id.btn_ok:
			// The quantity must parse to a value other than 0.0, so "0" is rejected and nothing
			// happens.
			if (!TextUtil.isBlank("" + edit_barcode.getText())
					&& !TextUtil.isBlank("" + edit_add_num.getText())
					&& TextUtil.toDouble("" + edit_add_num.getText()) != 0.0) {

				if (!ready) {
					Toast.makeText(this, R.string.title_wait, Toast.LENGTH_SHORT).show();
					break;
				}
				ready = false;
				new SaveMenuItemTask(this).execute(""
						+ edit_barcode.getText());
			}
			break;
		case R.id.btn_close:
			onBackPressed();
			break;
		default:
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.shouldSkipCreate())
			return;

		// Keeps the screen on while this activity is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both branches hide the title; SDK 13 and below also go fullscreen.
		if (Build.VERSION.SDK_INT > 13) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.scan_result);

		menuStore = new MenuxOpenHelper(getApplicationContext());

		// bindViews must run after setContentView because it looks views up in that layout, and
		// showStatus needs the saveinfo_tx it sets.
		this.bindViews();
		showStatus();
	}

	public void bindViews() {

		edit_barcode = (EditText) this.findViewById(R.id.edit_barcode);
		edit_add_num = (EditText) this.findViewById(R.id.edit_add_num);
		name_desen = (TextView) this.findViewById(R.id.name_desen);
		name_desch = (TextView) this.findViewById(R.id.name_desch);
		edit_price = (EditText) this.findViewById(R.id.edit_price);
		saveinfo_tx = (TextView) this.findViewById(R.id.save_info);
		kucunNum_tx = (TextView) this.findViewById(R.id.kucun_num);
		tr_desch = (TableRow) this.findViewById(R.id.tr_desch);
		edit_barcode_search = (Button) this
				.findViewById(R.id.edit_barcode_search);
		edit_barcode_search.setOnClickListener(this);
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		btn_close = (Button) this.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);

		btn_scan = (Button) this.findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);
	}

	/**
	 * Clears the previous item before scanning, so stale fields are not shown next to the new
	 * barcode.
	 */
	public void startScan() {
		clearFields();
		Intent intent = new Intent(this, CaptureActivity.class);
		this.startActivityForResult(intent, 72);
	}

	/**
	 * Resets the inputs, the name tag, the loaded menu and menuItems, so nothing from the previous
	 * item is left behind.
	 */
	public void clearFields() {
		this.edit_barcode.setText("");
		this.name_desen.setText("");
		this.name_desch.setText("");
		this.edit_price.setText("");
		this.kucunNum_tx.setText("");
		this.name_desen.setTag("");
		this.edit_add_num.setText("");
		this.menu = null;
		this.menuItems.clear();
	}

	public void showStatus() {

		this.saveinfo_tx.setText(statusMessage);
	}

}
