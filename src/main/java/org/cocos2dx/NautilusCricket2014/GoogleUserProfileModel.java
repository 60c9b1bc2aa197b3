package org.cocos2dx.NautilusCricket2014;

/**
 * The Google profile that GoogleTokenAndLoginTask reads from the profile server.
 */
public class GoogleUserProfileModel {

	private String user_id;
	private String userName;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
