package com.alibaba.sdk.android.push;

/** Stand-in for the push SDK's callback (the SDK is not served here): how the push service answers. */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
