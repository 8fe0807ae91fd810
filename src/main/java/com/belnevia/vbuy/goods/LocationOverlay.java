package com.belnevia.vbuy.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

public class LocationOverlay extends UMActivity{
	/** title */
	private TextView titleText;
	private Button leftBtn;
	private Button rightBtn;
	private Button rightBtn2;

	private MapView mMapView = null;
	private MyLocationOverlay mLocationOverlay = null;
	
	private View popView;
	
	private String title = "";
	private String phoneNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		BaseApplication app = (BaseApplication) this.getApplication();
		// The map manager is kept on the application object and is created and initialised only
		// once, but start is called on every onCreate.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplication());
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new BaseApplication.MyGeneralListener());
		}
		app.mBMapManager.start();
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		
		mLocationOverlay = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		
		// If any step in this block throws, the rest is skipped, including init, so the title bar
		// buttons are then left without listeners.
		try {
			LogUtil.getLogger().d(ManyUtils.strToDouble(getIntent().getStringExtra("lat"))*1E6);
			LogUtil.getLogger().d(ManyUtils.strToDouble(getIntent().getStringExtra("lon"))*1E6);

			// Each coordinate string is turned into a double and scaled to millionths of a degree,
			// then truncated by the int cast; for example "39.915" gives 39915000.
			GeoPoint pt = new GeoPoint((int) (ManyUtils.strToDouble(getIntent().getStringExtra("lat"))*1E6),
					                   (int) (ManyUtils.strToDouble(getIntent().getStringExtra("lon"))*1E6));
		
			mMapView.getController().setCenter(pt);
			mMapView.getController().animateTo(pt);
			mMapView.getController().setZoom(14);

			title = getIntent().getStringExtra("title");
			
			phoneNum = getIntent().getStringExtra("phoneNum");
			// Only the first number of a comma-separated list is kept, so "111,222" becomes "111".
			if(ManyUtils.isNotEmpty(phoneNum)&&phoneNum.indexOf(",")!=-1){
				phoneNum = phoneNum.split(",")[0];
			}
			
			Drawable marker = getResources().getDrawable(R.drawable.circle_ic_location_normal);
			// The drawable needs bounds before the overlay can draw it as a marker.
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			
			// Clearing also removes the location overlay added earlier, so only the single marker
			// overlay remains on the map.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(new OverItemT(marker,mMapView,LocationOverlay.this,pt,title));
			
			// Must run before ShowPopuWindow, which reads the layout params of the view created
			// here.
			initPopuWindow();
			ShowPopuWindow(pt,title,phoneNum);
			
			mMapView.refresh();

			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void init(){
		/** title */
		titleText = (TextView) findViewById(R.id.title_bar_text);
		leftBtn = (Button) findViewById(R.id.title_bar_left);
		rightBtn = (Button) findViewById(R.id.title_bar_right);
		rightBtn2 = (Button) findViewById(R.id.title_bar_right_2);

		titleText.setText("地图");
		
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_home, 0, 0, 0);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_back, 0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the home screen and then closes this map screen.
				ManyUtils.openVbuyHome(LocationOverlay.this,
						ManyUtils.toVbuyHome());
				finish();
			}
		});
		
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
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
	
	/**
	 * Overlay holding exactly the one item built in the constructor; createItem and size let the
	 * base class find it.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {

		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

		public OverItemT(Drawable marker, MapView mapView, Context context,GeoPoint pt,String title) {
			super(marker, mapView);
			mGeoList.add(new OverlayItem(pt,title, null));
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}
	}

	private void initPopuWindow() {

		popView = getLayoutInflater().inflate(
				R.layout.vs_map_popu_infowindow, null);
		// The popup is anchored bottom-centre with no map point yet and stays hidden until
		// ShowPopuWindow gives it a point.
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);

	}
	
	public void ShowPopuWindow(GeoPoint mp, String nameLocation,final String phoneNum) {
		
		MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
		GeoPoint p = mp;
		geoLP.point = p;
		// Takes 20 dp, converted to pixels, off the vertical offset; because it subtracts from the
		// current params, each further call moves the popup by another 20 dp.
		geoLP.y -= ScreenUtil.dip2px(this,20);
		
		TextView text = (TextView) popView.findViewById(R.id.vs_info_name);
		text.setText(nameLocation);
		
		Button btn = (Button) popView.findViewById(R.id.vs_location_phone_num);
		btn.setText(phoneNum);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The CALL action dials at once instead of opening the dialer, which requires the
				// call permission on the device.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));    
				startActivity(intent);

			}
		});

		
		// The changed params take effect only once they are pushed back to the map view.
		mMapView.updateViewLayout(popView, geoLP);
		popView.setVisibility(View.VISIBLE);

		mMapView.refresh();
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Sets a custom exit animation, then the key is still passed on to the superclass.
			overridePendingTransition(R.anim.push_no_anim,
					R.anim.push_down);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
