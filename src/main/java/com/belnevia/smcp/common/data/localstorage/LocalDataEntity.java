/*
 * Serializable bundle carrying whichever lists and single entities a storage operation produces or
 * consumes, alongside a friend-list timestamp and a delete-chat flag kept as strings. Callers fill
 * only the fields relevant to their operation through setters and read them back through getters.
 * Setters store the given reference, so later changes to a passed list show through. Serializing
 * an instance needs every non-null held list and entity to be serializable too.
 */
package com.belnevia.smcp.common.data.localstorage;

import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.entity.FriendTalkListEntity;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.activity.entity.MTalkMsgEntity;
import com.belnevia.smcp.activity.entity.MTalkNoReadEntity;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.activity.entity.PrivinceSchool;
import com.belnevia.smcp.activity.entity.SelectedPoster;
import com.belnevia.smcp.activity.group.GroupMemberEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalDataEntity implements Serializable
{

    /**
     * Collections start as null unless noted, so their getters return null until the matching
     * setter runs.
     */
    private List<DynamicParentEntity> mlistDPE = null;
    
    private List<PrivinceSchool> mlps = null;
    
    private List<GroupMemberEntity> mlge = null;
    
    private List<GroupHomeEntity> lghe = null;
    
    private List<MovementEntity> lme = null;
    
    /**
     * Starts as an empty list, so its getter is non-null until a setter passes null.
     */
    private List<FriendTalkListEntity> lftle = new ArrayList<FriendTalkListEntity>();
    
    private List<FriendTalkMsgEntity> lftme = null;
    
    private List<PaperFlyEntity> lpfd = null;
    
    /**
     * Starts as a fresh FriendTalkListEntity rather than null.
     */
    private FriendTalkListEntity ftle = new FriendTalkListEntity();
    
    private List<MTalkMsgEntity> lmtle = null;
    
    private MTalkNoReadEntity mtne = null;

    private FriendTalkMsgEntity ftme;

    /**
     * Fixed value with a getter and no setter.
     */
    private String appName= "hostel";

	/**
	 * Like lftle, starts empty instead of null.
	 */
	private List<SelectedPoster> posterList = new ArrayList<SelectedPoster>();

    /**
     * ftme is a single message, separate from the lftme list; it is null until setFtme runs.
     */
    public FriendTalkMsgEntity getFtme() {
        return ftme;
    }

    public void setFtme(FriendTalkMsgEntity ftme) {
        this.ftme = ftme;
    }
    
    /**
     * Both string fields default to "0" rather than null or empty.
     */
    private String mFriendListtimestamp = "0";

    private String mHasDeleteChatFlag = "0";

    private List<GroupHomeEntity> gridList = null;

    public String getFriendListtimestamp()
    {
        return mFriendListtimestamp;
    }

    public String getDeleteChatFlag()
    {
        return mHasDeleteChatFlag;
    }

    public void setDeleteChatFlag(String flag)
    {
        mHasDeleteChatFlag = flag;
    }

    public void setFriendListtimestamp(String id)
    {
        mFriendListtimestamp = id;
    }

    public void setlistDynamicParentEntity(List<DynamicParentEntity> ldpe)
    {
        mlistDPE = ldpe;
    }

    public List<DynamicParentEntity> getlistDynamicParentEntity()
    {
        return mlistDPE;
    }
    
    public void setlistPrivinceSchool(List<PrivinceSchool> ldpe)
    {
        mlps = ldpe;
    }
    
    public void setlistMovementEntity(List<MovementEntity> ldpe)
    {
        lme = ldpe;
    }
    
    public void setlistPaperFlyEntity(List<PaperFlyEntity> l)
    {
        lpfd = l;
    }
    
    public List<PaperFlyEntity> getlistPaperFlyEntity()
    {
       return lpfd;
    }

    /**
     * Passing null here makes getlistFriendTalkListEntity return null, losing the empty-list
     * default.
     */
    public void setlistFriendTalkListEntity(List<FriendTalkListEntity> ldpe)
    {
        lftle = ldpe;
    }
    
    public List<FriendTalkListEntity> getlistFriendTalkListEntity()
    {
        return lftle;
    }

    /**
     * Replaces ftle, including with null, which the getter then returns.
     */
    public void settFriendTalkListEntity(FriendTalkListEntity fe)
    {
        ftle = fe;
    }

    public FriendTalkListEntity getFriendTalkListEntity()
    {
        return ftle;
    }
    
    public void setlistFriendTalkMsgEntity(List<FriendTalkMsgEntity> ftme)
    {
        lftme = ftme;
    }
    
    public List<FriendTalkMsgEntity> getlistFriendTalkMsgEntity()
    {
        return lftme;
    }

    public List<GroupHomeEntity> getGridList() {
        return gridList;
    }

    public void setGridList(List<GroupHomeEntity> gridList) {
        this.gridList = gridList;
    }

	public List<MTalkMsgEntity> getLmtle() {
		return lmtle;
	}

	public void setLmtle(List<MTalkMsgEntity> lmtle) {
		this.lmtle = lmtle;
	}

	public MTalkNoReadEntity getMtne() {
		return mtne;
	}

	public void setMtne(MTalkNoReadEntity mtne) {
		this.mtne = mtne;
	}

    public String getAppName() {
        return appName;
    }

	public List<SelectedPoster> getPosterList() {
		return posterList;
	}

	public void setPosterList(List<SelectedPoster> posterList) {
		this.posterList = posterList;
	}
}
