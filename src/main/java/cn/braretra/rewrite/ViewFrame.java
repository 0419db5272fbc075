/*
 * Plain holder for a view's size and four edges, all zero until set; TouchView fills it once on
 * the first touch and compares against it to detect the original size.
 */
package cn.braretra.rewrite;

/**
 * 图像布局
 */
public class ViewFrame {
	/**
	 * Width and height are stored apart from the edges; isOriginalSize reads only these two.
	 */
	private int height;
	private int width;
	private int left;
	private int top;
	private int right;
	private int bottom;
	final TouchView view;

	public ViewFrame(TouchView view) {
		
		this.view = view;
		this.height = 0;
		this.width = 0;
		this.left = 0;
		this.top = 0;
		this.right = 0;
		this.bottom = 0;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

}
