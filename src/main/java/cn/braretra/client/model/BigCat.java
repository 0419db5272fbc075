package cn.braretra.client.model;

/**
 * A big category (bigcatst row): a menu type with its English and local type names.
 */
public class BigCat {
	private String guid;
	private String autoId;
	private String menuType;
	private String typeEng;
	private String typeChn;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * The getter spellings differ from the setters (getAutoid/setAutoId, getMenutype/setMenuType),
	 * so renaming one does not rename the other.
	 */
	public String getAutoid() {
		return autoId;
	}

	public void setAutoId(String autoId) {
		this.autoId = autoId;
	}

	public String getMenutype() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	public String getTypeeng() {
		return typeEng;
	}

	/**
	 * The English type name, which carries markers such as "/G ".
	 */
	public String getType() {
		// The same field as getTypeeng. Both return the raw name with its markers.
		return typeEng;
	}

	public void setTypeEng(String typeEng) {
		this.typeEng = typeEng;
	}

	public String getTypechn() {
		return typeChn;
	}

	public void setTypeChn(String typeChn) {
		this.typeChn = typeChn;
	}
}
