package com.zenvadex.iseeCinderella;

public class Constant {

    //baseurl
    public static final String url = "http://api.host.example:8181/api/";

    //baseURL
    public static String baseURL = "http://api.host.example:8181/app/#/";

    //sharedPreference
    public static String SP_NAME = "userInfo";

}
