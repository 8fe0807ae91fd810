/*
 * Shows one location on a map: latitude, longitude and a title arrive as Intent strings, the map
 * is centred on that point at zoom 14, a single marker is drawn through OverItemT, and a label
 * view pinned to the point shows the title. The map manager lives on the application object, is
 * created only the first time, and is started on each create. The map view follows the activity's
 * pause, resume and destroy calls.
 */
package com.belnevia.smcp.activity.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationOverlay extends UMActivity {
	private MapView mMapView = null;// 百度地图控件
	private MyLocationOverlay mLocationOverlay = null;// 我的位置
	private View popView;
	private String title="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_overlay);

		BaseApplication app = (BaseApplication) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplication());
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new BaseApplication.MyGeneralListener());
		}
		app.mBMapManager.start();
		mMapView = (MapView) findViewById(R.id.newsmap_bmapview);
		mMapView.setBuiltInZoomControls(true);
		mLocationOverlay = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(mLocationOverlay);

		
		// Any failure while reading the extras or building the overlays is logged, leaving the map
		// without the marker or label.
		try {
			//获取数据
			LogUtil.getLogger().d(ManyUtils.strToDouble(getIntent().getStringExtra("lat"))*1000000);
			LogUtil.getLogger().d(ManyUtils.strToDouble(getIntent().getStringExtra("lon"))*1000000);
			// Coordinates are integer microdegrees: "39.9" becomes 39.9 × 1E6 = 39900000 after the
			// int cast, which drops anything below one microdegree.
			GeoPoint pt = new GeoPoint((int)(ManyUtils.strToDouble(getIntent().getStringExtra("lat"))*1E6),(int)(ManyUtils.strToDouble(getIntent().getStringExtra("lon"))*1E6));
			
			//设置地图内容
			mMapView.getController().setCenter(pt);
			mMapView.getController().animateTo(pt);
			mMapView.getController().setZoom(14f);
			
			title=getIntent().getStringExtra("title");
			
			Drawable marker = getResources().getDrawable(R.drawable.circle_ic_location_normal);
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			
			//设置地图标记，并设置图标
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(new OverItemT(marker,mMapView,this,pt,title));
			
			//设置及显示地点名称
			initPopuWindow();
			ShowPopuWindow(pt,title);
			mMapView.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		LogUtil.getLogger().d("onPause");
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtil.getLogger().d("onResume");
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the superclass finishes destroying the activity.
		mMapView.destroy();
		super.onDestroy();
	}

	
	
	
	/**
	 * 初始化PopuWindow
	 * 
	 **/
	private void initPopuWindow() {
		// The label is attached hidden, bottom-centre aligned and with no point yet;
		// ShowPopuWindow gives it a point and shows it.
		popView = getLayoutInflater().inflate(
				R.layout.dynamic_add_location_popu, null);
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
	}

	/**
	 * 显示PopuWindow
	 * 
	 * @param mp
	 *            GeoPoint
	 * @param nameLocation
	 *            String
	 **/
	public void ShowPopuWindow(GeoPoint mp, String nameLocation) {

		MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
				.getLayoutParams();
		// Anchors the label at mp and lowers its y offset by 20dp, converted to pixels by
		// ScreenUtil.
		geoLP.point = mp;
		geoLP.y -= ScreenUtil.dip2px(this, 20);
		TextView pop_text = (TextView) popView.findViewById(R.id.pop_text);
		pop_text.setText(nameLocation);
		mMapView.updateViewLayout(popView, geoLP);
		popView.setVisibility(View.VISIBLE);
		mMapView.refresh();
	}
	
	/**
	 * Single-item overlay: the one OverlayItem built from pt and title is what createItem and size
	 * report to ItemizedOverlay.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

		public OverItemT(Drawable marker, MapView mapView, Context context,GeoPoint pt,String title) {
			// 将marker传递给ItemizedOverlay
			super(marker, mapView);
			
			// 经纬度通过GeoPoint对象传递给OverlayItem
			mGeoList.add(new OverlayItem(pt, title, null));
		}

		// 创建Item
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		// 总共有多少的Item
		public int size() {
			return mGeoList.size();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back closes the screen with the push_right transition; the event is still passed on to
		 // the superclass.
		 if(keyCode == KeyEvent.KEYCODE_BACK){
			 this.finish();
			 this.overridePendingTransition(R.anim.push_right_in,
				 R.anim.push_right_out);
	     }
	    
	  	return super.onKeyDown(keyCode, event);
	}
}
