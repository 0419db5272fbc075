package cn.braretra.client.model;

/**
 * A floor (zone) of the dining room and the size of its table grid.
 */
public class Floor {
	public String id;
	public String name;
	/**
	 * The grid holds rowCount times columnCount slots. For example, 4 rows by 6 columns give 24.
	 */
	public int rowCount;
	public int columnCount;
	public int visible;
}
