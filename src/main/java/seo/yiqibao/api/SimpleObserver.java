package seo.yiqibao.api;

import a.a.g_2;

import android.util.Log;

import d.h;

import org.greenrobot.eventbus.EventBus;

import seo.yiqibao.event.LogoutEvent;
import seo.yiqibao.rxTool.ToastTool;

public abstract interface SimpleObserver<T> extends g_2<T> {

  final class DefaultImpls {
    public static <T> void onComplete(SimpleObserver<T> observer) {
    }

    public static <T> void onSubscribe(SimpleObserver<T> observer, a.a.b.b_2 d) {
    }

    public static <T> void onError(SimpleObserver<T> observer, Throwable e) {
      try {
        int code = ((h) e).a();
        Log.e("SimpleObserver", String.valueOf(code));
        // 401: login expired, post a logout event
        if (code == 401) {
          ToastTool.showError("\u767b\u5f55\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
          EventBus.getDefault().post(new LogoutEvent(-1));
        } else {
          ToastTool.showError("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
        }
        Log.e("nerErrorCode", String.valueOf(code));
      } catch (Exception ex) {
        Log.e("nerError", ex.toString());
      }
    }
  }
}
