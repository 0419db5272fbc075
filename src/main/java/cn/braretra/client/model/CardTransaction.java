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
}
