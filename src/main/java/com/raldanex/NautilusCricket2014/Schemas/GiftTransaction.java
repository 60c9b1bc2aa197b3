/*
 * Gson-mapped record of one gift passed between two users, who are identified both by string ids
 * and by int entity ids.
 */
package com.raldanex.NautilusCricket2014.Schemas;

import com.google.gson.annotations.SerializedName;

public class GiftTransaction {
	@SerializedName("id")
    public java.lang.String Id;
	@SerializedName("requesttype")
    public int Requesttype;
	@SerializedName("senderid")
    public java.lang.String Senderid;
	@SerializedName("recipientid")
    public java.lang.String Recipientid;
	@SerializedName("gifttype")
    public int Gifttype;
	@SerializedName("giftvalue")
    public int Giftvalue;

	/**
	 * Stays false, the Java default, when the JSON lacks this key.
	 */
	@SerializedName("giftacknowledged")
    public boolean Giftacknowledged;
	@SerializedName("senderEntityid")
    public int SenderEntityid;
	@SerializedName("recipientEntityid")
    public int RecipientEntityid;

}
