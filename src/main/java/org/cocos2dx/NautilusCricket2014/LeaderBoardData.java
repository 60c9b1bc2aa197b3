/*
 * Holds one leaderboard entry for Gson. Each public field is written and read under the key in its
 * @SerializedName, so a Java field can be renamed without changing the JSON.
 */
package org.cocos2dx.NautilusCricket2014;

import com.google.gson.annotations.SerializedName;

public class LeaderBoardData
{	
	/**
	 * Copies each argument into its field unchanged.
	 */
	public LeaderBoardData(String rowId, String leaderBoardId, float fScore, int timeSpan, boolean isIncrementScore, boolean isSubmitImmediate) {
		Id = rowId;
		leaderboardId = leaderBoardId;
		score = fScore;
		this.timeSpan = timeSpan;
		incrementScore = isIncrementScore;
		submitImmediate = isSubmitImmediate;
	}

	@SerializedName("Id")
	public String Id;
	
	@SerializedName("leaderboardId")
	public String leaderboardId;
	
	@SerializedName("score")
	public float score;
	
	@SerializedName("timeSpan")
	public int timeSpan;
	
	@SerializedName("incrementScore")
	public boolean incrementScore;
	
	@SerializedName("submitImmediate")
	public boolean submitImmediate;
	
}
