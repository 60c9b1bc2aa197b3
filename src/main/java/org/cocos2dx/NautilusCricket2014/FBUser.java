package org.cocos2dx.NautilusCricket2014;

/**
 * The Facebook user that FacebookLogin signed in: its id and name.
 */
public class FBUser {

	private String userID;
	private String name;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
