/*
 * Callbacks for configuration fetch results and for completed asset downloads.
 */
package org.cocos2dx.NautilusCricket2014;

interface InHouseAdsManagerListener {
	
	public void onFetchInHouseAdsConfigurationCallback(boolean b);
	public void onDownLoadFinished(String aAdId, String aFileName);

}
