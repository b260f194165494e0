// Stand-in for the Tencent TBS X5 SDK (com.tencent.smtt.sdk.ValueCallback), not on any public registry.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
