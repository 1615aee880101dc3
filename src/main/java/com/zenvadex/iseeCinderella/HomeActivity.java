/*
 * Hosts the web app in an AgentWeb view that appears after a splash fade. The first onResume
 * starts the fade, and when it ends initAgent builds the AgentWeb inside the layout, loads the
 * start address and exposes a JsCallAndroid bridge sharing this activity's preferences file.
 * onCreate must run first because it writes the cache directory path that the bridge later reads.
 * Later pause and resume calls are forwarded to the web view's lifecycle. Key presses go to
 * AgentWeb first, and an unconsumed back press starts a two-press exit.
 */
package com.zenvadex.iseeCinderella;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.zenvadex.iseeCinderella.base.BaseAppCompatActivity;

public class HomeActivity extends BaseAppCompatActivity {
    /**
     * Null until the splash animation ends; onPause, onResume and onKeyDown all test it before
     * use.
     */
    private AgentWeb agentWeb;
    private WebView webView;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press show it.
     */
    private long firstTime = 0;
    /**
     * Also handed to JsCallAndroid, so login data and the cache path live in one file.
     */
    private SharedPreferences sharedPreferences;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferences = getSharedPreferences(Constant.SP_NAME,MODE_PRIVATE);
        // Stored so JsCallAndroid can find the cache directory for clearCache and getCacheSize;
        // apply writes in the background.
        sharedPreferences.edit().putString("cachePath", getCacheDir().getPath()).apply();
    }


    private void initLauchImage() {
        final ImageView imageView = findViewById(R.id.iv_splash);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the splash first, then builds the web view, so the page starts loading
                // only after the fade.
                imageView.setVisibility(View.GONE);
                initAgent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(animation);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initAgent() {
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Adds a full-size web view to the relative layout, with the default progress indicator
        // and a custom error page for main-frame failures, and loads the start address.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(relativeLayout, layoutParams)
                .useDefaultIndicator()
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(Constant.baseURL);
        // Every page load goes to the network, ignoring cached responses.
        agentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach the bridge through the object named android, for example
        // android.login(json).
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new JsCallAndroid(this, agentWeb,sharedPreferences));

        // The activity's own onResume ran before the fade ended, so the new web view is resumed by
        // hand here.
        agentWeb.getWebLifeCycle().onResume();
    }


    @Override
    protected void onPause() {
        // agentWeb is only created once the splash animation has finished
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // the splash and the web view come once; later resumes resume that web view
        if (agentWeb == null) {
            initLauchImage();
        } else {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        // back must be pressed twice within two seconds to exit
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            // Example: a first press at 10000 ms against firstTime 0 gives a gap over 2000, so the
            // toast shows and firstTime becomes 10000; a press at 11500 gives 1500 and finishes
            // the activity.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(HomeActivity.this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            }else {
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);

    }
}
