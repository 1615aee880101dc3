/*
 * Shows the user's push messages, fetched from the API, in a pull-to-refresh RecyclerView.
 * onCreate reads the stored phone number once, builds the views, then creates the Retrofit service
 * and makes the first request. questMessages drives the refresh spinner, parses the JSON reply
 * into MessageBean objects held in a list shared with the adapter, and reports failures with
 * toasts. When a new intent reaches the activity, it cancels the notification named in that intent
 * and reloads; a swipe also reloads. As a popup activity of the push library, it also receives
 * opened system notifications, which it only logs.
 */
package com.zenvadex.iseeCinderella;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.zenvadex.iseeCinderella.adapter.MessageAdapter;
import com.zenvadex.iseeCinderella.base.ApiHelper;
import com.zenvadex.iseeCinderella.bean.MessageBean;
import com.zenvadex.iseeCinderella.net.MyApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends AndroidPopupActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read once in onCreate; refreshes and new intents reuse this value.
     */
    private String userPhone;
    private MessageAdapter messageAdapter;
    /**
     * The same list object the adapter was built with; questMessages clears and refills it in
     * place.
     */
    private List<MessageBean> messageBeans;
    private MyApi myApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        SharedPreferences sharedPreferences = getSharedPreferences(Constant.SP_NAME, MODE_PRIVATE);
        userPhone = sharedPreferences.getString("userPhone","");
        initViews();
        // initViews must run first, because initNet starts a request that uses refreshLayout and
        // messageAdapter.
        initNet();
    }


    private void initViews() {
        refreshLayout = findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        messageBeans = new ArrayList<>();

        ImageView back = findViewById(R.id.arrow_back);
        TextView title = findViewById(R.id.title);
        back.setOnClickListener(this);
        title.setText("我的消息");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageAdapter(messageBeans, this);
        recyclerView.setAdapter(messageAdapter);

    }
    private void cancleNotification(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra gives id 0, so the notification with id 0 is cancelled.
        int notificationID = intent.getIntExtra("notificationID", 0);
        NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(notificationID);
    }
    private void initNet() {
        // Retrofit service rooted at the API base address.
        myApi = ApiHelper.getInstance().buildRetrofit(Constant.url).createService(MyApi.class);
        questMessages();
    }

    private void questMessages() {

        // With no stored phone number, no request is made; the spinner stops and a toast says the
        // account information is unavailable.
        if(userPhone != null && !TextUtils.isEmpty(userPhone)){
            refreshLayout.setRefreshing(true);
            // The call is enqueued asynchronously; on Android, Retrofit delivers callbacks on the
            // main thread, so views can be updated inside them.
            myApi.getMessages(userPhone,"1").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The spinner stops on any response; a non-2xx status leaves the list
                    // unchanged and shows no toast.
                    refreshLayout.setRefreshing(false);
                    if(response.isSuccessful()){
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject =new JSONObject(json);
                            String message = jsonObject.getString("message");
                            // Success is judged by the message text matching the server's success
                            // string; otherwise the old list stays and a toast reports failure.
                            if(message.equals("请求成功")){
                                // Cleared only after success is confirmed, so a failed reply keeps
                                // the previous list.
                                messageBeans.clear();
                                JSONObject result = jsonObject.getJSONObject("result");
                                JSONArray data = result.getJSONArray("data");
                                for(int i = 0;i<data.length();i++){
                                    JSONObject tempJson = data.getJSONObject(i);
                                    String id = tempJson.getString("id");
                                    String pushDevice = tempJson.getString("pushDevice");
                                    String pushAttribute = tempJson.getString("pushAttribute");
                                    String target = tempJson.getString("target");
                                    // Every field is required: a missing key in any item throws
                                    // JSONException, which skips refreshData and shows the error
                                    // toast.
                                    long pushTime = tempJson.getLong("pushTime");
                                    String fkId = tempJson.getString("fkId");
                                    String type = tempJson.getString("type");
                                    String messageId = tempJson.getString("messageId");
                                    String pushBody = tempJson.getString("pushBody");
                                    String pushTitle = tempJson.getString("pushTitle");
                                    String isRead = tempJson.getString("isRead");
                                    MessageBean messageBean = new MessageBean(id, pushDevice, pushAttribute, target, pushTime, fkId, type, messageId, pushBody, pushTitle,isRead);
                                    messageBeans.add(messageBean);
                                }
                            }else {
                                Toast.makeText(MessageActivity.this,"数据获取失败",Toast.LENGTH_SHORT).show();
                            }
                            // Runs in both branches, redrawing with either the new list or the
                            // unchanged one.
                            messageAdapter.refreshData(messageBeans);
                        } catch (IOException e) {
                            // A failure reading the body is only logged, with no toast.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MessageActivity.this,"数据获取失败",Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    refreshLayout.setRefreshing(false);
                    // Covers network and conversion failures; the toast shows the throwable's
                    // message.
                    Toast.makeText(MessageActivity.this,t.getMessage(),Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            refreshLayout.setRefreshing(false);
            Toast.makeText(this,"未获得该账号信息",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow is the only view given this listener, so any click here closes the
        // screen.
        finish();
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        Log.d("Init", "Receive XiaoMi notification=====title: " + title
                + ", content: " + summary
                + ", extraMap: " + extraMap);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cancels the notification carried by the new intent, then reloads the list.
        cancleNotification(intent);
        questMessages();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same request while the spinner is already showing.
        questMessages();
    }
}
