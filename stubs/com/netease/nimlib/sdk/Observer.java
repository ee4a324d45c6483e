// Stand-in for the IM SDK's Observer: receives one kind of event from the in-memory cloud.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
