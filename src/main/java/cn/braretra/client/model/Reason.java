package cn.braretra.client.model;

/**
 * A cancel reason (description row) with its English and local text. The English text is the
 * label shown in the reason lists and the text handed back as the chosen reason.
 */
public class Reason {
	private String id;
	private String desEn;
	private String desCh;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * getDesen, getName and getText all return the English text, so every list label and chosen
	 * reason comes from the same field.
	 */
	public String getDesen() {
		return desEn;
	}

	public String getName() {
		return desEn;
	}

	public String getText() {
		return desEn;
	}

	/**
	 * setDesEn and setDescEn set the same field, as do setDesCh and setDescCh.
	 */
	public void setDesEn(String desEn) {
		this.desEn = desEn;
	}

	public void setDescEn(String desEn) {
		this.desEn = desEn;
	}

	public String getDesch() {
		return desCh;
	}

	public void setDesCh(String desCh) {
		this.desCh = desCh;
	}

	public void setDescCh(String desCh) {
		this.desCh = desCh;
	}
}
