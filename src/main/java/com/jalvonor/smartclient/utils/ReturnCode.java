/*
 * String constants naming the success, generic failure and not-authorized result codes.
 */
package com.jalvonor.smartclient.utils;

public class ReturnCode {
    public static String WS_ERR_NONE = "WS_ERR_NONE";

    public static String WS_ERR_FAIL = "WS_ERR_FAIL";

    public static String WS_ERR_NOT_AUTH = "WS_ERR_NOT_AUTH";


}
