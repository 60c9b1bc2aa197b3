/*
 * Gson-mapped in-house ad entry: its ids, offline and online display flags, and its list of
 * InHouseAdsAsset items.
 */
package com.raldanex.NautilusCricket2014.Schemas;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InHouseAdsConfiguration{

	@SerializedName("Id")
	public String mId;

	@SerializedName("AdId")
	public String mAdId;

	@SerializedName("IsDisplayable_OfflineAd")
	public boolean mIsDisplayable_OfflineAd;

	@SerializedName("IsDisplayable_OnlineAd")
	public boolean mIsDisplayable_OnlineAd;
	
	public boolean mIsAdLoad;
	
	/**
	 * Starts empty rather than null, so callers can add assets to a new instance at once.
	 */
	public List<InHouseAdsAsset> mInHouseAdsAssets = new ArrayList<InHouseAdsAsset>();

}
