/*
 * Builds a plain WebView into the given parent from the settings the chained setters gather,
 * adding an optional thin progress bar and a main-frame error view whose click reloads the page;
 * createAgentWeb must run before go, getWebSettings, addJavaObject, the lifecycle calls,
 * handleKeyEvent and quickCallJs, which all use its web view.
 */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Stand-in for the AgentWeb library (a WebView wrapper), which no registry here serves: only the members
 * that this app calls, on a plain android.webkit.WebView, its builder and parts all in this one class.
 */
public class AgentWeb {
    private final Activity activity;
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private boolean useIndicator;
    private int errorLayout = -1;
    private int errorClickViewId = -1;
    private boolean interceptUnknownUrl;
    private WebView webView;
    private ProgressBar indicator;
    private View errorView;

    private AgentWeb(Activity activity) {
        this.activity = activity;
    }

    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.layoutParams = layoutParams;
        return this;
    }

    public AgentWeb useDefaultIndicator() {
        useIndicator = true;
        return this;
    }

    public AgentWeb setMainFrameErrorView(int layout, int clickViewId) {
        errorLayout = layout;
        errorClickViewId = clickViewId;
        return this;
    }

    public AgentWeb interceptUnkownUrl() {
        interceptUnknownUrl = true;
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AgentWeb createAgentWeb() {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                // other schemes are kept from other apps, and from the web view itself
                return interceptUnknownUrl && !"http".equals(scheme) && !"https".equals(scheme);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && errorLayout != -1) {
                    showErrorView();
                }
            }
        });
        parent.addView(webView, layoutParams);
        if (useIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            int height = Math.round(3 * activity.getResources().getDisplayMetrics().density);
            parent.addView(indicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            });
        }
        return this;
    }

    private void showErrorView() {
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, parent, false);
            View clickView = errorClickViewId == -1 ? errorView : errorView.findViewById(errorClickViewId);
            clickView.setOnClickListener(v -> {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            });
            parent.addView(errorView, layoutParams);
        }
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns this same object, as do the other getters that return AgentWeb here, whereas the
     * library hands back separate objects such as a PreAgentWeb, a WebLifeCycle or a
     * JsAccessEntrace.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public AgentWeb getAgentWebSettings() {
        return this;
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    @SuppressLint("AddJavascriptInterface")
    public AgentWeb addJavaObject(String name, Object object) {
        webView.addJavascriptInterface(object, name);
        return this;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public AgentWeb getJsAccessEntrace() {
        return this;
    }

    public void quickCallJs(String function, String... params) {
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; i < params.length; i++) {
            js.append(i == 0 ? "'" : ",'").append(params[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        }
        final String script = js.append(')').toString();
        activity.runOnUiThread(() -> webView.evaluateJavascript(script, null));
    }
}
