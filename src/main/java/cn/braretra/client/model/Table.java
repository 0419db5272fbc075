package cn.braretra.client.model;

import cn.braretra.client.inventory.R;

import java.util.List;

/**
 * A table of a floor with its status and its cell (row, column) in the floor's grid.
 */
public class Table {
	private String tableId;
	private String zoneId;
	private String name;
	private String status;
	private String printed;
	private String control;
	private String type;
	private String category;
	private String remark;
	private int row;
	private int column;

	/**
	 * Returns the table at the given 1-based grid cell, or null when the cell is empty.
	 */
	public static Table findAt(List tables, int row, int column) {
		// The first match wins, so of two tables on one cell the earlier in the list is returned.
		// Every element must be a Table, or the cast throws.
		for (int i = 0; i < tables.size(); i++) {
			Table table = (Table) tables.get(i);
			if (table.row == row && table.column == column) {
				return table;
			}
		}
		return null;
	}

	/**
	 * Returns the icon for a table status; a blank or unknown status shows the free icon. The
	 * type and category do not change the icon.
	 */
	public static int getIconResource(String status, String type, String category) {
		// Statuses compare case-sensitively and a null status matches none. So "VOID", which
		// OrderService stores, also gets the free icon.
		if ("PAID".equals(status)) {
			return R.drawable.table_paid;
		} else if ("ORDER".equals(status)) {
			return R.drawable.table_order;
		} else if ("SENT_PART".equals(status)) {
			return R.drawable.table_sent_part;
		} else if ("SENT_ALL".equals(status)) {
			return R.drawable.table_sent_all;
		} else if ("MORE".equals(status)) {
			return R.drawable.table_more;
		} else if ("GETCHECK".equals(status)) {
			return R.drawable.table_getcheck;
		}
		return R.drawable.table_free;
	}

	/**
	 * The table number is the table id.
	 */
	public String getTableNo() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	/**
	 * The floor id is the zone id.
	 */
	public String getFloorId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPrinted(String printed) {
		this.printed = printed;
	}

	public void setControl(String control) {
		this.control = control;
	}

	public String getType() {
		return type;
	}

	public String getCategory() {
		return category;
	}

	public String getRemark() {
		return remark;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setColumn(int column) {
		this.column = column;
	}
}
