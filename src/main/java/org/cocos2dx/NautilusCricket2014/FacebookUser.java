package org.cocos2dx.NautilusCricket2014;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. clearUserData drops the instance, so the next getInstance builds a
 * fresh one.
 */
public class FacebookUser {
	
	private static FacebookUser m_Instance = null;
	
	public  static FacebookUser getInstance(){
		if(m_Instance == null){
			m_Instance = new FacebookUser();
		}
		return m_Instance;
	}

	// object member of the FacebookUser class
	private boolean 	loggedIn = false;
	private JSONObject 	currentFBUser;

	// Create a JSONArray object to hold an array of JSON formatted friends for a user
	private JSONArray 	friends;
	private JSONArray 	invitableFriends;

	// Last friend the current user smashed
	private String 		lastFriendSmashedID              = null; // update this with FBID
	private String 		lastFriendSmashedName            = null; // update this with the users name

	//keeps track if facebook friend permission is denied or not
	private boolean 	hasDeniedFriendPermission = false;

	// Keys used to serialise the data
	private static final String LOGGED_IN_KEY 	 = "logged_in";
	private static final String CURRENT_FB_USER_KEY = "current_fb_user";
	private static final String FRIENDS_KEY 	 = "friends";
	
	private String fbAppID = null;
	
	public boolean isLoggedIn(){
		return loggedIn;
	}
	/**
	 * Logging out clears the user and friends, but keeps invitable friends and last-smashed data.
	 */
	public void setLoggedIn(boolean loggedIn){
		this.loggedIn = loggedIn;
		if( loggedIn == false ) {
			setCurrentFBUser(null);
			setFriends(null);
		}
	}
	// CURRENT USER -------------------------------------------------------
	// Current facebook user details
	public JSONObject getCurrentFBUser() {
		return currentFBUser;
	}
	
	public void setCurrentFBUser( JSONObject jsonObject ) {
		this.currentFBUser = jsonObject;
	}
	
	public String getFullName() {
		String name = "";
		
		try {
			// getString throws when "name" is absent, so a missing name ends in the catch with an
			// empty result.
			if( currentFBUser != null && currentFBUser.getString( "name" ) != null ){
				name = currentFBUser.getString( "name" );
			}
		} catch (JSONException e) {
			// NOTE: leaving the name blank is ok and means the user has no name set.
		}

		return name;
	}

	// FACEBOOK FRIENDS ---------------------------------------------------
	// An array of friends holding the full data of the current users Facebook friends in the form of JSON array
	public JSONArray 	getFriends() {
		return friends;
	}
	
	/**
	 * Each friend is copied through its JSON text into a set, so identical entries collapse into
	 * one and order is lost. friends must already be set, since only JSONException is caught.
	 */
	public Set<String> getFriendsAsSetOfStrings(){
		Set<String> friendStrings = new HashSet<String>();
        try {
            JSONObject jo = null;
        	for (int i=0; i<friends.length(); i++) {
        		jo = new JSONObject(friends.getJSONObject(i).toString());
        		friendStrings.add(jo.toString());
        	}
        } catch (JSONException e) {
            Log.e("Facebook Error", e.toString());
        }
        return friendStrings;
	}
	
	// This is a wrapper around the friends array which converts the item into JSONObject
	public JSONObject	getFriend( int index ) {
		JSONObject friendDetails = null;

		// Returns null when friends is unset, the index is past the end, or the entry isn't a JSON
		// object.
		if( (this.friends != null) && (this.friends.length() > index) ) {
			try {
				// Convert the friend into a JSON object, allowing the user to get data inside the object
				friendDetails = this.friends.getJSONObject( index );
			} catch( JSONException e ) {
				// In the case of an error we just do nothing. This could be because the friend does not exist.
			}
		}

		return friendDetails;
	}

	public void setFriends(JSONArray friends) {
		this.friends = friends;
	}
	
	// what the current user most recently sent a hit to
	public String getLastFriendSmashedID() {
		return lastFriendSmashedID;
	}
	
	public void setLastFriendSmashedID(String lastFriendSmashedID) {
		this.lastFriendSmashedID = lastFriendSmashedID;
	}
	
	public String getLastFriendSmashedName() {
		return lastFriendSmashedName;
	}
	
	public void setLastFriendSmashedName(String lastFriendSmashedName) {
		this.lastFriendSmashedName = lastFriendSmashedName;
	}
	
	/*
	 * Whether the user denied the friends permission
	 */
	public boolean hasDeniedFriendPermission() {
		return hasDeniedFriendPermission;
	}
	
	public void setHasDeniedFriendPermission(boolean hasDeniedFriendPermission) {
		this.hasDeniedFriendPermission = hasDeniedFriendPermission;
	}
	
	// Keys used to serialise the data
	public static String getLoggedInKey() {
		return LOGGED_IN_KEY;
	}
	
	public String getFBAppID() {
		return fbAppID;
	}

	public static String getCurrentFbUserKey() {
		return CURRENT_FB_USER_KEY;
	}

	public static String getFriendsKey() {
		return FRIENDS_KEY;
	}
	
	/**
	 * @return the invitableFriends
	 */
	public JSONArray getInvitableFriends( ) {
		return invitableFriends;
	}
	
	/**
	 * @param invitableFriends the invitableFriends to set
	 */
	public void setInvitableFriends( JSONArray invitableFriends ) {
		this.invitableFriends = invitableFriends;
	}
	
	/**
	 * Drop any user data stored in this object.
	 */
	public void clearUserData() {
		loggedIn 	  = false;
		fbAppID = null;

		currentFBUser 				 = null;
		friends 					 = null;
		invitableFriends 			 = null;

		lastFriendSmashedID   		 = null;
		lastFriendSmashedName 		 = null;

		hasDeniedFriendPermission 	 = false;
		
		m_Instance = null;
	}
}
