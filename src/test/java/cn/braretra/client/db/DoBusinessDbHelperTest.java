/*
 * Tests that DoBusinessDbHelper stores each bill under the jobFrom date that
 * AppSettings.companyInfo holds at the time of addBill. It then finds bills by table and date, in
 * the order they were added, or by bill number.
 */
package cn.braretra.client.db;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.client.model.Bill;
import cn.braretra.client.model.CompanyInfo;
import cn.braretra.client.service.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class DoBusinessDbHelperTest {
	/**
	 * Builds a bill with only its number and table set.
	 */
	private static Bill bill(String billNo, String tableNo) {
		Bill bill = new Bill();
		bill.setBillNo(billNo);
		bill.setTableNo(tableNo);
		return bill;
	}

	@Test
	public void billsAreFoundByTableAndBusinessDate() {
		DoBusinessDbHelper store = new DoBusinessDbHelper(RuntimeEnvironment.getApplication());
		AppSettings.companyInfo = new CompanyInfo();
		// Bill 1001 is stored under the earlier date and the rest under the later one. The query
		// for A1 on the later date therefore skips 1001 and A2's 1004, and returns 1002 then 1003.
		AppSettings.companyInfo.setJobFrom("2026-12-11");
		store.addBill(bill("1001", "A1"));
		AppSettings.companyInfo.setJobFrom("2026-12-12");
		store.addBill(bill("1002", "A1"));
		store.addBill(bill("1003", "A1"));
		store.addBill(bill("1004", "A2"));

		List bills = store.getBillsByTabAndDate("A1", "2026-12-12");
		assertEquals(2, bills.size());
		assertEquals("1002", ((Bill) bills.get(0)).getBillNo());
		assertEquals("1003", ((Bill) bills.get(1)).getBillNo());
		assertEquals("A2", store.getBill("1004").getTableNo());
	}
}
