/*
 * Gson-mapped row of a user's cricket statistics, holding counts as ints, averages and rates as
 * floats, and best bowling and frequency as strings.
 */
package com.raldanex.NautilusCricket2014.Schemas;

import com.google.gson.annotations.SerializedName;

public class UserLeaderBoardStats {
	@SerializedName("id")
    public java.lang.String Id;
	@SerializedName("statId")
    public int StatId;
	@SerializedName("frequency")
    public java.lang.String Frequency;
	@SerializedName("highestinningstotal")
    public int Highestinningstotal;
	@SerializedName("lowestoppopnenttotal")
    public int Lowestoppopnenttotal;
	@SerializedName("matchwon")
    public int Matchwon;

	/**
	 * Kept as a string, so any bowling-figure format passes through unparsed.
	 */
	@SerializedName("bestbowling")
    public java.lang.String Bestbowling;
	@SerializedName("battingaverage")
    public float Battingaverage;
	@SerializedName("bowlingaverage")
    public float Bowlingaverage;
	@SerializedName("economyrate")
    public float Economyrate;
	@SerializedName("strikerate")
    public float Strikerate;
	@SerializedName("bestquizscore")
    public int Bestquizscore;
	@SerializedName("longestsix")
    public float Longestsix;
	@SerializedName("matchesplayed")
    public int Matchesplayed;
	@SerializedName("totalhundreds")
    public int Totalhundreds;

	@SerializedName("totalfifties")
    public int Totalfifties;
	@SerializedName("wicketstaken")
    public int Wicketstaken;
	@SerializedName("wicketslost")
    public int Wicketslost;
	/**
	 * Unlike the all-lowercase keys around it, this key has a capital S, and Gson matches keys
	 * case-sensitively.
	 */
	@SerializedName("highestindividualScore")
    public int HighestindividualScore;
	@SerializedName("foursscored")
    public int Foursscored;
	@SerializedName("sixesscored")
    public int Sixesscored;
	@SerializedName("totalrunstaken")
    public int Totalrunstaken;
	@SerializedName("totalrunsgiven")
    public int Totalrunsgiven;

	@SerializedName("totalballsbowled")
    public int Totalballsbowled;
	@SerializedName("totalballsfaced")
    public int Totalballsfaced;

    // Extra: 
	@SerializedName("entityid_fk")
    public int Entityid_fk;
	/**
	 * Together with entityid_fk above, this uses the same key pair as ChallengeModeScore: an int
	 * entity id and a string uid.
	 */
	@SerializedName("uid_fk")
    public java.lang.String Uid_fk;
}
