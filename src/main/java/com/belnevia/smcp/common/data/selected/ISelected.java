/*
 * Declares three query/insert pairs, for a SelectedPoster list, HomePageEntity and NoticeEntity;
 * every method is void and takes an int response ID.
 */
package com.belnevia.smcp.common.data.selected;

import com.belnevia.smcp.activity.entity.HomePageEntity;
import com.belnevia.smcp.activity.entity.NoticeEntity;
import com.belnevia.smcp.activity.entity.SelectedPoster;

import java.util.List;

public interface ISelected {
    public void QuerySelectedData(int responseID);
    /**
     * Takes a whole List rather than a single entity.
     */
    public void InsertSelectedData(List<SelectedPoster> posterEntity,int responseID);
    
    public void QueryHomePageData(int responseID);
    public void InsertHomePageData(HomePageEntity hpe,int responseID);
    
    public void QueryNoticeNoRead(int responseID);
    public void InsertNoticeNoRead(NoticeEntity ne,int responseID);
}
