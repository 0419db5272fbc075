package cn.braretra.client.model;

/**
 * The result of a card payment as printed on the card slip.
 */
public class CardTransaction {
	private String cardNumber;
	private String cardholderName;
	private String merchantNumber;
	private String approval;
	private String referenceNumber;
	/**
	 * Stored as text. setRecordNumber converts the host's int to its decimal string.
	 */
	private String troutd;

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCardholderName() {
		return cardholderName;
	}

	public String getMerchantNumber() {
		return merchantNumber;
	}

	public String getApproval() {
		return approval;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public String getTroutd() {
		return troutd;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * Writes the cardholderName that getCardholderName returns.
	 */
	public void setCardHolder(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	/** The payment host's extra field (TRANFL3), which carries the merchant number. */
	public void setExtraData(String merchantNumber) {
		this.merchantNumber = merchantNumber;
	}

	public void setApprovalCode(String approval) {
		this.approval = approval;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	/** The host's record number of the transaction, printed as its TROUTD. */
	public void setRecordNumber(int recordNumber) {
		// For example, 1234 is stored as "1234", and a negative number keeps its minus sign.
		this.troutd = String.valueOf(recordNumber);
	}
}
