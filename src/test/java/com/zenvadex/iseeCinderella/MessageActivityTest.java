/*
 * Runs MessageActivity against a local HTTPS MockWebServer and queues JSON replies for it. The
 * tests check the request path, row text and colours, refresh, failure toasts, the empty-phone
 * case and reopening from a notification. Each test stores the phone in shared preferences before
 * launch. Replies come in on other threads, so await polls until main-looper work has updated the
 * screen.
 */
package com.zenvadex.iseeCinderella;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** MessageActivity against a MockWebServer standing at Constant.url. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Two messages with types 1 and 6; the first row's title is expected in the type1 colour and
     * the second row's body in textBlack.
     */
    private static final String OK = "{message:'请求成功',result:{data:[" + message("1", "Homework") + ","
            + message("6", "Notice") + "]}}";
    private final MockWebServer server = new MockWebServer();

    private static String message(String type, String title) {
        // pushTime is an epoch-millisecond value that the list shows as date text in the default
        // zone, which setUp sets to UTC so the expected text does not depend on the machine.
        return "{id:'1',pushDevice:'1',pushAttribute:'0',target:'13800000000',pushTime:1765951200000,fkId:'f',"
                + "type:'" + type + "',messageId:'m',pushBody:'" + title + " body',pushTitle:'" + title + "',isRead:'0'}";
    }

    @Before
    public void setUp() throws Exception {
        // The server presents the key from the PKCS12 store named by the trust-store system
        // properties, and the client trusts that same store by default. A missing property fails
        // setUp with a NullPointerException.
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        store.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), false);
        server.start(InetAddress.getByName("127.0.0.1"), 8181);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ActivityController<MessageActivity> open(String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("userPhone", phone).commit();
        return Robolectric.buildActivity(MessageActivity.class).setup();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, each running pending main-looper work;
        // the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static TextView text(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void listsMessagesAndRefreshes() throws Exception {
        server.enqueue(new MockResponse().setBody(OK));
        // The second reply, an empty list, answers the refresh, which is expected to clear both
        // rows.
        server.enqueue(new MockResponse().setBody("{message:'请求成功',result:{data:[]}}"));
        MessageActivity activity = open("13800000000").get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
        // The first page requested is page 1, and the /api prefix comes from the base URL.
        assertEquals("/api/message/list?userPhone=13800000000&page=1", server.takeRequest().getPath());
        assertEquals("Homework", text(list, 0, R.id.item_tv_title).getText().toString());
        assertEquals("Notice body", text(list, 1, R.id.item_tv_content).getText().toString());
        assertEquals("2025-12-17 06:00:00", text(list, 0, R.id.tv_date).getText().toString());
        assertEquals(activity.getColor(R.color.type1), text(list, 0, R.id.item_tv_title).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.textBlack), text(list, 1, R.id.item_tv_content).getCurrentTextColor());

        activity.onRefresh();
        await(() -> list.getChildCount() == 0);
        activity.findViewById(R.id.arrow_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failuresToast() throws Exception {
        server.enqueue(new MockResponse().setBody("{message:'用户不存在'}"));
        MessageActivity activity = open("13800000000").get();
        await(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
        // With the server shut down the refresh cannot connect, and the toast then shows the
        // exception's message.
        server.shutdown();
        activity.onRefresh();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));

        // The empty-phone toast is checked without await, so it must be shown during setup itself.
        open("");
        assertEquals("未获得该账号信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reopenedFromNotice() throws Exception {
        server.enqueue(new MockResponse().setBody(OK));
        server.enqueue(new MockResponse().setBody(OK));
        ActivityController<MessageActivity> controller = open("13800000000");
        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notice with id 7 is posted first so that reopening with notificationID 7 can be seen
        // to cancel it, leaving the manager empty.
        manager.notify(7, new Notification());
        controller.newIntent(new Intent().putExtra("notificationID", 7).putExtra("title", "Homework")
                .putExtra("summary", "read").putExtra("taskId", "9"));
        assertEquals(0, shadowOf(manager).size());
        // The title and summary extras reach onSysNoticeOpened, which is expected to log them
        // under the Init tag.
        assertTrue(ShadowLog.getLogsForTag("Init").get(0).msg.contains("title: Homework"));
        // takeRequest waits with no timeout, so these calls hang the test unless the new intent
        // triggers a second load.
        server.takeRequest();
        server.takeRequest();
    }
}
