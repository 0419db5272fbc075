package cn.braretra.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The printer choice for the order ticket: one row per printer of the printer_list setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPrinterActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aChoiceAmongTwoPrintersHandsBackTheChosenOne() {
		AppSettings.saveString(app, "printer_list", "12");
		SelectPrinterActivity screen = Robolectric.buildActivity(SelectPrinterActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.select_printer_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Printer 2\n", list.getAdapter().getItem(1));

		shadowOf(list).performItemClick(1);
		assertEquals("2", AppSettings.selectedPrinter);
		assertEquals(18, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}
}
