/*
 * Forwards each IPaperFly call to a new DataWorkTask started with the held Context, the entity and
 * the response ID. Both queries pass null as the entity, so the response ID is all that
 * distinguishes them.
 */
package com.belnevia.smcp.common.data.paperfly;

import android.content.Context;

import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.common.data.localstorage.DataWorkTask;

public class PaperFlyDataManager  implements IPaperFly {
    /**
     * Set once by the constructor and shared by every task this manager starts.
     */
    private Context mContext = null;
    
    public PaperFlyDataManager(Context coontext){
        this.mContext = coontext;
     }

    @Override
    public void QueryPaperFlyData(int responseID) {
         new DataWorkTask().start(mContext, null,responseID);
    }

    @Override
    public void InsertPaperFlyData(PaperFlyEntity pfe,int responseID) {
        new DataWorkTask().start(mContext, pfe,responseID);
    }

    @Override
    public void QueryleastPaperFlyData(int responseID) {
        // Same arguments as QueryPaperFlyData; only the response ID differs.
        new DataWorkTask().start(mContext, null,responseID);

    }

    @Override
    public void DeletePaperFlyData(PaperFlyEntity pfe,int responseID) {
        new DataWorkTask().start(mContext, pfe,responseID);
    }
    
    
    @Override
    public void UpdatePaperFlyData(PaperFlyEntity pfe,int responseID) {
        new DataWorkTask().start(mContext, pfe,responseID);
    }
 
    
}
