package com.taobao.weex;

import com.taobao.weex.common.WXModule;

/** Stand-in for the uni-app host's Weex engine. */
public class WXSDKEngine {
    public static abstract class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
