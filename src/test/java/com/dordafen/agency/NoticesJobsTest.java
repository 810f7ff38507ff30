/*
 * Exercises the notice list and detail, the system-notice and banner web pages, the after-sale
 * order list and detail, the help page and the image viewer, one test per job against the server's
 * seeded records. Tests sign in and tap a main-screen entry, then either follow the started screen
 * or read its Intent through nextStarted and launch it explicitly. WebView content comes from the
 * shadow's last loadDataWithBaseURL call. Banner taps call the Banner's private listener, reached
 * by reflection.
 */
package com.dordafen.agency;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.act.adnotice.BannerDetailAty;
import com.dordafen.agency.act.adnotice.SysNoticeWebDetailAty;
import com.dordafen.agency.act.aftersale.AfterSaleAty;
import com.dordafen.agency.act.aftersale.AfterSaleDetailAty;
import com.dordafen.agency.act.common.ImageViewActivity;
import com.dordafen.agency.act.index.NoticeDetailActivity;
import com.dordafen.agency.act.index.ScheduleHelpActivity;
import com.dordafen.agency.act.web.WebAty;
import com.dordafen.agency.activity.NoticesListActivity;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per notices / web / banner / after-sale job. */
public class NoticesJobsTest extends DoctorsTestSupport {

    /**
     * Returns the first notice record with this pkid.
     */
    static JsonObject notice(int pkid) {
        return records("notices", "pkid", pkid).get(0);
    }

    /** The HTML a WebView was given. */
    static String page(WebView w) {
        // Returns "" before any HTML has been loaded, so the contains checks inside waitFor stay
        // false instead of throwing.
        return shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    /** Taps the screen's banner page i (as a tap on its image does). */
    static void tapBanner(Activity a, int i) throws Exception {
        Banner banner = a.findViewById(R.id.banner);
        Field f = Banner.class.getDeclaredField("listener");
        f.setAccessible(true);
        // The banner's listener is set only after its data arrives, so this waits for a non-null
        // listener before invoking it with page index i.
        waitFor("banner", () -> {
            try {
                return f.get(banner) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        ((OnBannerListener) f.get(banner)).OnBannerClick(i);
    }

    /**
     * The ll_08 entry on the main screen opens the after-sale list.
     */
    static AfterSaleAty afterSales() {
        click(signIn(), R.id.ll_08);
        return follow(AfterSaleAty.class);
    }

    @Test
    public void theNoticesAreListedAndOneOpens() {
        click(signIn(), R.id.moremsg);
        NoticesListActivity a = follow(NoticesListActivity.class);
        ListView lv = a.findViewById(R.id.data_xlv);
        tapRow(lv, "您有新的售后订单待处理");
        String all = joined(lv);
        // The points-rule announcement is listed above the new-product notice.
        assertTrue(all.indexOf("关于平台积分兑换规则调整的公告") < all.indexOf("新品上市：达菲"));
        assertTrue(all.contains("流感高发季，达菲现已开放代理申请。"));
        // The tapped notice is the one with itemId "2".
        assertEquals("2", nextStarted(NoticeDetailActivity.class).getStringExtra("itemId"));
    }

    @Test
    public void aNoticeIsReadAndMarkedRead() {
        click(signIn(), R.id.moremsg);
        tapRow((ListView) follow(NoticesListActivity.class).findViewById(R.id.data_xlv), "您有新的售后订单待处理");
        NoticeDetailActivity a = follow(NoticeDetailActivity.class);
        waitFor("notice", () -> text(a, R.id.tv_content).equals("患者蔡明的订单申请退款，请及时跟进。"));
        assertEquals("您有新的售后订单待处理", text(a, R.id.tv_title));
        assertEquals("发布于" + notice(2).get("createtime").getAsString(), text(a, R.id.tv_time));
        // Viewing the detail sets the notice's read_flag on the server to "1".
        assertEquals("1", notice(2).get("read_flag").getAsString());
    }

    @Test
    public void theLatestSystemNoticeOpensAsAPage() {
        MainActivity main = signIn();
        waitFor("latest notice", () -> text(main, R.id.tvmsg).equals("关于平台积分兑换规则调整的公告"));
        click(main, R.id.tvmsg);
        Intent i = nextStarted(SysNoticeWebDetailAty.class);
        assertEquals("1", i.getStringExtra("noticeType"));
        // nextStarted only records the Intent, so the screen is launched explicitly with it.
        SysNoticeWebDetailAty a = launch(SysNoticeWebDetailAty.class, i);
        WebView web = a.findViewById(R.id.web_view);
        waitFor("page", () -> page(web).contains("积分满1000即可申请兑换"));
        assertShows(a, "关于平台积分兑换规则调整的公告", "发布于" + notice(1).get("createtime").getAsString());
        assertEquals("1", notice(1).get("read_flag").getAsString());
    }

    @Test
    public void aDetailBannerOpensItsPage() throws Exception {
        MainActivity main = signIn();
        // Banner page 1 is a detail banner pointing at item 2. Page 0 in the next test is a link
        // banner that opens WebAty.
        tapBanner(main, 1);
        Intent i = nextStarted(BannerDetailAty.class);
        assertEquals("2", i.getStringExtra("itemId"));
        BannerDetailAty a = launch(BannerDetailAty.class, i);
        WebView web = a.findViewById(R.id.web_view);
        waitFor("page", () -> page(web).contains("现已开放代理申请"));
        assertEquals("新品上市：达菲", text(a, R.id.tv_title));
    }

    @Test
    public void aLinkBannerOpensItsUrl() throws Exception {
        tapBanner(signIn(), 0);
        WebAty a = follow(WebAty.class);
        // The link banner loads its URL as given, relative to the server's base URL.
        assertEquals(server.baseUrl() + "files/activity.html", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void afterSaleOrdersAreListedAndOpen() {
        // a Chinese-medicine recipe without a form type is listed all the same
        for (JsonObject r : server.all("recipes")) r.remove("form_type");
        AfterSaleAty a = afterSales();
        ListView lv = a.findViewById(R.id.data_xlv);
        waitFor("orders", () -> joined(lv).contains("RP:"));
        String all = joined(lv);
        assertTrue(all.contains("患者姓名:") && all.contains("医生名称:"));
        // RP202500173 is listed before RP202500692.
        assertTrue(all.indexOf("RP:RP202500173") < all.indexOf("RP:RP202500692"));
        // Every row that has a tv2 status view shows non-empty status text.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView status = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv2);
            assertTrue(status == null || status.length() > 0);
        }
        // The tv11 view of an order row opens its detail, passing recipe_id "1004".
        click(rowView(lv, "RP:RP202500692").findViewById(R.id.tv11));
        assertEquals("1004", nextStarted(AfterSaleDetailAty.class).getStringExtra("recipe_id"));
    }

    @Test
    public void anOrderShowsItsDrugsAndDeliveries() {
        click(rowView((ListView) afterSales().findViewById(R.id.data_xlv), "RP:RP202500692").findViewById(R.id.tv11));
        AfterSaleDetailAty a = follow(AfterSaleDetailAty.class);
        waitFor("order", () -> text(a, R.id.tv_info).contains("RP:RP202500692"));
        // The amount is formatted with the yuan sign and two decimals.
        assertTrue(text(a, R.id.tv_info).contains("订单金额:¥97.50"));
        assertTrue(joined((ListView) a.findViewById(R.id.lv_drugs)).contains("络活喜(苯磺酸氨氯地平片)"));
        assertEquals("物流信息", text(a, R.id.tv_log));
        // The seelog view of a delivery row shows a dialog containing the waybill number.
        click(rowView((ListView) a.findViewById(R.id.lv_logistics), "顺丰速运").findViewById(R.id.seelog));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().contains("运单号: SF1000031676"));
    }

    @Test
    public void theHelpPageShows() {
        signIn();
        ScheduleHelpActivity a = launch(ScheduleHelpActivity.class);
        WebView web = a.findViewById(R.id.webview);
        waitFor("help", () -> page(web).contains("帮助中心：如有疑问请拨打客服电话"));
    }

    @Test
    public void picturesAreViewedOneByOne() {
        String[] imgs = {server.baseUrl() + "files/cert1.png", server.baseUrl() + "files/cert2.png"};
        ImageViewActivity a = launch(ImageViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("imgs", imgs).putExtra("pos", 1));
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The pos extra of 1 opens the viewer on the second picture.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        settle();
        // The counter is 1-based over the total: item 0 of 2 pictures shows "1 / 2".
        assertEquals("1 / 2", text(a, R.id.tv_num));
        click(a, R.id.tv_close);
        assertTrue(a.isFinishing());
    }
}
