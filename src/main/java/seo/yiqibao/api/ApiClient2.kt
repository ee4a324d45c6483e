/*
 * Wraps one Retrofit AppApi proxy in a single shared instance and gives one method per endpoint
 * that takes an RxJava Observer instead of returning the stream. Each method builds the call, runs
 * it on the IO scheduler and delivers the results to the observer on the Android main thread, so
 * callers never block and can touch views in onNext. Most endpoints also get the shared headers
 * map, which stays empty until saveTokens fills it. Requests sent before that carry no name or
 * tokens. The login, register, exchange, currency and update calls pass no map.
 */
package seo.yiqibao.api

import io.reactivex.Observer

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import seo.yiqibao.bean.CountryFlowBean
import seo.yiqibao.bean.ExchangeBean
import seo.yiqibao.bean.FlowBean
import seo.yiqibao.bean.HomeDataBean
import seo.yiqibao.bean.IPSDetailBean
import seo.yiqibao.bean.InquiryCellBean
import seo.yiqibao.bean.InquiryListBean
import seo.yiqibao.bean.KeyWordBean
import seo.yiqibao.bean.NewsListBean
import seo.yiqibao.bean.RankBean
import seo.yiqibao.bean.UpdateBean
import seo.yiqibao.bean.YQBLoginBean

/**
 * The private constructor makes the companion instance the only ApiClient2, so every caller shares
 * one Retrofit service and one headers map.
 */
class ApiClient2 private constructor() {

    /**
     * Read once, when the instance is built, from a JVM system property, with a built-in default
     * as fallback; checkUpdate derives its own root from this value.
     */
    private val baseUrl = System.getProperty("api.baseUrl", "http://service.example/api/")
    /**
     * Gson turns response bodies into the bean types, and the RxJava2 adapter lets AppApi methods
     * return observables, which the subscribeOn/observeOn chains below rely on.
     */
    private val service = Retrofit.Builder()
            .client(OkHttpClient.Builder().build())
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(AppApi::class.java)

    companion object {

        // The JvmName annotation and getInstance give Java code both instance() and getInstance()
        // for the same object.
        @get:JvmName("instance")
        val instance = ApiClient2()
        @JvmStatic fun getInstance() = instance
        // Kept in the companion, so tokens saved once are passed to every later request that takes
        // this map.
        private val headers = HashMap<String, String>()
    }

    /**
     * isPv is passed through unchanged as an Int flag next to the page number.
     */
    fun loadIpsDetails(page: Int, isPv: Int, observer: Observer<List<IPSDetailBean>>) {
        service.getIpsDetails(headers, page, isPv).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadInquiryList(page: Int, observer: Observer<InquiryListBean>) {
        service.getInquiryList(headers, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadHomeData(observer: Observer<HomeDataBean>) {
        service.getHomeData(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * Sends the file as a multipart part named icon, always labelled image/png whatever its real
     * format.
     */
    fun uploadIcon(image: File, observer: Observer<Int>) {
        val imageBody = RequestBody.create(MediaType.parse("image/png"), image)
        val body = MultipartBody.Part.createFormData("icon", image.name, imageBody)
        service.setUserInfoMultipart(headers, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun login(userName: String, password: String, observer: Observer<YQBLoginBean>) {
        service.login(userName, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * With no file, the plain newsCreate call is used. With a file, title, notes and a fixed
     * category "0" go as multipart parts beside a fileset image part. Both branches send category
     * 0; for example, publishNews(t, n, null, o) calls newsCreate(headers, t, n, 0).
     */
    fun publishNews(title: String, notes: String, file: File?, observer: Observer<Int>) {
        val titleBody = RequestBody.create(MediaType.parse("multipart/form-data"), title)
        val notesBody = RequestBody.create(MediaType.parse("multipart/form-data"), notes)
        val categoryBody = RequestBody.create(MediaType.parse("multipart/form-data"), "0")
        val observable = if (file == null) {
            service.newsCreate(headers, title, notes, 0)
        } else {
            val imageBody = RequestBody.create(MediaType.parse("image/png"), file)
            val body = MultipartBody.Part.createFormData("fileset", file.name, imageBody)
            service.createNewFileMultipart(headers, titleBody, notesBody, categoryBody, body)
        }
        // Both branches give an observable of the same type, so a single subscribe chain serves
        // either path.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * Writes fixed keys, so a second call replaces the name, atoken and itoken entries rather than
     * adding more.
     */
    fun saveTokens(name: String, aToken: String, iToken: String) {
        headers.put("name", name)
        headers.put("atoken", aToken)
        headers.put("itoken", iToken)
    }

    fun register(userName: String, password: String, email: String, observer: Observer<Int>) {
        service.register(userName, password, email).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * Builds a one-entry map keyed by the field's value string, so each call changes exactly one
     * user-info field.
     */
    fun updateField(key: UserInfoField, value: String, observer: Observer<Int>) {
        val fieldMap = mutableMapOf<String, String>()
        fieldMap[key.value] = value
        service.setUserInfo(headers, fieldMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun exchangeCurrency(from: String, to: String, amount: String, observer: Observer<ExchangeBean>) {
        service.getExchangeRate(from, to, amount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadKeyWords(page: Int, type: Int, observer: Observer<List<KeyWordBean>>) {
        service.getKeyWordWeekChart(headers, page, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * This observer gets the unparsed ResponseBody instead of a bean or Int.
     */
    fun markInquiryScanned(id: Int, observer: Observer<ResponseBody>) {
        service.setInquiryScanned(headers, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadMonthFlow(observer: Observer<FlowBean>) {
        service.getMonthFlowChart(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadTodayFlow(observer: Observer<FlowBean>) {
        service.getTodayFlowChart(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadInquiryCell(id: Int, observer: Observer<InquiryCellBean>) {
        service.getInquiryDetail(headers, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadCountryFlows(observer: Observer<List<CountryFlowBean>>) {
        service.getIpsCountryChart(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadNewsList(page: Int, observer: Observer<NewsListBean>) {
        service.getNewsList(headers, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * Same result type as loadCountryFlows, but from the source chart endpoint.
     */
    fun loadSourceFlows(observer: Observer<List<CountryFlowBean>>) {
        service.getIpsFromChart(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun deleteNews(id: Int, observer: Observer<Int>) {
        service.deleteNews(headers, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadRankTrend(observer: Observer<RankBean>) {
        service.getRankTrendChart(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadRankChanges(observer: Observer<RankBean>) {
        service.getTodayRankChart(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadNewsTotal(observer: Observer<Int>) {
        service.getNewsTotal(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun signOut(observer: Observer<Int>) {
        service.signOut(headers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun loadCurrencies(observer: Observer<Map<String, String>>) {
        service.getExchangeCurrency().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * Builds a fresh Retrofit service on every call, rooted four characters shorter than baseUrl.
     * When baseUrl ends in api/, the trimmed root still ends in a slash, which Retrofit requires
     * of a base URL.
     */
    fun checkUpdate(observer: Observer<UpdateBean>) {
        // 去掉 baseUrl 末尾的 "api/"
        val updateService = Retrofit.Builder()
                .client(OkHttpClient.Builder().build())
                .baseUrl(baseUrl.substring(0, baseUrl.length - 4))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(AppApi::class.java)
        // No headers map is passed, so the update check does not depend on saved tokens.
        updateService.getUpdateInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

}
