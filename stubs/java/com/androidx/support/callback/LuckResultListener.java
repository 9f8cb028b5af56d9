// Stand-in for the ad SDK's result callback (an ad service, not rebuilt).
package com.androidx.support.callback;

public interface LuckResultListener {
    void onFinish();

    void onSuccess();
}
