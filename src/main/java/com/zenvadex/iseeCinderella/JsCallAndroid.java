/*
 * Bridge object whose @JavascriptInterface methods the web page calls. login stores the account
 * from a JSON string in the shared preferences file and binds the phone number as a push alias.
 * signout removes that alias and empties the file. toMessage and toHomework open native screens,
 * and toHomework copies JSON fields into Intent extras. clearCache and getCacheSize work on the
 * cache path HomeActivity stored, and getCacheSize answers the page through a JavaScript call.
 */
package com.zenvadex.iseeCinderella;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.just.agentweb.AgentWeb;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallAndroid {
    private final Context context;
    /**
     * One editor, created in the constructor, is reused for every write; commit saves
     * synchronously.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private AgentWeb agentWeb;
    private CloudPushService pushService;
    private String tag ;
    private  String TAG ="Init";
    /**
     * Phone number from the latest login call on this object; signout falls back to it when the
     * preferences hold none.
     */
    private String userPhone;

    @SuppressLint("CommitPrefEdits")
    public JsCallAndroid(Context context, AgentWeb agentWeb, SharedPreferences sharedPreferences){
        this.context = context;
        this.editor = sharedPreferences.edit();
        this.preferences=sharedPreferences;
        this.agentWeb = agentWeb;


    }
    @JavascriptInterface
    public void login(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws JSONException for a missing key, so without all three keys nothing
            // is saved and no alias is set.
            String loginType = jsonObject.getString("loginType");
            userPhone = jsonObject.getString("userPhone");
            String token = jsonObject.getString("token");
            if (editor != null) {
                editor.putString("loginType",loginType);
                editor.putString("userPhone",userPhone);
                editor.putString("token",token);
                editor.commit();
            }
            pushService = PushServiceFactory.getCloudPushService();
            // Binding the phone number as an alias lets pushes be addressed to this user; both
            // callbacks only log.
            pushService.addAlias(userPhone, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "别名onSuccess: ");
                }

                @Override
                public void onFailed(String s, String s1) {
                    Log.e(TAG, "别名onSuccess: ");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @JavascriptInterface
    public void toMessage(Object a){
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);

    }
    @JavascriptInterface
    public void toHomework(String json){
        Log.e("WQ", "===" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The value is discarded, but the key must still exist: every getString here throws
            // JSONException on a missing key, and then no screen opens.
            jsonObject.getString("customerName");
            String taskId = jsonObject.getString("taskId");
            String sendTaskTime = jsonObject.getString("sendTaskTime");
            String backgroundMusic = jsonObject.getString("backgroundMusic");
            String sampleVideo = jsonObject.getString("sampleVideo");
            String audioId = jsonObject.getString("audioId");
            String courseId = jsonObject.getString("courseId");
            String teacherName = jsonObject.getString("teacherName");
            String taskTitle = jsonObject.getString("taskTitle");
            String teachingCustomerHomeworkId = jsonObject.getString("teachingCustomerHomeworkId");
            String courseName = jsonObject.getString("courseName");
            // Each extra is passed on as a String under the same key as its JSON field.
            Intent intent = new Intent(context, HomeworkActivity.class);
            intent.putExtra("taskId", taskId);
            intent.putExtra("sendTaskTime", sendTaskTime);
            intent.putExtra("backgroundMusic", backgroundMusic);
            intent.putExtra("sampleVideo", sampleVideo);
            intent.putExtra("audioId", audioId);
            intent.putExtra("courseId", courseId);
            intent.putExtra("teacherName", teacherName);
            intent.putExtra("taskTitle", taskTitle);
            intent.putExtra("courseName", courseName);
            intent.putExtra("teachingCustomerHomeworkId",teachingCustomerHomeworkId);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void signout(Object object) {
        pushService = PushServiceFactory.getCloudPushService();
        // Uses the stored phone number if present, else the one from this object's last login.
        userPhone = preferences.getString("userPhone", userPhone);
        pushService.removeAlias(userPhone, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess: removeAlias" );
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.e(TAG, "onfailed: removeAlias" );
            }
        });
        if (editor != null) {
            // clear removes every key in the file, cachePath included; HomeActivity writes
            // cachePath again in its next onCreate.
            editor.clear();
            editor.commit();
        }
        try {
            Common.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void clearCache(Object o) {
        // Empty when the key is missing, in which case nothing is deleted.
        String cachePath = preferences.getString("cachePath", "");
        if(!TextUtils.isEmpty(cachePath)){
            Common.deleteFolderFile(cachePath,true);
        }
    }

    @JavascriptInterface
    public void getCacheSize(Object o) {
        String cachePath = preferences.getString("cachePath", "");
        // Default sent when no path is stored or measuring the folder throws.
        String totalCache = "0.00";
        if(!TextUtils.isEmpty(cachePath)){
            try {
                File file = new File(cachePath);
                long folderSize = Common.getFolderSizes(file);
                 totalCache = Common.sizeFormatNum2String(folderSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The result goes back to the page by calling its JavaScript function transferPrama with
        // the size string.
        agentWeb.getJsAccessEntrace().quickCallJs("transferPrama",totalCache);
    }



}
