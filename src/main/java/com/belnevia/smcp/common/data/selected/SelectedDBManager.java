/*
 * Routes each ISelected call into a new DataWorkTask with the held Context, the payload and the
 * response ID. The three queries all pass null as payload, so only the response ID tells them
 * apart, while inserts pass their entity or list straight through.
 */
package com.belnevia.smcp.common.data.selected;

import android.content.Context;

import com.belnevia.smcp.activity.entity.HomePageEntity;
import com.belnevia.smcp.activity.entity.NoticeEntity;
import com.belnevia.smcp.activity.entity.SelectedPoster;
import com.belnevia.smcp.common.data.localstorage.DataWorkTask;
import com.belnevia.smcp.util.LogUtil;

import java.io.Serializable;
import java.util.List;

public class SelectedDBManager  implements ISelected {
    private Context mContext = null;

    public SelectedDBManager(Context coontext){
        this.mContext = coontext;
    }

    @Override
    public void QuerySelectedData(int responseID) {
        // Only this query logs its ID before the task starts.
        LogUtil.getLogger().d("requestID="+responseID);
         new DataWorkTask().start(mContext, null,responseID);
    }

    @Override
    public void InsertSelectedData(List<SelectedPoster> posterEntity,int responseID) {
        // The Serializable cast compiles for any List but succeeds at run time only if the list's
        // class implements Serializable, such as ArrayList; otherwise a ClassCastException is
        // thrown before any task starts. A null list casts without error.
        new DataWorkTask().start(mContext, (Serializable)posterEntity,responseID);
    }

	@Override
	public void QueryHomePageData(int responseID) {
		new DataWorkTask().start(mContext, null,responseID);
	}

	@Override
	public void InsertHomePageData(HomePageEntity hpe, int responseID) {
		new DataWorkTask().start(mContext, hpe,responseID);
	}

	@Override
	public void QueryNoticeNoRead(int responseID) {
		new DataWorkTask().start(mContext, null,responseID);
	}

	@Override
	public void InsertNoticeNoRead(NoticeEntity ne, int responseID) {
		new DataWorkTask().start(mContext, ne,responseID);
	}

   
}
