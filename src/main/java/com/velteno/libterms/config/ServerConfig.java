/*
 * Holds fixed constants for the terms library: service endpoints, a default wait of 600 seconds
 * (ten minutes), a minimum age of 13, and identifiers for the platform, API and SDK.
 * TERMS_CONFIG_PATH supplies the first path segment of the TermsConfigCrestService request.
 */
package com.velteno.libterms.config;

public final class ServerConfig
{
	/* DEVELOPER_EDIT BEGIN *******************************************************/
	/* URL-encoded form of ENDPOINT_FALLBACK */
	public static final String ENDPOINT = "http%3A%2F%2Fterms.service.example";
   
	public static final String ENDPOINT_FALLBACK = "http://terms.service.example";
    public static final int GLOBAL_DEFAULT_WAIT_TIME_SECONDS = 600;
    public static final int GLOBAL_MINIMUM_AGE = 13;
	/* DEVELOPER_EDIT END *********************************************************/

    public static final String SDK_BUILD_NUMBER           = "403";
    public static final String PLATFORM                   = "Android";
    public static final String TERMS_API_NAME             = "TermsAPI";
    public static final String TERMS_API_VERSION          = "1.2";
    public static final String SDK_VERSION                = "2.2";
    public static final String TERMS_CONFIG_PATH          = "getLatest";
}
