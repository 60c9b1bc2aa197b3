/*
 * Gson-mapped description of one in-house ad asset; the JSON keys are capitalised, unlike the
 * m-prefixed fields.
 */
package com.raldanex.NautilusCricket2014.Schemas;

import com.google.gson.annotations.SerializedName;

public class InHouseAdsAsset {

	@SerializedName("Link")
	public String mLink;

	@SerializedName("StorageName")
	public String mStorageName;

	@SerializedName("AdType")
	public int mAdType;

	@SerializedName("Priority")
	public int mPriority;
}
