package io.dcloud.weex;

import android.app.Application;

/** Stand-in for the uni-app host's app start hook. */
public interface AppHookProxy {
    void onCreate(Application application);
}
