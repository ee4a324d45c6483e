// Stand-in for the IM SDK's InvocationFuture: hands the call's outcome to the callback it is given.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
