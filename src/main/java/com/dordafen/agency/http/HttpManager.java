/*
 * Builds and hands out Retrofit proxies for PinHuoApi over OkHttp. getInstance returns one manager
 * for the process. Each of the two getters keeps one proxy together with the base URL it was built
 * from, and rebuilds it through create when ConstData.GENERAL_URL no longer matches, so a changed
 * server setting takes effect on the next getter call. Every client attaches the session headers
 * from MSHttpGet.addHeaders. Each API method returns a Flowable of the RxUtil.Resp envelope, which
 * callers unwrap with RxUtil.handleResult, as ProductAgentActivity does.
 */
package com.dordafen.agency.http;

import com.dordafen.agency.ConstData;
import com.dordafen.agency.act.adnotice.model.SysNoticeBean;
import com.dordafen.agency.act.cooperation.bean.DrugDetailBean;
import com.dordafen.agency.act.form.bean.AgentStatisticsBean;
import com.dordafen.agency.act.form.bean.DrMembersBean;
import com.dordafen.agency.act.form.bean.DrugStatisticsBean;
import com.dordafen.agency.act.form.bean.SellPointBean;
import com.dordafen.agency.act.form.bean.SellPointDetailBean;
import com.dordafen.agency.act.globaldata.GlobalDataBean;
import com.dordafen.agency.act.relationbind.bean.ApplyBindBean;
import com.dordafen.agency.act.relationbind.bean.ApplyBindInfoBean;
import com.dordafen.agency.act.xhlm.bean.MyTeamBean;
import com.dordafen.agency.act.xhlm.bean.PointDetailBean;
import com.dordafen.agency.act.xhlm.bean.userBean;
import com.dordafen.agency.http.model.AgentAddBean;
import com.dordafen.agency.http.model.BannerAdModel;
import com.dordafen.agency.http.model.DoctorDetailBean;
import com.dordafen.agency.http.model.DoctorNewBean;
import com.dordafen.agency.http.model.DoctorPerformanceBean;
import com.dordafen.agency.http.model.DrPerfomanceBean;
import com.dordafen.agency.http.model.MyAgentBean;
import com.dordafen.agency.http.model.PersonalBean;
import com.dordafen.agency.http.model.PointInfoBean;
import com.dordafen.agency.http.model.ProductAgentBean;
import com.dordafen.agency.http.model.ProductAgentDetail;
import com.dordafen.agency.http.model.RankingBean;
import com.dordafen.agency.http.model.SortBean;
import com.dordafen.agency.http.model.UserBean;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit services on ConstData.GENERAL_URL (rebuilt when that setting changes). The tag only
 * names the caller; the NetCache variant keeps an OkHttp response cache.
 */
public class HttpManager {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static HttpManager instance;
    /**
     * Static and created only once, so rebuilding the cached proxy reuses the same Cache object
     * and the cache directory is never opened by a second Cache.
     */
    private static Cache cache;
    /**
     * Each proxy is paired with the URL in the next field that it was built with. The pair is read
     * and replaced only inside the synchronized getters.
     */
    private PinHuoApi noCacheApi, netCacheApi;
    private String noCacheUrl, netCacheUrl;

    /**
     * synchronized so two threads racing on first use cannot create two managers.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public synchronized PinHuoApi getPinHuoNoCacheApi(String tag) {
        // Rebuilds on first use or when the global URL has changed. For example, after GENERAL_URL
        // moves from host A to host B, the next call builds a new proxy for B and replaces the one
        // for A.
        if (noCacheApi == null || !ConstData.GENERAL_URL.equals(noCacheUrl)) {
            noCacheUrl = ConstData.GENERAL_URL;
            noCacheApi = create(noCacheUrl, null);
        }
        return noCacheApi;
    }

    public synchronized PinHuoApi getPinHuoNetCacheApi(String tag) {
        // Same rebuild rule as the no-cache getter, but the cache is created before the first
        // build.
        if (netCacheApi == null || !ConstData.GENERAL_URL.equals(netCacheUrl)) {
            if (cache == null) {
                // 10 * 1024 * 1024 = 10,485,760 bytes of disk under Constant.PATH_CACHE.
                cache = new Cache(new File(Constant.PATH_CACHE), 10 * 1024 * 1024);
            }
            netCacheUrl = ConstData.GENERAL_URL;
            netCacheApi = create(netCacheUrl, cache);
        }
        return netCacheApi;
    }

    /**
     * Timeouts are 15 s to connect and 30 s to read. The interceptor copies each outgoing request
     * and adds headers at send time, so a new cookie or authorization after login applies to
     * existing proxies without a rebuild.
     */
    private static PinHuoApi create(String baseUrl, Cache cache) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(MSHttpGet.addHeaders(chain.request().newBuilder()).build()));
        // With a null cache the client stores no responses.
        if (cache != null) {
            client.cache(cache);
        }
        // The RxJava2 adapter lets methods return Flowable, and the Gson converter maps the JSON
        // body into RxUtil.Resp. If GENERAL_URL has a path, it must end in '/', or Retrofit
        // rejects it. The endpoint paths below have no leading slash, so they resolve relative to
        // that path.
        return new Retrofit.Builder().baseUrl(baseUrl).client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(PinHuoApi.class);
    }

    public interface PinHuoApi {
        /**
         * Same agentId query as getAgentInfo1, but a different path and result type.
         */
        @GET("agent/getAgentInfo")
        Flowable<RxUtil.Resp<UserBean>> getAgentInfo(@Query("agentId") String agentId);

        @GET("agent/getAgentDetail")
        Flowable<RxUtil.Resp<userBean>> getAgentInfo1(@Query("agentId") String agentId);

        /**
         * The caller builds the RequestBody and so chooses its content type.
         */
        @POST("user/saveClient")
        Flowable<RxUtil.Resp<Object>> saveClient(@Body RequestBody body);

        /**
         * Every map entry becomes one query parameter.
         */
        @GET("MasterData/globalData")
        Flowable<RxUtil.Resp<GlobalDataBean>> getglobalData(@QueryMap Map<String, Object> map);

        /**
         * isDesc is sent as "true" or "false". page and size are the paging window for the search
         * results.
         */
        @GET("drug/searchDrug")
        Flowable<RxUtil.Resp<List<AgentAddBean>>> getSearchDrug(@Query("class_id") int classId, @Query("keyword") String keyword,
                @Query("sort_col") int sortCol, @Query("is_desc") boolean isDesc, @Query("page") int page, @Query("size") int size);

        @GET("drug/drugClass")
        Flowable<RxUtil.Resp<List<SortBean>>> getDrugClass();

        /**
         * appId is the number that ProductAgentActivity hands to ReSubmitActivity under the extra
         * "appId".
         */
        @GET("drug/agDrugAppDetail")
        Flowable<RxUtil.Resp<ProductAgentDetail>> getAgDrugAppDetail(@Query("appId") int appId);

        @POST("drug/reAppDrugAgent")
        Flowable<RxUtil.Resp<Object>> postReAppDrugAgent(@Body RequestBody body);

        @POST("drug/agentDrugApp")
        Flowable<RxUtil.Resp<Object>> postAgentDrugApp(@Body RequestBody body);

        @GET("doctor/drDetail")
        Flowable<RxUtil.Resp<DoctorDetailBean>> getDrDetail(@Query("doctorId") int doctorId);

        /**
         * type selects the kind of statistics. page and size page through them.
         */
        @GET("doctor/drStatistics")
        Flowable<RxUtil.Resp<DoctorPerformanceBean>> getDrStatistics(@Query("doctorId") int doctorId, @Query("type") int type,
                @Query("page") int page, @Query("size") int size);

        @GET("report/drStatistics")
        Flowable<RxUtil.Resp<DrPerfomanceBean>> getDrStatisticsNew(@QueryMap Map<String, Object> map);

        @GET("cooperation/drugDetail")
        Flowable<RxUtil.Resp<DrugDetailBean>> getDrugDetail(@Query("vendorType") String vendorType, @Query("vendorId") String vendorId,
                @Query("drugId") String drugId);

        /**
         * The envelope data is a Boolean rather than an object.
         */
        @POST("cooperation/saveAgentGjProfit")
        Flowable<RxUtil.Resp<Boolean>> SaveAgentGjProfit(@Body RequestBody body);

        @GET("agent/personalStatics")
        Flowable<RxUtil.Resp<PersonalBean>> getPersonalStatics(@Query("agentId") String agentId);

        /**
         * Takes no parameters, so only the headers added in create go with the request.
         */
        @GET("bank/isBindBank")
        Flowable<RxUtil.Resp<Boolean>> getIsBindBank();

        /**
         * Sent as POST with a body even though the method name starts with get.
         */
        @POST("point/pointInfo")
        Flowable<RxUtil.Resp<PointInfoBean>> getPointInfo(@Body RequestBody body);

        /**
         * The application list. RelationBindAuditList reads the audit side with the same paging
         * and item type.
         */
        @GET("relationBind/appList")
        Flowable<RxUtil.Resp<List<ApplyBindBean>>> RelationBindAppList(@Query("page") int page, @Query("size") int size);

        @GET("relationBind/detail")
        Flowable<RxUtil.Resp<ApplyBindInfoBean>> RelationBindDetail(@Query("id") String id);

        @POST("shelves/saveProductListings")
        Flowable<RxUtil.Resp<Object>> saveProductListings(@Body RequestBody body);

        @POST("shelves/reApply")
        Flowable<RxUtil.Resp<Object>> ReApply(@Body RequestBody body);

        @GET("report/drMemberStatistics")
        Flowable<RxUtil.Resp<DrMembersBean>> getDrMemberStatistics(@QueryMap Map<String, Object> map);

        /**
         * Every parameter, including page and size, is a String, and a null one is left out of the
         * URL.
         */
        @GET("report/agentStatistics")
        Flowable<RxUtil.Resp<AgentStatisticsBean>> getAgentStatistics(@Query("agentId") String agentId, @Query("key") String key,
                @Query("startDate") String startDate, @Query("endDate") String endDate, @Query("orderField") String orderField,
                @Query("sortMethod") String sortMethod, @Query("page") String page, @Query("size") String size);

        /**
         * Same parameter set as getAgentStatistics, but returns a list of drug rows.
         */
        @GET("report/drugStatistics")
        Flowable<RxUtil.Resp<List<DrugStatisticsBean>>> getDrugStatistics(@Query("agentId") String agentId, @Query("key") String key,
                @Query("startDate") String startDate, @Query("endDate") String endDate, @Query("orderField") String orderField,
                @Query("sortMethod") String sortMethod, @Query("page") String page, @Query("size") String size);

        /**
         * Summary of points. getPointStatisticsDetail takes its own map for the drill-down.
         */
        @GET("report/pointStatistics")
        Flowable<RxUtil.Resp<SellPointBean>> getPointStatistics(@QueryMap Map<String, Object> map);

        @GET("report/pointStatisticsDetail")
        Flowable<RxUtil.Resp<SellPointDetailBean>> getPointStatisticsDetail(@QueryMap Map<String, Object> map);

        @GET("point/pointDetail")
        Flowable<RxUtil.Resp<PointDetailBean>> getPointDetail(@Query("pkid") String pkid);

        /**
         * Returns a single ProductAgentBean rather than a list, although page and size are sent.
         */
        @GET("agent/agDrugList")
        Flowable<RxUtil.Resp<ProductAgentBean>> getAgDrugLst(@Query("agid") String agid, @Query("type") int type,
                @Query("page") int page, @Query("size") int size);

        /**
         * agid names the agent whose team is listed.
         */
        @GET("agent/myTeamList")
        Flowable<RxUtil.Resp<List<MyTeamBean>>> getMyteamList(@Query("agid") String agid, @Query("page") int page, @Query("size") int size);

        /**
         * Both doctor lists take a map and return DoctorNewBean items. getMyFollowDoctor reads the
         * followed ones.
         */
        @GET("doctor/myDoctors")
        Flowable<RxUtil.Resp<List<DoctorNewBean>>> getMyDocterNew(@QueryMap Map<String, Object> map);

        @GET("doctor/myFollowDoctors")
        Flowable<RxUtil.Resp<List<DoctorNewBean>>> getMyFollowDoctor(@QueryMap Map<String, Object> map);

        @GET("agent/myAgents")
        Flowable<RxUtil.Resp<List<MyAgentBean>>> getMyAgents(@QueryMap Map<String, Object> map);

        /**
         * Takes no parameters and returns every banner in one response.
         */
        @GET("MasterData/banner")
        Flowable<RxUtil.Resp<List<BannerAdModel>>> getBanner();

        /**
         * page and size are Strings here, unlike most paged calls.
         */
        @GET("message/sysNoticeRecords")
        Flowable<RxUtil.Resp<List<SysNoticeBean>>> SysNoticeRecords(@Query("page") String page, @Query("size") String size);

        @GET("doctor/rankingList")
        Flowable<RxUtil.Resp<List<RankingBean>>> getRankingLst(@Query("agentId") String agentId);

        /**
         * The page source for ProductAgentActivity.
         */
        @GET("drug/myDrugApps")
        Flowable<RxUtil.Resp<List<com.dordafen.agency.http.model.DrugAppBean>>> getMyDrugApps(@Query("page") int page, @Query("size") int size);

        @GET("cooperation/drugList")
        Flowable<RxUtil.Resp<List<com.dordafen.agency.act.cooperation.bean.CoopDrugBean>>> getCoopDrugList(@Query("page") int page, @Query("size") int size);

        @GET("cooperation/personalRules")
        Flowable<RxUtil.Resp<List<com.dordafen.agency.act.policy.bean.PersonalRuleBean>>> getPersonalRules(@Query("vendorType") String vendorType,
                @Query("vendorId") String vendorId, @Query("drugId") String drugId);

        /**
         * CoopCheck posts the decision on an item from this list and gets a Boolean back.
         */
        @GET("cooperation/checkList")
        Flowable<RxUtil.Resp<List<com.dordafen.agency.act.coopapproval.bean.CoopCheckBean>>> getCoopCheckList(@Query("page") int page, @Query("size") int size);

        @POST("cooperation/check")
        Flowable<RxUtil.Resp<Boolean>> CoopCheck(@Body RequestBody body);

        /**
         * tab picks which group of listings to return.
         */
        @GET("shelves/myListings")
        Flowable<RxUtil.Resp<List<com.dordafen.agency.act.selfaccess.bean.ShelveBean>>> getMyListings(@Query("tab") int tab, @Query("page") int page, @Query("size") int size);

        @GET("drug/commodityRanking")
        Flowable<RxUtil.Resp<List<com.dordafen.agency.http.model.CommodityBean>>> getCommodityRanking(@Query("page") int page, @Query("size") int size);

        @GET("agent/xhlmList")
        Flowable<RxUtil.Resp<List<MyTeamBean>>> getXhlmList(@Query("page") int page, @Query("size") int size);

        @GET("live/liveList")
        Flowable<RxUtil.Resp<List<com.dordafen.agency.act.live.bean.LiveBean>>> getLiveList(@Query("page") int page, @Query("size") int size);

        /**
         * Takes no paging arguments, so the whole withdrawal history comes back in one response.
         */
        @GET("point/withdrawals")
        Flowable<RxUtil.Resp<List<com.dordafen.agency.http.model.ApplyHistoryBean>>> getApplyHistory();

        /**
         * FormDetailBean is generic. This call fills it with DprBean rows for one doctor and a
         * date range.
         */
        @GET("report/drStatisticsDetail")
        Flowable<RxUtil.Resp<com.dordafen.agency.act.form.bean.FormDetailBean<com.dordafen.agency.http.model.DprBean>>> getDrStatisticsDetail(
                @Query("drId") String drId, @Query("startDate") String startDate, @Query("endDate") String endDate);

        @GET("report/agentStatisticsDetail")
        Flowable<RxUtil.Resp<com.dordafen.agency.act.form.bean.FormDetailBean<AgentStatisticsBean.AgentArryBean>>> getAgentStatisticsDetail(
                @Query("agentId") String agentId, @Query("startDate") String startDate, @Query("endDate") String endDate);

        @GET("report/drugStatisticsDetail")
        Flowable<RxUtil.Resp<com.dordafen.agency.act.form.bean.FormDetailBean<DrugStatisticsBean>>> getDrugStatisticsDetail(@QueryMap Map<String, Object> map);

        @GET("report/drMemberStatisticsDetail")
        Flowable<RxUtil.Resp<com.dordafen.agency.act.form.bean.FormDetailBean<DrMembersBean.DrItemsBean>>> getDrMemberStatisticsDetail(
                @Query("drId") String drId, @Query("startDate") String startDate, @Query("endDate") String endDate);

        /**
         * Same shape as RelationBindAppList, read from the audit endpoint.
         */
        @GET("relationBind/auditList")
        Flowable<RxUtil.Resp<List<ApplyBindBean>>> RelationBindAuditList(@Query("page") int page, @Query("size") int size);
    }
}
