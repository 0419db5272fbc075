package cn.braretra.client.model;

import java.io.Serializable;

/**
 * A modifier (sauce or taste) attached to an order line: its name, alternate name and extra
 * price. Serializable because it travels inside the orders passed between activities.
 */
public class ModifyResult implements Serializable {
	/**
	 * Order parcels its modifier list with writeList, which stores each entry through Java
	 * serialization, so keep this value stable for those entries to read back.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String altName;
	private double price;
	private String menuCode;
	private String modifyType;
	private double qty;

	public String getName() {
		return name;
	}

	/**
	 * Returns the same name as getName; there is no separate item name.
	 */
	public String getItemName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAltName() {
		return altName;
	}

	public void setAltName(String altName) {
		this.altName = altName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getModifyType() {
		return modifyType;
	}

	public double getQty() {
		return qty;
	}
}
