/*
 * Loads the table list for ChangeTableActivity in the background and shows it as single-choice
 * rows in tableList. An exception from loadTables is printed and becomes a null result.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import cn.braretra.client.inventory.R;

import java.util.List;

/*
 * Load table list for the list view
 */
class LoadTableListTask extends AsyncTask<String, Void, List> {

	private final  ChangeTableActivity activity;

	LoadTableListTask( ChangeTableActivity activity) {
		this.activity =  activity;
	}

	@Override
	protected List doInBackground(String... params) {
		return queryTables(params);
	}

	protected List queryTables(String... args) {
		// Null carries a failed load through to showTables.
		List tables = null;
		try {
			tables =  activity.loadTables(args[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tables;
	}

	@Override
	protected void onPostExecute(List result) {
		this.showTables(result);
	}

	protected void showTables(List tables) {
		// Null keeps the current adapter; an empty list still installs a new adapter, which leaves
		// the list with no rows.
		if (tables != null) {
			ArrayAdapter<String> aa = new ArrayAdapter<String>(
					 activity.getApplicationContext(),
					R.layout.simple_list_item_single_choice, tables);
			 activity.tableList.setAdapter(aa);
		}
	}
}
