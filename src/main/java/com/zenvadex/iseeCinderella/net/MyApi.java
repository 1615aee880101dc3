package com.zenvadex.iseeCinderella.net;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MyApi {

    /** The pushed messages whose target is userPhone. */
    @GET("message/list")
    Call<ResponseBody> getMessages(@Query("userPhone") String userPhone, @Query("page") String page);
}
