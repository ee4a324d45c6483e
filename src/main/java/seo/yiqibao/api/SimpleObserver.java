/*
 * Lets callers implement only onNext: subscribe and complete do nothing, and errors turn into a
 * toast, with HTTP 401 also posting LogoutEvent(-1) to the default EventBus.
 */
package seo.yiqibao.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.util.Log;

import retrofit2.HttpException;

import org.greenrobot.eventbus.EventBus;

import seo.yiqibao.event.LogoutEvent;
import seo.yiqibao.rxTool.ToastUtils;

public interface SimpleObserver<T> extends Observer<T> {

  @Override
  default void onSubscribe(Disposable d) {
    // Each default method delegates to a static helper in DefaultImpls.
    DefaultImpls.onSubscribe(this, d);
  }

  @Override
  default void onError(Throwable e) {
    DefaultImpls.onError(this, e);
  }

  @Override
  default void onComplete() {
    DefaultImpls.onComplete(this);
  }

  final class DefaultImpls {
    public static <T> void onComplete(SimpleObserver<T> observer) {
    }

    public static <T> void onSubscribe(SimpleObserver<T> observer, Disposable d) {
    }

    public static <T> void onError(SimpleObserver<T> observer, Throwable e) {
      try {
        // Failures that are not HTTP errors, such as a lost connection, get code 0 and fall
        // through to the generic toast.
        int code = e instanceof HttpException ? ((HttpException) e).code() : 0;
        Log.e("SimpleObserver", String.valueOf(code));
        // 401: login expired, post a logout event
        if (code == 401) {
          ToastUtils.showError("\u767b\u5f55\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
          EventBus.getDefault().post(new LogoutEvent(-1));
        } else {
          ToastUtils.showError("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
        }
        Log.e("nerErrorCode", String.valueOf(code));
      } catch (Exception ex) {
        // Exceptions raised while showing the toast or posting the event are logged here instead
        // of escaping onError.
        Log.e("nerError", ex.toString());
      }
    }
  }
}
