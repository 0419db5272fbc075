package cn.braretra.client.model;

/**
 * A waiter's login: id, name, password, limit right and whether the login is in use; the login
 * time is kept with the last user in the settings.
 */
public class UserInfo {
	/**
	 * The fields are public as well as wrapped; OrderService.setCurrentUser reads userId and
	 * userName directly.
	 */
	public String userId;
	public String userName;
	public String password;
	public int limitRight;
	public boolean usingFlag;
	public long loginTime;

	/**
	 * The Usr and User getters return the same fields; setters exist only with the Usr spelling.
	 */
	public String getUsrId() {
		return userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUsrId(String userId) {
		this.userId = userId;
	}

	public String getUsrName() {
		return userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUsrName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLimitRight() {
		return limitRight;
	}

	public void setLimitRight(int limitRight) {
		this.limitRight = limitRight;
	}

	public boolean getUsingFlag() {
		return usingFlag;
	}

	public void setUsingFlag(boolean usingFlag) {
		this.usingFlag = usingFlag;
	}
}
