package com.dordafen.agency.presenter.api;

import com.dordafen.agency.presenter.data.NoticeData;

public class MessageApi extends BaseApi {
    private NoticeData noticeData;

    public String NoticeDetailGet(String itemId) {
        return get("message/noticeDetail", d -> noticeData = object(d, NoticeData.class), "itemId", itemId);
    }

    public NoticeData getNoticeData() {
        return noticeData;
    }
}
