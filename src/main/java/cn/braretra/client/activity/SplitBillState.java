/*
 * Mutable holder for one split: its label, starting as "A"; an amount, starting at 0.0; and an
 * item list, starting empty. setItems stores the list it is given as the new items list.
 */
package cn.braretra.client.activity;

import java.util.ArrayList;
import java.util.List;

public class SplitBillState {
	final SplitBillActivity activity;

	private String label;

	private double amount;

	private List items;

	public SplitBillState(SplitBillActivity activity) {
		this.activity = activity;
		this.items = new ArrayList();
		this.amount = 0.0D;
		this.label = "A";
	}

	public String getLabel() {
		return this.label;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public List getItems() {
		return this.items;
	}

	public double getAmount() {
		return this.amount;
	}
}
