package cn.braretra.client.model;

/**
 * The x position of one touch, copied into the touch history of a view.
 */
public class TouchPoint implements Cloneable {
	private int x;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	/**
	 * The class has a single int field, so Object's shallow clone is already a full copy.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
