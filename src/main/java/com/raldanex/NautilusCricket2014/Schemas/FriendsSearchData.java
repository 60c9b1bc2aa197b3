/*
 * Unannotated holder pairing an id with a search query string.
 */
package com.raldanex.NautilusCricket2014.Schemas;

public class FriendsSearchData {
	public java.lang.String Id;
    public java.lang.String SearchQuery;
}
