/*
 * Tests LoginDao.login against StandIn's database. A right password returns the waiter's UserInfo
 * and leaves a CHECKIN row in table_loginlog, and a wrong one returns null.
 */
package cn.braretra.client.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import backoffice.StandIn;
import cn.braretra.client.model.UserInfo;
import cn.braretra.client.service.AppSettings;

/** Waiter login against the stand-in: s_checkpassword, then the CHECKIN record of s_setusrlogintime. */
public class LoginDaoTest {
	private static StandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new StandIn();
		// The flag is static and is not reset in stop, so it stays on for any later test in the
		// same JVM.
		AppSettings.autoConnectServer = true;
	}

	@AfterClass
	public static void stop() {
		standIn.close();
	}

	@Test
	public void rightPasswordLogsTheWaiterInAndRecordsTheCheckIn() throws Exception {
		// This is the highest log id before the login, or 0 when the table is empty. Both the
		// check and the cleanup then touch only rows this login adds for user 2.
		String lastLog = StandIn.value("SELECT IFNULL(MAX(autoid), 0) FROM table_loginlog");
		try {
			UserInfo user = LoginDao.login("2", "2222");
			assertEquals("2", user.userId);
			assertEquals("Amy", user.userName);
			assertEquals(1, user.limitRight);
			assertEquals("CHECKIN", StandIn.value("SELECT action FROM table_loginlog WHERE autoid > ? AND usrid = '2'", lastLog));
		} finally {
			StandIn.sql("DELETE FROM table_loginlog WHERE autoid > ? AND usrid = '2'", lastLog);
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		assertNull(LoginDao.login("2", "9999"));
	}
}
