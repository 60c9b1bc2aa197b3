package org.cocos2dx.NautilusCricket2014;

/**
 * FacebookLogin reports each finished login attempt through one of these.
 */
public interface FacebookLoginHandler {

	/**
	 * The login succeeded
	 */
	public void loginSuccessful();

	/**
	 * The login failed
	 * 
	 * @param message A message to describe why the failure occured
	 */
	public void loginFailed(String message);

}
