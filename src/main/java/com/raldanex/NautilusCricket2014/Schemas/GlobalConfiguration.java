/*
 * Plain holder for app-wide settings: platform, app, quiz and data-file version strings, update
 * flags, and names of quiz, data-file and offline-ads blobs.
 */
package com.raldanex.NautilusCricket2014.Schemas;

public class GlobalConfiguration {
    public java.lang.String id;

    public java.lang.String appplatform;

    public java.lang.String appversion;

    public java.lang.String quizversion;

    public java.lang.String globaliapversion;

    public java.lang.String datafileversion;

    /**
     * Both flags are plain booleans, so they are false unless set.
     */
    public boolean forceupdate;

    public boolean isobsoloete;
    
    public java.lang.String quizblobname;

    public java.lang.String datafilename;
    
    public java.lang.String offlineadsblobname;
    
    public java.lang.String offlineadsversion;
    
    public java.lang.String matchFeeData;
}
