package cn.braretra.client.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import cn.braretra.client.inventory.R;
import cn.braretra.util.TextUtil;

import java.util.Arrays;

/**
 * Lists the demo servers (entries_us_server_port, addresses in entries_us_server_port_values); the
 * one tapped goes back to the caller of request 13 as result 14 with host, port, name and
 * label_demo_server. It only returns the choice: connecting is the caller's job.
 */
public class ChooseDemoServerActivity extends ListActivity {

	private String[] names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		names = getResources().getStringArray(R.array.entries_us_server_port);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		getListView().setOnItemClickListener(new DemoServerClickListener(this));
	}

	/** The address is written "host(port)". */
	void onServerSelected(Object serverName) {
		// The two arrays are matched by index, so they must keep the same length and order.
		String address = getResources().getStringArray(R.array.entries_us_server_port_values)[Arrays.asList(names)
				.indexOf(serverName)];
		Intent data = new Intent();
		// The value must contain "("; "host(8080)" gives host "host" and the text in brackets as
		// port.
		data.putExtra("host", address.substring(0, address.indexOf("(")));
		data.putExtra("port", TextUtil.extractParenthesized(address));
		data.putExtra("name", (String) serverName);
		data.putExtra("label_demo_server", (String) serverName);
		// Result 14, not RESULT_OK; the caller checks for it.
		setResult(14, data);
		finish();
	}

}
