/*
 * Activity screen that either creates a new circle or edits an existing one, depending on the
 * "type" extra ("formHome" or "formDetail"). For editing, the form is built at once from a
 * GroupHomeEntity passed in the Intent. For creating, it first asks the server how many circles
 * may be made, fetches the current location when that number is above zero, and only then builds
 * the form. On submit, the fields are validated; a picked photo is uploaded first, and the upload
 * response triggers createGroup, whose response closes the screen. Responses are told apart by
 * URL, so the static path strings must be set before each request is sent, and findView, fillView
 * and addListener must run in that order.
 */
package com.belnevia.smcp.activity.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.common.activity.ImageUploadActivity;
import com.belnevia.smcp.common.widget.ComboBox;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.newversion.circle.CircleMyCircleFragment;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.TextLengthUtil;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * get, post, getDialog, decodeBitmap, imageLoader, options and onHttpRequestSuccess are used here
 * without being declared, so they come from ImageUploadActivity or its ancestors.
 */
public class GroupCreateActivity extends ImageUploadActivity {

	private TextView title, groupCreateInfo, createInfo;
	private Button titleLeft, titleRight;
	private Button groupAddress, groupPrivateNote, groupType, groupIntroduceDel;
	private EditText groupName, groupIntroduce;
	private ImageView groupPhoto,circleOrange;
	private Intent intent;
	private ComboBox groupNature;
	private RelativeLayout item1;
	private LinearLayout createInfoLayout;
	private Bitmap photo;
	/**
	 * A non-empty strImgPath means a picked photo is waiting to be uploaded; idImage stays null
	 * until the edited entity or an upload response sets it.
	 */
	private String nameCat = "", idCat = "", strImgPath = "", idImage, groupNameStr = "";
	/**
	 * These paths are compared with the url of each response in onHttpRequestSuccess, so each one
	 * must hold the exact request path before that request is sent.
	 */
	private static String CREATE_GROUP = "", GET_LOCATION = "";
	private String  createInfoText = "<Html><body>" +"说明："+
			"<br/>等级6可以创建1个宿舍；" +
			"<br/>等级9可以创建2个宿舍；" +
			"<br/>等级10可以创建3个宿舍;" +
			"<br/>每个用户最多可以创建3个宿舍。"+
			"<br/></body></Html>";
	public static String[] range = null;
	/**
	 * These fields are static, so they are shared by all instances and outlive this one; the
	 * location response and fillView write them.
	 */
	public static String nameLocation = "", idLocation = "", longitude = "", latitude = ""; // 地址名称、地址id、经度、纬度
	private String groupIntroduceStr = "";
	/**
	 * Remaining budget for the introduction, computed as 140 minus TextLengthUtil.count and shown
	 * on groupIntroduceDel; for example, 30 counted characters show 110.
	 */
	private int Rest_Length = 140;
	private final int MAX_LENGTH = 140;
	private BaseApplication base;
	Dialog accuseDialog = null;
	/**
	 * groupRange, codeCircleCat, nameAddress, groupNameStr and groupIntroduceStr hold the values
	 * at load time; the back checks compare them with the live fields to detect edits. circleNum
	 * is a server string that is parsed as an int.
	 */
	private String rangeCircle = "", type = "", idCircle = "", nameAddress = "",circleNum="0",circleInfo ="",circleInstruction ="",codeCircleCat ="",groupRange ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_my_group_create);
		acceptCommentShowDisable();
		base=(BaseApplication)getApplication();
		intent = getIntent();
		// A missing extra becomes "", which matches neither branch below, so no request is sent
		// and no views are built.
		type = intent.getStringExtra("type") == null ? "" : intent
				.getStringExtra("type");
		// Until a location is loaded, the address shows this text; submit rejects any address that
		// contains it.
		nameAddress = getString(R.string.not_obtain_address);
		// For creation, the views are built later from onHttpRequestSuccess, once the allowed
		// count (and possibly the location) has arrived.
		if ("formHome".equals(type)) {// 首次创建
			get("/sid/circleService/vid/getNumCircleForCreate");
		} else if ("formDetail".equals(type)) {// 修改资料
			findView();
			fillView();
			addListener();
		}

	}

	/**
	 * 获取自己当前位置信息
	 */
	private void getLocation() {
		// The coordinates are part of the stored path, so the response matches only if its url
		// equals this full string.
		GET_LOCATION = "/sid/locationService/vid/getRecentPosition?longitude="
				+ Constants.LONGITUDE + "&latitude=" + Constants.LATITUDE;
		get(GET_LOCATION);
	}

	/**
	 * 创建或修改圈子
	 */
	private void createGroup() {
		// This dialog is dismissed in the CREATE_GROUP branch of onHttpRequestSuccess.
		base.showProgressDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("nameCircle", groupName.getText().toString()); // 圈子名称
		params.put("idImage", idImage); // 图片id
		params.put("rangeCircle", rangeCircleToId(rangeCircle));// 公开范围
		params.put("idLocation", idLocation); // 地区位置id
		params.put("longitude", longitude); // 经度
		params.put("idCircle", idCircle); // 圈子id
		params.put("codeCircleCat", idCat); // 圈子分类id
		params.put("latitude", latitude); // 纬度
		params.put("descCircle", groupIntroduce.getText().toString()); // 圈子介绍
		// If type matches neither value, the progress dialog is shown but nothing is posted.
		if ("formHome".equals(type)) {
			CREATE_GROUP = "/sid/circleService/vid/postCreateCircle";
			post(CREATE_GROUP, params);
		} else if ("formDetail".equals(type)) {
			CREATE_GROUP = "/sid/circleService/vid/postEditCircle";
			post(CREATE_GROUP, params);
		}
	}

	/**
	 * 查找控件
	 */
	private void findView() {
		// Must run before fillView and addListener, which use these views. titleRight starts
		// hidden; fillView shows it only when editing or when creation is allowed.
		titleLeft = (Button) findViewById(R.id.left_title_bt);
		titleRight = (Button) findViewById(R.id.right_title_bt);
		title = (TextView) findViewById(R.id.center_title_tv);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_finish);
		item1 = (RelativeLayout) findViewById(R.id.item1);
		groupPhoto = (ImageView) findViewById(R.id.group_photo_iv);
		groupName = (EditText) findViewById(R.id.group_name_et);
		groupIntroduce = (EditText) findViewById(R.id.group_introduce_et);
		groupNature = (ComboBox) findViewById(R.id.group_nature_cb);
		groupAddress = (Button) findViewById(R.id.group_address_bt);
		groupIntroduceDel = (Button) findViewById(R.id.group_introduce_del_bt);
		groupPrivateNote = (Button) findViewById(R.id.group_private_note_bt);
		groupCreateInfo = (TextView) findViewById(R.id.group_create_info_bt);
		createInfo = (TextView) findViewById(R.id.tv_createInfo);
		createInfoLayout = (LinearLayout) findViewById(R.id.createInfoLayout);
		groupType = (Button) findViewById(R.id.group_type_bt);
		circleOrange = (ImageView)findViewById(R.id.circle_orange);
		titleRight.setVisibility(View.GONE);
	}

	/**
	 * 填充属性
	 */
	private void fillView() {
		if ("formHome".equals(type)) {
			// circleNum must parse as an int. When it is zero or less, this branch leaves the form
			// fields and the submit button as they were and shows only circleOrange.
			if(Integer.parseInt(circleNum)>0){
				item1.setVisibility(View.VISIBLE);
				groupAddress.setVisibility(View.VISIBLE);
				groupIntroduce.setVisibility(View.VISIBLE);
				groupIntroduceDel.setVisibility(View.VISIBLE);
				groupType.setVisibility(View.VISIBLE);
				titleRight.setVisibility(View.VISIBLE);
			}else{
				circleOrange.setVisibility(View.VISIBLE);
			}
			createInfoLayout.setVisibility(View.VISIBLE);
			title.setText(getResources().getString(R.string.build_circle_title));
		} else if ("formDetail".equals(type)) {
			item1.setVisibility(View.VISIBLE);
			groupIntroduce.setVisibility(View.VISIBLE);
			groupIntroduceDel.setVisibility(View.VISIBLE);
			groupType.setVisibility(View.VISIBLE);
			titleRight.setVisibility(View.VISIBLE);
			title.setText(getResources().getString(R.string.circle_edit_title));
		}

		// A second pass sets the values; the first one only set visibility and the title.
		if ("formHome".equals(type)) {
			if (nameAddress.length() > 0) {
				groupAddress.setText(nameAddress);
			} else {
				groupAddress.setText(getString(R.string.not_obtain_address));
			}
			// The first range entry is the default; groupRange snapshots it, so leaving the range
			// alone does not count as an edit.
			range = getResources().getStringArray(R.array.circle_range);// 公开范围
																			
			rangeCircle = range[0];
			groupRange = rangeCircle;
			groupNature.setData(range, rangeCircle);
			groupCreateInfo.setText(circleInfo);
			createInfo.setText(circleInstruction);
		} else if ("formDetail".equals(type)) {
			groupCreateInfo.setVisibility(View.GONE);
			GroupHomeEntity detail = new GroupHomeEntity();
			// The caller must put a GroupHomeEntity under "GroupDetail"; the instance created on
			// the line above is replaced.
			detail = (GroupHomeEntity) intent.getSerializableExtra("GroupDetail");
			idLocation = detail.getIdLocation();
			idImage = detail.getIdImage();
			idCircle = detail.getIdCircle();
			nameLocation = detail.getNameLocation();
			// Snapshotting the loaded address, name and introduction lets the back checks treat an
			// untouched form as unchanged.
			nameAddress = nameLocation;
			groupAddress.setText(nameLocation);
			nameCat = detail.getNameCirclecat();
			// The label is the current_select text, three spaces and the category name; submit
			// later relies on this label being longer than four characters.
			Spanned groupTypeStr = Html.fromHtml(String.format(getString(R.string.current_select)
					+ " &nbsp;&nbsp;&nbsp; <font color='#545b5e'>%s</font>",nameCat));
			groupType.setText(groupTypeStr);
			idCat = detail.getCodeCirclecat();
			// codeCircleCat keeps the loaded category so that a later pick that changes idCat
			// counts as an edit.
			codeCircleCat = idCat;
			if (detail.getImageCircle().length() > 0) {
				imageLoader.displayImage(detail.getImageCircle(), groupPhoto,R.drawable.circle_ic_defaultavatar_140_1, options);
			} else {
				groupPhoto.setImageResource(R.drawable.circle_ic_defaultavatar_140_1);
			}
			groupNameStr = detail.getNameCircle();
			groupName.setText(groupNameStr);// 名字
			groupIntroduceStr = detail.getDescCircle();
			groupIntroduce.setText(groupIntroduceStr);
			range = getResources().getStringArray(R.array.circle_range);// 公开范围
			rangeCircle = idToRangeCircle(detail.getRangeCircle());
			groupRange = rangeCircle;
			groupNature.setData(range, rangeCircle);
		}
		// This sets the counter for the preloaded text, because the watcher is only added
		// afterwards in addListener.
		Rest_Length = MAX_LENGTH- TextLengthUtil.count(groupIntroduce.getText().toString());
		groupIntroduceDel.setText(Rest_Length + "");
	}
	/**
	 * 类里面的公开范围转换服务端查找的类型
	 */
	public String rangeCircleToId(String rangeCircle){
		String rangeId = "";
		if(getString(R.string.only_visibles_crew).equals(rangeCircle)){
			rangeId = "1";
		}else if(getString(R.string.only_visible_join_crew).equals(rangeCircle)){
			rangeId = "2";
		}
		return rangeId;
	}
	/**
	 * 将服务端获取的公开范围转化成文字
	 */
	public String idToRangeCircle(String id){
		String rangeId = "";
		if("1".equals(id)){
			rangeId = getString(R.string.only_visibles_crew);
		}else if("2".equals(id)){
			rangeId = getString(R.string.only_visible_join_crew);
		}
		return rangeId;
	}

	/**
	 * 添加点击事件
	 */
	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// Any difference between the live fields and the load-time snapshots opens
					// confirm dialog 0; otherwise the screen closes at once.
					if(!groupIntroduceStr.equals(groupIntroduce.getText().toString()) ||
					   !nameAddress.equals(groupAddress.getText().toString()) ||
					   !groupRange.equals(rangeCircle) ||
					   !idCat.equals(codeCircleCat) ||
					   !groupNameStr.equals(groupName.getText().toString()))
						showDialog(0);
					else
						finish();
				}catch(NumberFormatException e){
					e.printStackTrace();
					finish();
				}
			}

		});
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit works only when editing or when the server allowed at least one new
				// circle; otherwise the click does nothing.
				if(Integer.parseInt(circleNum)>0 || "formDetail".equals(type))
				{
					if (groupName.getText().length() == 0) {
						String msg =  GroupCreateActivity.this.getResources().getString(R.string.toast_please_input_group_name);
						CustomToast.ShowToast(GroupCreateActivity.this, msg, Gravity.BOTTOM, 0, 50);
					}
					else if(TextLengthUtil.count(groupName.getText().toString())>10){
						String msg =  GroupCreateActivity.this.getResources().getString(R.string.update_user_info_tip_4);
						CustomToast.ShowToast(GroupCreateActivity.this, msg, Gravity.BOTTOM, 0, 50);
					}
					else if (groupAddress.getText().length() == 0
							|| (groupAddress.getText().toString().contains(GroupCreateActivity.this.getString(R.string.not_obtain_address)))) {
						String msg =  GroupCreateActivity.this.getResources().getString(R.string.notice_group_address);
						CustomToast.ShowToast(GroupCreateActivity.this, msg, Gravity.BOTTOM, 0, 50);
					}
					else if(TextLengthUtil.count(groupIntroduce.getText().toString())>140){
						String msg =  GroupCreateActivity.this.getResources().getString(R.string.toast_group_introduce_max);
						CustomToast.ShowToast(GroupCreateActivity.this, msg, Gravity.BOTTOM, 0, 50);
					}
					else if (groupType.getText().length() <= 4) {
						String msg =  GroupCreateActivity.this.getResources().getString(R.string.toast_please_selete_group_type);
						CustomToast.ShowToast(GroupCreateActivity.this, msg, Gravity.BOTTOM, 0, 50);
					} 
					else if (groupName.getText().length() > 0
							&& groupAddress.getText().length() > 0) {
						// With a picked photo, only the upload runs here; its success response
						// calls createGroup so that the new idImage is sent.
						if (strImgPath.length() > 0) {
							sendPhoto();
						} else {
							createGroup();
						}
					}
					
				}
			}

		});
		groupNature.setListViewOnClickListener(new ComboBox.ListViewItemClickListener() {

			@Override
			public void onItemClick(int postion) {
				// Only rangeCircle changes; groupRange keeps the old value, so the back checks see
				// the change.
				rangeCircle = range[postion];
				LogUtil.getLogger().d("  rangeCircle  " + rangeCircle);
			}

		});
		groupAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Request code 6 is handled in onActivityResult; the static nameLocation is passed
				// as the current address.
				Intent intent = new Intent(GroupCreateActivity.this,
						GroupNearAddressActivity.class);
				intent.putExtra("nameAddress", nameLocation);
				startActivityForResult(intent, 6);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		groupPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dialog 2 comes from the base class; the chosen image comes back through
				// onReturnImageUri.
				getDialog(2).show();
			}
		});
		groupIntroduce.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This recomputes only while the budget is above zero. beforeTextChanged and
				// afterTextChanged always recompute and redraw, so the value shown comes from
				// afterTextChanged; pasting 150 counted characters shows -10.
				if (Rest_Length > 0) {
					Rest_Length = MAX_LENGTH- TextLengthUtil.count(groupIntroduce.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Rest_Length = MAX_LENGTH- TextLengthUtil.count(groupIntroduce.getText().toString());
				groupIntroduceDel.setText(Rest_Length + "");
			}

			@Override
			public void afterTextChanged(Editable s) {
				Rest_Length = MAX_LENGTH- TextLengthUtil.count(groupIntroduce.getText().toString());
				groupIntroduceDel.setText(Rest_Length + "");
			}

		});
		groupIntroduceDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text fires the watcher, which recomputes and redraws the counter.
				groupIntroduce.setText("");
			}
		});
		groupType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupCreateActivity.this,
						GroupSortActivity.class);
				intent.putExtra("groupType", nameCat);
				// Request code 7 is handled in onActivityResult, which reads nameCat and codeCat.
				startActivityForResult(intent, 7);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, and the form keeps its values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 6:
				// This local nameLocation shadows the static field, so a new pick changes the
				// button text and idLocation but not the static name that is passed back to the
				// address picker.
				String nameLocation = "", codeLocation = "", latitudes = "", longitudes = "";
				nameLocation = data.getStringExtra("nameLocation") == null ? ""
						: data.getStringExtra("nameLocation");
				codeLocation = data.getStringExtra("idLocation") == null ? ""
						: data.getStringExtra("idLocation");
				latitudes = data.getStringExtra("latitude") == null ? ""
						: data.getStringExtra("latitude");
				longitudes = data.getStringExtra("longitude") == null ? ""
						: data.getStringExtra("longitude");
				LogUtil.getLogger().d("nameLocation=" + nameLocation);
				// Empty coordinates keep the previous ones, and idLocation is replaced only when a
				// name came back.
				if (latitudes.length() > 0) {
					latitude = latitudes;
				}
				if (longitudes.length() > 0) {
					longitude = longitudes;
				}
				if (nameLocation.length() > 0) {
					idLocation = codeLocation;
					groupAddress.setText(nameLocation);

				}
				break;
			case 7:
				// idCat is overwritten even with "", while the label changes only when nameCat is
				// non-empty.
				nameCat = data.getStringExtra("nameCat") == null ? "" : data
						.getStringExtra("nameCat");
				idCat = data.getStringExtra("codeCat") == null ? "" : data
						.getStringExtra("codeCat");
				LogUtil.getLogger().d("idCat=" + idCat);
				LogUtil.getLogger().d("nameCat=" + nameCat);
				if (nameCat.length() > 0) {
					Spanned groupTypeStr = Html.fromHtml(String.format(getString(R.string.current_select)+"&nbsp;&nbsp;&nbsp; <font color='#545b5e'>%s</font>",nameCat));
					groupType.setText(groupTypeStr);
				}
				break;
			}
		}
	}

	@Override
	public void onReturnImageUri(String imageUri) {
		// decodeBitmap delivers its result through onReturnBitmap.
		decodeBitmap(GroupCreateActivity.this, imageUri, groupPhoto);
	}

	@Override
	public void onReturnBitmap(String strUri, ImageView imgBitmap,
			Bitmap bitmap, File file) {
		// A null file leaves strImgPath as it was, so submit posts without uploading a new photo.
		if (file != null) {
			LogUtil.getLogger().d("------file.getPath()==========" + file.getPath());
			strImgPath = file.getPath();
			photo = bitmap;
		}
	}
	@Override
	public Dialog onCreateDialog(int id) {
		// Only id 0 is built; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case 0:
			CustomDialog.Builder mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getResources().getString(R.string.alert));
			mydl.setMessage(getResources().getString(R.string.exit_current_edit_save));
			mydl.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Confirming throws away the edits and closes the screen; the negative
							// button only dismisses the dialog.
							dismissDialog(0);
							GroupCreateActivity.this.finish();
						}
					});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(0);
						}
					});
			dialog = mydl.create();
			break;
		}
		return dialog;
	}
	/**
	 * On FileNotFoundException nothing is posted and the progress dialog is dismissed.
	 */
	public void sendPhoto(){
		// On success the upload branch either dismisses this dialog or hands over to createGroup,
		// which shows it again.
		base.showProgressDialog(this);
		AjaxParams param;
		try {
			param = new AjaxParams();
			// AjaxParams.put with a File declares FileNotFoundException, which is thrown when the
			// path no longer exists.
			param.put("img", new File(strImgPath));
			// This literal path is matched in onHttpRequestSuccess, so both strings must stay the
			// same.
			post("/file/sid/circle/flagTemp/0/", param);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			base.dismissProgressDialog();
		}
		
	}
	@Override
	protected void onDestroy() {
		// Releases the bitmap kept by onReturnBitmap.
		if(photo!=null)
			photo.recycle();
		System.gc();
		super.onDestroy();		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
			// Other keys, and back with no changes, fall through to the default handling.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				// Unsaved changes: the dialog asks first and the key is consumed.
				if(!groupIntroduceStr.equals(groupIntroduce.getText().toString()) ||
				   !nameAddress.equals(groupAddress.getText().toString()) ||
				   !groupRange.equals(rangeCircle) ||
				   !idCat.equals(codeCircleCat) ||
				   !groupNameStr.equals(groupName.getText().toString())){
					showDialog(0);
					return true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onHttpRequestSuccess(Object obj, String url,String state, String status, String code, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, code, msg);
		// First creation step after a positive count: the fields are filled from the JSON in code,
		// and if parsing fails they keep their earlier values while the form is still built.
		if (url.equals(GET_LOCATION)) {// 首次创建，获取当前位置
			try {
				JSONObject json = new JSONObject(code);
				idLocation = json.isNull("idLocation") ? "": json.getString("idLocation"); // 地址id
				latitude = json.isNull("latitude") ? "": json.getString("latitude"); // 纬度
				longitude = json.isNull("longitude") ? "": json.getString("longitude");// 经度
				nameLocation = json.isNull("nameLocation") ? "": json.getString("nameLocation"); // 地址名称
				nameAddress = nameLocation;
			} catch (Exception e) {
				e.printStackTrace();
			}
			findView();
			fillView();
			addListener();
		}else if(url.equals("/file/sid/circle/flagTemp/0/")){//圈子图片上传成功后
			try {
				// The upload reply is a JSON array whose first object carries fileId; on
				// JSONException idImage keeps its earlier value.
				JSONArray array = new JSONArray(code);
				JSONObject json = null;
				json = array.getJSONObject(0);
				idImage = json.isNull("fileId")==true?"":json.getString("fileId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// State "0" with a message stops here. State "1" creates the circle with the new
			// idImage, then deletes the local file and clears strImgPath so that a later submit
			// does not upload it again.
			if("0".equals(state) && msg.length()>0){
				base.dismissProgressDialog();
	    	}else if("1".equals(state)){
	    		createGroup();
				File f = new File(strImgPath);
				if(f!=null)
					f.delete();
				strImgPath = "";
	    	}
		}else if(url.equals("/sid/circleService/vid/getNumCircleForCreate")){//首次创建获取可创建个数
			// The progress dialog is dismissed before state is checked; for state "0" nothing more
			// runs and no views are built.
			base.dismissProgressDialog();
			if("0".equals(state) && msg.length()>0){
	    	}else if("1".equals(state)){
	    		try {
					JSONObject json = new JSONObject(code);
					circleNum = "".equals(json.getString("num"))?"0":json.getString("num");
					// This second read replaces the first, so an empty value or a JSON null turns into
					// "0"; a missing "num" throws JSONException and leaves circleNum at its last value.
					circleNum = json.isNull("num") || "".equals(json.getString("num"))?"0":json.getString("num");
					circleInfo = json.isNull("desc")==true?"":json.getString("desc");
					circleInstruction = json.isNull("instruction")==true?"":json.getString("instruction");//引导文字
					LogUtil.getLogger().d("circleInstruction="+circleInstruction);
					// A positive count fetches the location first, and the form is built in the
					// GET_LOCATION branch; otherwise the form is built now with only the info
					// texts and no submit button.
					if(Integer.parseInt(circleNum)>0){
						getLocation();
						}
					else{
						findView();
						fillView();
						addListener();
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
		}else if(url.equals(CREATE_GROUP)){//创建或修改圈子
			base.dismissProgressDialog();
			if("0".equals(state) && msg.length()>0){
	    	}else if("1".equals(state)){
	    		if(msg.length()>0)
	    			CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
	    		// Before closing, the static isRefresh flag on CircleMyCircleFragment is set.
	    		CircleMyCircleFragment.isRefresh = true;
	    		finish();
	    	}
		}
	}

}
