/*
 * Lets the user pick a replacement for a set-meal item. The item arrives as the "menux"
 * parcelable, and the rows come from menus sharing its selfcode. The title shows the item's
 * English or Chinese name, depending on the menu language, and falls back to the other name when
 * the preferred one is empty. Tapping a row plays a sound and returns both the original and the
 * chosen item with result code 34. The back key is disabled, so leaving goes through a row tap or
 * the cancel button's DinnerCancelListener.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐列表显示
 * 
 */
public class DinnerlistActivity extends BaseFragmentActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private static final String TAG = null;
	private Menux oldMenux;
	private Menux currentMenux;
	private Bundle extras;
	private Order order;
	private TextView titleView;
	private Button cancelButton;
	private MenuxOpenHelper dataHelper; // 数据库操作

	private int dinnerCount = 0;// 同一单中，特定套餐的个数
	private List sampleList; // 样例数据

	/**
	 * Read from AppSettings.menuLanguage once, when the activity object is constructed; later
	 * changes to the setting are not seen by this instance.
	 */
	boolean isEnglish = "1".equals(AppSettings.menuLanguage); // 是否在使用英文菜单

	ArrayList menuxList = new ArrayList();

	/**
	 * Left empty on purpose so the hardware back key does nothing; returnMenuxResult calls
	 * super.onBackPressed to actually close.
	 */
	@Override
	public void onBackPressed() {// 返回键失效
	}

	/** 返回结果 **/
	private void returnMenuxResult(Menux menux) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		Logger.logDebug("dinner_out",menux.toString());
		bundle.putParcelable("oldmenux", oldMenux);
		bundle.putParcelable("menux", menux);
		intent.putExtras(bundle);
		setResult(34, intent);
		super.onBackPressed();
	}

	// 用于测试用
	private List buildSampleData() {
		List samplist = new ArrayList();
		Map<String, String> map = new HashMap<String, String>();
		map.put("cname", "00");
		map.put("ename", "111");
		map.put("price", "2222");
		samplist.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("cname", "000");
		map1.put("ename", "111");
		map1.put("price", "2222");
		samplist.add(map1);
		return samplist;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops setup when shouldSkipCreate() reports true, before any view or database work is done.
		if (shouldSkipCreate()) {
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dinner_list_box);
		dataHelper = new MenuxOpenHelper(getApplicationContext());
		listView = (ListView) findViewById(R.id.dinner_list); // 初始化各属性

		// The starting intent must carry a "menux" parcelable; without extras or that key, the
		// lines below throw a NullPointerException.
		extras = getIntent().getExtras();
		currentMenux = (Menux) extras.getParcelable("menux");
		oldMenux = (Menux) extras.getParcelable("menux");// 旧的套餐
		// Loads the menus sharing the item's selfcode, passing 2 as the second argument; this list
		// is the source of the returned choices.
		menuxList = dataHelper.findBySelfcode(
				currentMenux.getSelfcode(), 2);
		// 测试代码
		for (int i = 0; i < menuxList.size(); i++) {
			Logger.logDebug("menuxs", ((Menux) menuxList.get(i)).toString());
		}
		titleView = (TextView) findViewById(R.id.dinner_list_title);
		order = Order.fromMenux(currentMenux);
		cancelButton = (Button) findViewById(R.id.dinner_list_box_cancel);
		cancelButton.setOnClickListener(new DinnerCancelListener(this));

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// 设置标题栏内容
		if (isEnglish) {
			if (!order.getEname().toString().equals("")) {
				titleView.setText(order.getEname());
			} else {
				titleView.setText(order.getCname());
			}
		} else {
			if (!order.getCname().toString().equals("")) {
				titleView.setText(order.getCname());
			} else {
				titleView.setText(order.getEname());
			}
		}
		// Taken from the Order built from the incoming item.
		dinnerCount = order.getDinnerCount();// 计算界面套餐的个数
		sampleList = buildSampleData();
		DinnerAdapter adapter = new DinnerAdapter(this, this);
		Logger.logDebug("dinneractivity", "new  myadapter");
		listView.setAdapter(adapter);
		Logger.logDebug("dinneractivity", "setadapter");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate stopped early because shouldSkipCreate() returned true.
		if (dataHelper != null) // 关闭数据库
			dataHelper.close();

	}

	// 当点击子项时调用 ,此方法最后关闭DinnerList activity
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrderService.getInstance(getApplicationContext()).playSound(R.raw.tweet);// 发送播放点单声音命令
		returnMenuxResult((Menux) menuxList.get(position));
	}

	@Override
	protected void onPause() {
		Logger.logVerbose(TAG, "onPause...");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Logger.logVerbose(TAG, "onRestart...");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logInfo(TAG, "on resume");

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onStart() {
		Logger.logVerbose(TAG, "start...");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.logInfo(TAG, "stop...");
		super.onStop();
	}

}
