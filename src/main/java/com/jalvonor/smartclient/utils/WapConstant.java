/*
 * Holds app-wide settings and one request builder. The settings are regexes for checking phone
 * numbers and email addresses, base URLs for the main and vendor services, update-check URLs and a
 * table of service error code names. qwAccountBind hashes the password, encrypts the hash, signs
 * the query and hands the finished GET URL to NetWorkUtil. The response is delivered through the
 * caller's Handler.
 */
package com.jalvonor.smartclient.utils;

import android.content.Context;
import android.os.Handler;

import com.jalvonor.smartclient.R;

import java.net.URLEncoder;

/**
 * 全局设置类
 */
public class WapConstant {

    /**
     * Requires exactly 11 digits: a leading 1, an allowed two-digit prefix, then 8 digits. For
     * example, 13812345678 matches, but 12812345678 does not.
     */
    public static String Pattern_Phone = "^1(3[0-9]|4[57]|5[0-35-9]|7[01678]|8[0-9])\\d{8}$";
    /**
     * The domain part is either dot-separated labels ending in a 2 to 4 letter suffix, or a
     * numeric address optionally wrapped in square brackets.
     */
    public static String Pattern_Email = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
    public final static String URLPREFIX = "http://www.pvportal.example/";
    public final static String venderURLPREFIX = "http://api.pvportal.example/public/";
    /**
     * Same value as URLPREFIX; qwAccountBind builds its request on URLPREFIX directly.
     */
    public final static String Service_Host = URLPREFIX;

    public final static String venderService_Host = venderURLPREFIX;

    /** version check url */
    public final static String checknewapp_url = "http://app.pvportal.example/bin/json/SmartClient.json";
    public final static String checkNewAppUrl = "http://192.168.1.130:8080/apk/smartclient.json";

    /** error code */
    public static String[] reqerrdes = {
            "WS_ERR_NONE",
            "WS_ERR_FAIL",
            "WS_ERR_ACTION_NOT_FOUND",
            "WS_ERR_FORMAT_ERROR",
            "WS_ERR_MISSING_PARAMETER",
            "WS_ERR_SYSTEM_EXCEPTION",
            "WS_ERR_NOT_AUTH",
            "WS_ERR_USER_EXISTED",
            "WS_ERR_USER_PWD_ERROR",
            "WS_ERR_NO_PERMISSION",
            "WS_ERR_NOT_FOUND",
            "WS_ERR_FORBIDDEN",
            "WS_ERR_CONCURRENT_MODIFY",
            "WS_ERR_DUPLICATE_SN_REG",
            "WS_ERR_DUPLICATE_NAME",
            "WS_ERR_TIMEOUT",
            "WS_ERR_SIGN",
            "WS_ERR_NO_COLLECTOR",
            "WS_ERR_NO_INVERTER",
            "WS_ERR_UNSUPPORTED",
            "WS_ERR_NO_DEVICE",
            "WS_ERR_NO_PLANT",
            "WS_ERR_ACCEPT",
            "WS_ERR_NO_ECOIN",
            "WS_ERR_NOT_CONFIRM",
            "WS_ERR_CONFIRM",
            "WS_ERR_NO_RECORD" };

    /**
     * 绑定账号
     */
    public static void qwAccountBind(Context context, String usr, String pwd,
            int modle, String openid, String access_token, Handler handler,
            String url) {
        try {
            // The millisecond timestamp is sent as the salt parameter and also prefixed to the
            // signed text, so each call produces a different sign.
            String salt = System.currentTimeMillis() + "";
            // Lowercase hex SHA-1 of the password bytes in the platform default charset. It is
            // used both as the RC4 plaintext and inside the signature.
            String token = Misc.sha1StrLowerCase(pwd.getBytes());

            // modle 0 sends plat "wx"; any other value sends "qq".
            String plat = modle == 0 ? "wx" : "qq";

            String action = "&action=qwAccountBind&user=%s&plat=%s&openid=%s&access_token=%s";

            // the password hash is RC4-encrypted with the openid as key
            String enc_str = Net.byte2HexStr(Misc.rc4enc(token.getBytes(), openid.getBytes())).toLowerCase();

            // The placeholders are filled in order: the user name (the only value URL-encoded),
            // plat, enc_str, then access_token.
            action = Misc.printf2Str(action, URLEncoder.encode(usr, "UTF-8"), plat, enc_str,
                    access_token);
            // The signature is the lowercase SHA-1 of salt + token + action, so it covers every
            // query parameter that follows it.
            String sign = salt + token + action;
            sign = Misc.sha1StrLowerCase(sign.getBytes());

            // Final form: ws?sign=...&salt=...&action=..., where the action string supplies its
            // own leading "&".
            String url_get = URLPREFIX + "ws?sign=%s&salt=%s%s";
            url_get = Misc.printf2Str(url_get, sign, salt, action);

            NetWorkUtil.getInstance().startOneHttpRequestWithParams(
                    context, handler, url_get, true,
                    context.getResources().getString(R.string.Processing));
        } catch (Exception e) {
            // Failures such as a null pwd or openid are only printed; no request is started and
            // the handler receives nothing from this method.
            e.printStackTrace();
        }

    }

}
