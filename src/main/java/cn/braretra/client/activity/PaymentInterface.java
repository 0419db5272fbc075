/*
 * Shows a checkout screen for a list of orders and either settles it in cash or drives a CSwiper
 * card reader to read a card. onCreate reads the orders, the takeaway flag and a "status" mode
 * from the launching intent, binds the views, computes the totals, then registers a call-state
 * receiver and creates the reader controller with a listener; the receiver and the listener are
 * both built with this activity. In cash mode OK returns the tip, the amount and the orders to the
 * caller with result code 70; in charge mode OK raises the audio volume and starts or stops the
 * reader. showDecodeResult and the show*Status methods fill the message and result views, and
 * resetFields clears them first. The field total is shared by refreshTotals and onClick, and
 * decodedDump is shared by showDecodeResult and the clipboard menu item.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.TextSegments;
import cn.braretra.util.TextUtil;

import com.bbpos.cswiper.CSwiperController;
import com.bbpos.cswiper.CSwiperController.CSwiperControllerState;
import com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PaymentInterface extends BaseFragmentActivity implements View.OnClickListener {

	public TextView subTotalLabel;// 合计

	public TextView taxLabel;// 税款

	public TextView totalPriceLabel;// 应收款
	public TextView chargeTotalLabel;// 应收款

	public EditText cashChangeEdit;// 零钱找零
	
	public EditText tipEdit;// 小费

	public Button okButton;

	public Button closeButton;

	/**
	 * Amount due, including tax and any takeaway fee; written by refreshTotals and compared with
	 * the entered cash in onClick.
	 */
	double total = 0;

	public LinearLayout displayMsgLayout;
	
	/**
	 * Raw list of the Order objects copied from the intent; refreshTotals iterates it and onClick
	 * sends it back as an array.
	 */
	public List orders;
	
	public Bill bill;
	/**
	 * Compared with "HERE" in refreshTotals; as an empty string it is not "HERE", so a takeaway
	 * bill gets the fee added.
	 */
	String orderType = "";
	
	/**
	 * Payment mode from the intent, matched ignoring case against "cash" and "charge"; any other
	 * value leaves the layout as inflated and makes OK do nothing.
	 */
	String status = "";
	
	boolean isTakeaway = false;

	// ------------------cardReader
	CSwiperController cSwiper;
	
	private CSwiperStateChangedListener cSwiperListener;

	private PaymentCardReaderReceiver callStateReceiver;

	private TextView formatIdView, encTracksView;
	TextView ksnView;
	private TextView track1View, track2View, track3View;

	private TextView track1LengthView, track2LengthView, track3LengthView;
	private TextView randomNumberView, macView;
	private TextView maskedPanView, expiryDateView, cardHolderNameView;
	TextView displayMsg;
	private TextView descFormatIdView, descKsnView, descEncTracksView;
	private TextView descTrack1LengthView, descTrack2LengthView, descTrack3LengthView;
	private TextView descTrack1View, descTrack2View, descTrack3View;
	private TextView descRandomNumberView, descMacView;
	private TextView descMaskedPanView, descExpiryDateView, descCardHolderNameView;

	/**
	 * Semicolon-separated summary of the last decoded swipe, copied by the Copy to Clipboard item;
	 * resetFields empties it, and empty means nothing to copy.
	 */
	String decodedDump = "";
	/**
	 * Card values kept from the last decode; track2Data holds the second element returned by
	 * TextSegments.splitSegments.
	 */
	String track2Data;
	String expiryDate, cardHolderName, maskedPan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_interface);
		 
		 
		// The intent must carry "status" and an Object array of Order under "mOrders"; a missing
		// array throws on its length and any other element type throws ClassCastException.
		Intent intent = this.getIntent();
		bill = currentBill;
		isTakeaway  =intent.getBooleanExtra("mIsTakeaway", false);
		status = intent.getStringExtra("status");
		orders = new ArrayList();
		Object[] orderArray=(Object[]) intent.getSerializableExtra("mOrders");
		for(int i=0;i<orderArray.length;i++){
			Order order=(Order) orderArray[i];
			orders.add(order);
		}
		int size = orders.size();
		// status must be set before bindViews, which branches on it, and views must be bound
		// before refreshTotals writes to them.
		bindViews();
		refreshTotals();
		
		
		registerCallStateReceiver();
		cSwiperListener = new PaymentCardReaderListener( PaymentInterface.this);

		// The controller is created with the application context and this screen's listener;
		// onDestroy and the Back key release it with deleteCSwiper.
		cSwiper = CSwiperController.createInstance(getApplicationContext(), cSwiperListener);
		cSwiper.setDetectDeviceChange(true);
	}

	private void bindViews() {
		subTotalLabel = (TextView) findViewById(R.id.payment_lable_sub);
		taxLabel = (TextView) findViewById(R.id.payment_lable_tax);
		totalPriceLabel = (TextView) findViewById(R.id.payment_lable_total_price);
		chargeTotalLabel = (TextView) findViewById(R.id.charge_ttl_lable);

		cashChangeEdit = (EditText) findViewById(R.id.paybychange_cash_edit);
		tipEdit = (EditText) findViewById(R.id.credit_tip_edit);
		okButton = (Button) findViewById(R.id.payment_but_ok);
		okButton.setOnClickListener(this);

		closeButton = (Button) findViewById(R.id.payment_but_close);
		closeButton.setOnClickListener(this);

		displayMsg = (TextView) findViewById(R.id.displayMsg);
		displayMsgLayout = (LinearLayout)findViewById(R.id.displayMsg_ly);
		// Cash mode hides the reader message area; charge mode shows it, locks the cash field and
		// relabels OK as the swipe button.
		if(status.equalsIgnoreCase("cash")){
			displayMsgLayout.setVisibility(View.GONE);
		}else if(status.equalsIgnoreCase("charge")){
			
			displayMsgLayout.setVisibility(View.VISIBLE);
			cashChangeEdit.setEnabled(false);
			okButton.setText(R.string.enableSwipeButtonText);
		}
		tipEdit.addTextChangedListener(new TipTextWatcher(this));
		
		
		formatIdView = (TextView) findViewById(R.id.tvFormatID);
		ksnView = (TextView) findViewById(R.id.tvKsn);
		ksnView.setMovementMethod(new ScrollingMovementMethod());
		encTracksView = (TextView) findViewById(R.id.tvEncTracks);
		track1View = (TextView) findViewById(R.id.tvTrack1);
		track2View = (TextView) findViewById(R.id.tvTrack2);
		track3View = (TextView) findViewById(R.id.tvTrack3);

		track1View.setMovementMethod(new ScrollingMovementMethod());
		track2View.setMovementMethod(new ScrollingMovementMethod());
		track3View.setMovementMethod(new ScrollingMovementMethod());
		encTracksView.setMovementMethod(new ScrollingMovementMethod());

		track1LengthView = (TextView) findViewById(R.id.tvTrack1Length);
		track2LengthView = (TextView) findViewById(R.id.tvTrack2Length);
		track3LengthView = (TextView) findViewById(R.id.tvTrack3Length);
		
		randomNumberView = (TextView) findViewById(R.id.tvRandomNumber);
		macView = (TextView) findViewById(R.id.tvMac);
		
		maskedPanView = (TextView) findViewById(R.id.tvMaskedPAN);
		expiryDateView = (TextView) findViewById(R.id.tvExpiryDate);
		cardHolderNameView = (TextView) findViewById(R.id.tvCardHolderName);
		
		descFormatIdView = (TextView) findViewById(R.id.tvDescFormatID);
		descKsnView = (TextView) findViewById(R.id.tvDescKsn);
		descEncTracksView = (TextView) findViewById(R.id.tvDescEncTracks);
		descTrack1LengthView = (TextView) findViewById(R.id.tvDescTrack1Length);
		descTrack2LengthView = (TextView) findViewById(R.id.tvDescTrack2Length);
		descTrack3LengthView = (TextView) findViewById(R.id.tvDescTrack3Length);
		descTrack1View = (TextView) findViewById(R.id.tvDescTrack1);
		descTrack2View = (TextView) findViewById(R.id.tvDescTrack2);
		descTrack3View = (TextView) findViewById(R.id.tvDescTrack3);
		descRandomNumberView = (TextView) findViewById(R.id.tvDescRandomNumber);
		descMacView = (TextView) findViewById(R.id.tvDescMac);
		descMaskedPanView = (TextView) findViewById(R.id.tvDescMaskedPAN);
		descExpiryDateView = (TextView) findViewById(R.id.tvDescExpiryDate);
		descCardHolderNameView = (TextView) findViewById(R.id.tvDescCardHolderName);
	}



	/**
	 * sub sums unit price times quantity minus each order's discount (an empty discount counts as
	 * 0); unTax sums unit price times quantity over orders of type 1; total is sub plus unTax
	 * times the rate as a percentage. Example: rate "8", a type-1 order at 10 × 2 with no discount
	 * and a type-0 order at 5 × 1 with discount 1 give sub 24, unTax 20, tax 1.60 and total 25.6.
	 */
	final void refreshTotals() {
		double discount = 0;
		// The tax rate setting is a percentage string; a non-numeric value makes parseDouble throw
		// NumberFormatException.
		double tax = Double.parseDouble(AppSettings.companyInfo.getTaxRate());
		total=0;
		double unTax = 0,sub=0, temp = discount;
		for (Iterator<Order> i = orders.iterator(); i.hasNext();) {
			Order o = i.next();
			discount+=o.getTotalAmount();
			temp+=o.getQuantity();
		}
		for (Iterator<Order> i = orders.iterator(); i.hasNext();) {
			Order o = i.next();
			sub+=o.getUnitPrice()*o.getQuantity()-TextUtil.toDouble(TextUtil.defaultIfEmpty(o.getDiscount()+"", "0"));
			temp+=o.getQuantity();
			if(o.getType()==1) unTax+=o.getUnitPrice()*o.getQuantity();
		}
		double subtotal = discount + discount * tax * 0.01;
		total = sub+unTax*tax*0.01;
		subTotalLabel.setText(getString(R.string.table_order_sub, total));
		taxLabel.setText(getString(R.string.label_tax, "\t"
				+ TextUtil.formatWithPattern("#0.00",
						unTax * tax * 0.01)));
		// The shown total passes through TextUtil.roundAmount with the amountAutoRound setting, is
		// formatted to two decimals, then parsed back to a double for the string resource.
		totalPriceLabel.setText(getString(R.string.label_total_price,
				TextUtil.toDouble(TextUtil.formatWithPattern("#0.00",
						TextUtil.toDouble(TextUtil.roundAmount(total
								+ "", AppSettings.amountAutoRound))))));
		// Hides the tax line when no type-1 order contributes or the rate is 0 or less.
		if (unTax * tax * 0.01 <= 0)
			taxLabel.setVisibility(View.GONE);
		// The cash field is prefilled with the total before any takeaway fee is added below.
		cashChangeEdit.setText(TextUtil.formatWithPattern("#0.00",total) + "");
		// For a takeaway bill whose orderType is not "HERE", the bill's takeaway fee is added to
		// total and the total label is redrawn; e.g. total 25.6 with fee 3 becomes 28.6, while the
		// cash field still shows 25.60.
		if(isTakeaway && orderType != null && !orderType.equals("HERE")){
			total += TextUtil.toDouble(currentBill.getTakeawayFee());
			totalPriceLabel.setText(getString(R.string.label_total_price,
					TextUtil.toDouble(TextUtil.formatWithPattern("#0.00",
							TextUtil.toDouble(TextUtil.roundAmount(total
									+ "", AppSettings.amountAutoRound))))));
		}
		// The charge label adds the tip typed so far to total, e.g. 28.6 plus a tip of 2 shows
		// 30.60.
		chargeTotalLabel.setText(getString(R.string.charge_ttl) + "\t"
				+ TextUtil.formatWithPattern("#0.00", total + TextUtil.toDouble(tipEdit.getText()+"")));
	}
	
	/**
	 * Close finishes without setting a result; OK either returns the cash payment or toggles the
	 * card reader, depending on status.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.payment_but_close:
			finish();
			break;
		case R.id.payment_but_ok:
			Intent it =new Intent();
			if(status.equalsIgnoreCase("cash")){
				it.putExtra("tips", tipEdit.getText()+"");
				// The amount returned is never below total: with total 28.6 and 25.60 entered,
				// 28.6 is sent; with 30 entered, 30 is sent.
				if(TextUtil.toDouble(cashChangeEdit.getText()+"")<total){
					it.putExtra("totalPriceContainsTax",total);
				}else{
					it.putExtra("totalPriceContainsTax",TextUtil.toDouble(cashChangeEdit.getText()+""));
				}
				it.putExtra("mOrders", orders.toArray());
				it.putExtra("status", status);
				// Result code 70 carries tips, the amount, the orders as an array and the status
				// back to the launching activity.
				setResult(70, it);
				finish();
			}else if(status.equalsIgnoreCase("charge")){
				// All audio streams are raised to maximum before the reader is started or stopped.
				maximizeVolume();
				toggleCardReader();
			}
			break;
		}
	}
	
	
	/**
	 * Clears the views first, so the previous swipe's values and dump are gone, then fills the
	 * result views from the map and turns the description labels black.
	 */
	void showDecodeResult (HashMap<String, String> decodeData) {
		resetFields();
		
		displayMsg.setText(R.string.DecodeCompleted);
		displayMsg.setText(displayMsg.getText());

		String formatId = decodeData.get("formatID");
		String ksn = decodeData.get("ksn");
		String encTracks = decodeData.get("encTracks");
		String track1Length = decodeData.get("track1Length");
		String track2Length = decodeData.get("track2Length");
		String track3Length = decodeData.get("track3Length");
		String randomNumber = decodeData.get("randomNumber");
		String mac = decodeData.get("mac");
		String maskedPan = decodeData.get("maskedPAN");
		String expiryDate = decodeData.get("expiryDate");
		String cardHolderName = decodeData.get("cardHolderName");

		formatIdView.setText(formatId);
		ksnView.setText(ksn);
		encTracksView.setText(encTracks);
		// The three track lengths must parse as integers, or Integer.parseInt throws
		// NumberFormatException; elements 0 to 2 of the returned array fill the three track views.
		String[] maskedTracks = TextSegments.splitSegments(56, encTracks, Integer.parseInt(track1Length), Integer.parseInt(track2Length), Integer.parseInt(track3Length),
				ksn, "0123456789ABCDEFFEDCBA9876543210");
		track1View.setText(maskedTracks[0]);
		track2View.setText(maskedTracks[1]);
		track3View.setText(maskedTracks[2]);
		track1LengthView.setText(track1Length);
		track2LengthView.setText(track2Length);
		track3LengthView.setText(track3Length);
		// this. is needed because locals with the same names shadow these fields.
		this.track2Data=maskedTracks[1];
		this.expiryDate=expiryDate;
		this.cardHolderName=cardHolderName;
		this.maskedPan=maskedPan;
		randomNumberView.setText(randomNumber);
		macView.setText(mac);
		maskedPanView.setText(maskedPan);
		expiryDateView.setText(expiryDate);
		cardHolderNameView.setText(cardHolderName);
		this.setDescriptionTextColor(true);
		// Stored in decodedDump for the Copy to Clipboard menu item.
		String dump = ""
				+ "formatID: " + formatId + "; "
				+ "ksn: " + ksn + "; "
				+ "encTracks: " + encTracks + "; "
				+ "track1Length: " + track1Length + "; "
				+ "track2Length: " + track2Length + "; "
				+ "track3Length: " + track3Length + "; "
				+ "randomNumber: " + randomNumber + "; "
				+ "mac: " + mac + "; "
				+ "maskedPAN: " + maskedPan + "; "
				+ "expiryDate: " + expiryDate + "; "
				+ "cardHolderName: " + cardHolderName + "; ";
		decodedDump = dump;

	}
	
	/**
	 * Replaces the display with a plain text message; resetFields has already greyed the
	 * description labels and restored the OK button.
	 */
	void showStatusMessage(String message) {
		resetFields();
		displayMsg.setText(message);
	}

	/**
	 * Same as showStatusMessage, but takes a string resource id.
	 */
	final void showStatusResource(int message) {
		resetFields();
		displayMsg.setText(message);
		this.setDescriptionTextColor(false);
	}

	/**
	 * Starts the call-state service for this package and registers the incoming-call receiver; the
	 * null check keeps a repeat call from registering a second receiver.
	 */
	private void registerCallStateReceiver() {
		startService(new Intent("com.bbpos.cswiper.ui.CALL_STATE").setPackage(getPackageName()));
		if (callStateReceiver == null) {
			callStateReceiver = new PaymentCardReaderReceiver(PaymentInterface.this);
			IntentFilter callStateIntentFilter = new IntentFilter();
			callStateIntentFilter.addAction("com.bbpos.cswiper.INCOMING_CALL");
			registerReceiver(callStateReceiver, callStateIntentFilter);
		}
	}

	/**
	 * Starts the reader when the controller is idle and relabels OK to STOP; otherwise it stops
	 * the reader, and the label stays as resetFields set it. An IllegalStateException from the
	 * controller is shown in the message view instead of propagating.
	 */
	private void toggleCardReader() {
		resetFields();
		try {
			if (cSwiper.getCSwiperState() == CSwiperControllerState.STATE_IDLE) {
				okButton.setText(R.string.STOP);
				cSwiper.startCSwiper();
			} else {
				cSwiper.stopCSwiper();
			}
		} catch (IllegalStateException e) {
			resetFields();
			displayMsg.setText("IllegalStateException: " + e.getMessage());
		}
	}

	final void showReadingCardData() {
		displayMsg.setText(R.string.ReadingCardData);
	}

	/**
	 * Clearing the field makes a second call, such as Back followed by onDestroy, skip
	 * unregisterReceiver.
	 */
	private void unregisterCallStateReceiver() {
		stopService(new Intent("com.bbpos.cswiper.ui.CALL_STATE").setPackage(getPackageName()));
		if (callStateReceiver != null) {
			unregisterReceiver(callStateReceiver);
			callStateReceiver = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1, 3 and 4 are matched in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.CopyToClipboard);
		menu.add(0, 3, 0, R.string.FirmwareVersion);
		menu.add(0, 4, 0, R.string.BatteryVoltage);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cSwiper.deleteCSwiper();
		unregisterCallStateReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Back releases the controller and the receiver before the default handling runs;
				// onDestroy repeats both calls.
				cSwiper.deleteCSwiper();
				unregisterCallStateReceiver();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {	// 'Copy to Clipboard' was selected
			String clipBoardText = decodedDump;
			String message = "nothing to copy!";
			// decodedDump is empty until a swipe decodes and after any resetFields, so the toast
			// then reports nothing to copy.
			if (clipBoardText.length() > 0) {
				ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(clipBoardText);
				message = "copied!";
			}
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			toast.show();
			return true;
			
		} else if (item.getItemId() == 3) {	// 'Firmware Version' was selected
			// Display firmware version in a toast
			if (cSwiper.getCSwiperState() == CSwiperControllerState.STATE_IDLE) {
				// Queried only while the reader is idle; an empty reply shows no toast.
				String version = cSwiper.getFirmwareVersion();
				if (version.length() > 0) {
					resetFields();
					Toast toast = Toast.makeText(this, "ver " + version, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			return true;
			
		} else if (item.getItemId() == 4) {	// 'Battery Voltage' was selected
			// Display the battery voltage in a toast
			if (cSwiper.getCSwiperState() == CSwiperControllerState.STATE_IDLE) {
				String voltage = cSwiper.getBatteryVoltage();
				if (voltage.length() > 0) {
					resetFields();
					Toast toast = Toast.makeText(this, voltage + "V", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			return true;
			
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Clears each decoded value view, empties the clipboard dump, greys the description labels and
	 * re-enables OK with the swipe label; showDecodeResult, the status methods and
	 * toggleCardReader call it first.
	 */
	public void resetFields() {
		decodedDump = "";
		setDescriptionTextColor(false);
		
		displayMsg.setText("");
		formatIdView.setText("");
		ksnView.setText("");
		encTracksView.setText("");
		track1View.setText("");
		track2View.setText("");
		track3View.setText("");
		track1LengthView.setText("");
		track2LengthView.setText("");
		track3LengthView.setText("");
		randomNumberView.setText("");
		macView.setText("");
		maskedPanView.setText("");
		expiryDateView.setText("");
		cardHolderNameView.setText("");

		okButton.setEnabled(true);
		okButton.setText(R.string.enableSwipeButtonText);
	}
	
	/**
	 * true paints the field descriptions black for a shown result; false paints them with the
	 * fixed colour 0xFF635959 while no result is shown.
	 */
	public void setDescriptionTextColor(boolean original) {
		if (original) {
			descFormatIdView.setTextColor(Color.BLACK);
			descKsnView.setTextColor(Color.BLACK);
			descEncTracksView.setTextColor(Color.BLACK);
			descTrack1LengthView.setTextColor(Color.BLACK);
			descTrack2LengthView.setTextColor(Color.BLACK);
			descTrack3LengthView.setTextColor(Color.BLACK);
			descTrack1View.setTextColor(Color.BLACK);
			descTrack2View.setTextColor(Color.BLACK);
			descTrack3View.setTextColor(Color.BLACK);
			descRandomNumberView.setTextColor(Color.BLACK);
			descMacView.setTextColor(Color.BLACK);
			descMaskedPanView.setTextColor(Color.BLACK);
			descExpiryDateView.setTextColor(Color.BLACK);
			descCardHolderNameView.setTextColor(Color.BLACK);
		} else {
			descFormatIdView.setTextColor(0xFF635959);
			descKsnView.setTextColor(0xFF635959);
			descEncTracksView.setTextColor(0xFF635959);
			descTrack1LengthView.setTextColor(0xFF635959);
			descTrack2LengthView.setTextColor(0xFF635959);
			descTrack3LengthView.setTextColor(0xFF635959);
			descTrack1View.setTextColor(0xFF635959);
			descTrack2View.setTextColor(0xFF635959);
			descTrack3View.setTextColor(0xFF635959);
			descRandomNumberView.setTextColor(0xFF635959);
			descMacView.setTextColor(0xFF635959);
			descMaskedPanView.setTextColor(0xFF635959);
			descExpiryDateView.setTextColor(0xFF635959);
			descCardHolderNameView.setTextColor(0xFF635959);
		}
	}


	/**
	 * Raises the ring, voice call, system, music, notification and alarm streams to their maxima;
	 * flag 0 shows no volume UI.
	 */
	public void maximizeVolume() {
		// max volume on all streams
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
	}

}
