/*
 * After a third-party login returns a user profile, this listener sends that profile to the server
 * and then opens the recommend screen. The nickname, gender and location are copied into fields.
 * If there is an avatar, it is downloaded to external storage and uploaded, and the returned file
 * id goes with the profile to the update-user endpoint. initData must be called before onComplete
 * so that source and isAuth are set. The asynchronous callbacks read the shared fields. Almost
 * every failure along the chain still sends the profile, with an empty file id.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.belnevia.share.ThirdUser;
import com.belnevia.share.listener.OnRetriveUserListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyOnRetriveUserListener implements
		OnRetriveUserListener {
	Context mContext;
	/**
	 * Filled in by userRegister and read again later by the download and upload callbacks, which
	 * is why they live in fields instead of locals.
	 */
	String userHeadUrl, userNick, userSex;// 头像，昵称，性别
	String source, uid, userEmail;
	String userLocation;
	/**
	 * When true, toRecommendActivity opens nothing, so the profile is still sent but the screen
	 * does not change.
	 */
	boolean isAuth = false;

	public ThirdPartyOnRetriveUserListener(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Call before the login completes. source is sent as the source parameter and tag becomes
	 * isAuth; if this is skipped, source stays null and isAuth stays false.
	 */
	public void initData(boolean tag, String source) {
		this.source = source;
		this.isAuth = tag;
	}

	@Override
	public void onComplete(ThirdParty thirdParty, ThirdUser user) {
		// The account id comes from the platform object, not from the user profile.
		userRegister(source, user, thirdParty.getUid());

	}

	@Override
	public void onError(ThirdParty thirdParty, String message) {
	}

	private void userRegister(String source, ThirdUser user, String uid) {
		try {
			userHeadUrl = user.getAvatar();
			userNick = user.screen_name;
			userSex = user.gender;
			userLocation = user.location;
			// This path always sends an empty email.
			userEmail = "";
			this.uid = uid;
			// With an avatar URL the chain continues through downloadFile and sendPhoto; without
			// one the profile goes straight out with an empty file id.
			if (ManyUtils.isNotEmpty(userHeadUrl)) {
				downloadFile(userHeadUrl);
			} else {
				sendMsg("", source, uid, userNick, userEmail, userSex);
			}
		} catch (Exception e) {
			// An exception while reading the profile skips the server update and goes straight to
			// the next screen.
			toRecommendActivity();
		}

	}

	/**
	 * fileId is either the server id of the uploaded avatar or empty. The other arguments are sent
	 * under the parameter names given below.
	 */
	private void sendMsg(String fileId, String source, String accountId,
			String nickBound, String mail, String sex) {
		AjaxParams params = new AjaxParams();
		params.put("source", source);
		params.put("accountId", accountId);
		params.put("nickBound", nickBound);
		params.put("mail", mail);
		params.put("sex", sex);
		params.put("fileId", fileId);
		LogUtil.getLogger().d("------accountId------" + accountId);
		LogUtil.getLogger().d("-----nickBound-------" + nickBound);
		LogUtil.getLogger().d("-----mail-------" + mail);
		LogUtil.getLogger().d("-------sex-----" + sex);
		LogUtil.getLogger().d("------fileId------" + fileId);
		FinalHttp fh = FinalHttp.create(BaseApplication.getInstance()
				.getHttpConfig());
		fh.post("/sns/oauth/updateUser", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t, String url, String state,
							String status, String data, String msg) {
						super.onSuccess(t, url, state, status, data, msg);
						// Also closes the progress dialog that sendPhoto showed before uploading.
						BaseApplication.getInstance().dismissProgressDialog();
						toRecommendActivity();
					}

				});

	}

	private void toRecommendActivity() {
		if (!isAuth) {
			Intent intent = new Intent();
			intent.setClass(mContext, RecommendActenetionActivity.class);
			intent.putExtra("isOK", true);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Each outcome here leads to sendMsg. A file result goes through sendPhoto first; failure, and
	 * the state "0" result, send directly with an empty file id.
	 */
	private void downloadFile(String path) {
		FinalHttp fh = FinalHttp.create(BaseApplication.getInstance()
				.getHttpConfig());
		fh.download(path, setFilePath(path), new AjaxCallBack<File>() {

			@Override
			public void onStart(Object t, String url) {
				super.onStart(t, url);
				LogUtil.getLogger().d("onStart");
			}

			@Override
			public void onLoading(Object t, String url, long count,
					long current) {
				super.onLoading(t, url, count, current);
				LogUtil.getLogger().d("onLoading");
			}

			@Override
			public void onSuccess(Object t, String url, File file) {
				super.onSuccess(t, url, file);
				LogUtil.getLogger().d("onSuccess");
				sendPhoto(file);
			}

			@Override
			public void onSuccess(Object t, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				// This overload sends the profile without an avatar only when the reported state
				// is "0".
				if (state.equals("0")) {
					sendMsg("", source, uid, userNick, userEmail, userSex);
				}
			}

			@Override
			public void onFailure(Object t, String url, Throwable error,
					int errorNo, String strMsg) {
				super.onFailure(t, url, error, errorNo, strMsg);
				LogUtil.getLogger().d("onFailure");
				// A failed download still sends the profile, just without an avatar.
				sendMsg("", source, uid, userNick, userEmail, userSex);
			}

		});
	}

	/**
	 * The file name comes from the URL's hash code, so the same URL always maps to the same file.
	 * For example, a hash of 12345 gives "<external storage>/hostel/12345.jpg", and a negative
	 * hash keeps its minus sign in the name.
	 */
	private String setFilePath(String path) {
		String fileName = String.valueOf(path.hashCode()) + ".jpg";
		LogUtil.getLogger().d("fileName=" + fileName);
		File sdfile = Environment.getExternalStorageDirectory();
		File fileDirs = new File(sdfile, "hostel");
		// Creates the folder on first use so the download has a directory to write into.
		if (!fileDirs.exists()) {
			fileDirs.mkdirs();
		}
		LogUtil.getLogger().d(fileDirs + "/" + fileName);
		return fileDirs + "/" + fileName;

	}

	/**
	 * Uploads the downloaded file as the img field and passes the returned file id on to sendMsg.
	 */
	public void sendPhoto(final File tempFile) {
		BaseApplication.getInstance().showProgressDialog(mContext);
		try {
			AjaxParams params = new AjaxParams();
			params.put("img", tempFile);
			FinalHttp fh = FinalHttp.create(BaseApplication.getInstance()
					.getHttpConfig());
			String path = ManyUtils.getUploadFileUrl("updateUserPhoto");
			fh.post(path, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t, String url, String state,
						String status, String data, String msg) {
					super.onSuccess(t, url, state, status, data, msg);
					// State "1" means the upload worked, and data is parsed as a JSON array whose
					// first object holds fileId. For example, [{"fileId":"abc"}] sends "abc". A
					// parse error or any other state falls back to an empty file id.
					if ("1".equals(state)) {
						try {
							JSONArray jsonArray = new JSONArray(data);
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							String imageId = jsonObject.getString("fileId");
							sendMsg(imageId, source, uid, userNick, userEmail,
									userSex);
						} catch (JSONException e) {
							e.printStackTrace();
							sendMsg("", source, uid, userNick, userEmail,
									userSex);
						}
					} else {
						sendMsg("", source, uid, userNick, userEmail, userSex);
					}
					BaseApplication.getInstance().dismissProgressDialog();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			// If building or sending the upload request throws, the profile still goes out without
			// an avatar.
			sendMsg("", source, uid, userNick, userEmail, userSex);
		}

	}
}
