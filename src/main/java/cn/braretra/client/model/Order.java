/*
 * Holds one order line and moves it between screens. fromMenux builds a line of one unit from a
 * menu item, and screens then change it through setters. Many accessors are aliases that reach the
 * same field, so a value set under one name is read back under all of them. refreshModifiers turns
 * the modifier list into sauceText. writeToParcel and CREATOR write and read every parcelled field
 * in one fixed order, and clone gives a shallow copy.
 */
package cn.braretra.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One order line of a table: the menu item it was made from (names, codes, menu type and page),
 * quantity, prices and amount, tax, set-dinner links (fatherGuid), modifiers (sauces) and the
 * state flags used by the station screens. Parcelable so it can be passed to the edit screens;
 * the customer and the saved sauces are not parcelled.
 */
public class Order implements Parcelable, Cloneable {
	/** Position of the line in the station's order list. */
	public int index;
	/** Line added only locally, not yet known to the server. */
	public boolean localOnly;
	/** Row of the split-bill list that shows this line. */
	public int position;
	/** Sauce prices go to backupPrice instead of price. */
	public boolean useBackupPrice;
	/**
	 * Read back through both getGuid and getItemId.
	 */
	private String guid;
	/**
	 * Read back through both getFatherGuid and getParentId; null on a line made by fromMenux.
	 */
	private String fatherGuid;
	/**
	 * Read back through both getLineId and getAutoId.
	 */
	private String lineId;
	/**
	 * Written by setBillNo or setOrdNumId and read by getBillId or getOrdNumId; all four reach
	 * this one field.
	 */
	private String billNo;
	private String orderId;
	/**
	 * prevOrderId and idType have no setter, so only createFromParcel gives them a value other
	 * than null or 0.
	 */
	private String prevOrderId;
	private int idType;
	private String name;
	private String altName;
	private String kitchenName;
	private String boxend;
	private String selfcode;
	private String menuType;
	private String groupKey;
	private int pageNo;
	private String categoryCode;
	private String location;
	private String unit;
	private double cost;
	/**
	 * fromMenux starts it at 1; being a double, it can hold fractional quantities.
	 */
	private double qty;
	private double price;
	/**
	 * Written by setBackupPrice or setBasePrice; 0 on a line fresh from fromMenux.
	 */
	private double backupPrice;
	private double listPrice;
	/**
	 * Not tied to qty or price: neither setQty nor setPrice recomputes it, so a caller that
	 * changes either must set amount as well.
	 */
	private double amount;
	private double discount;
	private String discountType;
	private double bundleSize;
	private double tax;
	private double taxRate;
	/**
	 * Tax flag copied from the menu item; getType returns it too.
	 */
	private int taxable;
	/**
	 * Has a setter but no getter; it only leaves the object through the parcel.
	 */
	private int hasTax;
	private double serviceRate;
	private double serviceAmount;
	private int guestNum;
	private String memberId;
	private int orderFlag;
	private String waiterCode;
	private String waiterName;
	private int openItemFlag;
	private int setDinnerFlag;
	private int sortId;
	private int editFlag;
	private int kind;
	private int dinnerCount;
	private String status;
	/**
	 * Starts as an empty string, not null; a line read from a parcel gets whatever was written,
	 * null included.
	 */
	private String orderKind = "";
	private String splitLabel;
	private String billType;
	private String shopId;
	private String shopName;
	private String tableName;
	private String tableNo;
	private String floor;
	private String posId;
	private String drawerId;
	private String storeId;
	private String seat;
	/**
	 * Starts empty. getNote, getNoteText, getRemark and getNotes all return it, and setNoteText
	 * and setRemark both write it.
	 */
	private String note = "";
	/**
	 * Derived from modifiers by refreshModifiers, but setSauceText can also set it directly, so it
	 * holds whichever was written last.
	 */
	private String sauceText = "";
	private String extras = "";
	private String cui;
	/**
	 * Also read and written as the marked flag, through isMarked and setMarked.
	 */
	private boolean checked;
	/**
	 * isNeedSave returns this same flag.
	 */
	private boolean selected;
	/**
	 * checkedOut, finished, active, modified and newLine have no setter, so only createFromParcel
	 * sets them; on any other line they stay false.
	 */
	private boolean checkedOut;
	private boolean fired;
	private boolean finished;
	private boolean active;
	private boolean modified;
	private boolean newLine;
	private boolean locked;
	private String tel;
	private String customerName;
	private String deliveryType;
	private double deliveryFee;
	private String driverId;
	private String driverName;
	private String orderTime;
	private int orderType;
	/**
	 * Not parcelled, so a line read from a parcel has a null customer; clone copies the reference,
	 * so a clone shares the same customer object.
	 */
	private Customer customer;
	/**
	 * getModifiers, getModifyResults and getSauces all return this live list, so changes made
	 * through any of them reach sauceText only after refreshModifiers runs.
	 */
	private List<ModifyResult> modifiers = new ArrayList<ModifyResult>();
	/**
	 * Exposed only by getSavedSauces as the live list; a line read from a parcel starts with an
	 * empty one.
	 */
	private List<ModifyResult> savedSauces = new ArrayList<ModifyResult>();

	/**
	 * A new line for one unit of the menu item: names, codes, menu type, group and page, location,
	 * unit, price and tax flag are copied from it.
	 */
	public static Order fromMenux(Menux menux) {
		// Starts from the implicit constructor, so every field not copied below keeps its default:
		// null ids, zero tax, discount and backupPrice, and empty note and sauce text.
		Order order = new Order();
		// Takes the name through getName, while altName on the next line comes from a different
		// menu field.
		order.name = getName(menux);
		order.altName = menux.getBoxchn();
		order.kitchenName = menux.getKitdes();
		order.boxend = menux.getBoxend();
		order.selfcode = menux.getSelfcode();
		order.menuType = menux.getMenuType();
		order.groupKey = String.valueOf(menux.getGroupx());
		order.pageNo = menux.getPage();
		order.categoryCode = menux.getDeptcode();
		order.location = menux.getLocation();
		order.unit = menux.getUnit0();
		order.dinnerCount = menux.getDishes();
		order.taxable = menux.getTax();
		order.price = menux.getPrice();
		// One unit, so amount equals price: an item priced 8.50 gives qty 1 and amount 8.50.
		order.qty = 1;
		order.amount = order.price;
		return order;
	}

	public static Order fromMenu(Menux menux) {
		// Another name for fromMenux with the same result.
		return fromMenux(menux);
	}

	/** The name an order line made from this menu item gets. */
	public static String getName(Menux menux) {
		// fromMenux calls this for the line's name, so both give the same value for the same item.
		return menux.getBoxeng();
	}

	public String getGuid() {
		return guid;
	}

	public String getItemId() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getFatherGuid() {
		return fatherGuid;
	}

	public String getParentId() {
		return fatherGuid;
	}

	public void setFatherGuid(String fatherGuid) {
		this.fatherGuid = fatherGuid;
	}

	public String getLineId() {
		return lineId;
	}

	public String getAutoId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getBillId() {
		return billNo;
	}

	public String getOrdNumId() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public void setOrdNumId(String billNo) {
		this.billNo = billNo;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPrevOrderId() {
		return prevOrderId;
	}

	public int getIdType() {
		return idType;
	}

	public String getName() {
		return name;
	}

	public String getEname() {
		return name;
	}

	public String getDishName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAltName() {
		return altName;
	}

	/**
	 * getSecondName, getCname and getDetail all return altName, the same value as getAltName.
	 */
	public String getSecondName() {
		return altName;
	}

	public String getCname() {
		return altName;
	}

	public String getDetail() {
		return altName;
	}

	public void setAltName(String altName) {
		this.altName = altName;
	}

	public String getKitchenName() {
		return kitchenName;
	}

	/**
	 * Same value as getKitchenName.
	 */
	public String getPrintName() {
		return kitchenName;
	}

	public void setKitchenName(String kitchenName) {
		this.kitchenName = kitchenName;
	}

	public String getBoxend() {
		return boxend;
	}

	public String getSelfcode() {
		return selfcode;
	}

	/**
	 * Same value as getSelfcode.
	 */
	public String getItemCode() {
		return selfcode;
	}

	public String getMenuType() {
		return menuType;
	}

	/**
	 * Same value as getMenuType.
	 */
	public String getTypeCode() {
		return menuType;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public int getPageNo() {
		return pageNo;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	/**
	 * Same value as getCategoryCode.
	 */
	public String getCategory() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUnit() {
		return unit;
	}

	public double getCost() {
		return cost;
	}

	public double getQty() {
		return qty;
	}

	public double getQuantity() {
		return qty;
	}

	/**
	 * Changes only qty; amount keeps its old value until setAmount is called.
	 */
	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getPrice() {
		return price;
	}

	public double getUnitPrice() {
		return price;
	}

	/**
	 * Changes only price. For example, setting price 5 on a line with qty 2 leaves amount at its
	 * old value, not 10.
	 */
	public void setPrice(double price) {
		this.price = price;
	}

	public double getBackupPrice() {
		return backupPrice;
	}

	public void setBackupPrice(double backupPrice) {
		this.backupPrice = backupPrice;
	}

	/**
	 * Writes backupPrice, like setBackupPrice.
	 */
	public void setBasePrice(double backupPrice) {
		this.backupPrice = backupPrice;
	}

	public double getListPrice() {
		return listPrice;
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * getTotal, getTotalPrice, getTotalAmount and getSubtotal all return amount unchanged; none of
	 * them adds tax, service or delivery fee.
	 */
	public double getTotal() {
		return amount;
	}

	public double getTotalPrice() {
		return amount;
	}

	public double getTotalAmount() {
		return amount;
	}

	public double getSubtotal() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getDiscount() {
		return discount;
	}

	public String getDiscountType() {
		return discountType;
	}

	public double getBundleSize() {
		return bundleSize;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public double getTaxPercent() {
		return taxRate;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

	public void setTaxPercent(double taxRate) {
		this.taxRate = taxRate;
	}

	public int getTaxable() {
		return taxable;
	}

	/**
	 * Returns the tax flag, not menuType; the menu type comes from getMenuType or getTypeCode.
	 */
	public int getType() {
		return taxable;
	}

	public void setTaxable(int taxable) {
		this.taxable = taxable;
	}

	public void setHasTax(int hasTax) {
		this.hasTax = hasTax;
	}

	public void setServiceRate(double serviceRate) {
		this.serviceRate = serviceRate;
	}

	/**
	 * Writes serviceRate, like setServiceRate; serviceRate has no getter here.
	 */
	public void setRate(double serviceRate) {
		this.serviceRate = serviceRate;
	}

	public void setServiceAmount(double serviceAmount) {
		this.serviceAmount = serviceAmount;
	}

	public int getGuestNum() {
		return guestNum;
	}

	public void setGuestNum(int guestNum) {
		this.guestNum = guestNum;
	}

	/**
	 * Writes guestNum, like setGuestNum.
	 */
	public void setGuestCount(int guestNum) {
		this.guestNum = guestNum;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setOrderFlag(int orderFlag) {
		this.orderFlag = orderFlag;
	}

	public void setWaiterCode(String waiterCode) {
		this.waiterCode = waiterCode;
	}

	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}

	public void setOpenItemFlag(int openItemFlag) {
		this.openItemFlag = openItemFlag;
	}

	public int getSetDinnerFlag() {
		return setDinnerFlag;
	}

	public void setSetDinnerFlag(int setDinnerFlag) {
		this.setDinnerFlag = setDinnerFlag;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public int getEditFlag() {
		return editFlag;
	}

	public int getKind() {
		return kind;
	}

	public int getDinnerCount() {
		return dinnerCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderKind() {
		return orderKind;
	}

	public void setOrderKind(String orderKind) {
		this.orderKind = orderKind;
	}

	public String getSplitLabel() {
		return splitLabel;
	}

	public void setSplitLabel(String splitLabel) {
		this.splitLabel = splitLabel;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	/**
	 * Writes floor, like setFloor.
	 */
	public void setFloorNo(String floor) {
		this.floor = floor;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public void setDrawerId(String drawerId) {
		this.drawerId = drawerId;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getSeat() {
		return seat;
	}

	public String getNote() {
		return note;
	}

	public String getNoteText() {
		return note;
	}

	public String getRemark() {
		return note;
	}

	public void setNoteText(String note) {
		this.note = note;
	}

	public void setRemark(String note) {
		this.note = note;
	}

	public String getSauceText() {
		return sauceText;
	}

	public void setSauceText(String sauceText) {
		this.sauceText = sauceText;
	}

	public String getExtras() {
		return extras;
	}

	public String getCui() {
		return cui;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isMarked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setMarked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Returns selected, the same flag as isSelected.
	 */
	public boolean isNeedSave() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns checkedOut, which only a parcel sets.
	 */
	public boolean isGetChecked() {
		return checkedOut;
	}

	public boolean isFired() {
		return fired;
	}

	public void setFired(boolean fired) {
		this.fired = fired;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isNew() {
		return newLine;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getTel() {
		return tel;
	}

	/**
	 * Same value as getTel.
	 */
	public String getCustomerPhone() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public double getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public int getOrderType() {
		return orderType;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * Returns the live list, not a copy; adding to it changes this line and any clone that shares
	 * it.
	 */
	public List<ModifyResult> getModifiers() {
		return modifiers;
	}

	/** A copy of the line; the copy shares its modifier lists. */
	@Override
	public Object clone() {
		// Object.clone copies every field by value, so references such as customer, modifiers and
		// savedSauces point at the same objects in both lines.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable in practice: Order implements Cloneable, and Object.clone throws this
			// only for classes that do not.
			throw new AssertionError(e);
		}
	}

	public List<ModifyResult> getModifyResults() {
		return modifiers;
	}

	public List<ModifyResult> getSauces() {
		return modifiers;
	}

	/**
	 * Stores the given list itself, not a copy, so the caller and this line then share it; a null
	 * here makes refreshModifiers throw.
	 */
	public void setSauces(List<ModifyResult> modifiers) {
		this.modifiers = modifiers;
	}

	public List<ModifyResult> getSavedSauces() {
		return savedSauces;
	}

	/**
	 * Same value as getNote.
	 */
	public String getNotes() {
		return note;
	}

	/** Rebuilds sauceText from the modifier names, separated by commas. */
	public void refreshModifiers() {
		// Modifiers named Salt and Lemon give "Salt,Lemon", and an empty list gives an empty
		// string. The comma is added before every name except the first, so there is never a
		// leading or trailing comma.
		StringBuilder text = new StringBuilder();
		for (ModifyResult modifier : modifiers) {
			if (text.length() > 0) {
				text.append(",");
			}
			// StringBuilder appends a null name as the text null.
			text.append(modifier.getName());
		}
		sauceText = text.toString();
	}

	/** Brings sauceText up to date before the line is stored. */
	public void prepareForSave() {
		refreshModifiers();
	}

	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the parcel format. CREATOR reads the same fields in the same
		// order, so any field that is added, removed or moved must change identically in both
		// places, or every later value lands in the wrong field.
		dest.writeInt(index);
		// Booleans go out as 1 or 0 and come back as true only for 1.
		dest.writeInt(localOnly ? 1 : 0);
		dest.writeInt(position);
		dest.writeInt(useBackupPrice ? 1 : 0);
		dest.writeString(guid);
		dest.writeString(fatherGuid);
		dest.writeString(lineId);
		dest.writeString(billNo);
		dest.writeString(orderId);
		dest.writeString(prevOrderId);
		dest.writeInt(idType);
		dest.writeString(name);
		dest.writeString(altName);
		dest.writeString(kitchenName);
		dest.writeString(boxend);
		dest.writeString(selfcode);
		dest.writeString(menuType);
		dest.writeString(groupKey);
		dest.writeInt(pageNo);
		dest.writeString(categoryCode);
		dest.writeString(location);
		dest.writeString(unit);
		dest.writeDouble(cost);
		dest.writeDouble(qty);
		dest.writeDouble(price);
		dest.writeDouble(backupPrice);
		dest.writeDouble(listPrice);
		dest.writeDouble(amount);
		dest.writeDouble(discount);
		dest.writeString(discountType);
		dest.writeDouble(bundleSize);
		dest.writeDouble(tax);
		dest.writeDouble(taxRate);
		dest.writeInt(taxable);
		dest.writeInt(hasTax);
		dest.writeDouble(serviceRate);
		dest.writeDouble(serviceAmount);
		dest.writeInt(guestNum);
		dest.writeString(memberId);
		dest.writeInt(orderFlag);
		dest.writeString(waiterCode);
		dest.writeString(waiterName);
		dest.writeInt(openItemFlag);
		dest.writeInt(setDinnerFlag);
		dest.writeInt(sortId);
		dest.writeInt(editFlag);
		dest.writeInt(kind);
		dest.writeInt(dinnerCount);
		dest.writeString(status);
		dest.writeString(orderKind);
		dest.writeString(splitLabel);
		dest.writeString(billType);
		dest.writeString(shopId);
		dest.writeString(shopName);
		dest.writeString(tableName);
		dest.writeString(tableNo);
		dest.writeString(floor);
		dest.writeString(posId);
		dest.writeString(drawerId);
		dest.writeString(storeId);
		dest.writeString(seat);
		// writeString keeps null, so a note or orderKind set to null through a setter is still
		// null after the round trip.
		dest.writeString(note);
		dest.writeString(sauceText);
		dest.writeString(extras);
		dest.writeString(cui);
		dest.writeInt(checked ? 1 : 0);
		dest.writeInt(selected ? 1 : 0);
		dest.writeInt(checkedOut ? 1 : 0);
		dest.writeInt(fired ? 1 : 0);
		dest.writeInt(finished ? 1 : 0);
		dest.writeInt(active ? 1 : 0);
		dest.writeInt(modified ? 1 : 0);
		dest.writeInt(newLine ? 1 : 0);
		dest.writeInt(locked ? 1 : 0);
		dest.writeString(tel);
		dest.writeString(customerName);
		dest.writeString(deliveryType);
		dest.writeDouble(deliveryFee);
		dest.writeString(driverId);
		dest.writeString(driverName);
		dest.writeString(orderTime);
		dest.writeInt(orderType);
		// ModifyResult is Serializable, not Parcelable, so writeList stores each element as a
		// Serializable object. It stays last to match the readList at the end of createFromParcel.
		dest.writeList(modifiers);
	}

	/**
	 * Rebuilds a line from the output of writeToParcel; customer and savedSauces are not read, so
	 * they keep their defaults of null and an empty list.
	 */
	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		public Order createFromParcel(Parcel source) {
			Order order = new Order();
			order.index = source.readInt();
			order.localOnly = source.readInt() == 1;
			order.position = source.readInt();
			order.useBackupPrice = source.readInt() == 1;
			order.guid = source.readString();
			order.fatherGuid = source.readString();
			order.lineId = source.readString();
			order.billNo = source.readString();
			order.orderId = source.readString();
			order.prevOrderId = source.readString();
			order.idType = source.readInt();
			order.name = source.readString();
			order.altName = source.readString();
			order.kitchenName = source.readString();
			order.boxend = source.readString();
			order.selfcode = source.readString();
			order.menuType = source.readString();
			order.groupKey = source.readString();
			order.pageNo = source.readInt();
			order.categoryCode = source.readString();
			order.location = source.readString();
			order.unit = source.readString();
			order.cost = source.readDouble();
			order.qty = source.readDouble();
			order.price = source.readDouble();
			order.backupPrice = source.readDouble();
			order.listPrice = source.readDouble();
			order.amount = source.readDouble();
			order.discount = source.readDouble();
			order.discountType = source.readString();
			order.bundleSize = source.readDouble();
			order.tax = source.readDouble();
			order.taxRate = source.readDouble();
			order.taxable = source.readInt();
			order.hasTax = source.readInt();
			order.serviceRate = source.readDouble();
			order.serviceAmount = source.readDouble();
			order.guestNum = source.readInt();
			order.memberId = source.readString();
			order.orderFlag = source.readInt();
			order.waiterCode = source.readString();
			order.waiterName = source.readString();
			order.openItemFlag = source.readInt();
			order.setDinnerFlag = source.readInt();
			order.sortId = source.readInt();
			order.editFlag = source.readInt();
			order.kind = source.readInt();
			order.dinnerCount = source.readInt();
			order.status = source.readString();
			order.orderKind = source.readString();
			order.splitLabel = source.readString();
			order.billType = source.readString();
			order.shopId = source.readString();
			order.shopName = source.readString();
			order.tableName = source.readString();
			order.tableNo = source.readString();
			order.floor = source.readString();
			order.posId = source.readString();
			order.drawerId = source.readString();
			order.storeId = source.readString();
			order.seat = source.readString();
			order.note = source.readString();
			order.sauceText = source.readString();
			order.extras = source.readString();
			order.cui = source.readString();
			order.checked = source.readInt() == 1;
			order.selected = source.readInt() == 1;
			order.checkedOut = source.readInt() == 1;
			order.fired = source.readInt() == 1;
			order.finished = source.readInt() == 1;
			order.active = source.readInt() == 1;
			order.modified = source.readInt() == 1;
			order.newLine = source.readInt() == 1;
			order.locked = source.readInt() == 1;
			order.tel = source.readString();
			order.customerName = source.readString();
			order.deliveryType = source.readString();
			order.deliveryFee = source.readDouble();
			order.driverId = source.readString();
			order.driverName = source.readString();
			order.orderTime = source.readString();
			order.orderType = source.readInt();
			// readList appends into the list it is given. order.modifiers is a fresh empty list,
			// so it ends up holding exactly the parcelled modifiers, loaded with the class loader
			// of ModifyResult.
			source.readList(order.modifiers, ModifyResult.class.getClassLoader());
			return order;
		}

		// Needed by Parcelable.Creator for arrays of lines; every slot starts null.
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};
}
