/*
 * Request payload pairing an id and current revision number with raw blob bytes.
 */
package com.raldanex.NautilusCricket2014.Schemas;

public class UserBlobRevisionUpdateRequestData {
	public java.lang.String Id; 
    public int CurrentRevision;
    public byte[] BlobData;
}
