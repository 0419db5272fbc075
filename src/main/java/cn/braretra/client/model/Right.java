/*
 * Holds one access right as strings and an int, all written through setters. getLevelList is the
 * only getter, so of all the fields only memo can be read back.
 */
package cn.braretra.client.model;

/**
 * An access right (right row). The memo lists, '@'-separated, the limit rights that hold it.
 */
public class Right {
	private String rightId;
	private String rightName;
	private String location;
	private String memo;
	private String rightBak1;
	private String rightBak2;
	private String rightBak3;
	private int rst;

	public void setRightId(String rightId) {
		this.rightId = rightId;
	}

	public void setRightName(String rightName) {
		this.rightName = rightName;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Returns memo unchanged; the caller splits it on '@'.
	 */
	public String getLevelList() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setRightBak1(String rightBak1) {
		this.rightBak1 = rightBak1;
	}

	public void setRightBak2(String rightBak2) {
		this.rightBak2 = rightBak2;
	}

	public void setRightBak3(String rightBak3) {
		this.rightBak3 = rightBak3;
	}

	public void setRst(int rst) {
		this.rst = rst;
	}
}
