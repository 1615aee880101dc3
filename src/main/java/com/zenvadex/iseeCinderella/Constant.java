/*
 * Holds shared constants: the Retrofit API base, the web app start address and the preferences
 * file name.
 */
package com.zenvadex.iseeCinderella;

public class Constant {

    //baseurl
    public static final String url = "https://api.host.example:8181/api/";

    //baseURL
    public static String baseURL = "https://api.host.example:8181/app/#/";

    //sharedPreference
    public static String SP_NAME = "userInfo";

}
