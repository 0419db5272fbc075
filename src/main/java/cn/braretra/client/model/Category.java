package cn.braretra.client.model;

/**
 * A menu category (catx row): its menu type, the group that is also its button slot, and its
 * English and local titles. When the titles are parsed for display the names replace the raw
 * titles, and the part after the first "/" becomes the command that function buttons carry.
 */
public class Category {
	private String id;
	private String menuType;
	private String group;
	private String titleEng;
	private String titleChn;
	private String command;

	public String getId() {
		return id;
	}

	public void setId(long id) {
		// The id is kept as text. For example, 42L reads back as "42".
		this.id = String.valueOf(id);
	}

	public String getMenuType() {
		return menuType;
	}

	public String getMenutype() {
		return menuType;
	}

	public String getMenuTypeCode() {
		return menuType;
	}

	public String getType() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	/**
	 * Tells whether this entry names the given menu type. The type entries (menu type "E") carry
	 * the type they name in their group.
	 */
	public boolean isMenuType(String type) {
		// This compares against group, not menuType. Case is ignored, so "e" matches "E". A null
		// group gives false; a null type throws.
		return type.equalsIgnoreCase(group);
	}

	public String getGroup() {
		return group;
	}

	public String getGroupx() {
		return group;
	}

	public String getGroupKey() {
		return group;
	}

	/**
	 * getGroupx, getGroupKey and getCode all return group.
	 */
	public String getCode() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setGroupIndex(String group) {
		this.group = group;
	}

	public String getTitleng() {
		return titleEng;
	}

	/**
	 * getTitleng, getPrimaryName and getEnglishName share titleEng, and all four title setters
	 * write it.
	 */
	public String getPrimaryName() {
		return titleEng;
	}

	public String getEnglishName() {
		return titleEng;
	}

	public void setTitleEng(String titleEng) {
		this.titleEng = titleEng;
	}

	public void setTitle(String titleEng) {
		this.titleEng = titleEng;
	}

	public void setNameEn(String titleEng) {
		this.titleEng = titleEng;
	}

	public void setPrimaryName(String titleEng) {
		this.titleEng = titleEng;
	}

	public String getTitlech() {
		return titleChn;
	}

	public String getSecondaryName() {
		return titleChn;
	}

	public String getLocalName() {
		return titleChn;
	}

	public void setTitleChn(String titleChn) {
		this.titleChn = titleChn;
	}

	public void setNameCh(String titleChn) {
		this.titleChn = titleChn;
	}

	public void setSecondaryName(String titleChn) {
		this.titleChn = titleChn;
	}

	public String getDescription() {
		// This returns the command, not a title.
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
