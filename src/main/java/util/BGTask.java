/*
 * Sends a form-encoded HTTP POST off the UI thread and hands a non-blank reply to the subclass's
 * callBack. The first execute argument is the URL, followed by alternating field names and values.
 * onPreExecute registers the task's tag in a static set and opens the shared progress dialog if
 * none is showing. onPostExecute closes that dialog and then either shows a toast or calls
 * callBack.
 */
package util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public abstract class BGTask extends AsyncTask<String, Void, String> {

	/**
	 * Runs on the UI thread with a reply that is never null, never blank and never the no-network
	 * message.
	 */
	public abstract void callBack(String re);

	public String mTag;
	protected Context mContext;
	/**
	 * Holds the tags of started tasks and is shared by every instance; a duplicate tag is stored
	 * once.
	 */
	protected static final Set<String> mSet = new HashSet<String>();
	protected static ProgressDialog mDialog = null;

	public BGTask(Context mContext, String mTag) {
		this.mContext = mContext;
		this.mTag = mTag;
	}

	/** 预加载 根据tag加载进度对话框 */
	public void onPreExecute() {
		mSet.add(mTag);
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("数据传送中...请稍候...");
			mDialog.show();
		}
		super.onPreExecute();
	}

	@Override
	public String doInBackground(String... params) {
		String re = null;
		if (haveInternet(mContext)) {
			String url = new String(params[0]);
			try {
				HttpPost httpPost = new HttpPost(url);// 创建HttpPost对象

				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				// Pairs start at index 1, so (url, "id", "7", "page", "2") builds id=7 and page=2.
				// An odd pair count throws on params[i + 1], and the catch below turns that into a
				// null result.
				for (int i = 1; i < params.length; i = i + 2) {
					paramsList.add(new BasicNameValuePair(params[i],
							params[i + 1]));
					Log.d("gu", "post-params====" + params[i]);
				}

				httpPost.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));
				HttpClient httpClient = new DefaultHttpClient();
				// The connect and read timeouts are each 10000 ms; a timeout ends in the catch
				// with a null result.
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 10000);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// Any status other than 200 leaves re null, and onPostExecute reports that as no
				// data.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					re = convertStreamToString(mContext, httpResponse
							.getEntity().getContent());
				}
			} catch (Exception e) {
				Log.e("gu", "post-error:"+e);
			}
		} else {
			// onPostExecute matches this exact text, so the two strings must change together.
			re = "无法连接到网络,请重新登录";
		}
		return re;
	}

	/** 后加载 根据tag关闭进度对话框 */
	public void onPostExecute(String re) {
		super.onPostExecute(re);
		// The first finishing task whose tag is still registered dismisses the shared dialog, even
		// while other tasks run.
		if (mDialog != null && mSet.contains(mTag)) {
			mSet.remove(mTag);
			mDialog.dismiss();
			mDialog = null;
		}
		// Null or whitespace-only replies only produce a toast.
		if (re == null || re.trim().equals("")) {
			Toast.makeText(mContext, "无数据返回", Toast.LENGTH_LONG).show();
		} else if (re.equals("无法连接到网络,请重新登录")) {
			Toast.makeText(mContext, re, Toast.LENGTH_LONG).show();
		} else {
			callBack(re);
		}
	}

	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * Decodes with the platform default charset and appends a newline after each line. Returns
	 * null for a null stream or a read error; the stream is closed in both cases.
	 */
	private static String convertStreamToString(Context mContext,
			InputStream is) {

		String re = null;
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				CallService.log(mContext, "系统错误:" + e.getMessage(), "1");
				Log.e("gu", "read-error:" + e);
				return null;
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					CallService.log(mContext, "系统错误:" + e.getMessage(), "1");
				}
			}
			re = sb.toString();
		}

		return re;
	}

	/**
	 * Roaming or not, any connected active network counts as online.
	 */
	protected boolean haveInternet(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		} else {
			if (info.isRoaming()) {
				return true;
			}
			return true;
		}
	}

}
