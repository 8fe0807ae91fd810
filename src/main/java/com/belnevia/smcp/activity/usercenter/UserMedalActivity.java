/*
 * Lists either medal or certification introductions, chosen by the "which" extra: "medalIntroduce"
 * and "vIntroduce" each select an endpoint, a title and the JSON array key to read. onCreate sends
 * the request, binds the views and attaches an adapter over the still-empty list. When the reply
 * URL matches the stored endpoint and the state code is "1", fillView attaches a new adapter over
 * the parsed list. The nested adapter renders each entry as an icon plus three text lines, hiding
 * any line whose text is empty.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 勋章介绍 / 认证介绍页面
 * 
 */
public class UserMedalActivity extends UMActivity
{
	private BaseApplication base;
	private Button titleLeft, titleRight;
	private TextView title;
	private ListView mPullToRefreshView;
	private List<UserMedalEntity> ude = new ArrayList<UserMedalEntity>();
	/**
	 * Endpoint of the request sent by getData, compared against the reply URL. It is static, so
	 * every instance shares it, and it stays empty when which matches neither value.
	 */
	private static String GET_USER_MEDAL = "";
	private String which = "";
	private UserMedalAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_medal);
		base = (BaseApplication) getApplication();
		// A missing extra becomes an empty string, so the equals checks below need no null test.
		which = getIntent().getStringExtra("which") == null ? "" : getIntent()
				.getStringExtra("which");

		getData();
		findView();
		fillView();
	}

	/**
	 * 获取数据
	 */
	private void getData()
	{
		base.showProgressDialog(this);
		/**
		 * 勋章是"medalIntroduce" 认证是"vIntroduce"
		 */
		if ("medalIntroduce".equals(which))
		{
			GET_USER_MEDAL = "/sid/medalService/vid/medalIntro";
			get(GET_USER_MEDAL);
		}
		else if ("vIntroduce".equals(which))
		{
			GET_USER_MEDAL = "/sid/certifyService/vid/certifyIntro";
			get(GET_USER_MEDAL);
		}
	}

	/**
	 * 找控件
	 */
	private void findView()
	{
		// 上方控件
		titleLeft = ((Button) findViewById(R.id.btn_tab_left));
		titleRight = ((Button) findViewById(R.id.btn_tab_right));
		title = ((TextView) findViewById(R.id.tab_context));
		mPullToRefreshView = ((ListView) findViewById(R.id.message_list));
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		titleRight.setVisibility(View.GONE);

		/**
		 * 根据which走title
		 */
		if ("medalIntroduce".equals(which))
		{
			title.setText(getString(R.string.medal_intro));
		}
		else if ("vIntroduce".equals(which))
		{
			title.setText(getString(R.string.v_intro));
		}

		// 左边
		titleLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				UserMedalActivity.this.finish();
			}
		});
		// 右边
		titleRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ManyUtils.toHome();
			}
		});
	}

	/**
	 * 填数据
	 */
	private void fillView()
	{
		// A new adapter is built on each call because the reply handler replaces ude with a new
		// list instead of changing the old one, which the previous adapter still holds.
		adapter = new UserMedalAdapter(this, ude);
		mPullToRefreshView.setAdapter(adapter);
	}

	/**
	 * 接收JSON
	 */
	@Override
	protected void onHttpRequestSuccess(Object t, String url,
			String stateCodeStr, String errcode, String json, String errmsg)
	{
		super.onHttpRequestSuccess(t, url, stateCodeStr, errcode, json, errmsg);
		if (url.equals(GET_USER_MEDAL))
		{
			try
			{
				// An empty body skips parsing and leaves ude as it was. A missing array key makes
				// getData throw JSONException, which is caught and logged, and the state code is
				// still checked afterwards.
				if (json.length() > 0)
				{
					JSONObject jo = new JSONObject(json);
					if ("medalIntroduce".equals(which))
					{
						ude = UserMedalEntity.getData(jo, "list");
					}
					else if ("vIntroduce".equals(which))
					{
						ude = UserMedalEntity.getData(jo, "certifyList");
					}

				}
			}
			catch (Exception e)
			{
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			// 0为失败
			if ("0".equals(stateCodeStr))
			{
				if (errmsg.length() > 0)
				{
				}
			}
			// 1为成功
			else if ("1".equals(stateCodeStr))
			{
				// On success the list is bound again; if parsing failed, the list it is bound to
				// is the previous one.
				fillView();
			}
			base.dismissProgressDialog();
		}
	}

	public class UserMedalAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = null;
		private List<UserMedalEntity> all;

		public UserMedalAdapter(Context _context, List<UserMedalEntity> all)
		{
			mInflater = LayoutInflater.from(_context);
			this.all = all;
		}

		public int getCount()
		{
			return all.size();
		}

		public Object getItem(int position)
		{
			return all.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Rows are recycled through a MyView stored in the view tag, so the child lookups run only
		 * when a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MyView view;
			if (convertView == null)
			{
				view = new MyView();
				convertView = mInflater.inflate(R.layout.user_medal_item, null);
				view.img = (ImageView) convertView.findViewById(R.id.img);
				view.medalName = (TextView) convertView
						.findViewById(R.id.medal_name);
				view.medalInfo = (TextView) convertView
						.findViewById(R.id.medal_info);
				view.medalGet = (TextView) convertView
						.findViewById(R.id.medal_get);
				convertView.setTag(view);
			}
			else
			{
				view = (MyView) convertView.getTag();
			}

			imageLoader.displayImage(all.get(position).getUrl(),
					view.img, -1, options);

			// Entries from UserMedalEntity.getData never hold null text, so length() alone decides
			// whether a line is hidden. Each line is made visible again when it has text, because
			// a recycled row may have hidden it.
			if (all.get(position).getName().length() > 0)
			{
				view.medalName.setText(all.get(position).getName());
				view.medalName.setVisibility(View.VISIBLE);
			}
			else
			{
				view.medalName.setVisibility(View.GONE);
			}

			if (all.get(position).getDesc().length() > 0)
			{
				view.medalInfo.setText(all.get(position).getDesc());
				view.medalInfo.setVisibility(View.VISIBLE);
			}
			else
			{
				view.medalInfo.setVisibility(View.GONE);
			}

			if (all.get(position).getDescGetmethod().length() > 0)
			{
				view.medalGet.setText(all.get(position).getDescGetmethod());
				view.medalGet.setVisibility(View.VISIBLE);
			}
			else
			{
				view.medalGet.setVisibility(View.GONE);
			}
			return convertView;
		}

		class MyView
		{
			ImageView img;
			TextView medalName, medalInfo, medalGet;
		}
	}
}
