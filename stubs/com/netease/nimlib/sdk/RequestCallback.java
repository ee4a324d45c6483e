// Stand-in for the IM SDK's RequestCallback: the outcome of a call to the in-memory cloud.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
