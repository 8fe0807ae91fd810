/*
 * Lets the user pick a map position for a named location and register it with a server. The map
 * opens centred on the coordinates in Constants, with one marker there and a label showing the
 * name passed in the launching intent. A long press moves the marker and label and replaces the
 * stored latitude and longitude strings. The create button sends the name and current coordinates;
 * on state "1" the screen returns them, with the server's location id, as the activity result and
 * closes. The map manager lives on the application object and is shared with other activities.
 */
package com.belnevia.smcp.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class GroupCreateAddressActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private BaseApplication base;
	private Button titleLeft, titleRight;
	private Drawable marker;
	private GeoPoint point;
	private Button createAddress;
	/**
	 * Coordinates are held as decimal-degree strings: fillView and onLongPress write them and
	 * createAddress reads them. nameLocation comes from the intent extra and is empty when that
	 * extra is absent.
	 */
	private String longitude = "", latitude = "", nameLocation = "";
	private TextView titleMiddle;
	private GestureDetector mGestureDetector;
	private MapView mapView;
	private MapController mc;
	private View popView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create_address);
		base = (BaseApplication) getApplication();
		findView();
		initBaiduMap();
		initPopuWindow();
		fillView();
		addListener();
	}

	/**
	 * Sends a GET with the current name and coordinates, and dismisses the progress dialog on
	 * success before checking the state. Only state "1" closes the screen. State "0" shows the
	 * server message and keeps the user here, and any other state does nothing further.
	 */
	private void createAddress() {
		base.showProgressDialog(this);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("nameLocation", nameLocation);

		ajaxParams.put("longitude", longitude);
		ajaxParams.put("latitude", latitude);

		FinalHttp fh = FinalHttp.create(base.getHttpConfig());
		fh.get("/sid/locationService/vid/postCreatePosition", ajaxParams,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(Object obj, String url, String state,
							String status, String data, String msg) {
						super.onSuccess(obj, url, state, status, data, msg);
						base.dismissProgressDialog();
						// Stays empty when idLocation is absent, is JSON null, or the data fails
						// to parse, so the result still carries an empty id.
						String idLocation = "";
						try {
							JSONObject jo = new JSONObject(data);
							if (jo.isNull("idLocation")) {
								idLocation = "";
							} else {
								idLocation = jo.getString("idLocation");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if ("0".equals(state)) {
							if (msg.length() > 0) {
								CustomToast.ShowToast(
										GroupCreateAddressActivity.this, msg,
										Gravity.BOTTOM, 0, 50);
							}
							return;
						}
						if ("1".equals(state)) {
							if (msg.length() > 0) {
								CustomToast.ShowToast(
										GroupCreateAddressActivity.this, msg,
										Gravity.BOTTOM, 0, 50);
							}
							// The caller receives the coordinates as strings, for example "30.5"
							// for latitude, together with the name and id.
							Intent i = new Intent();
							i.putExtra("nameLocation", nameLocation);
							i.putExtra("idLocation", idLocation);
							i.putExtra("latitude", latitude);
							i.putExtra("longitude", longitude);
							setResult(RESULT_OK, i);
							finish();
						}

					}

				});

	}

	@Override
	protected void onPause() {
		// Each lifecycle call is forwarded to the map view before the matching superclass call.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}

	private void initBaiduMap() {
		BaseApplication app = (BaseApplication) getApplication();
		// The manager is created and initialised at most once per application; later entries reuse
		// it but still call start.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplication());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new BaseApplication.MyGeneralListener());
		}

		app.mBMapManager.start();
	}

	private void initPopuWindow() {
		popView = getLayoutInflater().inflate(
				R.layout.activity_group_locate_popuwindow, null);
		TextView textName = (TextView) popView.findViewById(R.id.group_name);
		Intent intent = getIntent();
		// A missing extra becomes an empty string, so the label and the request never get null.
		nameLocation = (intent.getStringExtra("nameLocation") == null ? ""
				: intent.getStringExtra("nameLocation"));
		textName.setText(nameLocation);
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER);
		// The label is added with no anchor point and hidden; fillView and ShowPopuWindow set its
		// point and show it later.
		mapView.addView(popView, layoutParam);
		popView.setVisibility(View.GONE);
	}

	public void ShowPopuWindow(int x, int y) {
		// Converts the pressed screen pixel to a map coordinate and anchors the label's bottom
		// centre there.
		GeoPoint p = mapView.getProjection().fromPixels(x, y);
		MapView.LayoutParams layoutParam = (MapView.LayoutParams) popView
				.getLayoutParams();
		layoutParam.point = p;
		TextView textName = (TextView) popView.findViewById(R.id.group_name);
		Intent intent = getIntent();
		nameLocation = (intent.getStringExtra("nameLocation") == null ? ""
				: intent.getStringExtra("nameLocation"));
		textName.setText(nameLocation);
		mapView.updateViewLayout(popView, layoutParam);
		popView.setVisibility(View.VISIBLE);
		mapView.refresh();
	}

	private void findView() {
		createAddress = (Button) this.findViewById(R.id.create_group_address);
		mapView = (MapView) this.findViewById(R.id.bmapView);
		titleLeft = (Button) this.findViewById(R.id.title_left);
		titleRight = (Button) this.findViewById(R.id.title_right);
		titleRight.setVisibility(View.GONE);
		titleMiddle = (TextView) this.findViewById(R.id.ticket_list_title);
	}

	private void fillView() {
		titleMiddle.setText(getString(R.string.group_card_address));
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		mapView.setBuiltInZoomControls(false);

		// GeoPoint takes microdegrees, so 30.5 degrees becomes 30500000; the int cast drops any
		// fraction of a microdegree.
		point = new GeoPoint((int) (Constants.LATITUDE * 1E6),
				(int) (Constants.LONGITUDE * 1E6));
		longitude = String.valueOf(Constants.LONGITUDE);
		latitude = String.valueOf(Constants.LATITUDE);

		if (point != null) {
			LogUtil.getLogger().d("mapView.getController()" + mapView);

			if (mapView.getController() != null) {
				mc = mapView.getController();
				mc.setCenter(point);
				mc.setZoom(12);
			}
			marker = getResources().getDrawable(
					R.drawable.circle_ic_location_point);
			// Clearing first keeps a single marker overlay on the map.
			mapView.getOverlays().clear();
			mapView.getOverlays()
					.add(new OverItemT(marker, mapView, this, point));

			MapView.LayoutParams layoutParam = (MapView.LayoutParams) popView
					.getLayoutParams();
			layoutParam.point = point;
			mapView.updateViewLayout(popView, layoutParam);
			popView.setVisibility(View.VISIBLE);
			mapView.refresh();
		}
		mapView.setLongClickable(true);
		// Touches go to the gesture detector. Because onDown, onScroll and onFling return false,
		// those events count as unhandled and the map view still processes them.
		mapView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(true);
	}

	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		createAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createAddress();

			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Overlay holding one item at the given point; createItem and size serve that one-element list
	 * to ItemizedOverlay.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private Drawable marker;
		private Context mContext;
		GeoPoint mpoint;

		public OverItemT(Drawable marker, MapView mapView, Context context,
				GeoPoint point) {
			super(marker, mapView);
			this.marker = marker;
			this.mContext = context;
			this.mpoint = point;
			GeoList.add(new OverlayItem(point, "", ""));

		}

		@Override
		protected OverlayItem createItem(int i) {
			return GeoList.get(i);
		}

		@Override
		public int size() {
			return GeoList.size();
		}

	}

	// 长按添加标注
	@Override
	public void onLongPress(MotionEvent e) {
		// Pixel coordinates are truncated to ints before projection. The microdegree result is
		// then divided back to degrees, so 30500000 gives "30.5".
		int x = (int) e.getX();
		int y = (int) e.getY();
		GeoPoint p1 = mapView.getProjection().fromPixels(x, y);
		// Degrees, as set in fillView.
		longitude = String.valueOf(p1.getLongitudeE6() / 1E6);
		latitude = String.valueOf(p1.getLatitudeE6() / 1E6);
		if (Constants.debug) {
			LogUtil.getLogger().d(longitude);
			LogUtil.getLogger().d(latitude);
		}
		// The previous marker is removed, so the one marker shown always matches the coordinates
		// createAddress will send.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(new OverItemT(marker, mapView, this, p1));
		ShowPopuWindow(x, y);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false from these callbacks leaves pressing, panning and flinging to the map
		// view.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
}
