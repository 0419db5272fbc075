/*
 * Holds one menu row as mutable fields and lets it pass between Android components as a Parcel.
 * Most fields have several accessor names that all return the same value. writeToParcel and the
 * CREATOR's createFromParcel form a pair that must stay in step. Both walk the same 55 fields in
 * the same order, using the same int, double or string call for each. Any field added to one must
 * be added at the same position in the other.
 */
package cn.braretra.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A menu item (row of the menux table): the two box labels, codes, price, stock quantity and the
 * option columns e1..e4 / c1..c4 / p1..p4. boxeng holds the English label with any ",,," rule
 * after it, boxchn the Chinese label. Parcelable so it can be handed between activities.
 */
public class Menux implements Parcelable {
	private int id;
	private String menutype;
	private int groupx;
	private int page;
	/**
	 * Written by both setBoxid and setBoxId; either call replaces the value.
	 */
	private int boxid;
	private String desen;
	private String desch;
	private String selfcode;
	private String location;
	private int tax;
	/**
	 * Read through getQty, getStock and getStockLevel and written through setQty and setQuantity;
	 * all five reach this one double.
	 */
	private double qty;
	private int dishes;
	private String kitdes;
	private String boxeng;
	private String boxchn;
	private String menuguid;
	private double price;
	private String pinyin;
	private String jianpin;
	private int lb;
	private String picname;
	/**
	 * Backs getOptn, getOptionGroupId and getSiteCount, and clearFlags resets it to 0.
	 */
	private int optn;
	private String e1;
	private String e2;
	private String e3;
	private String e4;
	private String c1;
	private String c2;
	private String c3;
	private String c4;
	private double p1;
	private double p2;
	private double p3;
	private double p4;
	private int blockid;
	private int selectv;
	private String code;
	private String measure;
	private String deptcode;
	private String deptname;
	private int typex;
	private String unit0;
	private String rate0;
	private String disctype;
	private String modi;
	private String uptime;
	private double upqty;
	/**
	 * count and status have setters but no getters; they still travel through the parcel, so a
	 * value set before sending is present on the receiving side.
	 */
	private int count;
	private int status;
	/**
	 * color, setCount, qtyA, totalA, qtyB and totalB have getters but no setters, so within this
	 * class only createFromParcel assigns them; an item built with the default constructor reports
	 * null or 0 for them.
	 */
	private String color;
	private int setCount;
	private int qtyA;
	private int totalA;
	private int qtyB;
	private int totalB;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMenutype() {
		return menutype;
	}

	public String getMenuType() {
		return menutype;
	}

	public void setMenuType(String menutype) {
		this.menutype = menutype;
	}

	/**
	 * Returns menutype, the same value as getMenuType and getMenutype.
	 */
	public String getPicDirPrefix() {
		return menutype;
	}

	public int getGroupx() {
		return groupx;
	}

	public int getGroupId() {
		return groupx;
	}

	public void setGroup(int groupx) {
		this.groupx = groupx;
	}

	/**
	 * Returns groupx, so it equals getGroupx and getGroupId for the same item.
	 */
	public int getPicDirSuffix() {
		return groupx;
	}

	public int getPage() {
		return page;
	}

	public int getPageNo() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getBoxid() {
		return boxid;
	}

	public void setBoxid(int boxid) {
		this.boxid = boxid;
	}

	public void setBoxId(int boxid) {
		this.boxid = boxid;
	}

	public String getDesen() {
		return desen;
	}

	public String getDescription() {
		return desen;
	}

	public void setDescEn(String desen) {
		this.desen = desen;
	}

	public String getDesch() {
		return desch;
	}

	public void setDescCh(String desch) {
		this.desch = desch;
	}

	public String getSelfcode() {
		return selfcode;
	}

	public String getAreaCode() {
		return selfcode;
	}

	/**
	 * Returns selfcode, not menutype, so getType and getMenuType give different fields; setType
	 * writes selfcode just as setSelfCode does.
	 */
	public String getType() {
		return selfcode;
	}

	public void setSelfCode(String selfcode) {
		this.selfcode = selfcode;
	}

	public void setType(String selfcode) {
		this.selfcode = selfcode;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Returns location, the same string as getLocation.
	 */
	public String getSiteCodes() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getTax() {
		return tax;
	}

	public void setTax(int tax) {
		this.tax = tax;
	}

	public double getQty() {
		return qty;
	}

	public double getStock() {
		return qty;
	}

	public double getStockLevel() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public void setQuantity(double qty) {
		this.qty = qty;
	}

	public int getDishes() {
		return dishes;
	}

	public void setDishes(int dishes) {
		this.dishes = dishes;
	}

	public String getKitdes() {
		return kitdes;
	}

	public String getKitchenDescription() {
		return kitdes;
	}

	public void setKitchenDesc(String kitdes) {
		this.kitdes = kitdes;
	}

	public void setPrintName(String kitdes) {
		this.kitdes = kitdes;
	}

	public String getBoxeng() {
		return boxeng;
	}

	public String getBoxend() {
		return boxeng;
	}

	/**
	 * getNote, like getName, getDisplayName, getPrimaryName, getPrimaryPicName, getStockName,
	 * getBoxend and getBoxeng, returns boxeng, so all of them change when setBoxeng, setBoxEng or
	 * setName is called.
	 */
	public String getNote() {
		return boxeng;
	}

	public String getName() {
		return boxeng;
	}

	public String getDisplayName() {
		return boxeng;
	}

	public String getPrimaryName() {
		return boxeng;
	}

	public String getPrimaryPicName() {
		return boxeng;
	}

	public String getStockName() {
		return boxeng;
	}

	public void setBoxeng(String boxeng) {
		this.boxeng = boxeng;
	}

	public void setBoxEng(String boxeng) {
		this.boxeng = boxeng;
	}

	public void setName(String boxeng) {
		this.boxeng = boxeng;
	}

	public String getBoxchn() {
		return boxchn;
	}

	public String getSecondaryName() {
		return boxchn;
	}

	/**
	 * Returns boxchn, the same value that getSecondaryName and getBoxchn give; setShortName writes
	 * it too.
	 */
	public String getSecondaryPicName() {
		return boxchn;
	}

	public void setBoxchn(String boxchn) {
		this.boxchn = boxchn;
	}

	public void setBoxChn(String boxchn) {
		this.boxchn = boxchn;
	}

	public void setShortName(String boxchn) {
		this.boxchn = boxchn;
	}

	public String getMenuguid() {
		return menuguid;
	}

	public String getMenuGuid() {
		return menuguid;
	}

	/**
	 * Returns menuguid unchanged; no URL is built here, so the result is whatever setMenuguid or
	 * setMenuGuid stored.
	 */
	public String getImageUrl() {
		return menuguid;
	}

	public void setMenuguid(String menuguid) {
		this.menuguid = menuguid;
	}

	public void setMenuGuid(String menuguid) {
		this.menuguid = menuguid;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * Returns price, so getCost and getPrice always agree.
	 */
	public double getCost() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getJianpin() {
		return jianpin;
	}

	public void setJianpin(String jianpin) {
		this.jianpin = jianpin;
	}

	public int getLb() {
		return lb;
	}

	public void setLb(int lb) {
		this.lb = lb;
	}

	public String getPicname() {
		return picname;
	}

	public String getPicFileName() {
		return picname;
	}

	public void setPicName(String picname) {
		this.picname = picname;
	}

	public int getOptn() {
		return optn;
	}

	public int getOptionGroupId() {
		return optn;
	}

	public int getSiteCount() {
		return optn;
	}

	public void setOptn(int optn) {
		this.optn = optn;
	}

	public String getE1() {
		return e1;
	}

	public void setE1(String e1) {
		this.e1 = e1;
	}

	public String getE2() {
		return e2;
	}

	public void setE2(String e2) {
		this.e2 = e2;
	}

	public String getE3() {
		return e3;
	}

	public void setE3(String e3) {
		this.e3 = e3;
	}

	public String getE4() {
		return e4;
	}

	public void setE4(String e4) {
		this.e4 = e4;
	}

	public String getC1() {
		return c1;
	}

	public void setC1(String c1) {
		this.c1 = c1;
	}

	public String getC2() {
		return c2;
	}

	public void setC2(String c2) {
		this.c2 = c2;
	}

	public String getC3() {
		return c3;
	}

	public void setC3(String c3) {
		this.c3 = c3;
	}

	public String getC4() {
		return c4;
	}

	public void setC4(String c4) {
		this.c4 = c4;
	}

	public double getP1() {
		return p1;
	}

	public void setP1(double p1) {
		this.p1 = p1;
	}

	public double getP2() {
		return p2;
	}

	public void setP2(double p2) {
		this.p2 = p2;
	}

	public double getP3() {
		return p3;
	}

	public void setP3(double p3) {
		this.p3 = p3;
	}

	public double getP4() {
		return p4;
	}

	public void setP4(double p4) {
		this.p4 = p4;
	}

	public int getBlockid() {
		return blockid;
	}

	public int getBlockId() {
		return blockid;
	}

	public void setBlockid(int blockid) {
		this.blockid = blockid;
	}

	public int getSelectv() {
		return selectv;
	}

	public int getSelectType() {
		return selectv;
	}

	public void setSelectv(int selectv) {
		this.selectv = selectv;
	}

	public String getCode() {
		return code;
	}

	public String getMenuCode() {
		return code;
	}

	public String getStockCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMeasure() {
		return measure;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public String getDeptcode() {
		return deptcode;
	}

	public void setDeptCode(String deptcode) {
		this.deptcode = deptcode;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptName(String deptname) {
		this.deptname = deptname;
	}

	public void setDepartment(String deptname) {
		this.deptname = deptname;
	}

	public int getTypex() {
		return typex;
	}

	public void setTypex(int typex) {
		this.typex = typex;
	}

	public String getUnit0() {
		return unit0;
	}

	public String getStockUnit() {
		return unit0;
	}

	public void setUnit0(String unit0) {
		this.unit0 = unit0;
	}

	public void setUnit(String unit0) {
		this.unit0 = unit0;
	}

	public String getRate0() {
		return rate0;
	}

	public void setRate0(String rate0) {
		this.rate0 = rate0;
	}

	public String getDisctype() {
		return disctype;
	}

	public void setDiscType(String disctype) {
		this.disctype = disctype;
	}

	public String getModi() {
		return modi;
	}

	public void setModi(String modi) {
		this.modi = modi;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public double getUpqty() {
		return upqty;
	}

	/**
	 * Reads the same upqty field as getUpqty, and setAddQty writes what setUpqty writes.
	 */
	public double getAddQty() {
		return upqty;
	}

	public void setUpqty(double upqty) {
		this.upqty = upqty;
	}

	public void setAddQty(double upqty) {
		this.upqty = upqty;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getColor() {
		return color;
	}

	public int getSetCount() {
		return setCount;
	}

	public int getQtyA() {
		return qtyA;
	}

	public int getTotalA() {
		return totalA;
	}

	public int getQtyB() {
		return qtyB;
	}

	public int getTotalB() {
		return totalB;
	}

	/** Clears the select type and option group of a menu slot that is not shown. */
	public void clearFlags() {
		// Only selectv and optn are reset, so getSelectType, getOptionGroupId and getSiteCount
		// then all read 0. The price, the labels and the option columns keep their values.
		selectv = 0;
		optn = 0;
	}

	/**
	 * 0 means no file descriptors are carried, which holds because writeToParcel writes only ints,
	 * doubles and strings.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not consulted, so the item is written the same way in every case. Each write must
	 * match the read at the same position in createFromParcel. An int takes 4 bytes and a double
	 * 8, so reading tax with readDouble would shift every later field.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(menutype);
		dest.writeInt(groupx);
		dest.writeInt(page);
		dest.writeInt(boxid);
		dest.writeString(desen);
		dest.writeString(desch);
		dest.writeString(selfcode);
		dest.writeString(location);
		dest.writeInt(tax);
		// qty is written as a double right after the int tax, so createFromParcel must read it
		// with readDouble at this same point.
		dest.writeDouble(qty);
		dest.writeInt(dishes);
		dest.writeString(kitdes);
		dest.writeString(boxeng);
		dest.writeString(boxchn);
		dest.writeString(menuguid);
		dest.writeDouble(price);
		dest.writeString(pinyin);
		dest.writeString(jianpin);
		dest.writeInt(lb);
		dest.writeString(picname);
		dest.writeInt(optn);
		dest.writeString(e1);
		dest.writeString(e2);
		dest.writeString(e3);
		dest.writeString(e4);
		dest.writeString(c1);
		dest.writeString(c2);
		dest.writeString(c3);
		dest.writeString(c4);
		dest.writeDouble(p1);
		dest.writeDouble(p2);
		dest.writeDouble(p3);
		dest.writeDouble(p4);
		dest.writeInt(blockid);
		dest.writeInt(selectv);
		dest.writeString(code);
		dest.writeString(measure);
		dest.writeString(deptcode);
		dest.writeString(deptname);
		dest.writeInt(typex);
		dest.writeString(unit0);
		dest.writeString(rate0);
		dest.writeString(disctype);
		dest.writeString(modi);
		dest.writeString(uptime);
		dest.writeDouble(upqty);
		// count and status are written here even though no getter reads them; removing them would
		// also require removing the matching readInt calls.
		dest.writeInt(count);
		dest.writeInt(status);
		dest.writeString(color);
		dest.writeInt(setCount);
		dest.writeInt(qtyA);
		dest.writeInt(totalA);
		dest.writeInt(qtyB);
		dest.writeInt(totalB);
	}

	/**
	 * Android looks up a public static field named CREATOR to rebuild a Menux from a Parcel, so
	 * the name and the modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<Menux> CREATOR = new Parcelable.Creator<Menux>() {
		public Menux createFromParcel(Parcel source) {
			// Fields are set directly rather than through setters, so the aliases play no part and
			// each field gets exactly the value written for it; strings written as null come back
			// null.
			Menux menux = new Menux();
			menux.id = source.readInt();
			menux.menutype = source.readString();
			menux.groupx = source.readInt();
			menux.page = source.readInt();
			menux.boxid = source.readInt();
			menux.desen = source.readString();
			menux.desch = source.readString();
			menux.selfcode = source.readString();
			menux.location = source.readString();
			menux.tax = source.readInt();
			menux.qty = source.readDouble();
			menux.dishes = source.readInt();
			menux.kitdes = source.readString();
			menux.boxeng = source.readString();
			menux.boxchn = source.readString();
			menux.menuguid = source.readString();
			menux.price = source.readDouble();
			menux.pinyin = source.readString();
			menux.jianpin = source.readString();
			menux.lb = source.readInt();
			menux.picname = source.readString();
			menux.optn = source.readInt();
			menux.e1 = source.readString();
			menux.e2 = source.readString();
			menux.e3 = source.readString();
			menux.e4 = source.readString();
			menux.c1 = source.readString();
			menux.c2 = source.readString();
			menux.c3 = source.readString();
			menux.c4 = source.readString();
			menux.p1 = source.readDouble();
			menux.p2 = source.readDouble();
			menux.p3 = source.readDouble();
			menux.p4 = source.readDouble();
			menux.blockid = source.readInt();
			menux.selectv = source.readInt();
			menux.code = source.readString();
			menux.measure = source.readString();
			menux.deptcode = source.readString();
			menux.deptname = source.readString();
			menux.typex = source.readInt();
			menux.unit0 = source.readString();
			menux.rate0 = source.readString();
			menux.disctype = source.readString();
			menux.modi = source.readString();
			menux.uptime = source.readString();
			menux.upqty = source.readDouble();
			menux.count = source.readInt();
			menux.status = source.readInt();
			menux.color = source.readString();
			menux.setCount = source.readInt();
			menux.qtyA = source.readInt();
			menux.totalA = source.readInt();
			menux.qtyB = source.readInt();
			// totalB is read last because it is written last; a skipped read would leave anything
			// read after this item in the same parcel misaligned.
			menux.totalB = source.readInt();
			return menux;
		}

		// Lets the framework make an empty Menux array of the requested length, for example when a
		// list of items is unparcelled; the slots start as null.
		public Menux[] newArray(int size) {
			return new Menux[size];
		}
	};
}
