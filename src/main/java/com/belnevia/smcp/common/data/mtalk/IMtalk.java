/*
 * Declares nine void operations on MTalkMsgEntity messages and MTalkNoReadEntity unread records,
 * each paired with an int request ID. Nothing is returned, so a caller cannot read any result from
 * these calls directly.
 */
package com.belnevia.smcp.common.data.mtalk;

import com.belnevia.smcp.activity.entity.MTalkMsgEntity;
import com.belnevia.smcp.activity.entity.MTalkNoReadEntity;

public interface IMtalk {
    public void InsertMTalkAcceptData(MTalkMsgEntity mtme,int requestID);
    public void InsertMTalkSendData(MTalkMsgEntity mtme,int requestID);
    public void QueryWhoseMTalkData(MTalkMsgEntity mtme,int requestID);
    public void DeleteWhoseOneMTalkData(MTalkMsgEntity mtme,int requestID);

    /**
     * The two unread operations take MTalkNoReadEntity rather than MTalkMsgEntity.
     */
    public void InsertNoReadMTalkData(MTalkNoReadEntity mtnre,int requestID);
    public void QueryNoReadMTalkData(MTalkNoReadEntity mtnre,int requestID);
    
    public void QueryWhoseMTalkMoreData(MTalkMsgEntity mtme,int requestID);

    public void UpdateMTalkData(MTalkMsgEntity mtme,int requestID);
    public void UpdateMTalkFlagShutup(MTalkMsgEntity mtme,int requestID);
    
}
