package com.dordafen.agency.act.relationbind.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.http.model.AgentFile;


/**
 * Pictures of a bind application (read-only grid, no add tile). A tap reports type 3 (view).
 */
public class PicAdapter extends BaseListAdapter<AgentFile> {

    private AddOrDelPicLister lister;

    public interface AddOrDelPicLister {
        /** type 1 = add, 2 = delete, 3 = view the picture at position */
        void addOrDel(int type, AgentFile agentFile, int position);
    }

    public PicAdapter(Context context) {
        super(context, R.layout.item_ad_pic, null);
    }

    public void setAddOrDelPicLister(AddOrDelPicLister lister) {
        this.lister = lister;
    }

    @Override
    protected void bind(View row, final AgentFile file, final int position) {
        GlideUtls.glideCommonPhotos(mContext, file.getFilePath(), (ImageView) row, R.drawable.nopic);
        row.setOnClickListener(v -> {
            if (lister != null) {
                lister.addOrDel(3, file, position);
            }
        });
    }
}
