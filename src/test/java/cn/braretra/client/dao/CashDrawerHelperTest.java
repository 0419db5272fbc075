/*
 * Runs CashDrawerHelper against the server: one test writes a line to a new bill, reads it back
 * and moves it to a second bill, and the other counts the cancel right for two users. One StandIn
 * is opened for the class and closed after all its tests.
 */
package cn.braretra.client.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import backoffice.StandIn;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.KitchenPrinter;

/** Bills and rights on the server: a split bill's lines, and the cancel right of LoadBillTask. */
public class CashDrawerHelperTest {
	private static StandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new StandIn();
	}

	@AfterClass
	public static void stop() {
		standIn.close();
	}

	@Test
	public void lineAddedToANewBillIsReadBackAndMovedToAnother() throws Exception {
		String first = KitchenPrinter.newBillNumber();
		String second = KitchenPrinter.newBillNumber();
		try {
			// Two bill numbers drawn in a row are consecutive, e.g. 1000 then 1001.
			assertEquals(Integer.parseInt(first) + 1, Integer.parseInt(second));
			Order order = new Order();
			order.setOrderId("test-line-1");
			order.setBillNo(first);
			order.setName("Lo Mein");
			order.setQty(2);
			order.setPrice(9.5);
			CashDrawerHelper.addOrder(order);

			List<Order> lines = CashDrawerHelper.getOrders(first);
			assertEquals(1, lines.size());
			assertEquals("Lo Mein", lines.get(0).getName());
			assertEquals(2, lines.get(0).getQty(), 0.001);
			// The server assigns the line id on insert.
			assertTrue(lines.get(0).getLineId().length() > 0);

			CashDrawerHelper.moveOrder(second, "test-line-1");
			assertEquals(0, CashDrawerHelper.getOrders(first).size());
			// A moved line's split label becomes the target bill's number.
			assertEquals(second, CashDrawerHelper.getOrders(second).get(0).getSplitLabel());
		} finally {
			// Runs even when an assertion fails, deleting by the line's order id and both bill
			// numbers.
			StandIn.sql("DELETE FROM table_nnnn WHERE orderid = 'test-line-1'");
			StandIn.sql("DELETE FROM table_bill WHERE billno IN (?, ?)", first, second);
		}
	}

	@Test
	public void cancelRightGoesToTheLimitRightsItLists() throws Exception {
		// User 1 holds the cancel right and user 2 does not, as in the session test where only
		// waiter 1 may cancel a bill.
		assertEquals(1, CashDrawerHelper.countBills("1", "23"));
		assertEquals(0, CashDrawerHelper.countBills("2", "23"));
	}
}
