package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

/** Stand-in for the uni-app host's Weex module base. */
public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
