/*
 * Tests AppSettings' static settings against the application's default preferences: the server
 * address round trip, the 90-day trial count, the wifi flag and the company message. Robolectric
 * gives each test a fresh application, so no test starts with values saved by another.
 */
package cn.braretra.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.client.model.CompanyInfo;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedServerIsLoadedBackAndNoneMeansNoHost() {
		assertNull(AppSettings.loadServerConfig(context).host);
		AppSettings.saveServer(context, "127.0.0.1", "1228", "kitchen");
		ServerConfig config = AppSettings.loadServerConfig(context);
		// Comparing with an empty name passes only if ServerConfig equality ignores the name,
		// which is checked separately. After loading, AppSettings.currentServer equals the loaded
		// config.
		assertEquals(new ServerConfig("127.0.0.1", "1228", ""), config);
		assertEquals("kitchen", config.name);
		assertEquals(config, AppSettings.currentServer);
	}

	@Test
	public void trialCountsNinetyDaysFromTheFirstStart() {
		// With no app_start_time stored, all 90 days remain. A start 10 days and 1 second ago
		// leaves 80, and one 100 days ago gives -10, so the count goes negative after the trial
		// ends.
		assertEquals(90, AppSettings.getTrialDaysLeft(context));
		long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 3600 * 1000 - 1000;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("app_start_time", tenDaysAgo).commit();
		assertEquals(80, AppSettings.getTrialDaysLeft(context));
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("app_start_time", tenDaysAgo - 90L * 24 * 3600 * 1000).commit();
		assertEquals(-10, AppSettings.getTrialDaysLeft(context));
	}

	@Test
	public void savedWifiFlagIsLoadedBack() {
		// wifiOn is set false after saving, so reading true back shows that loadSettings took the
		// value from preferences.
		AppSettings.wifiOn = true;
		AppSettings.saveSettings(context);
		AppSettings.wifiOn = false;
		AppSettings.loadSettings(context);
		assertTrue(AppSettings.wifiOn);
	}

	@Test
	public void savedCompanyMessageIsLoadedBack() {
		CompanyInfo info = new CompanyInfo();
		info.setMessage("Thank you, come again");
		// loadSettings is expected to replace AppSettings.companyInfo with the saved company info.
		AppSettings.saveCompanyInfo(context, info);
		AppSettings.loadSettings(context);
		assertEquals("Thank you, come again", AppSettings.companyInfo.getMessage());
	}
}
