package com.zalteza.zapr.basesdk;

/**
 * This interface defines all the Error Codes that SDK can return.
 */
public interface ErrorCodes {
    /**
     * This is the default Error Code, used when the cause of the failure could not be figured out.
     */
    public static final int UNDEFINED_ERROR = 1000;

    /**
     * This Error Code indicates that SDK was not able to get any Ad.
     */
    public static final int NO_FILL = 1001;

    /**
     * This Error Code indicates that SDK was not able to get any Ad due to a Network Error.
     */
    public static final int NETWORK_ERROR = 1002;

    /**
     * This Error Code indicates that the Ad request timed out.
     */
    public static final int REQUEST_TIMEOUT = 1003;
    
    /**
     * This Error Code indicates that some mandatory request parameters are missing.
     */
    public static final int MISSING_MANDATORY_REQUEST_PARAMETERS = 1004;

    /**
     * This Error Code indicates that the response format is invalid.
     */
    public static final int INVALID_RESPONSE_FORMAT = 1005;
    
    /**
     * This Error Code indicates that an error occurred while parsing the response.
     */
    public static final int ERROR_IN_RESPONSE_PARSING = 1006;

    /**
     * This Error Code indicates an internal server error.
     */
    public static final int INTERNAL_SERVER_ERROR = 1007;

    /**
     * This Error Code indicates that an error occurred in a tracker request.
     */
    public static final int ERROR_IN_TRACKER_REQUEST = 1008;
    
    /**
     * This Error Code indicates that the request was invalid.
     */
    public static final int INVALID_REQUEST = 1009;
    
    /**
     * This Error Code indicates that the request was cancelled.
     */
    public static final int REQUEST_CANCELLED = 1010;
    
    /**
     * This Error Code indicates that the SDK failed to find
     * a valid creative.
     */
    public static final int INVALID_CREATIVE = 1011;
    
    /**
     * This Error Code indicates that the VAST Wrapper limit was exceeded
     */
    public static final int VAST_WRAPPER_LIMIT_EXCEEDED = 1012;
    
    /**
     * This Error Code indicates that an error occurred during video playback
     */
    public static final int ERROR_IN_VIDEO_PLAYBACK = 1013;
    
    /**
     * This Error Code indicates that there was a network error while caching the ad
     */
    public static final int NETWORK_ERROR_WHILE_CACHING_AD = 1014;
}
