/*
 * Implements every IMtalk operation the same way: each call builds a new DataWorkTask and starts
 * it with the stored Context, the given entity and the request ID. No method looks at its
 * arguments, so methods with the same parameter types, such as the two inserts, can only be told
 * apart by the entity's contents or the request ID.
 */
package com.belnevia.smcp.common.data.mtalk;

import android.content.Context;

import com.belnevia.smcp.activity.entity.MTalkMsgEntity;
import com.belnevia.smcp.activity.entity.MTalkNoReadEntity;
import com.belnevia.smcp.common.data.localstorage.DataWorkTask;

/**
 * 
 *私信存储控制   
 */

public class MTalkDataManager  implements IMtalk {
    /**
     * Set once by the constructor and handed to every task; a null context is stored as given and
     * passed on.
     */
    private Context mContext = null;
    
    public MTalkDataManager(Context coontext){
       this.mContext = coontext;
    }
    
    
    /**
     * 收私信存储
     */
    @Override
    public void InsertMTalkAcceptData(MTalkMsgEntity mtme,int requestID) {
        // A fresh task is created per call, so no task object is shared between requests.
        new DataWorkTask().start(mContext, mtme, requestID);
    }

    /**
     * 发私信存储
     */
    @Override
    public void InsertMTalkSendData(MTalkMsgEntity mtme,int requestID) {
        new DataWorkTask().start(mContext, mtme, requestID);
    }

    
    /**
     * 查询私信
     */
    @Override
    public void QueryWhoseMTalkData(MTalkMsgEntity mtme,int requestID) {
        new DataWorkTask().start(mContext, mtme, requestID);
    }
    /**
     * 查询更多私信
     */
    @Override
    public void QueryWhoseMTalkMoreData(MTalkMsgEntity mtme,int requestID) {
        new DataWorkTask().start(mContext, mtme, requestID);
    }
   

    /**
     * 删除一条私信
     */
    @Override
    public void DeleteWhoseOneMTalkData(MTalkMsgEntity mtme,int requestID) {
        new DataWorkTask().start(mContext, mtme, requestID);
    }

    /**
     * 存储未读取的私信
     */
    @Override
    public void InsertNoReadMTalkData(MTalkNoReadEntity mtnre,int requestID) {
        // Passes the unread entity where the other methods pass a message entity; the call shape
        // is otherwise identical.
        new DataWorkTask().start(mContext, mtnre, requestID);
    }

    /**
     * 查询未读取的私信
     */
    @Override
    public void QueryNoReadMTalkData(MTalkNoReadEntity mtnre,int requestID) {
        new DataWorkTask().start(mContext, mtnre, requestID);
    }


    /**
     * 更新私信数据
     */
    @Override
    public void UpdateMTalkData(MTalkMsgEntity mtme,int requestID) {
    	 new DataWorkTask().start(mContext, mtme, requestID);       
    }


    /**
     * 更新私信被禁言状态
     */
    @Override
    public void UpdateMTalkFlagShutup(MTalkMsgEntity mtme,int requestID) {
        // Same call as UpdateMTalkData, so the muted-flag update differs from a general update
        // only in what the caller puts in the entity and request ID.
        new DataWorkTask().start(mContext, mtme, requestID);       
    }
    
  
}
