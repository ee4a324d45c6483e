/*
 * Declares the app's server endpoints as Retrofit methods, each returning an RxJava Observable
 * that sends its request only when subscribed. Most calls take a header map that the caller fills
 * with authentication headers, while login, register, getUpdateInfo, getExchangeRate and
 * getExchangeCurrency take none. Form posts put their Field values in the request body, multipart
 * posts send RequestBody parts plus a file part, and Query values go in the URL. Response bodies
 * are decoded into the declared bean, list or map types by the converter of the Retrofit instance
 * that builds the proxy.
 */
package seo.yiqibao.api;

/**
 * Paged lists take the page number as query parameter P; for example getInquiryList(headers, 2)
 * requests Inquiry/GetList?P=2 relative to the base URL. Paths such as IPSChart/Get?stype=1 carry
 * a fixed query string, so the month and today flow chart methods differ only in that value, and
 * the same holds for the two RankChart methods. CreateNewFile/Post and UserInfo/Set each have a
 * form variant and a multipart variant; the unnamed Part parameters must be MultipartBody.Part
 * values, which carry their own form-data name. An Integer return type means the response body is
 * decoded as a bare number.
 */
public interface AppApi {

  /**
   * 登录
   */
  @retrofit2.http.FormUrlEncoded()
  @retrofit2.http.POST(value = "user/login")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.YQBLoginBean> login(@retrofit2.http.Field(value = "uname")
  java.lang.String uname, @retrofit2.http.Field(value = "pwd")
  java.lang.String pwd);

  /**
   * 注册
   */
  @retrofit2.http.FormUrlEncoded()
  @retrofit2.http.POST(value = "Register/Post")
  public abstract io.reactivex.Observable<java.lang.Integer> register(@retrofit2.http.Field(value = "username")
  java.lang.String uname, @retrofit2.http.Field(value = "pwd")
  java.lang.String pwd, @retrofit2.http.Field(value = "email")
  java.lang.String email);

  /**
   * 首页
   */
  @retrofit2.http.GET(value = "Home/Index")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.HomeDataBean> getHomeData(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers);

  /**
   * 询盘列表
   */
  @retrofit2.http.GET(value = "Inquiry/GetList")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.InquiryListBean> getInquiryList(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.Query(value = "P")
  int page);

  /**
   * 关键词周排行
   */
  @retrofit2.http.GET(value = "RenkDetailWeekChart/Get")
  public abstract io.reactivex.Observable<java.util.List<seo.yiqibao.bean.KeyWordBean>> getKeyWordWeekChart(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.Query(value = "P")
  int page, @retrofit2.http.Query(value = "T")
  int type);

  /**
   * 新闻发布
   */
  @retrofit2.http.FormUrlEncoded()
  @retrofit2.http.POST(value = "CreateNewFile/Post")
  public abstract io.reactivex.Observable<java.lang.Integer> newsCreate(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.Field(value = "title")
  java.lang.String title, @retrofit2.http.Field(value = "notes")
  java.lang.String content, @retrofit2.http.Field(value = "newscate")
  int categoryId);

  /**
   * 修改用户信息
   */
  @retrofit2.http.FormUrlEncoded()
  @retrofit2.http.POST(value = "UserInfo/Set")
  public abstract io.reactivex.Observable<java.lang.Integer> setUserInfo(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.FieldMap()
  java.util.Map<java.lang.String, java.lang.String> params);

  /**
   * 新闻发布
   */
  @retrofit2.http.Multipart()
  @retrofit2.http.POST(value = "CreateNewFile/Post")
  public abstract io.reactivex.Observable<java.lang.Integer> createNewFileMultipart(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.Part(value = "title")
  okhttp3.RequestBody title, @retrofit2.http.Part(value = "notes")
  okhttp3.RequestBody content, @retrofit2.http.Part(value = "newscate")
  okhttp3.RequestBody categoryId, @retrofit2.http.Part()
  okhttp3.MultipartBody.Part file);

  /**
   * 修改用户信息
   */
  @retrofit2.http.Multipart()
  @retrofit2.http.POST(value = "UserInfo/Set")
  public abstract io.reactivex.Observable<java.lang.Integer> setUserInfoMultipart(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.Part()
  okhttp3.MultipartBody.Part files);

  /**
   * Takes no header map, so the request carries only headers the client adds itself; the .html
   * path is still resolved against the base URL. Further down, setInquiryScanned and deleteNews
   * are POSTs whose id travels in the query string, with no form body declared. setInquiryScanned
   * returns the raw OkHttp ResponseBody, left unconverted, which the subscriber has to read or
   * close. getIpsDetails adds IsPv and getKeyWordWeekChart adds T as integer query flags next to
   * the page, and getExchangeCurrency decodes its response into a string-to-string map.
   */
  @retrofit2.http.GET(value = "UpdateInfo.html")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.UpdateBean> getUpdateInfo();

  /**
   * 汇率
   */
  @retrofit2.http.GET(value = "ExchangeRate/Get")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.ExchangeBean> getExchangeRate(@retrofit2.http.Query(value = "from")
  java.lang.String from, @retrofit2.http.Query(value = "to")
  java.lang.String to, @retrofit2.http.Query(value = "amount")
  java.lang.String amount);

  /**
   * 网站流量数据\询盘流量数据
   */
  @retrofit2.http.GET(value = "IPSChart/Get?stype=1")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.FlowBean> getMonthFlowChart(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers);

  /**
   * 标记询盘已查看
   */
  @retrofit2.http.POST(value = "InquiryIsScan/Set")
  public abstract io.reactivex.Observable<okhttp3.ResponseBody> setInquiryScanned(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.Query(value = "id")
  int id);

  /**
   * 网站流量数据/询盘流量数据详情
   */
  @retrofit2.http.GET(value = "IPSDetails/get")
  public abstract io.reactivex.Observable<java.util.List<seo.yiqibao.bean.IPSDetailBean>> getIpsDetails(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.Query(value = "P")
  int page, @retrofit2.http.Query(value = "IsPv")
  int isPv);

  /**
   * 网站流量数据\询盘流量数据
   */
  @retrofit2.http.GET(value = "IPSChart/Get?stype=2")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.FlowBean> getTodayFlowChart(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers);

  /**
   * 询盘详情
   */
  @retrofit2.http.GET(value = "InquiryDetail/Get")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.InquiryCellBean> getInquiryDetail(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.Query(value = "id")
  int id);

  /**
   * 询盘国家图表接口
   */
  @retrofit2.http.GET(value = "IPSCountryChart/Get")
  public abstract io.reactivex.Observable<java.util.List<seo.yiqibao.bean.CountryFlowBean>> getIpsCountryChart(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers);

  /**
   * 新闻列表接口
   */
  @retrofit2.http.GET(value = "NewList/Get")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.NewsListBean> getNewsList(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.Query(value = "P")
  int page);

  /**
   * 地域比例图表接口
   */
  @retrofit2.http.GET(value = "IPSFromChart/Get")
  public abstract io.reactivex.Observable<java.util.List<seo.yiqibao.bean.CountryFlowBean>> getIpsFromChart(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers);

  /**
   * 删除新闻接口
   */
  @retrofit2.http.POST(value = "NewsDel/Post")
  public abstract io.reactivex.Observable<java.lang.Integer> deleteNews(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers, @retrofit2.http.Query(value = "id")
  int id);

  /**
   * 关键词排名图接口
   */
  @retrofit2.http.GET(value = "RankChart/Get?stype=1")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.RankBean> getRankTrendChart(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers);

  /**
   * 关键词排名图接口
   */
  @retrofit2.http.GET(value = "RankChart/Get?stype=2")
  public abstract io.reactivex.Observable<seo.yiqibao.bean.RankBean> getTodayRankChart(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers);

  /**
   * 新闻总数接口
   */
  @retrofit2.http.GET(value = "NewsTotal/Get")
  public abstract io.reactivex.Observable<java.lang.Integer> getNewsTotal(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers);

  /**
   * 注销接口
   */
  @retrofit2.http.POST(value = "User/SignOut")
  public abstract io.reactivex.Observable<java.lang.Integer> signOut(@retrofit2.http.HeaderMap()
  java.util.Map<java.lang.String, java.lang.String> headers);

  /**
   * 汇率币种接口
   */
  @retrofit2.http.GET(value = "ExchangeCurrency/Get")
  public abstract io.reactivex.Observable<java.util.Map<java.lang.String, java.lang.String>> getExchangeCurrency();
}
