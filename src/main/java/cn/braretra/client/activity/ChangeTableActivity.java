package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Table;
import cn.braretra.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the table an order moves to: the tables of the floor it is started on are listed, the
 * chosen one is locked for this device and handed back with result 12 (dstTableId, dstFloorId,
 * togo_switch_here). A take-away order moves onto the table; a table's order joins the chosen
 * table's.
 */
public class ChangeTableActivity extends BaseFragmentActivity implements View.OnClickListener {
	ListView tableList;
	TextView targetText;
	String srcTableId;
	String dstTableId;
	String dstFloorId;
	boolean togoSwitchHere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shouldSkipCreate()) {
			return;
		}
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_table);
		tableList = (ListView) findViewById(R.id.change_table_list);
		tableList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		tableList.setOnItemClickListener(new TableItemClickListener(this));
		targetText = (TextView) findViewById(R.id.change_table_target);
		findViewById(R.id.yes_edit_button).setOnClickListener(this);
		findViewById(R.id.no_edit_button).setOnClickListener(this);

		Intent intent = getIntent();
		srcTableId = intent.getStringExtra("srcTableId");
		// The list opens on the floor of the order's own table.
		dstFloorId = intent.getStringExtra("srcfloorNum");
		togoSwitchHere = intent.getBooleanExtra("togo_switch_here", false);
		// The tables are read off the UI thread.
		new LoadTableListTask(this).execute(dstFloorId);
	}

	/** The numbers of the floor's tables, the order's own table left out. */
	List loadTables(String floorId) throws ServiceException {
		List<String> tables = new ArrayList<String>();
		// The list is untyped; every element is cast to Table.
		for (Object table : TableDao.listTableStatus(floorId)) {
			String tableId = ((Table) table).getTableNo();
			// A null srcTableId leaves every table in the list.
			if (!tableId.equals(srcTableId)) {
				tables.add(tableId);
			}
		}
		return tables;
	}

	/** Locks the order's own table too, for the two tables to be joined. */
	void lockTables() {
		TableDao.lockTable(srcTableId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.yes_edit_button:
			// OK does nothing until dstTableId holds a chosen table.
			if (dstTableId != null) {
				new TableLockTask(this).execute();
			}
			break;
		case R.id.no_edit_button:
			finish();
			break;
		}
	}
}
