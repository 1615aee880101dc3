/*
 * Drives HomeActivity under Robolectric and calls the JavaScript bridge directly, as page script
 * would. The tests check the splash and web view setup, lifecycle forwarding, the double-back
 * exit, login and signout against shared preferences and push aliases, navigation intents, and
 * cache sizing and clearing. Each test first runs start, which launches the activity, runs three
 * seconds of the main looper and fetches the web view and bridge.
 */
package com.zenvadex.iseeCinderella;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** HomeActivity and the bridge it registers as "android". */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Single-quoted JSON with unquoted keys holding a login type, phone and token;
     * loginWithoutTokenSavesNothing drops the token to show that nothing is stored then.
     */
    private static final String LOGIN = "{loginType:'1',userPhone:'13800000000',token:'t0'}";
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private WebView webView;
    private JsCallAndroid android;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        RelativeLayout layout = activity.findViewById(R.id.relativeLayout);
        webView = (WebView) layout.getChildAt(1);
        // The bridge is read back from the shadow so tests call its methods on the test thread
        // instead of through page script.
        android = (JsCallAndroid) shadowOf(webView).getJavascriptInterface("android");
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void splashThenWebApp() {
        ShadowWebView web = shadowOf(webView);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_splash).getVisibility());
        assertEquals(Constant.baseURL, web.getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
        assertNotNull(android);
        assertTrue(web.wasOnResumeCalled());
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
        controller.resume();
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(3, ((RelativeLayout) activity.findViewById(R.id.relativeLayout)).getChildCount());
    }

    @Test
    public void backTwiceFinishes() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the toast; the second press, with no
        // time passing, finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginThenSignout() {
        android.login(LOGIN);
        assertEquals("1", prefs().getString("loginType", null));
        assertEquals("t0", prefs().getString("token", null));
        // On login the phone number is bound as an alias in the one push service that
        // PushServiceFactory returns.
        assertTrue(PushServiceFactory.getCloudPushService().getAliases().contains("13800000000"));

        android.signout(null);
        assertFalse(PushServiceFactory.getCloudPushService().getAliases().contains("13800000000"));
        assertFalse(prefs().contains("userPhone"));

        android.login(LOGIN);
        // A second bridge built with null as its second argument still signs out and unbinds the
        // alias, so signout works without that argument.
        new JsCallAndroid(activity, null, prefs()).signout(null);
        assertFalse(PushServiceFactory.getCloudPushService().getAliases().contains("13800000000"));
    }

    @Test
    public void loginWithoutTokenSavesNothing() {
        android.login("{loginType:'1',userPhone:'13800000000'}");
        assertFalse(prefs().contains("userPhone"));
    }

    @Test
    public void toMessageOpensMessages() {
        android.toMessage(null);
        assertEquals(MessageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toHomeworkOpensTask() {
        android.toHomework("{customerName:'',taskId:'7',sendTaskTime:'',backgroundMusic:'',sampleVideo:'',audioId:'',"
                + "courseId:'',teacherName:'Ms Li',taskTitle:'Reading',teachingCustomerHomeworkId:'',courseName:''}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Ten extras come from the eleven keys given, so one key is not handed on to the intent.
        assertEquals(10, intent.getExtras().size());
        HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class, intent).setup().get();
        assertEquals("Reading", ((TextView) homework.findViewById(R.id.title)).getText().toString());
        assertEquals("Ms Li", ((TextView) homework.findViewById(R.id.tv_teacher)).getText().toString());

        // With the other keys missing, toHomework starts nothing, so getNextStartedActivity gives
        // null.
        android.toHomework("{taskId:'7'}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cacheSizeThenClear() throws Exception {
        // cachePath must already be in the preferences after start; the test writes it nowhere
        // itself.
        File cache = new File(prefs().getString("cachePath", null));
        new File(cache, "web").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "web/page.bin"))) {
            // 3 * 1024 * 1024 / 2 = 1572864 bytes, which is 1.5 megabytes, so the expected size is
            // 1.50, passed to transferPrama as a quoted string.
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        android.getCacheSize(null);
        assertEquals("transferPrama('1.50')", shadowOf(webView).getLastEvaluatedJavascript());

        // clearCache must remove the file itself; whether the web directory survives is not
        // checked.
        android.clearCache(null);
        assertFalse(new File(cache, "web/page.bin").exists());
    }
}
