/*
 * Int constants 0 to 3 name friendship states in place of an enum, so nothing restricts a value to
 * them.
 */
package com.raldanex.NautilusCricket2014.Schemas;

public class FriendShipStatusTypes {
	// Enum for FriendShipStatus: 
    public static final int  FriendShipRequestPending = 0,
                             FriendShipRequestAccepted = 1,
                             FriendShipRequestDeclined = 2,
                             FriendShipRequestBlocked = 3;
}
