/*
 * Gson-mapped data holder for one challenge-mode score, each field bound to the lowercase JSON key
 * in its annotation.
 */
package com.raldanex.NautilusCricket2014.Schemas;

import com.google.gson.annotations.SerializedName;

public class ChallengeModeScore {
	@SerializedName("id")
	public String Id;
	@SerializedName("score")
	public int Score;
	@SerializedName("level")
	public int Level;
	@SerializedName("ratings")
	public int Ratings;
	@SerializedName("entityid_fk")
	public int Entityid_fk;
	@SerializedName("uid_fk")
	public String Uid_fk;

}
