/*
 * Runs one local-storage operation per task against a FinalDb database and the key/value
 * timestamps kept through PreferencesUtil. A caller picks the operation with an integer request ID
 * through one of the start overloads, which store the context, callback and ID and then execute
 * with the given arguments. doInBackground opens the database, switches on the ID to a private
 * helper that reads its arguments from params by position, and returns a Serializable (often a
 * LocalDataEntity wrapper, null for write-only requests). onPostExecute then hands the result and
 * the same ID to the DataTransmit callback on the main thread. Preference keys are shared between
 * group IDs, chat message IDs and a few fixed names, and chat message IDs there hold "0" after a
 * save and "1" after a delete. Since an AsyncTask instance can be executed only once, each
 * instance serves a single request.
 */
package com.belnevia.smcp.common.data.localstorage;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.CircleReadState;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.entity.FriendTalkListEntity;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.activity.entity.HomePageEntity;
import com.belnevia.smcp.activity.entity.MTalkMsgEntity;
import com.belnevia.smcp.activity.entity.MTalkNoReadEntity;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.activity.entity.NoticeEntity;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.activity.entity.PrivinceSchool;
import com.belnevia.smcp.activity.entity.SearchFriendResultEntity;
import com.belnevia.smcp.activity.entity.SelectedPoster;
import com.belnevia.smcp.activity.usercenter.UserCenterEntity;
import com.belnevia.smcp.common.data.chat.ChatListHeadEntity;
import com.belnevia.smcp.common.data.entity.GroupEntity;
import com.belnevia.smcp.common.data.entity.RegisterEntity;
import com.belnevia.smcp.common.data.entity.TimestampEntity;
import com.belnevia.smcp.newversion.choiceness.entity.HeadLinesEntity;
import com.belnevia.smcp.newversion.choiceness.entity.HotCircleEntitiy;
import com.belnevia.smcp.newversion.choiceness.entity.LookAroundEntity;
import com.belnevia.smcp.newversion.choiceness.entity.RecentlyEntity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.PreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

// 公共Task类
public class DataWorkTask extends AsyncTask<Serializable, Integer, Serializable> {
    /**
     * Operation selector set by start; doInBackground switches on it and onPostExecute passes it
     * back so the receiver can tell which request finished. The initial -1 matches no case, so an
     * unset ID yields a null result.
     */
    private int mRequestID;
    // 请求的接口调用类(界面)
    private DataTransmit mDataTm;
    /**
     * Opened anew in every doInBackground run; helpers use it without a null check because
     * dispatch only happens after doInBackground has checked it.
     */
    private FinalDb mFinalDb;
    // 上下文环境
    private Context mContext;

    {
        // Defaults stay in place until a start overload assigns them, so a start overload must run
        // first: onPostExecute calls mDataTm and several helpers call mContext.
        mRequestID = -1;
        mDataTm = null;
        mFinalDb = null;
        mContext = null;
    }

    // 将值转为带引号的 SQL 字符串字面量
    private static String sqlString(Object value) {
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside, so it's
        // becomes 'it''s'. String.valueOf turns null into the text null, so a null ID is compared
        // as that word, not as SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /*
     * 更新动态本地数据 Activity
     */
    private void activitiesInsertOrUpdata(Serializable list) {
        // Everything sits in one try, so a wrong element type or an empty list (get(0) throws) is
        // only printed and nothing is stored.
        try {
            List<DynamicParentEntity> lme = (List<DynamicParentEntity>) list;
            Log.v("dddd",
                    "----------activitiesInsertOrUpdata------------:"
                            + lme.size());

            // The first element's flag decides for the whole batch. When true, every cached
            // DynamicParentEntity row is deleted (null where) and the list replaces the cache.
            // Otherwise the list is added to what is already there.
            if (lme.get(0).isClearDB()) {
                // 覆盖
                mFinalDb.deleteByWhere(DynamicParentEntity.class, null);
            }

            mFinalDb.saveDeep(lme, DynamicParentEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 查询所有的动态本地数据
     */
    private Serializable activitiesQueryAllData() {
        // Result wrapper for case 104; the list goes in through setlistDynamicParentEntity.
        LocalDataEntity ae = new LocalDataEntity();
        // The where text also carries the GROUP BY, so rows with an empty timestamp are skipped
        // and rows sharing a timestamp collapse to one. The read is ordered newest first and
        // capped at 20.
        List<DynamicParentEntity> list = mFinalDb.findDeep(
                DynamicParentEntity.class, "timestamp desc", "20",
                " timestamp <> '' group by timestamp", null);
        ae.setlistDynamicParentEntity(list);
        LogUtil.getLogger().d(
                "activitiesQueryAllData---------list.size()--" + list.size());
        return ae;
    }

    /*
     * 更新注册校园数据
     */
    private Serializable registerInsertDate(Serializable datalist,
                                            Serializable en) {
        // Case 114 passes the school list in params[0] and the RegisterEntity carrying the
        // timestamp in params[1]; a missing second argument throws and the request returns null.
        LocalDataEntity lde = new LocalDataEntity();
        List<PrivinceSchool> lps = (List<PrivinceSchool>) datalist;
        RegisterEntity re = (RegisterEntity) en;
        LogUtil.getLogger().d(
                "registerInsertDate store timestamp:" + re.getmTimeStamp());
        // The timestamp goes under the fixed key "registertimestamp", the key
        // registerQueryTimeStamp reads for case 115. It is written before the schools are saved,
        // so a failure in saveDeep still leaves the new timestamp stored.
        PreferencesUtil.saveTimeStamp(mContext, "registertimestamp",
                re.getTimeStamp());
        // No delete runs first, so repeated calls add to the stored schools rather than replacing
        // them; the same list object is echoed back to the caller.
        mFinalDb.saveDeep(lps, PrivinceSchool.class);
        lde.setlistPrivinceSchool(lps);
        return lde;
    }

    /*
     * 查询注册校园数据
     */
    private Serializable registerQueryData() {
        // Reads every stored school for case 116 with no ordering or limit.
        LocalDataEntity lde = new LocalDataEntity();
        List<PrivinceSchool> privicelist = mFinalDb
                .findDeep(PrivinceSchool.class);
        LogUtil.getLogger().d("registerQueryData size:" + privicelist.size());
        lde.setlistPrivinceSchool(privicelist);
        return lde;
    }

    private Serializable registerQueryTimeStamp() {
        // A fresh entity is returned even when nothing was saved; its timestamp is then whatever
        // PreferencesUtil returns for a missing key.
        RegisterEntity re = new RegisterEntity();
        LogUtil.getLogger().d("registerQueryTimeStamp");
        LogUtil.getLogger().d(
                "registerQueryTimeStamp set timestamp:"
                        + PreferencesUtil.getTimeStamp(mContext,
                        "registertimestamp"));
        // Any exception from reading or setting the value is printed and the entity is still
        // returned, with its default timestamp.
        try {
            re.setmTimeStamp(PreferencesUtil.getTimeStamp(mContext,
                    "registertimestamp"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /*
     * 查询 所有圈子数据
     */
    private Serializable QueryAllGroupData(Serializable s) {
        // The argument is not read; the result holds every cached group.
        LogUtil.getLogger().d("----------QueryAllGroupData-----------");
        LocalDataEntity lde = new LocalDataEntity();
        // Ordered by indexNum ascending, so groups come back in their stored display order.
        List<GroupHomeEntity> lghe = mFinalDb.findDeep(GroupHomeEntity.class,
                "indexNum asc");
        lde.setGridList(lghe);

        return lde;
    }

    /*
     * 更新所有圈子数据
     */
    private void InsertAllGroupData(Serializable s) {
        // Case 101: writes a full replacement of the group cache.
        LogUtil.getLogger().d("----------InsertAllGroupData-----------");
        // Clearing first makes the table hold exactly the latest list. Cases 315 to 317
        // (saveMyCircleData, queryMyCircleData, deteleMyCircleData) use the same GroupHomeEntity
        // table, so a write through either path replaces or mixes with the other's rows.
        mFinalDb.deleteByWhere(GroupHomeEntity.class, null);// 覆盖
        List<GroupHomeEntity> lgme = (List<GroupHomeEntity>) s;
        mFinalDb.saveDeep(lgme, GroupHomeEntity.class);
    }

    /*
     * 获取圈子时间戳
     */
    private Serializable QueryGroupTimeStamp(Serializable s) {
        // The group ID doubles as the preference key, the same key InsertGroupTimeStamp (case 126)
        // writes. The returned GroupEntity is new and carries only the ID and that stored
        // timestamp.
        String groupid = ((GroupEntity) s).getGroupID();
        GroupEntity ge = new GroupEntity(groupid);
        LogUtil.getLogger().d(
                "QueryGroupTimeStamp get store timestamp:"
                        + PreferencesUtil.getTimeStamp(mContext, groupid));
        ge.setTimeStamp(PreferencesUtil.getTimeStamp(mContext, groupid));
        LogUtil.getLogger().d(
                "QueryGroupTimeStamp ge.getTimeStamp():" + ge.getTimeStamp());

        return ge;
    }

    /*
     * 保存圈子时间戳
     */
    private void InsertGroupTimeStamp(Serializable s) {
        // Counterpart of QueryGroupTimeStamp: the group ID from the entity is the preference key
        // and its timestamp the value.
        GroupEntity ge = (GroupEntity) s;
        LogUtil.getLogger().d(
                "InsertGroupTimeStamp ge.getTimeStamp():" + ge.getTimeStamp());
        PreferencesUtil
                .saveTimeStamp(mContext, ge.getGroupID(), ge.getTimeStamp());
    }

    /*
     * 获取精彩推荐数据
     */
    private Serializable QueryMovenmentData() {
        // Case 118: reads the cached recommendations.
        LogUtil.getLogger().d("----------QueryMovenmentData-----------");
        LocalDataEntity lde = new LocalDataEntity();
        // Newest 20 by timestamp. InsertMoventData never deletes, so the table keeps growing while
        // this read sees only the top 20.
        List<MovementEntity> lghe = mFinalDb.findDeep(MovementEntity.class,
                "timestamp desc", "20");
        lde.setlistMovementEntity(lghe);

        return lde;
    }

    /*
     * 添加精彩推荐数据
     */
    private void InsertMoventData(Serializable s) {
        // Case 117: appends the list without clearing older rows.
        LogUtil.getLogger().d("----------InsertMoventData-----------");
        List<MovementEntity> lgme = (List<MovementEntity>) s;
        mFinalDb.saveDeep(lgme, MovementEntity.class);
    }

    /*
     * 获取最新模糊展示的一个纸飞机
     */
    private Serializable QueryleastPaperFlyData() {
        LogUtil.getLogger().d(
                "----------QueryleastPaperFlyData-----------");
        // An empty PaperFlyEntity is returned when the table is empty, so cases 135 and 138 never
        // get null from here unless an exception occurs.
        PaperFlyEntity locpfd = new PaperFlyEntity();
        List<PaperFlyEntity> lghe = mFinalDb.findDeep(PaperFlyEntity.class,
                "sortTime desc");
        // Reading has a side effect: the newest plane by sortTime is marked "read" and written
        // back, the same flag value UpdatePaperFlyData (case 146) sets.
        if (!lghe.isEmpty()) {
            locpfd = lghe.get(0);
            locpfd.setReadflag("read");
            mFinalDb.update(locpfd);
        }

        return locpfd;
    }

    /*
     * 清空纸飞机
     */
    private void delPaperFlyData() {
        LogUtil.getLogger().d("----------delPaperFlyData-----------");
        // Removes every paper plane row. Case 125 calls this right before dropDb.
        mFinalDb.deleteByWhere(PaperFlyEntity.class, null);
    }

    /*
     * 获取纸飞机数据
     */
    private Serializable QueryPaperFlyData() {
        // Case 136, and also the source of the paper-plane preview row in QueryAllChatData.
        LogUtil.getLogger().d("----------QueryPaperFlyData-----------");
        LocalDataEntity lde = new LocalDataEntity();
        // All planes, newest first by sortTime; index 0 is the one QueryAllChatData shows as the
        // preview.
        List<PaperFlyEntity> lghe = mFinalDb.findDeep(PaperFlyEntity.class,
                "sortTime desc");
        lde.setlistPaperFlyEntity(lghe);

        return lde;
    }

    /*
     * 存储纸飞机数据
     */
    private void InsertPaperFlyData(Serializable pfd) {
        LogUtil.getLogger().d("----------InsertPaperFlyData-----------");
        PaperFlyEntity locpfd = (PaperFlyEntity) pfd;
        // Case 134: stores one plane; no check for an existing row with the same paperPlaneId is
        // made here.
        mFinalDb.saveDeep(locpfd);
    }

    /*
     * 删除纸飞机数据
     */
    private void DeletePaperFlyData(Serializable pfd) {
        LogUtil.getLogger().d("----------DeletePaperFlyData-----------");
        PaperFlyEntity locpfd = (PaperFlyEntity) pfd;
        // Removes every row whose paperPlaneId equals the quoted value; an ID of 42 becomes the
        // condition paperPlaneId ='42'.
        mFinalDb.deleteByWhere(
                PaperFlyEntity.class,
                " paperPlaneId =" + sqlString(locpfd.getPaperPlaneId()));
    }

    /*
     * 删除动态
     */
    private void DeleteDynamicData(Serializable pfd) {
        LogUtil.getLogger().d("----------DeletePaperFlyData-----------");
        DynamicParentEntity dpe = (DynamicParentEntity) pfd;
        // Case 150 casts params[0] to DynamicParentEntity before the call, so a wrong type fails
        // in doInBackground and is caught there.
        mFinalDb.deleteByWhere(
                DynamicParentEntity.class,
                " id =" + sqlString(dpe.getId()));
    }

    /*
     * 将纸飞机标记为已读
     */
    private void UpdatePaperFlyData(Serializable pfd) {
        LogUtil.getLogger().d("----------DeletePaperFlyData-----------");
        PaperFlyEntity locpfd = (PaperFlyEntity) pfd;
        // Sets the "read" flag on the entity passed in and updates that row; no lookup is made, so
        // the argument must be a row already stored.
        locpfd.setReadflag("read");
        mFinalDb.update(locpfd);
    }

    /*
     * 存储收到的聊天消息
     */
    private Serializable InsertChatAcceptData(Serializable ftmf, Serializable che) {
        // Case 119: turns a received message into the conversation-list row and stores both the
        // row and the message. The header carries the conversation ID and the sender and receiver
        // codes; params[1] must be present.
        LogUtil.getLogger().d("----------InsertChatAcceptData-----------");
        FriendTalkListEntity FtlE = new FriendTalkListEntity();
        ChatListHeadEntity head = (ChatListHeadEntity) che;
        FriendTalkMsgEntity msg = (FriendTalkMsgEntity) ftmf;
        String messageid = head.getMessageId();
        LogUtil.getLogger().d("messageid：" + messageid);
        // A Boolean, unboxed in the if below; a null header flag throws, the exception is caught
        // in doInBackground, nothing is stored and the request returns null.
        Boolean flag = head.getHasIcon();
        String talkicon = head.getTalkIconUrl();
        String talkname = head.getTalkName();
        String talksex = head.getSex();
        String userCertifyUrl = head.getUserCertifyUrl();
        FtlE.setMessageId(messageid);
        FtlE.setFriendCode(head.getAcceptName());
        FtlE.setTalkCode(head.getFromName());
        // Profile fields are copied only when the header says it has them. QueryWhoseChatIcon
        // (case 127) is the method that sets hasIcon and these fields from an existing list row.
        if (flag) {
            FtlE.setSex(talksex);
            FtlE.setTalkIcon(talkicon);
            FtlE.setTalkName(talkname);
            FtlE.setUserCertifyUrl(userCertifyUrl);
        }
        FtlE.setMessage(msg.getMessage());
        FtlE.setTime(msg.getTimestamp());
        FtlE.setTimestamp(msg.getTimestamp());
        FtlE.setType(msg.getType());
        // The message takes the conversation ID so queries on messageId (QueryWhoseChatData, the
        // delete helpers) find it.
        msg.setMessageId(messageid);

        // Is element exists in DB?
        FriendTalkListEntity obj = mFinalDb.findById(messageid, FriendTalkListEntity.class);
        if (obj != null) {
            LogUtil.getLogger().d("--obj.getNoReadCount()==" + obj.getNoReadCount() + "---obj.getMessageId()=" + obj.getMessageId() +
                    "----messageid=" + messageid);
            FtlE.setNoReadCount(obj.getNoReadCount());
        } else {
            LogUtil.getLogger().d("----obj==null-----------");
        }

        LogUtil.getLogger().d(
                "-----FtlE.getNoReadCount()==" + FtlE.getNoReadCount());
        // Applied after the carry-over, so the header's isNoRead adjusts the count starting from
        // the stored value, not from zero.
        FtlE.setNoReadCountbyBoolean(head.isNoRead(), true);
        LogUtil.getLogger().d(
                "-----FtlE.getNoReadCount()==" + FtlE.getNoReadCount());
        mFinalDb.saveDeep(FtlE);
        mFinalDb.saveDeep(msg);
        // "0" under the conversation's key marks it as holding messages again; the delete helpers
        // write "1", and QueryWhoseChatData returns this value as the delete flag.
        PreferencesUtil.saveTimeStamp(mContext, messageid, "0");
        LocalDataEntity lde = new LocalDataEntity();
        // Returns the same message object passed in, now with its messageId set.
        lde.setFtme((FriendTalkMsgEntity) ftmf);
        return lde;
    }

    /*
     * 存储发送的聊天消息
     */
    private void InsertChatSendData(Serializable ftmf, Serializable che) {
        // Case 120: builds the list row for a message the user sent, taking profile fields from
        // the message rather than the header.
        LogUtil.getLogger().d("----------InsertChatSendData-----------");
        FriendTalkListEntity FtlE = new FriendTalkListEntity();
        ChatListHeadEntity head = (ChatListHeadEntity) che;
        FriendTalkMsgEntity msg = (FriendTalkMsgEntity) ftmf;
        String messageid = head.getMessageId();
        FtlE.setMessageId(messageid);
        FtlE.setFriendCode(head.getAcceptName());
        FtlE.setTalkCode(head.getFromName());
        FtlE.setUserCertifyUrl(msg.getUserCertifyUrl());
        FtlE.setSex(((FriendTalkMsgEntity) ftmf).getSex());
        FtlE.setTalkIcon(((FriendTalkMsgEntity) ftmf).getTalkIcon());
        FtlE.setTalkName(((FriendTalkMsgEntity) ftmf).getTalkName());
        FtlE.setTimestamp(((FriendTalkMsgEntity) ftmf).getTimestamp());
        FtlE.setMessage(((FriendTalkMsgEntity) ftmf).getMessage());
        // The preview time comes from the message's time field here, while InsertChatSendData2
        // uses its timestamp for both time and timestamp.
        FtlE.setTime(((FriendTalkMsgEntity) ftmf).getTime());
        if (((FriendTalkMsgEntity) ftmf).getAudioTime() != null) {
            FtlE.setAudioTime(((FriendTalkMsgEntity) ftmf).getAudioTime());
        }
        FtlE.setType(((FriendTalkMsgEntity) ftmf).getType());
        // Called with (false, true), whereas InsertChatSendData2 passes (false, false); what each
        // argument does is decided in FriendTalkListEntity.
        FtlE.setNoReadCountbyBoolean(false, true);
        FtlE.setUserCertifyUrl(msg.getUserCertifyUrl());
        msg.setMessageId(messageid);
        mFinalDb.saveDeep(FtlE);
        mFinalDb.saveDeep(msg);
        PreferencesUtil.saveTimeStamp(mContext, messageid, "0");
    }

    /*
     * 存储发送的聊天消息
     */
    private void InsertChatSendData2(Serializable ftmf, Serializable che) {
        // Case 220: same list-row and message save as InsertChatSendData, apart from the preview
        // time source and the second argument to setNoReadCountbyBoolean.
        LogUtil.getLogger().d("----------InsertChatSendData2-----------");
        ChatListHeadEntity head = (ChatListHeadEntity) che;
        FriendTalkMsgEntity msg = (FriendTalkMsgEntity) ftmf;

        String messageid = head.getMessageId();

        FriendTalkListEntity FtlE = new FriendTalkListEntity();
        FtlE.setMessageId(messageid);
        FtlE.setFriendCode(head.getAcceptName());
        FtlE.setTalkCode(head.getFromName());
        FtlE.setSex(msg.getSex());
        FtlE.setTalkIcon(msg.getTalkIcon());
        FtlE.setTalkName(msg.getTalkName());
        FtlE.setType(msg.getType());
        FtlE.setNoReadCountbyBoolean(false, false);
        FtlE.setUserCertifyUrl(msg.getUserCertifyUrl());
        FtlE.setTimestamp(msg.getTimestamp());
        // Both time and timestamp on the row take the message's timestamp.
        FtlE.setTime(msg.getTimestamp());
        FtlE.setMessage(msg.getMessage());
        if (msg.getAudioTime() != null) {
            FtlE.setAudioTime(msg.getAudioTime());
        }
        LogUtil.getLogger().d(
                "-------------msg.getTimestamp()" + msg.getTimestamp());
        msg.setMessageId(messageid);
        mFinalDb.saveDeep(FtlE);
        mFinalDb.saveDeep(msg);
        PreferencesUtil.saveTimeStamp(mContext, messageid, "0");
    }

    /*
     * 删除单条聊天消息
     */
    private void DeleteWhoseOneChatData(Serializable ftmf) {
        // Case 133: removes one message and, when the header's next message is empty, rebuilds the
        // conversation preview from what remains.
        LogUtil.getLogger().d("----------DeleteWhoseOneChatData-----------");
        ChatListHeadEntity head = (ChatListHeadEntity) ftmf;
        String msgTimestamp = head.getTimeStamp();
        String MessageId = head.getMessageId();
        String nextMsg = head.getNextMessage();
        FriendTalkListEntity FtlE = null;
        // The delete is keyed by time alone, so any stored message in any conversation with that
        // exact time value is removed.
        mFinalDb.deleteByWhere(FriendTalkMsgEntity.class, "time = "
                + sqlString(msgTimestamp));
        // A non-empty next message leaves the list row and the delete flag as they are.
        if (TextUtils.isEmpty(nextMsg)) {
            // Remaining messages are read oldest first, so the last element is the newest one.
            List<FriendTalkMsgEntity> lftme = mFinalDb.findAllByWhere(
                    FriendTalkMsgEntity.class, "messageId =" + sqlString(MessageId),
                    "time asc");
            List<FriendTalkListEntity> lghe = mFinalDb.findAllByWhere(
                    FriendTalkListEntity.class, "messageId =" + sqlString(MessageId));
            if (lftme.size() > 0) {
                // With 3 messages left, index is 3 and the preview takes lftme.get(2), the newest.
                int index = lftme.size();
                if (lghe.size() > 0) {
                    FtlE = lghe.get(0);
                    FtlE.setMessage(lftme.get(index - 1).getMessage());
                    FtlE.setTime(lftme.get(index - 1).getTimestamp());
                }
            } else {
                if (lghe.size() > 0) {
                    FtlE = lghe.get(0);
                    FtlE.setMessage("");
                    FtlE.setTime("");
                }
            }
            if (FtlE != null) {
                mFinalDb.save(FtlE);
            }
            // Sets the conversation's delete flag to "1" whenever the preview is rebuilt, whether
            // or not a list row was found.
            PreferencesUtil.saveTimeStamp(mContext, MessageId, "1");
        }
    }

    /*
     * 清空与某人的聊天记录
     */
    private void DeleteWhoseChatData(Serializable ftmf) {
        // Case 121: clears one conversation's messages but keeps its list row. Case 128
        // (DeleteWhoseFriendAllDate) removes the row as well.
        LogUtil.getLogger().d("----------DeleteWhoseChatData-----------");
        ChatListHeadEntity head = (ChatListHeadEntity) ftmf;
        String messageid = head.getMessageId();
        LogUtil.getLogger().d("DeleteWhoseChatData query myid ：" + messageid);
        // Every message carrying this conversation ID is removed.
        mFinalDb.deleteByWhere(FriendTalkMsgEntity.class, "messageId = "
                + sqlString(messageid));
        List<FriendTalkListEntity> lghe = mFinalDb.findAllByWhere(
                FriendTalkListEntity.class, "messageId =" + sqlString(messageid));
        // The row stays in the list with an empty preview and time.
        if (lghe.size() > 0) {
            FriendTalkListEntity FtlE = lghe.get(0);
            FtlE.setMessage("");
            FtlE.setTime("");
            mFinalDb.saveDeep(FtlE);
        }
        // "1" marks the conversation as cleared for QueryWhoseChatData's delete flag.
        PreferencesUtil.saveTimeStamp(mContext, messageid, "1");
    }

    /*
     * 获取聊天列表数据
     */
    private Serializable QueryAllChatData(Serializable ftmf) {
        // Case 122: returns the paper-plane summary row and the stored conversations for one
        // receiver.
        LogUtil.getLogger().d("----------QueryAllChatData-----------");
        LocalDataEntity lde = new LocalDataEntity();

        // Reuses QueryPaperFlyData and unwraps its list, so planes come newest first.
        LocalDataEntity qpf = (LocalDataEntity) QueryPaperFlyData();
        List<PaperFlyEntity> lpe = qpf.getlistPaperFlyEntity();
        // The paper-plane entry is built in memory with fixed talkCode and sex values and the
        // conversation name from resources. It goes into its own field of the result and is not
        // stored.
        FriendTalkListEntity paperftle = new FriendTalkListEntity();
        paperftle.setTalkCode("99");
        paperftle.setSex("5");
        paperftle.setTalkIcon("");
        paperftle.setTime("");
        paperftle.setTimestamp("");
        paperftle.setTalkName(mContext.getString(R.string.paper_plane_conversation_name));
        // With planes present, the preview is "name:message" of the newest plane and its sortTime
        // and acceptTime become the row's time and timestamp; otherwise a resource text stands in.
        if (lpe != null && lpe.size() > 0) {
            LogUtil.getLogger().d("---------lpe.size()===="+lpe.size());
            paperftle.setMessage(lpe.get(0).getNameUser() + ":"
                    + lpe.get(0).getMessage());
            paperftle.setTime(lpe.get(0).getSortTime());
            paperftle.setTimestamp(lpe.get(0).getAcceptTime());
        } else {
            paperftle.setMessage(mContext.getString(R.string.paper_plane_empty_message));
        }
        lde.settFriendTalkListEntity(paperftle);
        LogUtil.getLogger().d(
                "getTimeStamp(mContext, FriendListtimestamp):"
                        + PreferencesUtil.getTimeStamp(mContext,
                        "friend_list_update_time"));
        // Only rows whose friendCode matches the header's acceptName are read.
        String acceptname = ((ChatListHeadEntity) ftmf).getAcceptName();
        // Unread count descending puts conversations with unread messages first; ties are broken
        // by newest time.
        List<FriendTalkListEntity> lghe = mFinalDb
                .findAllByWhere(FriendTalkListEntity.class, "friendCode ="
                        + sqlString(acceptname), "  noReadCount desc, time desc");
        LogUtil.getLogger().d("QueryAllChatData !!!!!!!!acceptname===" + acceptname);
        // The stored friend-list time is returned only when rows exist. An empty result resets it
        // to "0" and leaves the field of the wrapper unset.
        if (lghe.size() != 0) {
            lde.setFriendListtimestamp(PreferencesUtil.getTimeStamp(mContext,
                    "friend_list_update_time"));
        } else {
            // "friend_list_update_time" is the key UpdateFriendList (case 129) writes.
            PreferencesUtil.saveTimeStamp(mContext, "friend_list_update_time",
                    "0");
        }
        lde.setlistFriendTalkListEntity(lghe);
        return lde;
    }

    /*
     * 获取最新未读消息总数
     */
    private Serializable QueryNoReadCount(Serializable ftmf) {
        // Case 147: sums unread counts across one receiver's conversations.
        LocalDataEntity lde = new LocalDataEntity();
        int noReadCount = 0;
        String acceptname = ((ChatListHeadEntity) ftmf).getAcceptName();
        List<FriendTalkListEntity> lghe = mFinalDb
                .findAllByWhere(FriendTalkListEntity.class, "friendCode ="
                        + sqlString(acceptname), "  noReadCount desc, time desc");
        int size = lghe.size();
        // Counts 2, 0 and 5 give 7; no rows give 0. The ORDER BY in the query has no effect on the
        // sum.
        for (int i = 0; i < size; i++) {
            LogUtil.getLogger().d(
                    "----------lghe.get(i).getNoReadCount()====="
                            + lghe.get(i).getNoReadCount());
            noReadCount = noReadCount + lghe.get(i).getNoReadCount();
            LogUtil.getLogger().d("-------noReadCount===" + noReadCount);
        }
        FriendTalkListEntity fte = new FriendTalkListEntity();
        // The total is returned inside an otherwise empty list entity.
        fte.setNoReadCount(noReadCount);
        lde.settFriendTalkListEntity(fte);
        return lde;
    }

    /*
     * 消息状态更新
     */
    private void updateWhoseChatData(Serializable ftmf, String messageId){
        // Runs inside QueryWhoseChatData before the page is read, so the returned messages already
        // carry the rewritten status.
        LogUtil.getLogger().d("----------updateWhoseChatData-----------");
        LogUtil.getLogger().d("messageid：" + messageId);
        List<FriendTalkMsgEntity> lftme = mFinalDb.findAllByWhere(
                FriendTalkMsgEntity.class, "messageId = " + sqlString(messageId));
        // 将未发送成功的消息全部标记为发送错误
        for (FriendTalkMsgEntity ftme : lftme) {
            // A message is rewritten only when it is not flagged as sent and its status is 1 or 2;
            // it then becomes 3 and is updated in place. Other statuses are left untouched.
            if (!ftme.isSendsuccessflag() && (ftme.getMsgSendStatus() == 2 || ftme.getMsgSendStatus() == 1)) {
                ftme.setMsgSendStatus(3);
                mFinalDb.update(ftme);
            }
        }
    }


    /*
     * 获取聊天数据
     */
    private Serializable QueryWhoseChatData(Serializable ftmf) {
        // Cases 123 and 132: returns one page of up to 20 messages for a conversation and resets
        // its unread count.
        LogUtil.getLogger().d("----------QueryWhoseChatData-----------");
        LocalDataEntity lde = new LocalDataEntity();
        ChatListHeadEntity head = (ChatListHeadEntity) ftmf;
        FriendTalkListEntity FtlE = null;
        String messageid = head.getMessageId();
        LogUtil.getLogger().d("messageid：" + messageid);
        // 更新消息状态
        updateWhoseChatData(ftmf, messageid);
        // The header timestamp is the paging cursor; it must not be null, since equals is called
        // on it and the resulting exception makes the request return null.
        String lastTimestamp = head.getTimeStamp();
        String where = null;
        // An empty cursor reads the whole conversation; otherwise only messages with time before
        // the cursor are read.
        if (lastTimestamp.equals("")) {// 第一次打开不需要查数据库更早的数据
            where = "messageId = " + sqlString(messageid);
        } else {
            LogUtil.getLogger().d("mTime================" + lastTimestamp);
            where = "messageId = " + sqlString(messageid) + " and time <"
                    + sqlString(lastTimestamp);
        }
        // Read oldest first, so the newest messages sit at the end of the list.
        List<FriendTalkMsgEntity> lftme = mFinalDb.findDeep(
                FriendTalkMsgEntity.class, "time asc", where, null);
        if (!lftme.isEmpty()) {
            int i;
            int size = lftme.size();
            LogUtil.getLogger().d("size================" + size);
            for (i = 0; i < size; i++) {
                LogUtil.getLogger().d(
                        "sorttimestmp=" + lftme.get(i).getTime());
            }
            // With 35 rows the page is subList(15, 35), the 20 newest in ascending order; with 12
            // rows all 12 are returned. Both are views backed by lftme.
            if (size >= 20) {
                LogUtil.getLogger().d(
                        "lftme.subList(size-20, size-1) size================"
                                + lftme.subList(size - 20, size).size());
                lde.setlistFriendTalkMsgEntity(lftme.subList(size - 20, size));
            } else {
                lde.setlistFriendTalkMsgEntity(lftme.subList(0, size));
                LogUtil.getLogger().d(
                        "lftme.subList(0, size-1) size================"
                                + lftme.subList(0, size).size());
            }
            // 只缓存最新的100条，超过的删除
            if (size > 100) {
                // Deletes from the front, the oldest rows of this read: 130 rows delete indexes 0
                // to 29. With a cursor, the count covers only messages older than the cursor.
                for (i = 0; i < (size - 100); i++) {
                    mFinalDb.delete(lftme.get(i));
                }
            }
            // The list row is found by the same conversation ID; its unread count is reset and
            // saved.
            List<FriendTalkListEntity> lftle = mFinalDb.findDeep(
                    FriendTalkListEntity.class, null, "messageId = "
                            + sqlString(messageid), null);
            // When no list row exists, a null row is put in the result.
            if (!lftle.isEmpty()) {
                FtlE = lftle.get(0);
                FtlE.setNoReadCountbyBoolean(false, true);
                mFinalDb.saveDeep(FtlE);
            }
            lde.settFriendTalkListEntity(FtlE);
            // Returns "0" or "1" as written by the save and delete helpers for this conversation.
            lde.setDeleteChatFlag(PreferencesUtil.getTimeStamp(mContext,
                    messageid));
            return lde;
        } else {
            // An empty read returns a wrapper with no messages, no list row and no delete flag,
            // and leaves the unread count unchanged.
            return lde;
        }
    }

    /*
     * 清除聊天未读数
     */
    private void UpdateWhoseChatDataUnread(Serializable ftmf) {
        LogUtil.getLogger().d("----------QueryWhoseChatData-----------");
        // Case 124: resets the unread count of one conversation, found by its message ID as
        // primary key.
        String messageid = ((ChatListHeadEntity) ftmf).getMessageId();
        FriendTalkListEntity ftle = mFinalDb
                .findById(messageid, FriendTalkListEntity.class);
        // A missing row is ignored.
        if (ftle != null) {
            ftle.setNoReadCountbyBoolean(false, true);
            mFinalDb.saveDeep(ftle);
        }
    }

    private void UpdateChatDate(Serializable ftmf, Serializable che) {
        // Case 131: the message's time acts as its key; the second argument is not read.
        String time = ((FriendTalkMsgEntity) ftmf).getTime();
        // Matches on time across every conversation; only the first match is changed.
        List<FriendTalkMsgEntity> lghe = mFinalDb.findAllByWhere(
                FriendTalkMsgEntity.class, " time = " + sqlString(time), "time asc");
        // The first match is marked as sent and takes the status passed in.
        if (lghe != null && lghe.size() > 0) {
            lghe.get(0).setSendsuccessflag(true);
            lghe.get(0).setMsgSendStatus(
                    ((FriendTalkMsgEntity) ftmf).getMsgSendStatus());
            mFinalDb.update(lghe.get(0));
        }
    }

    private void DeleteWhoseFriendAllDate(Serializable ftmf) {
        LogUtil.getLogger().d("--------DeleteWhoseFriendAllDate---------");
        // Case 128: removes both the messages and the list row for the conversation.
        String messageid = ((ChatListHeadEntity) ftmf).getMessageId();
        mFinalDb.deleteByWhere(FriendTalkMsgEntity.class, "messageId = "
                + sqlString(messageid));
        mFinalDb.deleteByWhere(FriendTalkListEntity.class, "messageId = "
                + sqlString(messageid));
        // Sets the delete flag to "1" even though the list row is gone.
        PreferencesUtil.saveTimeStamp(mContext, messageid, "1");
    }

    private Serializable UpdateFriendList(Serializable ftmf, Serializable head) {
        LogUtil.getLogger().d("--------UpdateFriendList---------");
        // The new friend-list time comes from the header in params[1] and is saved before the
        // rows, under the key QueryAllChatData reads.
        String FriendListtimestamp = ((ChatListHeadEntity) head)
                .getFriendListtimestamp();
        PreferencesUtil.saveTimeStamp(mContext, "friend_list_update_time",
                FriendListtimestamp);
        List<FriendTalkListEntity> currentftleList = (List<FriendTalkListEntity>) ftmf;
        // The server list is stored as given; no existing rows are cleared first.
        mFinalDb.saveDeep(currentftleList, FriendTalkListEntity.class);

        LocalDataEntity lde = new LocalDataEntity();
        // Unlike QueryAllChatData, no friendCode filter is applied, so rows for every receiver are
        // returned, unread first then newest.
        List<FriendTalkListEntity> os = mFinalDb
                .findAllByWhere(FriendTalkListEntity.class, null,
                        " noReadCount desc, time desc");
        lde.setlistFriendTalkListEntity(os);

        return lde;
    }

    /*
     * 更新MsgList
     */
    private void InsertChatMsgFormNet(Serializable ftmf) {
        LogUtil.getLogger().d("--------UpdateFriendList---------");
        // Case 130: stores messages fetched from the network in bulk; nothing here checks for rows
        // that already exist.
        List<FriendTalkMsgEntity> FtlE = (List<FriendTalkMsgEntity>) ftmf;
        mFinalDb.saveDeep(FtlE, FriendTalkMsgEntity.class);
    }

    /*
     * 获取头像信息
     */
    private Serializable QueryWhoseChatIcon(Serializable ftmf) {
        LogUtil.getLogger().d("--------QueryWhoseChatIcon---------");
        ChatListHeadEntity che = new ChatListHeadEntity();
        // Case 127: the sender code is matched against talkCode of the stored list rows.
        String fromname = ((ChatListHeadEntity) ftmf).getFromName();
        LogUtil.getLogger().d("QueryWhoseChatIcon  from token ：" + fromname);
        // The first matching row supplies icon, name, sex and certification URL, and hasIcon is
        // set to true. InsertChatAcceptData copies these only when that flag is true.
        List<FriendTalkListEntity> lftle = mFinalDb.findAllByWhere(
                FriendTalkListEntity.class, "talkCode = " + sqlString(fromname));
        if (lftle != null && lftle.size() > 0) {
            che.setHasIcon(true);
            che.setTalkIconUrl(lftle.get(0).getTalkIcon());
            che.setTalkName(lftle.get(0).getTalkName());
            che.setSex(lftle.get(0).getSex());
            che.setUserCertifyUrl(lftle.get(0).getUserCertifyUrl());
            // For the sender code "101" the stored name is replaced by the feedback menu string
            // from resources.
            if ("101".equals(fromname)) {
                che.setTalkName(mContext.getString(R.string.menu_feedback));
            }
            return che;
        } else {
            // No match returns the new header without hasIcon being set here.
            return che;
        }
    }

    /*
     * 更新精选海报数据
     */
    private void InsertSelectedData(Serializable selected) {
        LogUtil.getLogger().d("--------InsertSelectedData---------");
        // Case 215: the poster table is emptied first, so it holds only the latest list.
        mFinalDb.deleteByWhere(SelectedPoster.class, null);// 覆盖
        List<SelectedPoster> lgme = (List<SelectedPoster>) selected;
        mFinalDb.saveDeep(lgme, SelectedPoster.class);
    }

    /*
     * 查询精选海报数据
     */
    private Serializable QuerySelectedData() {
        LogUtil.getLogger().d("--------QuerySelectedData---------");
        LocalDataEntity lde = new LocalDataEntity();
        // Case 216: findAll reads the posters with no ordering or limit.
        List<SelectedPoster> posterList = mFinalDb.findAll(SelectedPoster.class);
        lde.setPosterList(posterList);
        return lde;
    }

    private void InsertNoticeData(Serializable selected) {
        LogUtil.getLogger().d("--------InsertHomepageData---------");
        // Case 219: each call adds one notice; nothing here removes older ones.
        NoticeEntity noticeEntity = (NoticeEntity) selected;
        LogUtil.getLogger().d(noticeEntity.getIdNotice());
        mFinalDb.save(noticeEntity);
    }

    private Serializable QueryNoticeData() {
        // Case 221 returns the list itself, not a LocalDataEntity, so its receiver must cast
        // accordingly.
        List<NoticeEntity> os = mFinalDb
                .findAll(NoticeEntity.class);
        return (Serializable) os;
    }

    private void InsertHomepageData(Serializable selected) {
        LogUtil.getLogger().d("--------InsertHomepageData---------");
        HomePageEntity homePageEntity = (HomePageEntity) selected;
        // The id is pinned to 1, the id QueryHomePageData reads, so the home page is meant to be a
        // single row.
        homePageEntity.setId(1);
        mFinalDb.save(homePageEntity);
    }

    private Serializable QueryHomePageData() {
        // Case 218: reads the row with id 1, the one InsertHomepageData writes.
        HomePageEntity homePageEntity = mFinalDb.findById(1,
                HomePageEntity.class);
        return homePageEntity;
    }


    private void InsertMTalkData(Serializable mtalk) {
        LogUtil.getLogger().d("--------InsertMTalkData---------");
        MTalkMsgEntity mTalkMsgEntity = (MTalkMsgEntity) mtalk;
        LogUtil.getLogger().d(
                "----------mTalkMsgEntity.getTalkCode()="
                        + mTalkMsgEntity.getTalkCode()
                        + "-------------mTalkMsgEntity.getType()="
                        + mTalkMsgEntity.getType());
        LogUtil.getLogger().d(
                "--------mTalkMsgEntity.getTimestamp()---"
                        + mTalkMsgEntity.getTimestamp());
        LogUtil.getLogger().d(
                "-----mTalkMsgEntity.getMessageId()------"
                        + mTalkMsgEntity.getMessageId());
        // Cases 139 and 140: a circle message is identified by its messageId and timestamp
        // together.
        List<MTalkMsgEntity> ftmes = mFinalDb.findAllByWhere(
                MTalkMsgEntity.class,
                "messageId = " + sqlString(mTalkMsgEntity.getMessageId())
                        + " and timestamp = "
                        + sqlString(mTalkMsgEntity.getTimestamp()) + " ", "timestamp asc");
        // When a stored row matches, that stored row replaces the argument and is what gets saved
        // below, so the incoming fields are not written.
        if (!ftmes.isEmpty()) {
            for (int i = 0; i < ftmes.size(); i++) {
                LogUtil.getLogger().d(
                        "ftmes.get(" + i + ").getMessage()"
                                + ftmes.get(i).getMessage());
            }
            mTalkMsgEntity = ftmes.get(0);
            mTalkMsgEntity.setSendsuccessflag(mTalkMsgEntity
                    .isSendsuccessflag());
        }
        // With no match, the incoming message is saved as a new row.
        mFinalDb.save(mTalkMsgEntity);
    }

    private void updateFlagShutupState(Serializable mtalk) {
        MTalkMsgEntity mTalkMsgEntity = (MTalkMsgEntity) mtalk;
        // Case 149: finds every stored circle message from the same talkCode.
        List<MTalkMsgEntity> lmme = mFinalDb.findAllByWhere(
                MTalkMsgEntity.class,
                "talkCode = " + sqlString(mTalkMsgEntity.getTalkCode()));
        if (lmme != null && lmme.size() > 0) {
            int size = lmme.size();
            for (int i = 0; i < size; i++) {
                MTalkMsgEntity mtme = lmme.get(i);
                // Each of those rows takes the argument's flagShutup value and is saved.
                mtme.setFlagShutup(mTalkMsgEntity.getFlagShutup());
                mFinalDb.save(mtme);
            }
        } else {
            // No rows from that talkCode: nothing changes.
            return;
        }
    }

    /*
     * 获取圈子直播详细内容信息
     */
    private Serializable QueryWhoseCircleData(Serializable mtalk) {
        // Cases 143 and 145: returns one page of circle messages for a messageId.
        LocalDataEntity lde = new LocalDataEntity();
        String messageid = ((MTalkMsgEntity) mtalk).getMessageId();// 只取圈子信息
        // The mTime field is the paging cursor. It must not be null, since equals is called on it.
        String lastTimestamp = ((MTalkMsgEntity) mtalk).getmTime();
        LogUtil.getLogger().d("messageid：" + messageid);
        String whrere = "";
        List<MTalkMsgEntity> lftme = null;
        // Both branches pass values as bind arguments and read the newest 20 by time, descending;
        // the page is then turned to ascending order, as the chat query returns it.
        if (lastTimestamp.equals("")) {// 第一次打开不需要查数据库更早的数据
            // Empty cursor: the first page, the newest 20 messages.
            LogUtil.getLogger().d(
                    "mTime=======no time=========" + lastTimestamp);
            whrere = "messageId = ?";
            lftme = mFinalDb.findDeep(MTalkMsgEntity.class, "time desc", "20", whrere,
                    new String[]{messageid}, true);
        } else {
            LogUtil.getLogger().d("mTime================" + lastTimestamp);
            whrere = "messageId = ? and time < ? ";
            lftme = mFinalDb.findDeep(MTalkMsgEntity.class, "time desc", "20", whrere, new String[]{
                    messageid, lastTimestamp}, true);
        }
        // An empty page leaves the message list of the result unset.
        if (!lftme.isEmpty()) {
            for (MTalkMsgEntity me : lftme) {
                LogUtil.getLogger().d(
                        "--------me.getMsgSendStatus()=====" + me.getMsgSendStatus());
            }
            Collections.reverse(lftme);
            lde.setLmtle(lftme);
            return lde;
        } else {
            return lde;
        }
    }

    /*
     * 删除一条圈子直播消息
     */
    private void DeleteWhoseOneMTalkData(Serializable ftmf) {
        LogUtil.getLogger().d("----------QueryMovenmentData-----------");
        // Case 141: the timestamp alone identifies the message to delete.
        String msgTimestamp = ((MTalkMsgEntity) ftmf).getTimestamp();
        // Every circle message with this timestamp is removed, whatever its messageId.
        mFinalDb.deleteByWhere(MTalkMsgEntity.class, "timestamp = "
                + sqlString(msgTimestamp));
    }

    /*
     * 获取圈子消息数量
     */
    private Serializable QueryNoReadMTalkData(Serializable mtnre) {
        LogUtil.getLogger().d("----------QueryNoReadMTalkData-----------");
        LocalDataEntity lde = new LocalDataEntity();
        MTalkNoReadEntity mtre = new MTalkNoReadEntity();

        // Case 142: the result lists are parallel, with one unread value per circle ID at the same
        // index.
        List<String> circleIdList = ((MTalkNoReadEntity) mtnre)
                .getCircleIdList();
        List<String> circleNoRead = new ArrayList<String>();
        int i = 0;
        try {
            int size = circleIdList.size();
            for (i = 0; i < size; i++) {
                // Each circle ID is looked up as the primary key of a stored MTalkNoReadEntity.
                MTalkNoReadEntity omre = mFinalDb.findDeepById(
                        MTalkNoReadEntity.class, circleIdList.get(i));

                if (omre != null) {
                    circleNoRead.add(omre.getNoRead());
                } else {
                    // A circle with no stored entry counts as "1". With IDs [a, b] where only a is
                    // stored with "0", the result is ["0", "1"].
                    circleNoRead.add("1");
                }
            }

            mtre.setCircleIdList(circleIdList);
            mtre.setCircleNoReadList(circleNoRead);

            lde.setMtne(mtre);

            return lde;
        } catch (Exception e) {
            // On failure the IDs processed so far keep their values; a null ID list fails at
            // size() and returns an empty value list.
            e.printStackTrace();
            mtre.setCircleIdList(circleIdList);
            mtre.setCircleNoReadList(circleNoRead);

            lde.setMtne(mtre);
        }
        return lde;
    }

    /*
     * 保存圈子消息数量
     */
    private void InsertNoReadMTalkData(Serializable mtnre) {
        LogUtil.getLogger().d("----------InsertNoReadMTalkData-----------");
        LogUtil.getLogger().d("MTalkNoReadEntity InsertNoReadMTalkData");

        MTalkNoReadEntity mTalkEntity = (MTalkNoReadEntity) mtnre;
        // Case 144: stores one circle's unread entry, which QueryNoReadMTalkData later finds by
        // the circle ID.
        mFinalDb.saveDeep(mTalkEntity);
    }

    /*
     * 更新直播消息，未找到时稍后重试一次
     */
    private void UpdateMTalkData(Serializable mtnre) {
        LogUtil.getLogger().d("----UpdateMTalkData--");
        MTalkMsgEntity mTalkEntity = (MTalkMsgEntity) mtnre;
        // Case 148: finds the stored message with the same messageId and timestamp.
        List<MTalkMsgEntity> list = mFinalDb.findAllByWhere(
                MTalkMsgEntity.class,
                "messageId = " + sqlString(mTalkEntity.getMessageId())
                        + " and timestamp = "
                        + sqlString(mTalkEntity.getTimestamp()));
        LogUtil.getLogger().d("---------list====" + list.size());
        // The stored row's id is copied onto the incoming entity before saving, so save writes
        // with that existing id.
        if (list.size() > 0) {
            mTalkEntity.setId(list.get(0).getId());
            mFinalDb.save(mTalkEntity);
        } else {
            try {
                // With no match yet, the background thread sleeps 600 ms and then looks once more.
                // An interrupt or any other exception skips straight to the retry; a second miss
                // ends silently. The sleep also delays onPostExecute by that time.
                Thread.sleep(600);
                UpdateMTalkDataAgain(mtnre);
            } catch (InterruptedException e) {
                e.printStackTrace();
                UpdateMTalkDataAgain(mtnre);
            } catch (Exception e) {
                e.printStackTrace();
                UpdateMTalkDataAgain(mtnre);
            }
        }
    }

    /*
     * 重试更新直播消息
     */
    private void UpdateMTalkDataAgain(Serializable mtnre) {
        LogUtil.getLogger().d("----UpdateMTalkData--");
        MTalkMsgEntity mTalkEntity = (MTalkMsgEntity) mtnre;
        // Same lookup as UpdateMTalkData but with no further retry.
        List<MTalkMsgEntity> list = mFinalDb.findAllByWhere(
                MTalkMsgEntity.class,
                "messageId = " + sqlString(mTalkEntity.getMessageId())
                        + " and timestamp = "
                        + sqlString(mTalkEntity.getTimestamp()));
        LogUtil.getLogger().d("---------list====" + list.size());
        if (list.size() > 0) {
            mTalkEntity.setId(list.get(0).getId());
            mFinalDb.save(mTalkEntity);
        }
    }

    // 清空整个DB
    private void DeleteAllData() {
        LogUtil.getLogger().d("----------DeleteAllData-----------");
        // Case 125: dropDb removes the tables of the whole database.
        mFinalDb.dropDb();
    }

    @Override
    protected Serializable doInBackground(Serializable... params) {
        Serializable local = null;
        // The database is opened on every run from the application's DAO configuration.
        mFinalDb = FinalDb.create(BaseApplication.getInstance().getDaoConfig());
        // A null handle skips all work, and the result is null.
        if (mFinalDb == null) {
            LogUtil.getLogger().e("final db is null.");
        } else {
            try {
                LogUtil.getLogger().d(
                        "this.mRequestID=" + String.valueOf(mRequestID));
                // Write-only cases leave local null. Shared labels map several IDs to one helper
                // (123/132, 135/138, 139/140, 143/145). An ID with no case returns null.
                switch (mRequestID) {
                    case 101: // 更新圈子数据
                        InsertAllGroupData(params[0]);
                        break;
                    case 102: // 查询圈子数据
                        local = QueryAllGroupData(params[0]);
                        break;
                    case 103: // 更新动态本地数据
                        activitiesInsertOrUpdata(params[0]);
                        break;
                    case 104: // 查询动态本地数据
                        local = activitiesQueryAllData();
                        break;
                    case 105: // 查询上拉刷新时间戳
                        // Case 105 reads the newest dynamic timestamp (1002) and case 106 the
                        // oldest (1001).
                        local = QueryTimeStamp(
                                DynamicParentEntity.class,
                                1002);
                        break;
                    case 106: // 查询下拉刷新时间戳
                        local = QueryTimeStamp(
                                DynamicParentEntity.class,
                                1001);
                        break;
                    case 109: // 查询时间戳
                        local = QueryGroupTimeStamp(params[0]);
                        break;
                    case 114: // 存储学校数据
                        // Cases 114, 119, 120, 129, 131 and 220 read params[1]; a call with one
                        // argument throws, and the catch below turns that into a null result.
                        local = registerInsertDate(params[0], params[1]);
                        break;
                    case 115: // 查询学校数据时间戳
                        LogUtil.getLogger().d("registerQueryTimeStamp");
                        local = registerQueryTimeStamp();
                        break;
                    case 116: // 获取学校数据
                        local = registerQueryData();
                        break;
                    case 117: // 存储动态推荐
                        InsertMoventData(params[0]);
                        break;
                    case 118: // 获取动态推荐
                        local = QueryMovenmentData();
                        break;
                    case 119: // 根据消息详情加到列表里去
                        local = InsertChatAcceptData(params[0], params[1]);
                        break;
                    case 120: // 根据消息详情加到列表里去
                        InsertChatSendData(params[0], params[1]);
                        break;
                    case 121:
                        DeleteWhoseChatData(params[0]);
                        break;
                    case 122:// 获取聊天列表信息
                        local = QueryAllChatData(params[0]);
                        break;
                    case 123:
                    case 132:
                        local = QueryWhoseChatData(params[0]);
                        break;
                    case 124:// 清除聊天未读数
                        UpdateWhoseChatDataUnread(params[0]);
                        break;
                    case 125:
                        // The paper planes are cleared before the whole database is dropped.
                        this.delPaperFlyData();
                        this.DeleteAllData();
                        break;
                    case 126:// 插入对应的时间戳
                        InsertGroupTimeStamp(params[0]);
                        break;
                    case 127:// 获取用户头像
                        local = QueryWhoseChatIcon(params[0]);
                        break;
                    case 128:// 删除整个聊天记录
                        DeleteWhoseFriendAllDate(params[0]);
                        break;
                    case 129:// 更新并查询聊天列表
                        local = UpdateFriendList(params[0], params[1]);
                        break;
                    case 130:// 缓存聊天记录
                        InsertChatMsgFormNet(params[0]);
                        break;
                    case 131:// 修改缓存聊天记录
                        UpdateChatDate(params[0], params[1]);
                        break;
                    case 133:
                        DeleteWhoseOneChatData(params[0]);
                        break;
				/* 纸飞机 */
                    case 134: // 存储纸飞机
                        InsertPaperFlyData(params[0]);
                        break;
                    case 135:
                    case 138: // 获取纸飞机
                        local = QueryleastPaperFlyData();
                        break;
                    case 136: // 获取纸飞机
                        local = QueryPaperFlyData();
                        break;
                    case 137: // 删除纸飞机
                        DeletePaperFlyData(params[0]);
                        break;
				/* 圈子直播 */
                    case 139:
                    case 140: // 更新直播列表数据
                        InsertMTalkData(params[0]);
                        break;
                    case 141:
                        DeleteWhoseOneMTalkData(params[0]);
                        break;
                    case 142:// 获取圈子列表信息，查询直播消息数量
                        local = QueryNoReadMTalkData(params[0]);
                        break;
                    case 144:// 存储不同圈子的消息数量
                        InsertNoReadMTalkData(params[0]);
                        break;
                    case 143:
                    case 145:
                        local = QueryWhoseCircleData(params[0]);
                        break;
                    case 146:
                        UpdatePaperFlyData(params[0]);
                        break;
                    case 147: // 查询总的未读条数
                        local = QueryNoReadCount(params[0]);
                        break;
                    case 148://刷新直播消息
                        UpdateMTalkData(params[0]);
                        break;
                    case 149://更新用户禁言
                        updateFlagShutupState(params[0]);
                        break;
                    case 150://删除单个动态
                        // Casts in these cases fail with ClassCastException on the wrong argument
                        // type; the catch below turns that into a null result.
                        DeleteDynamicData((DynamicParentEntity) params[0]);
                        break;
                    case 153://清除动态所有缓存
                        delAllDynamic();
                        break;
				
				/* Aktuelles */
                    case 215:
                        this.InsertSelectedData(params[0]);
                        break;
                    case 216:
                        local = QuerySelectedData();
                        break;
                    case 218:
                        local = QueryHomePageData();
                        break;
                    case 217:
                        InsertHomepageData(params[0]);
                        break;
                    case 219:
                        InsertNoticeData(params[0]);
                        break;
                    case 220:
                        InsertChatSendData2(params[0], params[1]);
                        break;
                    case 221:
                        local = QueryNoticeData();
                        break;
				
				/* 新定制页面 */
                    case 304:
                        saveChoicenessData((HeadLinesEntity) params[0]);
                        break;
                    case 305:
                        local = queryChoicenessData();
                        break;
                    case 306:
                        deteleChoicenessData();
                        break;
                    case 307:
                        saveHotCircleData((HotCircleEntitiy) params[0]);
                        break;
                    case 308:
                        local = queryHotCircleData();
                        break;
                    case 309:
                        saveDarenData((SearchFriendResultEntity) params[0]);
                        break;
                    case 310:
                        local = queryDarenData();
                        break;
                    case 311:
                        saveLookData((LookAroundEntity) params[0]);
                        break;
                    case 312:
                        local = queryLookData();
                        break;
                    case 313:
                        saveRecnetlyData((RecentlyEntity) params[0]);
                        break;
                    case 314:
                        local = queryRecnetlyData();
                        break;
                    case 315:
                        // Goes to the same GroupHomeEntity table as cases 101 and 102.
                        saveMyCircleData((List<GroupHomeEntity>) params[0]);
                        break;
                    case 316:
                        local = queryMyCircleData();
                        break;
                    case 317:
                        deteleMyCircleData();
                        break;
                    case 318:
                        saveCircleState((CircleReadState) params[0]);
                        break;
                    case 319:
                        local = queryCircleState((String) params[0]);
                        break;
                    case 320:
                        saveUserState((UserCenterEntity) params[0]);
                        break;
                    case 321:
                        local = queryUserState();
                        break;
                }
            } catch (Exception e) {
                // Any exception from a helper is printed only. local keeps the value it had before
                // the failing call, which is null because each case assigns it last.
                e.printStackTrace();
            }
        }
        return local;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Serializable result) {
        // Runs on the main thread and calls the callback with the result, null included, and the
        // request ID, so mDataTm must have been set by start.
        mDataTm.DataTransmitResponse(result, mRequestID);
        // The callback has already run by this point, so the cancel only marks the task and
        // interrupts no work.
        if (!isCancelled()) {
            cancel(true);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Takes an explicit callback, so the context need not implement DataTransmit. Any number of
     * arguments is passed on as params.
     */
    public DataWorkTask start(Context co, int requestID,
                              DataTransmit dataTransmit, Serializable... seria) {
        LogUtil.getLogger().d("requestID=" + requestID);
        mContext = co;
        mDataTm = dataTransmit;
        this.mRequestID = requestID;
        // The fields are set before execute, so doInBackground sees them. A second start on the
        // same instance throws, because AsyncTask runs only once.
        this.execute(seria);
        return this;
    }

    public DataWorkTask start(Context co, Serializable list, int requestID) {
        LogUtil.getLogger().d("requestID=" + requestID);
        mContext = co;
        // The context itself is cast to DataTransmit; a context that does not implement it throws
        // here, before anything executes.
        mDataTm = (DataTransmit) co;
        this.mRequestID = requestID;
        this.execute(list);
        return this;
    }

    public DataWorkTask start(Context co, Serializable lo, Serializable lt,
                              int requestID) {
        mContext = co;
        // Same as the overload above but with two arguments, for the requests that read params[1];
        // no log line is written.
        mDataTm = (DataTransmit) co;
        this.mRequestID = requestID;
        this.execute(lo, lt);
        return this;
    }

    // 1002: 最新的时间戳，1001: 最早的时间戳
    private Serializable QueryTimeStamp(Object cl, int timestamptype) {
        // Loads every dynamic row newest first; the class argument is not read.
        List<DynamicParentEntity> list = mFinalDb.findDeep(
                DynamicParentEntity.class, "timestamp desc");
        TimestampEntity ts;
        // Timestamps [300, 200, 100] give 300 for type 1002 and 100 for type 1001.
        if (1002 == timestamptype
                && (list != null && list.size() != 0)) {
            ts = new TimestampEntity(list.get(0).getTimestamp());
        } else if (1001 == timestamptype
                && (list != null && list.size() != 0)) {
            ts = new TimestampEntity(list.get(list.size() - 1).getTimestamp());
        } else {
            // An empty or null list, or any other type value, yields a timestamp of 0.
            ts = new TimestampEntity(0L);
        }
        return ts;
    }

    private void delAllDynamic() {
        LogUtil.getLogger().d("--------delAllDynamic----------");
        // Case 153: removes every dynamic row.
        mFinalDb.deleteAll(DynamicParentEntity.class);

        // The query result is discarded, so case 153 still returns null.
        activitiesQueryAllData();
    }

    /**
     * 查询本地定制头条数据
     */
    private Serializable queryChoicenessData() {
        // Case 305 returns the raw list, not a wrapper; case 306 (deteleChoicenessData) is the
        // only step here that clears it.
        List<HeadLinesEntity> list = mFinalDb.findDeep(HeadLinesEntity.class);
        return (Serializable) list;
    }

    /**
     * 保存头条数据
     */
    private void saveChoicenessData(HeadLinesEntity entity) {
        mFinalDb.saveDeep(entity);
    }

    /**
     * 删除头条数据
     */
    private void deteleChoicenessData() {
        mFinalDb.deleteAll(HeadLinesEntity.class);
    }

    /**
     * 保存热门圈子数据
     *
     * @param entity
     */
    private void saveHotCircleData(HotCircleEntitiy entity) {
        mFinalDb.saveDeep(entity);
    }

    /**
     * 查询热门圈子数据
     */
    private Serializable queryHotCircleData() {
        // Only the first row of an unordered read is returned, or null when empty.
        // saveHotCircleData adds rows without clearing, and the same holds for the three pairs
        // below.
        List<HotCircleEntitiy> list = mFinalDb.findDeep(HotCircleEntitiy.class);
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 保存达人数据
     *
     * @param entity
     */
    private void saveDarenData(SearchFriendResultEntity entity) {
        mFinalDb.saveDeep(entity);
    }

    /**
     * 查询达人数据
     */
    private Serializable queryDarenData() {
        // Case 310: first stored row or null, same pattern as the hot circle query.
        List<SearchFriendResultEntity> list = mFinalDb
                .findDeep(SearchFriendResultEntity.class);
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 保存随便看看数据
     *
     * @param entity
     */
    private void saveLookData(LookAroundEntity entity) {
        mFinalDb.saveDeep(entity);
    }

    /**
     * 查询随便看看数据
     */
    private Serializable queryLookData() {
        List<LookAroundEntity> list = mFinalDb.findDeep(LookAroundEntity.class);
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 保存最近动态数据
     *
     * @param entity
     */
    private void saveRecnetlyData(RecentlyEntity entity) {
        mFinalDb.saveDeep(entity);
    }

    /**
     * 查询最近动态数据
     */
    private Serializable queryRecnetlyData() {
        List<RecentlyEntity> list = mFinalDb.findDeep(RecentlyEntity.class);
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 查询我的圈子数据，并带上各圈子的未读状态
     */
    private Serializable queryMyCircleData() {
        // Case 316: each group gets its unread flag from the CircleReadState stored under its
        // circle ID; null entries are skipped.
        List<GroupHomeEntity> list = mFinalDb.findDeep(GroupHomeEntity.class);
        for (GroupHomeEntity entity : list) {
            if (entity == null) {
                continue;
            }
            // Groups without a stored state keep the flag they were saved with.
            CircleReadState state = queryCircleState(entity.getIdCircle());
            if (state != null) {
                entity.setFlagNoRead(state.getReadflag());
            }
        }
        return (Serializable) list;
    }

    /**
     * 保存我的圈子数据
     *
     * @param entitys
     */
    private void saveMyCircleData(List<GroupHomeEntity> entitys) {
        // Case 315: added to the GroupHomeEntity table without a delete; case 317 clears it.
        mFinalDb.saveDeep(entitys, GroupHomeEntity.class);
    }

    /**
     * 删除我的圈子数据
     */
    private void deteleMyCircleData() {
        // Case 317: removes every GroupHomeEntity row, including those written by case 101.
        mFinalDb.deleteAll(GroupHomeEntity.class);
    }

    /**
     * 保存圈子状态数据
     *
     * @param state
     */
    private void saveCircleState(CircleReadState state) {
        mFinalDb.saveDeep(state);
    }

    /**
     * 查询圈子状态数据
     *
     * @param circleId
     */
    private CircleReadState queryCircleState(String circleId) {
        // The circle ID is the primary key of the read state; the result is null when none is
        // stored, which queryMyCircleData checks for.
        CircleReadState state = mFinalDb.findById(circleId,
                CircleReadState.class);
        return state;
    }

    /**
     * 保存用户状态数据
     *
     * @param entity
     */
    private void saveUserState(UserCenterEntity entity) {
        mFinalDb.saveDeep(entity);
    }

    /**
     * 查询用户状态数据
     */
    private UserCenterEntity queryUserState() {
        List<UserCenterEntity> lists = mFinalDb
                .findDeep(UserCenterEntity.class);
        // Case 321: first stored row or null when empty.
        return lists.size() > 0 ? lists.get(0) : null;
    }

}
