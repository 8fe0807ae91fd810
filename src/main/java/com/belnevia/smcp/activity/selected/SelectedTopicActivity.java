/*
 * Runs the detail screen for one selected topic. It loads the topic and its first comments into a
 * pull-to-refresh list, and from there the user can comment, share, favorite, flip the comment
 * order, page older comments, and reply to, copy, delete or report a single comment. Requests go
 * out through the inherited get, getObj and post helpers. Each reply comes back to
 * onHttpRequestSuccess, which picks its branch by comparing the reply URL with the strings built
 * just before each request. The details reply fills selectedTopicEntity, and fillView then wires
 * the bottom buttons, so those buttons and the comment handlers only act on a loaded topic.
 */
package com.belnevia.smcp.activity.selected;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.ActivitiesCommentActivity;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.entity.CommentEntity;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareSelectedListener;
import com.belnevia.smcp.activity.selected.adapter.STListAdapter;
import com.belnevia.smcp.activity.selected.domain.SelectedTopicEntity;
import com.belnevia.smcp.activity.selected.domain.SelectedTopicMoreComment;
import com.belnevia.smcp.activity.selected.json.SelectedTopicJson;
import com.belnevia.smcp.activity.selected.json.SelectedTopicMoreCommentJson;
import com.belnevia.smcp.activity.usercenter.UserCollectSubjectActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.PopuDialog;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选话题详细页识
 * 
 */
public class SelectedTopicActivity extends UMActivity {
	/**
	 * Each of these holds the exact path of the latest request of its kind. onHttpRequestSuccess
	 * matches replies by string equality against them, so each one must be assigned before its
	 * request is sent.
	 */
	private static String GET_TOPIC_DATA = "";
	private static String GET_TOPIC_MORE_COMMENT_DATA = "";
	private static String REQUEST_COLLECT_TOPIC_DETAILS = "";
	private static String DELETE_COMMENT = "";
	private static String SELECTED_COMMENT_REFRESH = "";

	/**
	 * 从新请求数据
	 */
	public static boolean isRefreshAgain = false;

	/**
	 * Filled from the launching intent, with an absent extra becoming "". idSubject goes into
	 * every topic request built below.
	 */
	private String idSubject = "";
	private String source = "";
	private String idObject = "";

	private LinearLayout emptyContentLayout;// 空内容显示layout
	private RelativeLayout emptyLayout;// 空内容显示layout
	private TextView titleTV;// title文字
	private Button titleLeftBtn;// title左按钮
	private RelativeLayout ContentLayout;
	private PullToRefreshListView mPullToRefresh;
	/**
	 * Sizes arrBottomBtn. findView fills slots 0 to 3 as comment, share, collect and order, and
	 * the switch in setBottomBtns relies on that same order.
	 */
	private int bottomBtnNumber = 4;
	private Button[] arrBottomBtn;
	private LinearLayout bottomLayout;

	private SelectedTopicEntity selectedTopicEntity;
	private STListAdapter myAdapter;
	private BaseApplication base;
	private TextView tv;

	private SelectedTopicView topicView;

	/**
	 * Paging value replaced by every details, more-comments and order-refresh reply.
	 */
	private String moreCommentNextPage = "";
	private SharedPreferences prefs;
	/**
	 * Bound-account flags that default to "0". A successful boundList reply replaces them, and a
	 * missing or null key in that reply stays "0".
	 */
	private String renren = "0";
	private String sina = "0";
	private String tencent = "0";

	/**
	 * 是否以新浪微博分享
	 */
	boolean isSinas = false;

	/**
	 * Comment id to delete. The confirm button stores it just before deleteComment builds its URL.
	 */
	private String idSubjectcomment = "";
	/**
	 * Index in the comment list of the last long-pressed row. A successful delete reply removes
	 * this index, so it must still point at that row when the reply arrives.
	 */
	private int point = 0;

	private ClipboardManager clipBoard;// 剪贴板

	/**
	 * Set by the report dialog button that was tapped, just before sendAccuse sends it as the
	 * "type" parameter.
	 */
	private int accuseType = 1;// 举报的类型 1-违法 2-广告 3-色情 4-其他
	private Dialog accuseDialog = null;// 举报对话框
	private String accuseIdPost = "";

	/**
	 * Sent as the "item" parameter of every report.
	 */
	private String item = "5";// ID类型为动态ID

	/**
	 * Paging cursor copied from the last loaded comment when the list is pulled. An empty value
	 * means no request is made.
	 */
	private String timestamp = "";// 下一页
	/**
	 * Flipped by the order button. It is sent as modeView on the details, more-comments and
	 * refresh requests.
	 */
	private String mOrder = "0";// 0:正序，1：倒序

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears any leftover true value, so the first onRestart of this screen does not reload
		// twice.
		isRefreshAgain = false;

		setContentView(R.layout.selected_topic_activity);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		base = (BaseApplication) getApplication();

		// Only sends a request when logged in. The reply just sets the three account flags.
		getBandList();// 是否有站内告和介分享的第三方账号

		Intent intent = getIntent();
		// Null extras become "" so the URLs built later never contain the text "null".
		idSubject = intent.getStringExtra("idSubject") == null ? "" : intent
				.getStringExtra("idSubject");
		source = intent.getStringExtra("source") == null ? "" : intent
				.getStringExtra("source");
		idObject = intent.getStringExtra("idObject") == null ? "" : intent
				.getStringExtra("idObject");
		// The views must be looked up before any request or listener uses them.
		findView();
		getTopicData(mOrder);

		LogUtil.getLogger().d("idSubject --> " + idSubject);

		// Only the back button, pull-to-refresh and long-press are wired here. The bottom buttons
		// are wired later by fillView, once the topic has loaded.
		addListener();

		ThirdPartyOnShareListener shareListener = new ThirdPartyOnShareListener();
		ShareManager.getInstance(this).setOnLoginListener(
				new ThirdPartyOnLoginListener(SelectedTopicActivity.this, null,
						shareListener, true));

		// A successful share shows a toast. Errors and cancels are ignored.
		ShareManager.getInstance(this).setOnShareListener(
				new OnShareListener() {
					@Override
					public void onError(ThirdParty thirdParty, String msg) {
					}

					@Override
					public void onComplete(ThirdParty thirdParty, Object obj) {
						Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancel(ThirdParty thirdParty) {
					}
				});

	}

	// 获取精选话题详细
	private void getTopicData(String order) {
		// The dialog is dismissed in the details branch of onHttpRequestSuccess for both success
		// and failure.
		base.showProgressDialog(this);
		// With order "0", idSubject "42" and empty source and idObject, the path is
		// /sid/subjectService/vid/details?modeView=0&idSubject=42&source=&idObject=&forwardFlag=1.
		// The values are concatenated without escaping.
		GET_TOPIC_DATA = "/sid/subjectService/vid/details?modeView=" + order
				+ "&idSubject=" + idSubject + "&source=" + source
				+ "&idObject=" + idObject + "&forwardFlag=1";
		get(GET_TOPIC_DATA);
	}

	// 获取绑定的第三方账号
	private void getBandList() {
		if (ManyUtils.isLogin(prefs)) {
			getObj(true, "/sid/postService/vid/boundList");
		}
	}

	// 加载更多
	private void getCommentMore(String order) {
		// Expects timestamp to already hold the last comment's cursor, as onRefresh sets it. The
		// reply appends to the list rather than replacing it.
		GET_TOPIC_MORE_COMMENT_DATA = "/sid/subjectService/vid/moreComments?modeView="
				+ order + "&idSubject=" + idSubject + "&timestamp=" + timestamp;
		get(GET_TOPIC_MORE_COMMENT_DATA);
	}

	// 收藏或取消收藏
	private void getCollect() {
		// Sends action=1 only when isFavorite is exactly "0". Any other value, null included,
		// sends action=0.
		if ("0".equals(selectedTopicEntity.getIsFavorite())) {// 未收藏
			REQUEST_COLLECT_TOPIC_DETAILS = "/sid/subjectService/vid/favorite?idSubject="
					+ idSubject + "&action=1";
		} else {// 取消收藏
			REQUEST_COLLECT_TOPIC_DETAILS = "/sid/subjectService/vid/favorite?idSubject="
					+ idSubject + "&action=0";
		}

		// When logged out, the built URL and this screen's HTTP callback are passed to
		// ManyUtils.toLoginActivity, and no progress dialog is shown.
		if (ManyUtils.isLogin(prefs)) {
			base.showProgressDialog(this);
			get(REQUEST_COLLECT_TOPIC_DETAILS);
		} else {
			ManyUtils.toLoginActivity(null, this, SelectedTopicActivity.class,
					true, REQUEST_COLLECT_TOPIC_DETAILS, getHttpCallback());

		}
	}

	// 删除评论信息
	private void deleteComment() {
		DELETE_COMMENT = "/sid/subjectService/vid/delComment?idSubjectcomment="
				+ idSubjectcomment;
		get(DELETE_COMMENT);
	}

	// 最新评论
	private void refreshComment(boolean isOrder, String order) {
		// An empty timestamp asks for the first page. isOrder is passed along, and the failure
		// branch of the reply reads it back to undo an order toggle.
		SELECTED_COMMENT_REFRESH = "/sid/subjectService/vid/moreComments?modeView="
				+ order + "&idSubject=" + idSubject + "&timestamp=";
		getObj(isOrder, SELECTED_COMMENT_REFRESH);
	}

	/**
	 * 举报
	 */
	private void sendAccuse() {
		// id is the comment picked in listener, and type is the reason from the report dialog.
		AjaxParams params1 = new AjaxParams();
		params1.put("id", accuseIdPost);
		params1.put("item", item);
		params1.put("type", String.valueOf(accuseType));
		if (ManyUtils.isLogin(prefs)) {
			post("/sid/accuseService/vid/postAccuse", params1);
		} else {
			// When logged out, the parameters, path and callback go to ManyUtils.toLoginActivity
			// instead of being posted now.
			ManyUtils.toLoginActivity(params1, this,
					DynamicDetailsForListActivity.class, true,
					"/sid/accuseService/vid/postAccuse", getHttpCallback());
		}
	}

	private void findView() {
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleLeftBtn = (Button) findViewById(R.id.titleLeftBtn);
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.contentPullRefreshLV);
		titleTV.setText(R.string.selected_topic);
		ContentLayout = (RelativeLayout) findViewById(R.id.contentLayout);

		// Index order matters: fillView and the collect reply update slot 2, and the order refresh
		// updates slot 3.
		arrBottomBtn = new Button[bottomBtnNumber];
		arrBottomBtn[0] = (Button) findViewById(R.id.selectTopicCommentBtn);
		arrBottomBtn[1] = (Button) findViewById(R.id.selectTopicShareBtn);
		arrBottomBtn[2] = (Button) findViewById(R.id.selectTopicCollectBtn);
		arrBottomBtn[3] = (Button) findViewById(R.id.selectTopicOrderBtn);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

		emptyContentLayout = (LinearLayout) findViewById(R.id.emptyContentLayout);
		emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
		tv = (TextView) findViewById(R.id.tv);
	}

	private void addListener() {
		titleLeftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectedTopicActivity.this.finish();
			}
		});

		// The cursor is the timestamp of the last loaded comment. For example, with three comments
		// it reads index 2. An empty or missing list throws, the catch sets "", and the refresh
		// simply completes.
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					timestamp = selectedTopicEntity
							.getCommentList()
							.get(selectedTopicEntity.getCommentList().size() - 1)
							.getTimestamp();
				} catch (Exception e) {
					timestamp = "";
					e.printStackTrace();
				}

				if (timestamp.length() > 0) {
					getCommentMore(mOrder);
				} else {
					mPullToRefresh.onRefreshComplete();
				}
			}
		});

		mPullToRefresh
				.getRefreshableView()
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						LogUtil.getLogger().d("-------------->" + position);
						// Positions 0 and 1 are skipped. Position p maps to comment p-2, so a
						// long-press at position 5 picks comment 3.
						if (position > 1) {
							point = position - 2;
							String commentCreate = selectedTopicEntity
									.getCommentList().get(point).getCodeUser();// 评论回复者id
							String idPost = selectedTopicEntity
									.getCommentList().get(point).getIdPost();// 信息的id
							String idComment = selectedTopicEntity
									.getCommentList().get(point).getIdComment();// 评论的id
							String idComments = selectedTopicEntity
									.getCommentList().get(point).getIdComments();// 回复的id
							LogUtil.getLogger().d(
									"-----commentCreate------->"
											+ commentCreate);
							LogUtil.getLogger().d("-----idPost------->" + idPost);
							LogUtil.getLogger().d(
									"-----idComment------->" + idComment);
							LogUtil.getLogger().d(
									"-----idComments------->" + idComments);
							LogUtil.getLogger().d("-----point------->" + point);
							createLongClickDialog(commentCreate, idPost,
									idComment, idComments, point);
						}
						// Returning false leaves the long click unconsumed.
						return false;
					}
				});
	}

	/**
	 * Builds a four-item popup: reply, copy, a hidden share item, and then delete for the user's
	 * own comment or report for anyone else's.
	 */
	public void createLongClickDialog(final String commentCreate,
			final String idPost, final String idComment,
			final String idComments, final int index) {// 生成自定义dialog
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final PopuDialog dialog = new PopuDialog(this);
		dialog.show();

		dialog.item1.setText(getString(R.string.reply_it));// 点击回复
		dialog.item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				replyComment(idPost, idComment, idComments);
			}
		});

		dialog.item2.setText(getString(R.string.copy_it));// 点击复制
		dialog.item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Copies the text of the comment at index, which is the point captured when the
				// row was pressed.
				clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipBoard.setText(selectedTopicEntity.getCommentList()
						.get(index).getCommContent());
				CustomToast.ShowToast(SelectedTopicActivity.this,
						getString(R.string.copy_success), Gravity.BOTTOM, 0, 62);
			}
		});
		dialog.item3.setVisibility(View.GONE);// 不显示分享

		// The comment's codeUser is compared with the current user token. listener runs the same
		// test, so the label and the action it triggers always agree.
		if (commentCreate.equals(base.getUserToken())) {
			dialog.item4.setText(getString(R.string.delete_it));// 点击删除
		} else {
			dialog.item4.setText(getString(R.string.accuse));// 点击举报
		}

		dialog.item4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener(idComment, commentCreate);
			}
		});
	}

	/**
	 * idPost is sent as both idPost and idActivity, and idComments as both idComments and
	 * idActComment. The slide animation runs whether or not the user is logged in.
	 */
	public void replyComment(String idPost, String idComment, String idComments) {
		Intent intent = new Intent();
		intent.putExtra("idPost", idPost);
		intent.putExtra("idActivity", idPost);
		intent.putExtra("idComments", idComments);
		intent.putExtra("idActComment", idComments);
		intent.putExtra("isComment", selectedTopicEntity.getIsComment());
		intent.putExtra("requestUrl", "/sid/subjectService/vid/comment");
		intent.putExtra("idSubject", idSubject);
		intent.putExtra("idName", "idSelectedTopic");
		intent.putExtra("idComment", idComment);
		intent.setClass(this, ActivitiesCommentActivity.class);
		if (ManyUtils.isLogin(prefs)) {
			startActivity(intent);
		} else {
			ManyUtils.toLoginActivity(intent, this,
					ActivitiesCommentActivity.class);
		}
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_up_out);
	}

	/**
	 * Your own comment gets a confirm dialog that deletes on confirm. Anyone else's comment opens
	 * the shared report dialog for that comment id.
	 */
	private void listener(final String commentId, final String commentToken) {// 删除自己的评论或举报他人的评论

		if (commentToken.equals(base.getUserToken())) {
			CustomDialog.Builder myd = new CustomDialog.Builder(this);
			myd.setTitle(getString(R.string.cancel_it_));
			myd.setMessage(getString(R.string.are_you_sure_to_cancel_it));
			myd.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							// Must come before deleteComment, which reads this field to build its
							// URL.
							idSubjectcomment = commentId;
							deleteComment();
						}
					});
			myd.setNegativeButton(
					getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			myd.create().show();
		} else {
			// sendAccuse reads this when a reason button is tapped, so it must be set before the
			// dialog is shown.
			accuseIdPost = commentId;
			createAccuseDialog().show();
		}

	}

	public Dialog createAccuseDialog() {// 生成自定义dialog
		// Built once and reused. Each reason button sets accuseType before calling sendAccuse,
		// because sendAccuse reads the field when it builds its parameters.
		if (accuseDialog == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			accuseDialog = new Dialog(this, R.style.mystyle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dynamic_details_accuse_dialog, null);

			Button violateLawBtn = (Button) view
					.findViewById(R.id.violateLawBtn);// 违法信息
			violateLawBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseType = 1;
					sendAccuse();// 发送举报
					accuseDialog.dismiss();
				}
			});

			Button wantonADBtn = (Button) view.findViewById(R.id.wantonADBtn);// 发布非法广告
			wantonADBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseType = 2;
					sendAccuse();// 发送举报
					accuseDialog.dismiss();
				}
			});

			Button wantonPhotoBtn = (Button) view
					.findViewById(R.id.wantonPhotoBtn);// 发布色情图片
			wantonPhotoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseType = 3;
					sendAccuse();// 发送举报
					accuseDialog.dismiss();
				}
			});

			Button othertBtn = (Button) view
					.findViewById(R.id.y_laoghtBtn);// 其他
			othertBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseType = 4;
					sendAccuse();// 发送举报
					accuseDialog.dismiss();
				}
			});

			Button canceltBtn = (Button) view
					.findViewById(R.id.y_cancelBtn);// 取消
			canceltBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseDialog.dismiss();
				}
			});
			accuseDialog.setContentView(view);
		}
		return accuseDialog;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before reloading, so a later restart does not reload again unless
		// the flag is set anew.
		if (isRefreshAgain) {
			isRefreshAgain = false;
			getTopicData(mOrder);
		}

		if (isSinas) {
			getBandList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isSinas) {
			getBandList();
		}
	}

	/**
	 * 填充数据
	 */
	private void fillView() {
		// Does nothing until a details reply has parsed an entity. A new header view is built on
		// each call. The adapter is created once and afterwards only given the new data.
		if (selectedTopicEntity != null) {
			topicView = new SelectedTopicView(this, null, selectedTopicEntity,
					imageLoader, options);
			if (myAdapter == null) {
				myAdapter = new STListAdapter(SelectedTopicActivity.this,
						selectedTopicEntity, topicView, idSubject, imageLoader,
						options, roundOptions, prefs);
				mPullToRefresh.setAdapter(myAdapter);
			} else {
				myAdapter.refreshData(selectedTopicEntity, topicView);
				myAdapter.notifyDataSetChanged();
			}
			// Re-attaches the bottom listeners on every fill, replacing the earlier ones.
			setBottomBtns();

			// Only "1" shows the remove-favorite label and icon. Any other value shows the
			// add-favorite state.
			if ("1".equals(selectedTopicEntity.getIsFavorite())) {
				arrBottomBtn[2].setText(getString(R.string.selected_topic_bottom_del_collect));
				arrBottomBtn[2].setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.com_bt_tab_collection_yes, 0, 0);
			} else {
				arrBottomBtn[2].setText(getString(R.string.selected_topic_bottom_collect));
				arrBottomBtn[2]
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.com_bt_tab_collection, 0, 0);
			}
		}
	}

	/**
	 * 分享信息
	 */
	public void sendShareMsg(int mType) {

	}

	/**
	 * 设置下面四个按钮的点击事件
	 */
	private void setBottomBtns() {
		for (int i = 0; i < arrBottomBtn.length; i++) {
			// A final copy of the loop index so each click listener keeps its own slot number.
			final int index = i;
			arrBottomBtn[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (index) {
					case 0:
						Intent intent = new Intent();
						intent.putExtra("idSubject", idSubject);
						LogUtil.getLogger().d(
								selectedTopicEntity.getIsComment());
						intent.putExtra("isComment",
								selectedTopicEntity.getIsComment());
						intent.putExtra("idName", "idSelectedTopic");
						intent.putExtra("requestUrl",
								"/sid/subjectService/vid/comment");
						if (ManyUtils.isLogin(prefs)) {
							intent.setClass(SelectedTopicActivity.this,
									ActivitiesCommentActivity.class);
							// Request code 123 is handled in onActivityResult to refresh comments
							// after posting. The logged-out branch is not started for a result.
							startActivityForResult(intent, 123);
						} else {
							ManyUtils.toLoginActivity(intent,
									SelectedTopicActivity.this,
									ActivitiesCommentActivity.class);
						}
						overridePendingTransition(R.anim.push_bottom_in,
								R.anim.push_up_out);
						break;
					case 1:
						if (ManyUtils.isLogin(prefs)) {
							createShareDialog();
						} else {
							Intent mIntent = new Intent();
							// Request code 7. When it comes back with RESULT_OK, onActivityResult
							// opens the share dialog.
							ManyUtils.toLoginActivityForReslut(mIntent,
									SelectedTopicActivity.this,
									SelectedTopicActivity.class, 7);
						}

						break;
					case 2:
						getCollect();
						break;
					case 3:
						// The order is flipped before the request. If the refresh fails, the reply
						// handler flips it back because isOrder is true.
						if ("0".equals(mOrder)) {
							mOrder = "1";
						} else {
							mOrder = "0";
						}
						refreshComment(true, mOrder);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * 生成分享对话框
	 */

	private void createShareDialog() {
		// The topic poster URL is passed as the share image, along with the title and idSubject.
		final String imageUrl = selectedTopicEntity.getSubjectPoster();
		ShareDialog shareDialog = new ShareDialog(SelectedTopicActivity.this,
				R.style.share_dialog_theme);
		shareDialog.setOwnerActivity(SelectedTopicActivity.this);
		shareDialog
				.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(
						this, selectedTopicEntity.getSubjectTitle(), null,
						idSubject, 3, imageUrl));

		shareDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to ShareManager first, and only then is the request code checked.
		ShareManager.getInstance(this).onActivityResult(requestCode,
				resultCode, data);
		switch (requestCode) {
		case 7:
			if (resultCode == Activity.RESULT_OK) {
				createShareDialog();
			}
			break;
		case 33:
			if (resultCode == Activity.RESULT_OK) {
				getBandList();// 是否有站内告和介分享的第三方账号
				sendShareMsg(2);
			}
			break;
		case 34:
			if (resultCode == Activity.RESULT_OK) {
				getBandList();// 是否有站内告和介分享的第三方账号
				sendShareMsg(3);
			}
			break;
		case 45:
			if (resultCode == Activity.RESULT_OK) {
				getBandList();
				sendShareMsg(1);
			}
			break;
		case 123:
			if (resultCode == Activity.RESULT_OK) {
				String selectedCommentResult = data
						.getStringExtra("selectedCommentResult");
				if ("1".equals(selectedCommentResult)) {
					// After a new comment, reload the first page in the current order only when
					// fewer than 10 comments are loaded. isOrder is false, so a failed refresh
					// leaves mOrder as it is.
					if (selectedTopicEntity.getCommentList().size() < 10) {// 评论不足10条时
						refreshComment(false, mOrder);// 直接刷新首页评论，为了排序
					}
					// Records that the user has now commented and tells the adapter to refresh
					// that state.
					selectedTopicEntity.setIsComment("1");
					if (myAdapter != null) {
						myAdapter.refreshIsComment();
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// Replies are routed by URL. boundList and postAccuse use fixed paths, while the other
		// branches compare against the static strings built before each request.
		if (url.equals(GET_TOPIC_DATA)) {
			if ("1".equals(state)) {
				SelectedTopicJson selectedTopicJson = new SelectedTopicJson();
				selectedTopicEntity = selectedTopicJson.parseJson(data);
				moreCommentNextPage = selectedTopicEntity.getNextCommentPage();
				fillView();
				ContentLayout.setVisibility(View.VISIBLE);
				emptyContentLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				// On failure the content is swapped for the empty layout, and tapping either the
				// empty area or tv retries the details request.
				bottomLayout.setVisibility(View.GONE);
				emptyContentLayout.setVisibility(View.VISIBLE);
				ContentLayout.setVisibility(View.GONE);
				emptyLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getTopicData(mOrder);
					}
				});
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getTopicData(mOrder);
					}
				});
			}
			// Runs for both success and failure, matching the showProgressDialog call in
			// getTopicData.
			base.dismissProgressDialog();
		} else if (url.equals("/sid/postService/vid/boundList")) {// 绑定的第三方列表
			if ("1".equals(state)) {
				try {
					JSONObject json = new JSONObject(data);
					// 人人网
					renren = (json.isNull("renren") ? "0" : json
							.getString("renren"));
					// 新浪微博
					sina = (json.isNull("sina") ? "0" : json.getString("sina"));
					// 腾讯微博
					tencent = (json.isNull("tencent") ? "0" : json
							.getString("tencent"));
					// When a share was waiting on this list, the flag is cleared and the share
					// continues only if sina is "1".
					if (isSinas) {
						isSinas = false;
						if (sina.equals("1")) {
							toSinaShare();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (url.equals(GET_TOPIC_MORE_COMMENT_DATA)) {
			if ("1".equals(state)) {
				SelectedTopicMoreCommentJson moreCommentJson = new SelectedTopicMoreCommentJson();
				SelectedTopicMoreComment moreComment = moreCommentJson
						.parseJson(data);
				moreCommentNextPage = moreComment.getNextPage();
				// The new page is appended. The count then becomes the loaded total, so 10 loaded
				// plus 10 more gives "20".
				selectedTopicEntity.getCommentList().addAll(
						moreComment.getMoreCommentList());
				myAdapter.notifyDataSetChanged();

				// 获取评论数量
				selectedTopicEntity.setNumComment(String
						.valueOf(selectedTopicEntity.getCommentList().size()));
				Spanned commentNumber = Html
						.fromHtml(String.format(
								getResources().getString(
										R.string.twt_talk_comment),
								selectedTopicEntity.getNumComment()));

				topicView.commentNumberTV.setText(commentNumber);
			}

			// Runs whatever the state, so the pull spinner always stops.
			mPullToRefresh.onRefreshComplete();
		} else if (url.equals(REQUEST_COLLECT_TOPIC_DETAILS)) {
			if ("1".equals(state)) {
				// Branches on the favorite state from before this reply, just as getCollect chose
				// the action. It then flips isFavorite, adjusts the Constants.COLLECT_NO counter
				// and sets UserCollectSubjectActivity.cancelCollect.
				if ("1".equals(selectedTopicEntity.getIsFavorite())) {// 取消收藏
					arrBottomBtn[2].setText(getString(R.string.selected_topic_bottom_collect));
					arrBottomBtn[2].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.com_bt_tab_collection, 0, 0);
                    selectedTopicEntity.setIsFavorite("0");
                    Constants.COLLECT_NO--;
                    UserCollectSubjectActivity.cancelCollect = true;
				} else {
					arrBottomBtn[2].setText(getString(R.string.selected_topic_bottom_del_collect));
					arrBottomBtn[2].setCompoundDrawablesWithIntrinsicBounds(
							0, R.drawable.com_bt_tab_collection_yes, 0, 0);
                    selectedTopicEntity.setIsFavorite("1");
                    Constants.COLLECT_NO++;
                    UserCollectSubjectActivity.cancelCollect = false;
                }
                
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 100);
			}
			base.dismissProgressDialog();
		} else if (url.equals(DELETE_COMMENT)) {

			if ("1".equals(state)) {
				// Removes the row at point. The comment section is hidden once the list is empty.
				selectedTopicEntity.getCommentList().remove(point);
				if (selectedTopicEntity.getCommentList() != null
						&& selectedTopicEntity.getCommentList().size() > 0) {
					topicView.commentLayout.setVisibility(View.VISIBLE);
				} else {
					topicView.commentLayout.setVisibility(View.GONE);
				}

				// 获取评论数量
				if (!TextUtils.isEmpty(selectedTopicEntity.getNumComment())) {
					// Decrements the stored count when one is present, so "5" becomes "4". An
					// empty count is left alone.
					selectedTopicEntity.setNumComment(String.valueOf(Integer
							.parseInt(selectedTopicEntity.getNumComment()) - 1));
					Spanned commentNumber = Html.fromHtml(String.format(
							getResources()
									.getString(R.string.twt_talk_comment),
							selectedTopicEntity.getNumComment()));
					topicView.commentNumberTV.setText(commentNumber);
				}
				myAdapter.notifyDataSetChanged();
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 100);
			}
		} else if (url.equals("/sid/accuseService/vid/postAccuse")) {

			// Report replies only show the server message, whatever the state.
			CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 100);

		} else if (url.equals(SELECTED_COMMENT_REFRESH)) {
			// 刷新评论，更改排序的刷新
			SelectedTopicMoreCommentJson moreCommentJson = new SelectedTopicMoreCommentJson();
			// Parsed before the state check, although only a successful reply uses the result.
			SelectedTopicMoreComment moreComment = moreCommentJson
					.parseJson(data);
			if ("1".equals(state)) {
				moreCommentNextPage = moreComment.getNextPage();
				// Replaces the whole list. The count shown becomes the size of this first page.
				selectedTopicEntity
						.setCommentList(moreComment.getMoreCommentList());
				selectedTopicEntity.setNumComment(String.valueOf(moreComment
						.getMoreCommentList().size()));

				if (selectedTopicEntity.getCommentList() != null
						&& selectedTopicEntity.getCommentList().size() > 0) {
					topicView.commentLayout.setVisibility(View.VISIBLE);
				} else {
					topicView.commentLayout.setVisibility(View.GONE);
				}

				Spanned commentNumber = Html
						.fromHtml(String.format(
								getResources().getString(
										R.string.twt_talk_comment),
								selectedTopicEntity.getNumComment()));

				topicView.commentNumberTV.setText(commentNumber);

				myAdapter.refreshItem(selectedTopicEntity);
				myAdapter.notifyDataSetChanged();

				// The order button's label and icon follow mOrder: "0" shows the forward-order
				// style and "1" the inverted one.
				if ("0".equals(mOrder)) {
					arrBottomBtn[3]
							.setText(R.string.selected_topic_laest_forward);
					arrBottomBtn[3]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.com_bt_tab_positive,
									0, 0);
				} else {
					arrBottomBtn[3]
							.setText(R.string.selected_topic_laest_inverted);
					arrBottomBtn[3]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.com_bt_tab_inverted,
									0, 0);
				}

			} else {
				// 请求失败时恢复切换前的排序
				if ((obj != null) && (obj instanceof Boolean)) {
					// Undoes the toggle from the order button. For example, if mOrder went from
					// "0" to "1" and the refresh failed with obj true, it returns to "0". With obj
					// false, as from request code 123, nothing changes.
					boolean isOrder = Boolean.valueOf(obj.toString());
					if (isOrder) {
						mOrder = "0".equals(mOrder) ? "1" : "0";
					}

				}
			}
		}
	}

	/**
	 * 分享到新浪微博
	 */
	public void toSinaShare() {

	}

}
