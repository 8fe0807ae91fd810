/*
 * A fragment base that checks connectivity before handing afinal get and post calls to the
 * superclass. With no network, the request is skipped and onHttpRequestSuccess is called with
 * result "0" and the network error message, which this class shows as a toast.
 */
package com.belnevia.smcp.common.activity;

import android.view.Gravity;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import net.tsz.afinal.FinalFragment;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UMFragment extends FinalFragment{
  
  @Override
  public void post(String url, AjaxParams params, AjaxCallBack<String> ajaxCallBack) {
      LogUtil.getLogger().d("-----post------ ");
      if(ManyUtils.checkNetwork(getActivity())){
    	  super.post(url, params, ajaxCallBack);  
      }else{
    	  onHttpRequestSuccess(null, url, "0","0", "",getString(R.string.network_error));
      }	
  }
  
  @Override
  public void get(String url, AjaxParams params, AjaxCallBack<String> ajaxCallBack) {
	  LogUtil.getLogger().d("-----get------ ");
      if(ManyUtils.checkNetwork(getActivity())){
    	  super.get(url, params, ajaxCallBack);  
      }else{
    	  onHttpRequestSuccess(null, url, "0","0", "",getString(R.string.network_error));
      }
  }

  @Override
  protected void onHttpRequestSuccess(Object obj, String key, String result,String totalRecord, String entity, String message) {
    // A toast appears, 50 px above the bottom, whenever result is not "1" unless obj is a Boolean;
    // e.g. an offline call passes null and "0", so the network error is shown.
    if(!"1".equals(result) && (obj == null || !(obj instanceof Boolean))){
    	CustomToast.ShowToast(getActivity(),message,Gravity.BOTTOM, 0, 50);
    }
  }


}
