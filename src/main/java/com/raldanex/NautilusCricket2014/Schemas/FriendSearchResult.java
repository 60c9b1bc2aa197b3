/*
 * Gson-mapped holder for one friend-search hit; some keys are camel-case (entityId, googleDPID),
 * so the annotations, not the field names, set the JSON spelling.
 */
package com.raldanex.NautilusCricket2014.Schemas;

import com.google.gson.annotations.SerializedName;

public class FriendSearchResult {
	@SerializedName("id")
    public java.lang.String Id;
    
    @SerializedName("entityId")
    public int EntityId;

    @SerializedName("googleDPID")
    public java.lang.String GoogleDPID;
    @SerializedName("facebookDPID")
    public java.lang.String FacebookDPID;

    @SerializedName("fullname")
    public java.lang.String Fullname;
}
