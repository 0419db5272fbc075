/*
 * Tests LoginDbHelper on a local SQLite database, with a new helper opened before each test. A
 * rights check combines a user's limitRight with a right's memo, and rush notes are stored,
 * changed and removed by their ids.
 */
package cn.braretra.client.db;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.client.model.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginDbHelperTest {
	private LoginDbHelper helper;

	@Before
	public void open() {
		helper = new LoginDbHelper(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds an active user named "name" plus the id, with password "pw" and the given limitRight.
	 */
	private static UserInfo user(String id, int limitRight) {
		UserInfo user = new UserInfo();
		user.setUsrId(id);
		user.setUsrName("name" + id);
		user.password = "pw";
		user.limitRight = limitRight;
		user.usingFlag = true;
		return user;
	}

	@Test
	public void rightIsGrantedOnlyToLimitRightsInItsLevelList() {
		helper.insertLogins(Arrays.asList(user("1", 9), user("2", 3), user("3", 23)));
		// Right 23 has the memo 23@9@5. User 1 at level 9 passes, while level 3, which is not
		// listed, fails. Level 23 also fails, since it appears only in the first position, which
		// holds the right id. An unknown user or an unknown right id gives 0.
		helper.getWritableDatabase().execSQL("insert into right(rightid, memo) values('23', '23@9@5')");

		assertEquals(1, helper.checkRight("1", "23"));
		assertEquals(0, helper.checkRight("2", "23"));
		assertEquals(0, helper.checkRight("3", "23"));
		assertEquals(0, helper.checkRight("nobody", "23"));
		assertEquals(0, helper.checkRight("1", "99"));
	}

	@Test
	public void rushNotesAreAddedUpdatedAndDeleted() {
		helper.insertCuiOrder("hurry");
		helper.insertCuiOrder("very hurry");
		List notes = helper.getCuiOrders();
		assertEquals(2, notes.size());
		// The ids are read back from getCuiOrders. After the first note is updated and the second
		// deleted, exactly one note remains, holding the new content.
		int first = (Integer) ((Map) notes.get(0)).get("id");

		helper.updateCuiOrder("please", first);
		helper.deleteCuiOrder((Integer) ((Map) notes.get(1)).get("id"));

		notes = helper.getCuiOrders();
		assertEquals(1, notes.size());
		assertEquals("please", ((Map) notes.get(0)).get("content"));
	}
}
