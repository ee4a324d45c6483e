package seo.yiqibao.api

import a.a.g_2

import d.a.a.h
import retrofit2.Retrofit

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

class ApiClient2 private constructor() {

    private val baseUrl = "http://service.example/api/"
    private val service = Retrofit.Builder()
            .client(OkHttpClient.Builder().build())
            .baseUrl(baseUrl)
            .addConverterFactory(d.b.a.a_2.a())
            .addCallAdapterFactory(h.a())
            .build()
            .create(AppApi::class.java)

    companion object {

        val instance = ApiClient2()
        private val params = HashMap<String, String>()
    }

    fun loadIpsDetails(page: Int, pageSize: Int, observer: g_2<List<IPSDetailBean>>) {
        service.getIpsDetails(params, page, pageSize).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadInquiryList(page: Int, observer: g_2<InquiryListBean>) {
        service.getInquiryList(params, page).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadHomeData(observer: g_2<HomeDataBean>) {
        service.getHomeData(params).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun uploadIcon(image: File, observer: g_2<Int>) {
        val imageBody = RequestBody.create(MediaType.parse("image/png"), image)
        val body = MultipartBody.Part.createFormData("icon", image.name, imageBody)
        service.setUserInfoMultipart(params, body).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun login(userName: String, password: String, observer: g_2<YQBLoginBean>) {
        service.login(userName, password).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun publishNews(title: String, notes: String, file: File?, observer: g_2<Int>) {
        val titleBody = RequestBody.create(MediaType.parse("multipart/form-data"), title)
        val notesBody = RequestBody.create(MediaType.parse("multipart/form-data"), notes)
        val categoryBody = RequestBody.create(MediaType.parse("multipart/form-data"), "0")
        val observable = if (file == null) {
            service.createNewFile(params, title, notes)
        } else {
            val imageBody = RequestBody.create(MediaType.parse("image/png"), file)
            val body = MultipartBody.Part.createFormData("fileset", file.name, imageBody)
            service.createNewFileMultipart(params, titleBody, notesBody, categoryBody, body)
        }
        observable.b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun saveTokens(name: String, aToken: String, iToken: String) {
        ApiClient2.params.put("name", name)
        ApiClient2.params.put("atoken", aToken)
        ApiClient2.params.put("itoken", iToken)
    }

    fun register(userName: String, password: String, email: String, observer: g_2<Int>) {
        service.register(userName, password, email).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun updateField(key: UserInfoField, value: String, observer: g_2<Int>) {
        val fieldMap = mutableMapOf<String, String>()
        fieldMap[key.value] = value
        service.setUserInfo(params, fieldMap).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun exchangeCurrency(from: String, to: String, amount: String, observer: g_2<ExchangeBean>) {
        service.getExchangeRate(from, to, amount).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadKeyWords(page: Int, pageSize: Int, observer: g_2<List<KeyWordBean>>) {
        service.getKeyWordWeekChart(params, page, pageSize).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun downloadFile(id: Int, observer: g_2<ResponseBody>) {
        service.setInquiryScanned(params, id).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadFlowInfo(observer: g_2<FlowBean>) {
        service.getIpsFlowChart1(params).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadFlowStats(observer: g_2<FlowBean>) {
        service.getIpsFlowChart2(params).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadInquiryCell(id: Int, observer: g_2<InquiryCellBean>) {
        service.getInquiryDetail(params, id).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadCountryFlows(observer: g_2<List<CountryFlowBean>>) {
        service.getIpsCountryChart(params).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadNewsList(page: Int, observer: g_2<NewsListBean>) {
        service.getNewsList(params, page).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadAllCountryFlows(observer: g_2<List<CountryFlowBean>>) {
        service.getIpsFromChart(params).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadStatusById(id: Int, observer: g_2<Int>) {
        service.deleteNews(params, id).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadRank(observer: g_2<RankBean>) {
        service.getRankChart1(params).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadRankSummary(observer: g_2<RankBean>) {
        service.getRankChart2(params).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadCounter(observer: g_2<Int>) {
        service.getNewsTotal(params).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadTotal(observer: g_2<Int>) {
        service.signOut(params).b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun loadConfig(observer: g_2<Map<String, String>>) {
        service.getExchangeCurrency().b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

    fun checkUpdate(observer: g_2<UpdateBean>) {
        // 去掉 baseUrl 末尾的 "api/"
        val updateService = Retrofit.Builder()
                .client(OkHttpClient.Builder().build())
                .baseUrl(baseUrl.substring(0, baseUrl.length - 4))
                .addConverterFactory(d.b.a.a_2.a())
                .addCallAdapterFactory(h.a())
                .build()
                .create(AppApi::class.java)
        updateService.getUpdateInfo().b(a.a.g.a_2.a()).a(a.a.a.b.a_2.a()).a(observer)
    }

}
