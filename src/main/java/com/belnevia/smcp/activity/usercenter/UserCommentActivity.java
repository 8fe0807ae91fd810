/*
 * Shows a pull-to-refresh list of comments: the signed-in user's own when there is no "codeUser"
 * extra, or another user's when there is one. onCreate loads the first page, and
 * onHttpRequestSuccess tells the replies apart by comparing the request URL to the static URL
 * fields, so each field must be set before its get call. Pull-down and pull-up first run a short
 * background wait. Then they read a timestamp from the first or last list item and request the pre
 * or more page, which the adapter prepends or appends. The adapter holds the activity's own list
 * object, so later timestamp lookups see its changes.
 */
package com.belnevia.smcp.activity.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wisedu.service.utils.MediaPolicy;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ExpressionUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserCommentActivity extends UMActivity {

	/**
	 * Request paths for each call, which also serve as the keys that onHttpRequestSuccess matches
	 * replies against. Being static, they are shared by every instance of this activity.
	 */
	private static String GET_POST_LIST = "";
	private static String GET_POST_UPDATE_LIST = "";
	private static String GET_POST_MORE_LIST = "";
	private static String DELETE_COMMENT="";
	
	private BaseApplication base;
	private PullToRefreshListView mPullToRefreshView;
	private ListView listView;
	private Button titleLeft, titleRight;
	private TextView title, empty;
	/**
	 * Used only as a parser: its getComment builds new entities from each JSON reply.
	 */
	UserCommentEntity uc = new UserCommentEntity();
	private UserCommentAdapter myAdapter;
	/**
	 * Paging cursor, taken from the first item for pull-down or from the last item for pull-up;
	 * when it is empty, no request is sent.
	 */
	private String timestamp = "";
	/**
	 * After fillView this is the same list object the adapter holds, so the adapter's prepends,
	 * appends and removals change it too.
	 */
	private List<UserCommentEntity> commentList = new ArrayList<UserCommentEntity>();
	/**
	 * Empty means the current user's own comments; otherwise it names the user whose comments are
	 * listed.
	 */
	private String codeUser = "";
	/**
	 * idComment goes into the delete request; commentPosition is the row removed when deletion
	 * succeeds, and -1 makes that removal do nothing.
	 */
	private String idComment = "";
	private int commentPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercomment_layout);
		base = (BaseApplication) getApplication();
		findView();
		
		// A missing extra becomes "", so the later length() checks never see null.
		codeUser = getIntent().getStringExtra("codeUser") == null ? "" : getIntent().getStringExtra("codeUser");
		
		// The first page is requested before the listeners are attached; its reply arrives through
		// onHttpRequestSuccess.
		getData();
		addListener();
	}

	private void getData() {
		// Closed in the GET_POST_LIST branch of onHttpRequestSuccess, whether parsing succeeds or
		// fails.
		base.showProgressDialog(this);
		if (codeUser.length() > 0) {
			// pageType=pre with no timestamp asks for the first page.
			GET_POST_LIST = "/sid/userDetailService/vid/getUserCommentList?pageType=pre&codeUser="
					+ codeUser;
			get(GET_POST_LIST);
		} else {
			GET_POST_LIST = "/sid/userCenterService/vid/getCommentList?pageType=pre";
			get(GET_POST_LIST);
		}
	}

	private void getDataUpdate() {
		if (codeUser.length() > 0) {
			// Sent after a pull-down; the timestamp comes from the first list item, and the reply
			// is prepended by addNewItem.
			GET_POST_UPDATE_LIST = "/sid/userDetailService/vid/getUserCommentList?timestamp="
					+ timestamp + "&pageType=pre&codeUser=" + codeUser;
			get(GET_POST_UPDATE_LIST);
		} else {
			GET_POST_UPDATE_LIST = "/sid/userCenterService/vid/getCommentList?timestamp="
					+ timestamp + "&pageType=pre&codeUser=" + codeUser;
			get(GET_POST_UPDATE_LIST);
		}
	}

	private void getDataMore() {
		if (codeUser.length() > 0) {
			// Sent after a pull-up with pageType=more; the timestamp comes from the last list
			// item, and the reply is appended by addMoreItem.
			GET_POST_MORE_LIST = "/sid/userDetailService/vid/getUserCommentList?timestamp="
					+ timestamp + "&pageType=more&codeUser=" + codeUser;
			get(GET_POST_MORE_LIST);
		} else {
			GET_POST_MORE_LIST = "/sid/userCenterService/vid/getCommentList?timestamp="
					+ timestamp + "&pageType=more&codeUser=" + codeUser;
			get(GET_POST_MORE_LIST);
		}
	}
	private void deleteComment(){
		// The reply is matched against this field, after which the row at commentPosition is
		// removed.
		DELETE_COMMENT = "/sid/postService/vid/delComment?idPostcomment="+idComment;
		get(DELETE_COMMENT);
	}
	private void findView() {
		titleLeft = (Button) findViewById(R.id.buttonBack);
		titleRight = (Button) findViewById(R.id.btn_home);
		title = (TextView) findViewById(R.id.textviewTitlt);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.PullToRefreshListView01);
		// The wrapped ListView; the adapter itself is set through the wrapper in fillView.
		listView = mPullToRefreshView.getRefreshableView();
		empty = (TextView) findViewById(R.id.empty);

		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		if (Constants.activityList.size() < Constants.ACTIVITY_LEVEL) {
			titleRight.setVisibility(View.INVISIBLE);
		} else {
			titleRight.setVisibility(View.VISIBLE);
		}
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		titleRight.setVisibility(View.INVISIBLE);
		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the home screen and closes this one.
				ManyUtils.toHome();
				finish();
			}
		});
	}

	/**
	 * Runs only for a state "1" reply to the first-page request. With rows, it builds a new
	 * adapter over commentList and enables both pull directions. With no rows, it shows the empty
	 * message and allows only pull-down, so load-more cannot start on an empty list.
	 */
	private void fillView() {
		if (codeUser.length() > 0) {
			title.setText(getString(R.string.user_detail));
		} else {
			title.setText(getString(R.string.user_comment));
		}

		if (commentList != null && commentList.size() > 0) {
			myAdapter = new UserCommentAdapter(UserCommentActivity.this,
					commentList, imageLoader, options, circularOptions,
					roundOptions);
			mPullToRefreshView.setAdapter(myAdapter);
			mPullToRefreshView.setMode(Mode.BOTH);

			empty.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
			empty.setText(getString(R.string.no_infodata));
			mPullToRefreshView.setMode(Mode.PULL_FROM_START);
		}
	}

	private void addListener() {
		mPullToRefreshView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-down shows the last-update label; pull-up clears it.
						refreshView
								.setLastUpdatedLabel(Time
										.getUptateTime(UserCommentActivity.this));

						// 下拉刷新业务

						new HeaderRefreshTask().execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						refreshView.setLastUpdatedLabel("");

						// 上拉加载更多业务
						new FooterRefreshTask().execute();

					}
				});

		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
    public Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog, a delete confirmation; any other id returns null.
        Dialog dialog = null;
        switch (id) {
            case 0:
                CustomDialog.Builder mydl = new CustomDialog.Builder(this);
                mydl.setTitle(getResources().getString(R.string.info));
                mydl.setMessage(getResources().getString(R.string.comment_delete_info));
                mydl.setPositiveButton(getResources().getString(R.string.sure),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	// The dialog closes first; the row leaves the list only when the
                            	// delete reply reports state "1".
                            	dismissDialog(0);
                            	deleteComment();
                            }
                        });
                mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	dismissDialog(0);
                            }
                        });
                dialog = mydl.create();
            break;
        }
        return dialog;
    }

	@Override
	protected void onDestroy() {
		// 停止播放音频
		MediaPolicy.getInstance(this).stop();
		super.onDestroy();
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		// Only state "1" changes the list. Parse errors are printed, and the branch goes on with
		// what it has: commentList keeps its previous value, while the update and more lists stay
		// empty, so the adapter adds nothing.
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (url.equals(GET_POST_LIST)) {
			try {
				JSONObject json = new JSONObject(data);
				// Replaces the list reference, so fillView must build a new adapter for it to be
				// shown.
				commentList = uc.getComment(json, "list");
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}

			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				fillView();
			}
			base.dismissProgressDialog();
		} else if (url.equals(GET_POST_UPDATE_LIST)) {
			List<UserCommentEntity> commentUpdate = new ArrayList<UserCommentEntity>();
			try {
				JSONObject json = new JSONObject(data);
				commentUpdate = uc.getComment(json, "list");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}

			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				// Prepends the rows; addNewItem ignores an empty list.
				myAdapter.addNewItem(commentUpdate);
				myAdapter.notifyDataSetChanged();

				if (commentUpdate != null && commentUpdate.size() > 0) {
					mPullToRefreshView.setMode(Mode.BOTH);
				}
			}

			// Ends the pull-down spinner whatever the reply state.
			mPullToRefreshView.onRefreshComplete();
		} else if (url.equals(GET_POST_MORE_LIST)) {

			List<UserCommentEntity> commentListMore = new ArrayList<UserCommentEntity>();
			try {
				JSONObject json = new JSONObject(data);
				commentListMore = uc.getComment(json, "list");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				// Appends the older rows after the existing ones.
				myAdapter.addMoreItem(commentListMore);
				myAdapter.notifyDataSetChanged();
			}
			mPullToRefreshView.onRefreshComplete();
		}else if(url.equals(DELETE_COMMENT)){
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				// Keeps the shared comment counter in step with the removed row.
				Constants.COMMENT_NO --;
				myAdapter.removeItem(commentPosition);
			}
		}
	}

	/**
	 * Binds UserCommentEntity rows to list items. Each item shows a heading built from its type, a
	 * time, text with bracketed face codes, an optional picture and an optional audio player, and
	 * opens the linked item on tap. It changes the list it was given rather than a copy.
	 */
	public class UserCommentAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater = null;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private List<UserCommentEntity> detail;

		public UserCommentAdapter(Context context,
				List<UserCommentEntity> detail, ImageLoader imageLoader,
				DisplayImageOptions options,
				DisplayImageOptions circularOptions,
				DisplayImageOptions roundOptions) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
			this.detail = detail;
			this.imageLoader = imageLoader;
			this.options = options;
		}

		/**
		 * Appends in order: existing [A, B] plus new [C] gives [A, B, C]. Null or empty input is
		 * ignored, and the caller must call notifyDataSetChanged afterwards.
		 */
		public void addMoreItem(List<UserCommentEntity> alls) {
			if (alls != null && alls.size() > 0) {
				int size = alls.size();
				for (int i = 0; i < size; i++) {
					detail.add(alls.get(i));
				}
			}
		}
		/**
		 * Removes the row and refreshes in one step; -1 means no row was chosen.
		 */
		public void removeItem(int position){
			if(position!=-1){
				detail.remove(position);
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Prepends the new rows to the front of the shared list. For example, new [A, B] and
		 * existing [C, D] give [A, B, C, D]. The shared list is modified in place.
		 */
		public void addNewItem(List<UserCommentEntity> newItem) {
			if (newItem != null && newItem.size() > 0) {
				detail.addAll(0, newItem);
			}
		}

		@Override
		public int getCount() {
			return detail.size();
		}

		@Override
		public Object getItem(int position) {
			return detail.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when rows are prepended or removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final MyView holder;
			// A new row inflates the layout and caches its views in a MyView stored as the view's
			// tag; recycled rows reuse that holder.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(
						R.layout.usercomment_list_item, null);
				holder.userNameText = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.item_layout = (RelativeLayout) convertView
        				.findViewById(R.id.item_layout);
				holder.item_layout.setVisibility(View.VISIBLE);
				holder.joinTimeText = (TextView) convertView
						.findViewById(R.id.text_time);
				holder.messageContentText = (TextView) convertView
						.findViewById(R.id.contentText);
				holder.messagePhotoImage = (ImageView) convertView
						.findViewById(R.id.messagePhotoImage);
				holder.photoCountText = (TextView) convertView
						.findViewById(R.id.photoCountText);
				holder.photoCountText.setVisibility(View.GONE);
				holder.commentLayout = (LinearLayout) convertView
						.findViewById(R.id.comment_layout);
				//音频
				holder.audioLayout = (LinearLayout) convertView.findViewById(R.id.list_item_audio);
				
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			// Hidden first so that a recycled row never shows the previous item's audio; it is
			// shown again below only when this item has an audio path.
			holder.audioLayout.setVisibility(View.GONE);
			  // Final copy of the position for the click listeners.
			  final int pos = position;
			// Three heading variants are built on each bind, one per type. Types "1" and "2" put
			// the user name in the coloured span with different trailing strings, and type "3"
			// puts the subject title after a bracketed label.
			Spanned nameUser = Html.fromHtml(String.format(getString(R.string.user_comment_dynamic1)+ 
					"<font color='#9d6018'>%s</font>"
						+getString(R.string.user_comment3), detail.get(position)
						.getNameUser()));

			Spanned nameUser2 = Html.fromHtml(String.format(getString(R.string.user_comment_dynamic1)
					+ "<font color='#9d6018'>%s</font>"
					+getString(R.string.user_comment_dynamic2), detail.get(
					position).getNameUser()));
			Spanned nameUser3 = Html.fromHtml(String.format(getString(R.string.user_comment_dynamic1)+"[" +
					getString(R.string.user_comment_subject_label_mine)+"]"+"<font color='#9d6018'>%s",
					detail.get(position).getTitleSubject()));

			String type = detail.get(position).getType();
			if ("1".equals(type)) {
				holder.userNameText.setText(nameUser);
			} else if ("2".equals(type)) {
				holder.userNameText.setText(nameUser2);
			} else if ("3".equals(type)) {
				holder.userNameText.setText(nameUser3);
			}

			holder.joinTimeText.setText(Time.compareTime(detail.get(position)
					.getTimestamp()));

			if (detail.get(position).getContent().length() > 0) {
				SpannableString spannable = new SpannableString(detail.get(
						position).getContent());
				String expression2 = detail.get(position).getContent();
				// Matches bracketed tokens of one to four CJK ideographs, Latin letters or digits,
				// such as "[ab12]". Their start and end indexes are passed to decorateFaceInStr,
				// which decorates those ranges of the spannable.
				String regex2 = "\\[[一-龥a-zA-Z0-9]{1,4}\\]";
				Pattern patten2 = Pattern.compile(regex2);
				spannable = ExpressionUtil.decorateFaceInStr(spannable,
						ExpressionUtil.getStartAndEndIndex(expression2,
								patten2), getResources(),
						UserCommentActivity.this);

				holder.messageContentText.setText(spannable);
				holder.messageContentText.setVisibility(View.VISIBLE);
			} else {
				holder.messageContentText.setVisibility(View.GONE);
			}

			// Loads the picture through the image loader only when a path is given; otherwise the
			// image view is hidden, so a recycled row shows none.
			if (detail.get(position).getPicPath().length() > 0) {
				if (detail.get(position).getPicPath().length() > 0) {
					imageLoader.displayImage(detail.get(position).getPicPath(),
							holder.messagePhotoImage, -1, options);
				}
				holder.messagePhotoImage.setVisibility(View.VISIBLE);
			} else {
				holder.messagePhotoImage.setVisibility(View.GONE);
			}
			//有音频
			if (detail.get(position).getAudioPath()!=null&&detail.get(position).getAudioPath().length() > 0) {
				// The AudioView is rebuilt whenever the row shows an item with a different audio
				// source.
				if (holder.audioView == null || !detail.get(pos).getAudioPath().equals(holder.audioLayout.getTag())) {
					holder.audioLayout.removeAllViews();
					holder.audioLayout.setTag(detail.get(pos).getAudioPath());
					holder.audioView = new AudioView(context, null,detail.get(pos).getAudioPath(),detail.get(pos).getAudioTime(), "", "", "", true);
					holder.audioLayout.addView(holder.audioView);
				}
				holder.audioLayout.setVisibility(View.VISIBLE);
			} else {
				holder.audioLayout.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind, so they always use this row's pos. A tap
			// opens the detail screen for the item's type and passes linkId under a key that
			// depends on the type: "1" uses idPost, "2" idActivity and "3" idSubject.
			holder.commentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String type = detail.get(pos).getType();
					if ("1".equals(type)) {
						Intent intent = new Intent(context,
								DynamicDetailsForListActivity.class);
						intent.putExtra("idPost", detail.get(pos).getLinkId());
						context.startActivity(intent);
						// Slides the new screen in from the right while this one holds.
						overridePendingTransition(R.anim.in_from_right, R.anim.hold);
					} else if ("2".equals(type)) {
						Intent intent = new Intent(context,
								MovementDetailActivity.class);
						intent.putExtra("idActivity", detail.get(pos)
								.getLinkId());
						context.startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.hold);
					}else if("3".equals(type)){
						Intent intent = new Intent(context,SelectedTopicActivity.class);
						intent.putExtra("idSubject", detail.get(pos).getLinkId());
						context.startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.hold);
					}
				}
			});
			holder.commentLayout.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					String type = detail.get(pos).getType();
					if ("1".equals(type)) {
						
					} else if ("2".equals(type)) {
						
					}else if("3".equals(type)){
						
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			return convertView;
		}

		/**
		 * Holder for one row's views, kept as the row's tag. audioView and the audioLayout tag
		 * record which audio path the row currently plays, so rebinding the same path keeps the
		 * existing AudioView.
		 */
		public class MyView {
			public TextView userNameText;
			public TextView joinTimeText;
			public TextView messageContentText;
			public ImageView messagePhotoImage;
			public TextView photoCountText;
			public LinearLayout commentLayout;
		    LinearLayout audioLayout;
		    private AudioView audioView;
			private RelativeLayout item_layout;
		    boolean isPause = false;
		}
	}

	/**
	 * Pull-down handler: it waits two seconds off the UI thread, then in onPostExecute reads the
	 * head item's timestamp and requests the pre page.
	 */
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			try {
				// With items stamped t1..t9, t1 is sent. On an empty list, get(0) throws,
				// timestamp becomes "" and the refresh ends without a request.
				timestamp = String.valueOf(commentList.get(0).getTimestamp());
			} catch (Exception e) {
				e.printStackTrace();
				timestamp = "";
			}
			if (timestamp.length() > 0) {
				getDataUpdate();
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Pull-up handler: it follows the same wait-then-request pattern, using the tail item's
	 * timestamp and the more page.
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			try {
				// With items stamped t1..t9, t9 is sent. An empty list makes the index -1 throw,
				// and the refresh ends without a request.
				timestamp = commentList.get(commentList.size() - 1)
						.getTimestamp()+ "";
			} catch (Exception e) {
				e.printStackTrace();
				timestamp = "";
			}
			if (timestamp.length() > 0) {
				getDataMore();
			} else {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}
			super.onPostExecute(result);
		}
	}

}
