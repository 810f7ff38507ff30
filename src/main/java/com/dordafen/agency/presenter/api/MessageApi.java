/*
 * Fetches notices and banners through the inherited get. Each method sends a path and key/value
 * parameters with a callback that stores the parsed payload in a field, and the matching getter
 * reads that field back later. Banners are parsed into NoticeData too.
 */
package com.dordafen.agency.presenter.api;

import com.dordafen.agency.presenter.data.NoticeData;

import java.util.ArrayList;
import java.util.List;

public class MessageApi extends BaseApi {
    private NoticeData noticeData;

    public String NoticeDetailGet(String itemId) {
        return get("message/noticeDetail", d -> noticeData = object(d, NoticeData.class), "itemId", itemId);
    }

    public NoticeData getNoticeData() {
        return noticeData;
    }

    private List<NoticeData> noticeList = new ArrayList<>();
    private NoticeData bannerData;

    public String NoticeListGet(int page) {
        // The assignment replaces the list, so only the last loaded page is kept.
        return get("message/notices", d -> noticeList = items(d, NoticeData.class), "page", page, "size", PAGE_SIZE);
    }

    public String BannerDetailGet(String itemId) {
        return get("MasterData/bannerDetail", d -> bannerData = object(d, NoticeData.class), "itemId", itemId);
    }

    public List<NoticeData> getNoticeList() {
        return noticeList;
    }

    public NoticeData getBannerData() {
        return bannerData;
    }
}
