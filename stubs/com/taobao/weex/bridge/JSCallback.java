package com.taobao.weex.bridge;

/** Stand-in for the uni-app host's JS function handed to a module. */
public interface JSCallback {
    void invoke(Object data);
}
