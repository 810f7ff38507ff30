/*
 * Lists notices page by page. fetch loads one page through MessageApi and reports its rows and
 * whether another page follows, and tapping a notice opens NoticeDetailActivity with that notice's
 * pkid.
 */
package com.dordafen.agency.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dordafen.agency.act.index.NoticeDetailActivity;
import com.dordafen.agency.act.index.PagedListActivity;
import com.dordafen.agency.act.index.adapter.NoticeListAdapter;
import com.dordafen.agency.presenter.api.MessageApi;
import com.dordafen.agency.presenter.data.NoticeData;

/**
 * The notices, newest first; a notice opens NoticeDetailActivity.
 */
public class NoticesListActivity extends PagedListActivity<NoticeData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList("公告", null, new NoticeListAdapter(this, mData4Show));
        // The list has a header row at position 0.
        dataLv.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, NoticeDetailActivity.class).putExtra("itemId", mData4Show.get(position - 1).getPkid())));
    }

    @Override
    protected String fetch(int page) {
        MessageApi restApi = new MessageApi();
        // The page request must run before getNoticeList and hasNextPage, which read what it
        // loaded into the same MessageApi instance.
        String result = restApi.NoticeListGet(page);
        rows = restApi.getNoticeList();
        hasNext = restApi.hasNextPage();
        return result;
    }
}
