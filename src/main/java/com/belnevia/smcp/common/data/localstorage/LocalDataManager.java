/*
 * Hands out storage facades for activities, groups, chat, PaperFly, selected items, Mtalk and
 * saved data, each bound to the Context given to getInstance. Every accessor builds a new facade
 * on each call and also keeps it in a field, so the field holds only the most recent one. Callers
 * must go through getInstance, since the constructor is private.
 */
package com.belnevia.smcp.common.data.localstorage;

import android.content.Context;

import com.belnevia.smcp.common.data.activities.ActivitiesDataManager;
import com.belnevia.smcp.common.data.activities.IActivities;
import com.belnevia.smcp.common.data.chat.ChatDataManager;
import com.belnevia.smcp.common.data.chat.IChat;
import com.belnevia.smcp.common.data.group.GroupDataManager;
import com.belnevia.smcp.common.data.group.IGroup;
import com.belnevia.smcp.common.data.mtalk.IMtalk;
import com.belnevia.smcp.common.data.mtalk.MTalkDataManager;
import com.belnevia.smcp.common.data.paperfly.IPaperFly;
import com.belnevia.smcp.common.data.paperfly.PaperFlyDataManager;
import com.belnevia.smcp.common.data.selected.ISelected;
import com.belnevia.smcp.common.data.selected.SelectedDBManager;
import com.belnevia.smcp.newversion.ISaveData;
import com.belnevia.smcp.newversion.SaveData;

public class LocalDataManager {
    private Context mCo;

    private static LocalDataManager mDM = null;
    private ISaveData mSaveData = null;
    
    private IActivities mIActivities = null;
    private IGroup mIGroup = null;
    private IChat mIChat = null;
    private IPaperFly mIPaperFly = null;
    private ISelected mISelected = null;
    private IMtalk mIMtalk = null;
    
    private LocalDataManager(Context co){
        mCo = co;
    }
    
    /**
     * Each call creates a new instance and replaces mDM, so two calls with different Contexts
     * yield separate managers, each keeping its own Context.
     */
    public synchronized static LocalDataManager getInstance(Context co){
    	mDM = new LocalDataManager(co);
    	return mDM;
    }

    /**
     * A new SaveData is built per call; earlier ones are not reused.
     */
    public ISaveData getSaveData(){
        mSaveData = new SaveData(mCo);
        return mSaveData;
    }

    public IActivities getActivities(){
    	mIActivities = new ActivitiesDataManager(mCo);
    	return mIActivities;
    }
    
    public IGroup getGroup(){
    	mIGroup = new GroupDataManager(mCo);
    	return mIGroup;
    }
    
    public IChat getChat(){
    	mIChat = new ChatDataManager(mCo);
    	return mIChat;
    }
    
    public IPaperFly getPaperFly(){
    	mIPaperFly = new PaperFlyDataManager(mCo);
    	return mIPaperFly;
    }
    
    public ISelected getSelected() {
        mISelected = new SelectedDBManager(mCo);
        return mISelected;
    }
    
    public IMtalk getIMtalk(){
    	mIMtalk = new MTalkDataManager(mCo);
    	return mIMtalk;
    }
}
