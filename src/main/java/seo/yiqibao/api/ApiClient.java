/*
 * Holds one eagerly built client that creates a Retrofit proxy for ApiService, using a default
 * OkHttp client, Gson for bodies and an RxJava 2 call adapter. setHeaders fills a static map of
 * four authentication headers shared by every caller, and Companion only forwards to getInstance.
 */
package seo.yiqibao.api;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiClient {
  public static final Companion Companion = new Companion();
  private static final ApiClient instance = new ApiClient();
  /**
   * Static, so each setHeaders call overwrites the values every caller sees.
   */
  private static final HashMap<String, String> commonHeaders = new HashMap<>();
  private final String baseUrl;
  private final ApiService apiService;

  private ApiClient() {
    baseUrl = "http://203.0.113.10:8888/api/";
    // baseUrl ends with a slash, which Retrofit requires so that relative endpoint paths resolve
    // under it.
    apiService = new Retrofit.Builder()
        .client(new OkHttpClient.Builder().build())
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService.class);
  }

  public static final ApiClient getInstance() {
    return instance;
  }

  public final void setHeaders(String appKey, String uid, String unixTime, String checkSum) {
    commonHeaders.put("AppKey", appKey);
    commonHeaders.put("Uid", uid);
    commonHeaders.put("UnixTime", unixTime);
    commonHeaders.put("CheckSum", checkSum);
  }

  public static final class Companion {

    private Companion() {
    }

    public final ApiClient getInstance() {
      return ApiClient.getInstance();
    }
  }
}
