/*
 * Turns the server's JSON feed into entity objects, opens the related screens, and fills a few
 * shared feed views. resolveDynamicList walks a named array and reads each item's feedType. It
 * picks a parser for that type and stores the result in the matching slot of a
 * DynamicParentEntity. It also copies the parsed timestamp string into a long through strToLong.
 * timestamp() later reads that same slot back for a given feedType, and appendRequestUrl puts the
 * value into the paging path of the next request. Every member is static and no state is shared;
 * most parsers catch their own exceptions and return whatever fields were filled before the
 * failure.
 */
package com.belnevia.smcp.activity.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.AtListEntity;
import com.belnevia.smcp.activity.entity.CircleEntity;
import com.belnevia.smcp.activity.entity.CommentEntity;
import com.belnevia.smcp.activity.entity.DynamicAtEntity;
import com.belnevia.smcp.activity.entity.DynamicCircleEntity;
import com.belnevia.smcp.activity.entity.DynamicFriendRecommendEntity;
import com.belnevia.smcp.activity.entity.DynamicGoodsEntity;
import com.belnevia.smcp.activity.entity.DynamicMessageEntity;
import com.belnevia.smcp.activity.entity.DynamicMovementEntity;
import com.belnevia.smcp.activity.entity.DynamicNestEntity;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.entity.PosterEntity;
import com.belnevia.smcp.activity.entity.UserEntity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.newversion.PeekEntity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and only static methods, so every call works only on its arguments plus the
 * application and preference objects it looks up.
 */
public class DynamicUtil {
	
	/**
	 * resolve list
	 */
	public static List<DynamicParentEntity> resolveDynamicList(JSONObject json, String arrName, boolean isClear) {
		// Builds the feed list and marks every item with isClear through setClearDB. It differs
		// from the two-argument overload below: it also handles feed types 212, 117 and 213 and
		// logs each raw item. If the array named arrName is missing, the catch returns an empty
		// list.
		List<DynamicParentEntity> ldpe = new ArrayList<DynamicParentEntity>();
		try {
			JSONArray listArr = json.getJSONArray(arrName);
			int listArrLength = listArr.length();
			for (int i = 0; i < listArrLength; i++) {
				DynamicParentEntity dpe = new DynamicParentEntity();
				// The flag is set before the type check, so it is also set on items that the
				// switch later drops.
				dpe.setClearDB(isClear);
				JSONObject mJson = listArr.getJSONObject(i);
				// getInt throws when feedType is absent or not numeric. The outer catch then ends
				// the whole loop, and the caller gets only the items parsed before that element.
				int feedType = mJson.getInt("feedType");
				dpe.setFeedType(feedType);
				// Each branch fills exactly one typed slot and copies that entity's timestamp as a
				// long. The grouping of types must match the one in timestamp(), or paging would
				// read an empty slot. For example, feedType 201 goes to resolveCircle, and a
				// "timestamp" of "123456" becomes 123456L.
				switch (feedType) {
				case 101:
				case 102:
				case 103:
				case 201:
				case 202:
				case 203:
					dpe.setDynamicCircleEntity(resolveCircle(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicCircleEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 104:
				case 204:
					dpe.setDynamicFREntity(resolveRecommend(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicFREntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 105:
				case 205:
				// Type 212 is parsed as a nest item only in this overload; the two-argument
				// version drops it through its default branch.
				case 212:
				case 402:
					dpe.setDynamicNestEntity(resloveNest(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicNestEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 106:
				case 107:
				case 206:
				case 207:
				case 401:
					dpe.setDynamicMessageEntity(resolveDynamicMessage(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicMessageEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 108:
				case 110:
				case 111:
				// Types 117 and 213 reach the movement parser only in this overload.
				case 117:
				case 208:
				case 210:
				case 211:
				case 213:
					dpe.setDynamicMovementEntity(resolveMovement(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicMovementEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 112:
					// Type 112 uses the same friend-recommend slot as 104 and 204, but is filled
					// by resolveActention, which reads "attentList" in place of "sameFriend".
					dpe.setDynamicFREntity(resolveActention(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicFREntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 113:
					// Type 113 shares the circle slot with 101 to 203 but goes through
					// resolveNewCircle, which also builds the list of joined circles.
					dpe.setDynamicCircleEntity(resolveNewCircle(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicCircleEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 115:
				case 116:
				case 403:
				case 404:
				case 405:
				case 406:
					dpe.setDynamicAtEntity(resolveDynamicAt(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicAtEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 118:
					dpe.setGoodsEntity(resolveGoods(mJson));
					dpe.setTimestamp(strToLong(dpe.getGoodsEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 302:
					// Type 302 is parsed with the nest parser but stored in the comment slot, and
					// timestamp() reads it from that slot for the same type.
					dpe.setDynamicCommentEntity(resloveNest(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicCommentEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				// Unknown types are never parsed or added, so the returned list can be shorter
				// than the JSON array.
				default:
					break;
				}
				// Runs for every element, including dropped ones, so the log also shows the
				// timestamp of items that are not returned.
				LogUtil.getLogger().d("-----------dpe.getTimestamp("+i+")=========" +dpe.getTimestamp());
				Log.d("dynamic", "data:"+mJson.toString());
			}
		} catch (Exception e) {
			// Any failure, including a JSONException thrown out of resolveDynamicAt, ends parsing
			// here and keeps the items already added.
			e.printStackTrace();
		}
		return ldpe;
	} 
	
	/**
	 * Parses the mention-type feed items (115, 116, 403 to 406). Unlike the other parsers it does
	 * not catch errors; a JSONException from AtListEntity.getAtList passes to the caller's loop
	 * and stops the rest of the list.
	 */
	private static DynamicAtEntity resolveDynamicAt(JSONObject json) throws JSONException{
		DynamicAtEntity dae = new DynamicAtEntity();
		
		dae.setCodeSex(json.isNull("codeSex") == true ? "" : json.getString("codeSex"));		//用户性别
		dae.setCodeUser(json.isNull("codeUser") == true ? "" : json.getString("codeUser"));		//@内容创建人ID
		dae.setContent(json.isNull("content") == true ? "" : json.getString("content"));			//@内容
		
		dae.setFeedType(json.isNull("feedType") == true ? "" : json.getString("feedType"));		//@类型
		dae.setUserCertifyUrl(json.isNull("userCertifyUrl") == true ? "" : json.getString("userCertifyUrl"));
		dae.setIconUser(json.isNull("iconUser") == true ? "" : json.getString("iconUser"));		//@内容创建人头像
		dae.setIdObject(json.isNull("idObject") == true ? "" : json.getString("idObject"));
		dae.setNameObject(json.isNull("nameObject") == true ? "" : json.getString("nameObject"));	//跳转名称
		dae.setNameSchool(json.isNull("nameSchool") == true ? "" : json.getString("nameSchool"));	
		dae.setNameDepartment(json.isNull("nameDepartment") == true ? "" : json.getString("nameDepartment"));
		dae.setNameUser(json.isNull("nameUser") == true ? "" : json.getString("nameUser"));			//@内容创建人
		dae.setSource(json.isNull("source") == true ? "" : json.getString("source"));				//来源
		
		dae.setTimestamp(json.isNull("timestamp") == true ? "" : json.getString("timestamp"));		//时间戳
		// A missing atList is stored as null, not as an empty list; the loop below checks for
		// that.
		dae.setAtList(json.isNull("atList") == true ? null : AtListEntity.getAtList(json,"atList"));		//@人员
		dae.setIconProduct(json.isNull("iconProduct") == true ? "" : json.getString("iconProduct"));	//产品图标
		dae.setImagePoster(json.isNull("imagePoster") == true ? "" : json.getString("imagePoster"));	//命名帖的图片组切换图片
		dae.setContentObject(json.isNull("contentObject") == true ? "" : json.getString("contentObject"));	//命名帖内容对象
		
		// Joins the nameUser of each mention with no separator; for names "Ann" and "Bo" the
		// result is "AnnBo". When atList is absent the value stays the empty string set on the
		// next line.
		String s = "";
		dae.setAtPersonalList("");
		if(dae.getAtList() != null){
			for (int i = 0, size = dae.getAtList().size(); i < size; i++) {
				s += dae.getAtList().get(i).getNameUser();
			}
			dae.setAtPersonalList(s);
		}
		
		return dae;
	}
	
	
	/**
	 * Builds the feed list the same way as the three-argument overload, but does not set the clear
	 * flag and has no branch for types 212, 117 or 213, so those items are dropped. It does not
	 * log each raw item either.
	 */
	public static List<DynamicParentEntity> resolveDynamicList(JSONObject json, String arrName) {
		List<DynamicParentEntity> ldpe = new ArrayList<DynamicParentEntity>();
		try {
			JSONArray listArr = json.getJSONArray(arrName);
			int listArrLength = listArr.length();
			for (int i = 0; i < listArrLength; i++) {
				DynamicParentEntity dpe = new DynamicParentEntity();
				JSONObject mJson = listArr.getJSONObject(i);
				int feedType = mJson.getInt("feedType");
				dpe.setFeedType(feedType);
				switch (feedType) {
				case 101:
				case 102:
				case 103:
				case 201:
				case 202:
				case 203:
					dpe.setDynamicCircleEntity(resolveCircle(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicCircleEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 104:
				case 204:
					dpe.setDynamicFREntity(resolveRecommend(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicFREntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 105:
				case 205:
				case 402:
					dpe.setDynamicNestEntity(resloveNest(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicNestEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 106:
				case 107:
				case 206:
				case 207:
				case 401:
					dpe.setDynamicMessageEntity(resolveDynamicMessage(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicMessageEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 108:
				case 110:
				case 111:
				case 208:
				case 210:
				case 211:
					dpe.setDynamicMovementEntity(resolveMovement(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicMovementEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 112:
					dpe.setDynamicFREntity(resolveActention(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicFREntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 113:
					dpe.setDynamicCircleEntity(resolveNewCircle(mJson));
					// Logs the size of the joined-circle list that resolveNewCircle just built for
					// this type-113 item.
					LogUtil.getLogger().d("dpe.getDynamicCircleEntity().getLce().size()="+dpe.getDynamicCircleEntity().getLce().size());
					dpe.setTimestamp(strToLong(dpe.getDynamicCircleEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 115:
				case 116:
				case 403:
				case 404:
				case 405:
				case 406:
					dpe.setDynamicAtEntity(resolveDynamicAt(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicAtEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				case 118:
					dpe.setGoodsEntity(resolveGoods(mJson));
					dpe.setTimestamp(strToLong(dpe.getGoodsEntity().getTimestamp()));
					ldpe.add(dpe);
					break;
				case 302:
					dpe.setDynamicCommentEntity(resloveNest(mJson));
					dpe.setTimestamp(strToLong(dpe.getDynamicCommentEntity()
							.getTimestamp()));
					ldpe.add(dpe);
					break;
				default:
					break;
				}
				

				LogUtil.getLogger().d("-----------dpe.getTimestamp("+i+")=========" +dpe.getTimestamp());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ldpe;
	} 
	
	/**
	 * Parses every element with resolvePeek and gives each one the same defaultName as its circle
	 * name. A missing array yields an empty list, and a failure partway keeps the earlier
	 * elements.
	 */
	public static List<PeekEntity> resolvePeekList(JSONObject json, String arrName, String defaultName) {
		List<PeekEntity> ldpe = new ArrayList<PeekEntity>();
		try {
			JSONArray listArr = json.getJSONArray(arrName);
			for(int i = 0; i < listArr.length(); i ++) {
				JSONObject mJson = listArr.getJSONObject(i);
				PeekEntity entity = resolvePeek(mJson, defaultName);
				ldpe.add(entity);
			}
			LogUtil.getLogger().d("resolvePeekList:" + ldpe.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ldpe;
	} 
	
	/**
	 * Copies four post fields, using "" for missing strings and 0 for a missing isEssence. The
	 * circle name always comes from the caller, never from the JSON.
	 */
	public static PeekEntity resolvePeek(JSONObject json, String defaultName) {
		PeekEntity dce = new PeekEntity();
		try {
			dce.setIdPost(json.isNull("idPost") == true ? "" : json.getString("idPost"));
			dce.setTitlePost(json.isNull("titlePost") == true ? "" : json.getString("titlePost"));
			dce.setContentPost(json.isNull("contentPost") == true ? "" : json.getString("contentPost"));
			dce.setIsEssence(json.isNull("isEssence") == true ? 0 : json.getInt("isEssence"));
			dce.setCircleName(defaultName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dce;
	}
	
	/**
	 * Returns 0 for null, empty, non-numeric or out-of-range text, because Long.parseLong throws
	 * NumberFormatException, which is caught here. For example, "42" gives 42 and "abc" gives 0.
	 * Feed items with no timestamp therefore sort and page as 0.
	 */
	public static long strToLong(String text){
		long l = 0L;
		try {
			l = Long.parseLong(text);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return l;
	}
	
	/**
	 * resolve DynamicMessageEntity
	 */
	public static DynamicMessageEntity resolveDynamicMessage(JSONObject json){
		// Parses post-like feed items (106, 107, 206, 207, 401), including their vote options and
		// participants. A failure keeps the fields already set and returns the partly filled
		// entity.
		DynamicMessageEntity dme = new DynamicMessageEntity();
		try {
			dme.setFeedType                 (json.isNull("feedType")?"":json.getString("feedType"));
			dme.setCodeCreator              (json.isNull("codeCreator")?"":json.getString("codeCreator"));
			dme.setNameCreator              (json.isNull("nameCreator")?"":json.getString("nameCreator"));
			dme.setIconCreator              (json.isNull("iconCreator")?"":json.getString("iconCreator"));
			dme.setTimestamp                (json.isNull("timestamp")?"":json.getString("timestamp"));				
			dme.setNameCircle               (json.isNull("nameCircle")?"":json.getString("nameCircle"));
			dme.setLongitude                (json.isNull("longitude")?"":json.getString("longitude"));
			dme.setLatitude                 (json.isNull("latitude")?"":json.getString("latitude"));
			dme.setIdCircle                 (json.isNull("idCircle")?"":json.getString("idCircle"));
			dme.setJoinNum                  (json.isNull("joinNum")?"":json.getString("joinNum"));
			dme.setTypePost                 (json.isNull("typePost")?"":json.getString("typePost"));
			dme.setSource                   (json.isNull("source")?"":json.getString("source"));
			
			dme.setIdPost                   (json.isNull("idPost")?"":json.getString("idPost"));
			dme.setTitlePost                (json.isNull("titlePost")?"":json.getString("titlePost"));
			dme.setContentPost              (json.isNull("contentPost")?"":json.getString("contentPost"));
			dme.setAudioPost                (json.isNull("audioPost")?"":json.getString("audioPost"));
			dme.setPosterNum                (json.isNull("posterNum")?"":json.getString("posterNum"));
			dme.setPosterMinURI             (json.isNull("posterMinURI")?"":json.getString("posterMinURI"));
			dme.setVoteType                 (json.isNull("voteType")?"":json.getString("voteType"));
			dme.setMoreJoin                 (json.isNull("moreJoin")?"":json.getString("moreJoin"));
			dme.setIdVote                   (json.isNull("idVote")?"":json.getString("idVote"));
			dme.setCodeSex                  (json.isNull("codeSex")?"":json.getString("codeSex"));
			dme.setNameLocation             (json.isNull("nameLocation")?"":json.getString("nameLocation"));
			dme.setTimeFavorite             (json.isNull("timeFavorite")?"":json.getString("timeFavorite"));
			dme.setTimeEssence              (json.isNull("timeEssence")?"":json.getString("timeEssence"));
			dme.setTimeLastspeak            (json.isNull("timeLastspeak")?"":json.getString("timeLastspeak"));
			dme.setAttachName               (json.isNull("attachName")?"":json.getString("attachName"));
			dme.setVideoName                (json.isNull("videoName")?"":json.getString("videoName"));
			dme.setVideoUrl                 (json.isNull("videoUrl")?"":json.getString("videoUrl"));
			// Audio length defaults to "0:00" rather than the empty string.
			dme.setAudioTime                (json.isNull("audioTime")?"0:00":json.getString("audioTime"));
			dme.setNameSchool               (json.isNull("nameSchool")?"":json.getString("nameSchool"));
			dme.setNameDepartment           (json.isNull("nameDepartment")?"":json.getString("nameDepartment"));
			dme.setIsTop                     (json.isNull("isTop")?"":json.getString("isTop"));
			dme.setIsEssence                 (json.isNull("isEssence")?"":json.getString("isEssence"));
			
			
			dme.setUserCertifyUrl           (json.isNull("userCertifyUrl")?"":json.getString("userCertifyUrl"));
			dme.setIconProduct              (json.isNull("iconProduct")?"":json.getString("iconProduct"));
			
			// Unlike most fields here, the comment count is read as an int and defaults to 0.
			dme.setCountComments      		(json.isNull("countComments")?0:json.getInt("countComments"));   //评论数
			dme.setAtList                   (json.isNull("atList")?null:AtListEntity.getAtList(json,"atList"));		
			
			// When a vote list is present, it rewrites idVote from raw option ids into a readable
			// label naming the chosen options, while it collects every option into the vote list.
			List<VoteEntity> lve = new ArrayList<VoteEntity>();
			if(!json.isNull("voteList")){
				JSONArray voteListJsonArr    = json.getJSONArray("voteList");
				int voteListJsonArrLen       = voteListJsonArr.length();
				String voteLabel = "投给";
				
				try {
					// The localized string replaces the built-in fallback label; if the resource
					// lookup throws, the fallback stays.
					voteLabel = BaseApplication.getInstance().getResources().getString(R.string.Dynamic_vote_number);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String mIdVote = "";
				// Opens the quoted section; the closing quote is added only at the final step, and
				// only when idVote is not empty.
				mIdVote = mIdVote + voteLabel + "\"";
				
				for (int i = 0; i < voteListJsonArrLen; i++){
					VoteEntity ve = resolveVote(voteListJsonArr.getJSONObject(i));
					// Matching uses indexOf on the idVote text, so an option counts as chosen
					// whenever its id appears anywhere inside that text. Each match appends the
					// option name followed by the "、" separator.
					if(dme.getIdVote().indexOf(ve.getIdVoteItem())!=-1){
						mIdVote = mIdVote + ve.getVoteItem();
						mIdVote = mIdVote + "、";
					}
					lve.add(ve);
				}
				// Removes the separator after the last matched name, so for options "A" and "B"
				// the result is label + quote + "A、B".
				if(mIdVote.endsWith("、")){
					mIdVote = mIdVote.substring(0, mIdVote.length()-1);
				}
				// If idVote was empty, the built label is discarded and idVote stays "". Otherwise
				// it becomes, for example, label + quote + "A、B" + quote.
				if(dme.getIdVote().length()>0){
					dme.setIdVote(mIdVote.toString() + "\"");
				}
				
			}
			
			
			List<UserEntity> lue = new ArrayList<UserEntity>();
			if(!json.isNull("joinList")){
				JSONArray userListJsonArr    = json.getJSONArray("joinList");
				int userListJsonArrLen       = userListJsonArr.length();
				for (int i = 0; i < userListJsonArrLen; i++){
					lue.add(resolveUser(userListJsonArr.getJSONObject(i)));
				}
			}
			
			
			
			// Both lists are assigned only after both loops finish, so a failure in either loop
			// leaves both of them unset.
			dme.setVoteList(lve);
			dme.setJoinList(lue);
			
			// When moreJoin has any text, a placeholder user with empty codes and codeSex "more"
			// is appended after the real participants. This makes the list one longer than
			// joinList.
			if(dme.getMoreJoin().length()>0){
				UserEntity ue = new UserEntity();
				ue.setCodeUser      ("");
				ue.setCodeSex       ("more");
				ue.setUserCertifyUrl("");
				dme.getJoinList().add(ue);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return dme;
	}
	
	/**
	 * resolve json data to Object
	 */
	public static DynamicNestEntity resloveNest(JSONObject json) {
		// Parses shared or forwarded post items (105, 205, 212, 402) and, through the list
		// parsers, type 302. Apart from forward text and the comment mention list, it reads much
		// the same keys as resolveDynamicMessage.
		DynamicNestEntity dne = new DynamicNestEntity();
		try {
			dne.setFeedType                 (json.isNull("feedType")?"":json.getString("feedType"));
			dne.setIconCreator              (json.isNull("iconCreator")?"":json.getString("iconCreator"));
			dne.setCodeCreator              (json.isNull("codeCreator")?"":json.getString("codeCreator"));
			dne.setNameCreator              (json.isNull("nameCreator")?"":json.getString("nameCreator"));
			dne.setTimestamp                (json.isNull("timestamp")?"":json.getString("timestamp"));	
			dne.setNameLocation             (json.isNull("nameLocation")?"":json.getString("nameLocation"));
			dne.setLongitude                (json.isNull("longitude")?"":json.getString("longitude"));
			dne.setLatitude                 (json.isNull("latitude")?"":json.getString("latitude"));
			
			dne.setIdCircle                 (json.isNull("idCircle")?"":json.getString("idCircle"));
			dne.setNameCircle               (json.isNull("nameCircle")?"":json.getString("nameCircle"));
			dne.setJoinNum                  (json.isNull("joinNum")?"":json.getString("joinNum"));
			dne.setTypePost                 (json.isNull("typePost")?"":json.getString("typePost"));
			dne.setSource                   (json.isNull("source")?"":json.getString("source"));
			// Forward text is kept separate from the original post's content.
			dne.setShareComments            (json.isNull("shareComments")?"":json.getString("shareComments")); //转发内容
			
			dne.setIdPost                   (json.isNull("idPost")?"":json.getString("idPost"));
			dne.setTitlePost                (json.isNull("titlePost")?"":json.getString("titlePost"));
			dne.setContentPost              (json.isNull("contentPost")?"":json.getString("contentPost"));
			dne.setAudioPost                (json.isNull("audioPost")?"":json.getString("audioPost"));
			dne.setPosterNum                (json.isNull("posterNum")?"":json.getString("posterNum"));
			dne.setPosterMinURI             (json.isNull("posterMinURI")?"":json.getString("posterMinURI"));
			dne.setVoteType                 (json.isNull("voteType")?"":json.getString("voteType"));
			dne.setMoreJoin                 (json.isNull("moreJoin")?"":json.getString("moreJoin"));
			dne.setCodeSex                  (json.isNull("codeSex")?"":json.getString("codeSex"));
			
			dne.setTimePost                 (json.isNull("timePost")?"":json.getString("timePost"));
			dne.setNamePostCreator          (json.isNull("namePostCreator")?"":json.getString("namePostCreator"));
			dne.setAttachName               (json.isNull("attachName")?"":json.getString("attachName"));
			dne.setVideoName                (json.isNull("videoName")?"":json.getString("videoName"));
			dne.setVideoUrl                 (json.isNull("videoUrl")?"":json.getString("videoUrl"));
			dne.setAudioTime                (json.isNull("audioTime")?"0:00":json.getString("audioTime"));
			dne.setNameSchool               (json.isNull("nameSchool")?"":json.getString("nameSchool"));
			dne.setNameDepartment           (json.isNull("nameDepartment")?"":json.getString("nameDepartment"));
			
			dne.setUserCertifyUrl           (json.isNull("userCertifyUrl")?"":json.getString("userCertifyUrl"));
			dne.setIconProduct              (json.isNull("iconProduct")?"":json.getString("iconProduct"));
			
			dne.setAtList                   (json.isNull("atList")?null:AtListEntity.getAtList(json,"atList"));		//动态
			// Mentions in the forwarding comment are kept apart from mentions in the original
			// post; each one is null when its key is absent.
			dne.setCommentAtList			(json.isNull("commentAtList")?null:AtListEntity.getAtList(json,"commentAtList"));		//转发评论
			
			List<VoteEntity> lve = new ArrayList<VoteEntity>();
			List<UserEntity> lue = new ArrayList<UserEntity>();
			
			// idVote is always cleared for these items, and unlike resolveDynamicMessage no vote
			// label is built.
			dne.setIdVote("");
			
			if(!json.isNull("voteList")){
				JSONArray voteListJsonArr    = json.getJSONArray("voteList");
				int voteListJsonArrLen       = voteListJsonArr.length();
				for (int i = 0; i < voteListJsonArrLen; i++){
					lve.add(resolveVote(voteListJsonArr.getJSONObject(i)));
				}
			}
			
			if(!json.isNull("joinList")){
				JSONArray userListJsonArr    = json.getJSONArray("joinList");
				int userListJsonArrLen       = userListJsonArr.length();
				for (int i = 0; i < userListJsonArrLen; i++){
					lue.add(resolveUser(userListJsonArr.getJSONObject(i)));
				}
			}
			
			
			
			dne.setVoteList(lve);
			dne.setJoinList(lue);
			
			// Adds the same "more" placeholder participant that resolveDynamicMessage uses, under
			// the same non-empty moreJoin rule.
			if(dne.getMoreJoin().length()>0){
				UserEntity ue = new UserEntity();
				ue.setCodeUser      ("");
				ue.setCodeSex       ("more");
				ue.setUserCertifyUrl("");
				dne.getJoinList().add(ue);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return dne;
	}
	
	
	
	public static DynamicCircleEntity resolveCircle(JSONObject json) {
		// Parses circle-related feed items (101 to 103, 201 to 203). Missing keys become "", and
		// the JSON key "source" is stored as circleSrc.
		DynamicCircleEntity dce = new DynamicCircleEntity();
		try {
			dce.setFeedType(json.isNull("feedType") == true ? "" : json.getString("feedType"));
			dce.setCodeUser(json.isNull("codeUser") == true ? "" : json.getString("codeUser"));
			dce.setNameUser(json.isNull("nameUser") == true ? "" : json.getString("nameUser"));
			dce.setIconUser(json.isNull("iconUser") == true ? "" : json.getString("iconUser"));
			dce.setTimestamp(json.isNull("timestamp") == true ? "": json.getString("timestamp"));
			
			dce.setIdCircle(json.isNull("idCircle") == true ? "" : json.getString("idCircle"));
			dce.setNameCircle(json.isNull("nameCircle") == true ? "" : json.getString("nameCircle"));
			dce.setIconCircle(json.isNull("iconCircle") == true ? "" : json.getString("iconCircle"));
			dce.setCodeSex(json.isNull("codeSex") == true ? "" : json.getString("codeSex"));
			dce.setCircleSrc(json.isNull("source") == true ? "" : json.getString("source"));
			dce.setNameSchool(json.isNull("nameSchool") == true ? "" : json.getString("nameSchool"));
			dce.setNameDepartment(json.isNull("nameDepartment") == true ? "": json.getString("nameDepartment"));
			dce.setUserCertifyUrl(json.isNull("userCertifyUrl") == true ? "": json.getString("userCertifyUrl"));
			dce.setIconProduct(json.isNull("iconProduct") == true ? "": json.getString("iconProduct"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dce;
	}
	
	public static DynamicCircleEntity resolveNewCircle(JSONObject json) {
		// Parses type-113 items: who joined circles, plus each joined circle from
		// "joinCircleList".
		DynamicCircleEntity dce = new DynamicCircleEntity();
		try {
			LogUtil.getLogger().d("------------json.toString()===="+json.toString());
			dce.setFeedType(json.isNull("feedType") == true ? "" : json.getString("feedType"));
			dce.setCodeUser(json.isNull("codeUser") == true ? "" : json.getString("codeUser"));
			dce.setNameUser(json.isNull("nameUser") == true ? "" : json.getString("nameUser"));
			dce.setIconUser(json.isNull("iconUser") == true ? "" : json.getString("iconUser"));
			dce.setTimestamp(json.isNull("timestamp") == true ? "": json.getString("timestamp"));
			
			dce.setCodeSex(json.isNull("codeSex") == true ? "" : json.getString("codeSex"));
			dce.setNameSchool(json.isNull("nameSchool") == true ? "" : json.getString("nameSchool"));
			dce.setNameDepartment(json.isNull("nameDepartment") == true ? "": json.getString("nameDepartment"));
			dce.setUserCertifyUrl(json.isNull("userCertifyUrl") == true ? "": json.getString("userCertifyUrl"));
			List<CircleEntity> lce = new ArrayList<CircleEntity>();
			// This array is required. If it is absent, getJSONArray throws, the user fields above
			// stay set, and setLce is never called.
			JSONArray jsonArr = json.getJSONArray("joinCircleList");
			int i, size = jsonArr.length();
			for(i = 0; i < size; i ++) {
				lce.add(resolveCircleEntity(jsonArr.getJSONObject(i)));
			}
			dce.setLce(lce);
			LogUtil.getLogger().d("dce.getLce().size()============"+dce.getLce().size());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dce;
	}
	
	public static CircleEntity resolveCircleEntity(JSONObject json) {
		// Maps idCircle to circleId and nameCircle to circleName, with "" for any missing key.
		CircleEntity ce = new CircleEntity();
		try {
			LogUtil.getLogger().d("json=="+json.toString());
			ce.setCircleId(json.isNull("idCircle") == true ? "" : json.getString("idCircle"));
			ce.setCircleName(json.isNull("nameCircle") == true ? "" :  json.getString("nameCircle"));
			ce.setImageCircle(json.isNull("imageCircle") == true ? "" : json.getString("imageCircle"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ce;
	}
	
	public static DynamicFriendRecommendEntity resolveRecommend(JSONObject json) {
		// Parses friend-recommend items (104, 204). The recommended user's fields come from the
		// "new" prefixed keys, and mutual friends come from the nested "sameFriend" object.
		DynamicFriendRecommendEntity dfre = new DynamicFriendRecommendEntity();
		try {
			dfre.setFeedType(json.isNull("feedType") == true ? "" : json.getString("feedType"));
			dfre.setCodeUser(json.isNull("codeUser") == true ? "" : json.getString("codeUser"));
			dfre.setNameUser(json.isNull("nameUser") == true ? "" : json.getString("nameUser"));
			dfre.setIconUser(json.isNull("iconUser") == true ? "" : json.getString("iconUser"));
			dfre.setTimestamp(json.isNull("timestamp") == true ? "" : json.getString("timestamp"));
			
			dfre.setNewCodeUser(json.isNull("newCodeUser") == true ? "" : json.getString("newCodeUser"));
			dfre.setNewNameUser(json.isNull("newNameUser") == true ? "" : json.getString("newNameUser"));
			// The recommended user's sex defaults to "0", unlike the other string fields, which
			// default to "".
			dfre.setNewCodeSex(json.isNull("newCodeSex") == true ? "0": json.getString("newCodeSex"));
			dfre.setNewIconUser(json.isNull("newIconUser") == true ? "": json.getString("newIconUser"));
			dfre.setNameSchool(json.isNull("nameSchool") == true ? "": json.getString("nameSchool"));
			dfre.setNameDepartment(json.isNull("nameDepartment") == true ? "": json.getString("nameDepartment"));
			dfre.setCity(json.isNull("city") == true ? "": json.getString("city"));
			dfre.setSchool(json.isNull("school") == true ? "": json.getString("school"));
			dfre.setCodeSex(json.isNull("codeSex") == true ? "": json.getString("codeSex"));
			// A missing sameFriend gives an empty more value and an empty friend list.
			dfre.setMore(json.isNull("sameFriend") == true ? "" : (json.getJSONObject("sameFriend").isNull("more") == true ? "": json.getJSONObject("sameFriend").getString("more")));
			dfre.setRecommendSrc(json.isNull("source") == true ? "": json.getString("source"));
			dfre.setUserCertifyUrl(json.isNull("userCertifyUrl") == true ? "": json.getString("userCertifyUrl"));
			
			List<UserEntity> lue = new ArrayList<UserEntity>();
			// The mutual-friend list is filled only when both sameFriend and its "list" are
			// present; otherwise an empty list is still set, never null.
			if (!json.isNull("sameFriend")) {
				if(!json.getJSONObject("sameFriend").isNull("list")) {
					JSONArray sameFriendJsonArr = json.getJSONObject("sameFriend").getJSONArray("list");
					int sameFriendListJsonArrLen = sameFriendJsonArr.length();
					for (int i = 0; i < sameFriendListJsonArrLen; i++) {
						lue.add(resolveUser(sameFriendJsonArr.getJSONObject(i)));
					}
				}
			}
			dfre.setLue(lue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dfre;
	}
	
	public static DynamicFriendRecommendEntity resolveActention(JSONObject json) {
		// Parses type-112 items into the friend-recommend entity, taking the user list from
		// "attentList".
		DynamicFriendRecommendEntity dfre = new DynamicFriendRecommendEntity();
		try {
			dfre.setFeedType(json.isNull("feedType") == true ? "" : json.getString("feedType"));
			dfre.setCodeUser(json.isNull("codeUser") == true ? "" : json.getString("codeUser"));
			dfre.setNameUser(json.isNull("nameUser") == true ? "" : json.getString("nameUser"));
			dfre.setIconUser(json.isNull("iconUser") == true ? "" : json.getString("iconUser"));
			dfre.setTimestamp(json.isNull("timestamp") == true ? "" : json.getString("timestamp"));
			
			dfre.setNameSchool(json.isNull("nameSchool") == true ? "": json.getString("nameSchool"));
			dfre.setNameDepartment(json.isNull("nameDepartment") == true ? "": json.getString("nameDepartment"));
			dfre.setCodeSex(json.isNull("codeSex") == true ? "": json.getString("codeSex"));
			dfre.setUserCertifyUrl(json.isNull("userCertifyUrl") == true ? "": json.getString("userCertifyUrl"));
			
			List<UserEntity> lue = new ArrayList<UserEntity>();
			// "attentList" is required here. If it is absent, the exception is caught and setLue
			// is never called, while the user fields above stay set.
			JSONArray sameFriendJsonArr = json.getJSONArray("attentList");
			int sameFriendListJsonArrLen = sameFriendJsonArr.length();
			for (int i = 0; i < sameFriendListJsonArrLen; i++) {
				lue.add(resolveUser(sameFriendJsonArr.getJSONObject(i)));
			}
			dfre.setLue(lue);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dfre;
	}
	
	
	public static DynamicMovementEntity resolveMovement(JSONObject json) {
		// Parses event-type feed items (108, 110, 111, 117, 208, 210, 211, 213), accepting either
		// the activity keys or the live keys for the id and name.
		DynamicMovementEntity dme = new DynamicMovementEntity();
		try {
			dme.setFeedType(json.isNull("feedType") == true ? "" : json.getString("feedType"));
			dme.setCodeUser(json.isNull("codeUser") == true ? "" : json.getString("codeUser"));		//创建人ID
			dme.setNameUser(json.isNull("nameUser") == true ? "" : json.getString("nameUser"));
			dme.setIconUser(json.isNull("iconUser") == true ? "" : json.getString("iconUser"));
			dme.setTimestamp(json.isNull("timestamp") == true ? "" : json.getString("timestamp"));
			
			// The id prefers idActivity and falls back to idLive, then to "".
			dme.setIdActivity(json.isNull("idActivity") == true ? (json.isNull("idLive") == true ? "" : json.getString("idLive")) : json.getString("idActivity"));
			dme.setPoster(json.isNull("poster") == true ? "" : json.getString("poster"));			//活动封面
			dme.setCodeSex(json.isNull("codeSex") == true ? "" : json.getString("codeSex"));		//创建人性别
			dme.setMovementSrc(json.isNull("source") == true ? "" : json.getString("source"));		//来源
			
			dme.setNameSchool(json.isNull("nameSchool") == true ? "": json.getString("nameSchool"));	//创建人的学校
			dme.setNameDepartment(json.isNull("nameDepartment") == true ? "": json.getString("nameDepartment"));	//创建人的学院
			dme.setUserCertifyUrl(json.isNull("userCertifyUrl") == true ? "": json.getString("userCertifyUrl"));		//认证连接
			// The name uses the opposite priority: nameLive first, then nameActivity, then "".
			dme.setNameActivity(json.isNull("nameLive") ? (json.isNull("nameActivity") ? "" : json.getString("nameActivity")) : json.getString("nameLive"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dme;
	}
	
	/**
	 * Reads the array under "list" and parses each entry with resolveUser. A missing array gives
	 * an empty list, and a failure partway keeps the earlier users.
	 */
	public static List<UserEntity> resolveAllUser(JSONObject json) {
		List<UserEntity> lue = new ArrayList<UserEntity>();
		try {
			JSONArray userListArr = json.getJSONArray("list");
			int i, arrLen = userListArr.length();
			for(i = 0; i < arrLen; i ++) {
				UserEntity ue = resolveUser(userListArr.getJSONObject(i));
				lue.add(ue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lue;
	}
	
	/**
	 * Shared by every list of users in this class. The JSON key nameSchool is stored through
	 * setSchoolName, and every missing key becomes "".
	 */
	public static UserEntity resolveUser(JSONObject json){
		UserEntity ue = new UserEntity();
		try {
			ue.setCodeUser(json.isNull("codeUser") == true ? "" : json.getString("codeUser"));
			ue.setNameUser(json.isNull("nameUser") == true ? "" : json.getString("nameUser"));
			ue.setIconUser(json.isNull("iconUser") == true ? "" : json.getString("iconUser"));
			ue.setCodeSex(json.isNull("codeSex") == true ? "" : json.getString("codeSex"));
			ue.setSchoolName(json.isNull("nameSchool") == true ? "" : json.getString("nameSchool"));
			ue.setNameDepartment(json.isNull("nameDepartment") == true ? "" : json.getString("nameDepartment"));
			ue.setUserCertifyUrl(json.isNull("userCertifyUrl") == true ? "" : json.getString("userCertifyUrl"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ue;
	}
	
	public static VoteEntity resolveVote(JSONObject json) {
		VoteEntity ve = new VoteEntity();
		try {
			ve.setIdVoteItem(json.isNull("idVoteItem") == true ? "" : json.getString("idVoteItem"));
			ve.setVoteItem(json.isNull("voteItem") == true ? "" : json.getString("voteItem"));
			ve.setVotePercent(json.isNull("votePercent") == true ? "" : json.getString("votePercent"));
			// voteNum arrives as text and goes through Integer.parseInt. Non-numeric text throws,
			// is caught, and leaves voteNum unset, while the three fields above stay filled.
			ve.setVoteNum(json.isNull("voteNum") == true ? 0 : Integer.parseInt(json.getString("voteNum")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ve;
	}
	
	/**
	 * Builds a relative request path for the feed. For example, scope 1, action 1 and a null dpe
	 * give "/sid/feedService/vid/sevenFeedList?scope=1&action=more&timestamp=0".
	 */
	public static String appendRequestUrl(int scope, int action, DynamicParentEntity dpe) {
		LogUtil.getLogger().d("---appendRequestUrl------scope="+scope+"----action="+action+"-----timestamp(dpe)="+timestamp(dpe));
		StringBuffer sb = new StringBuffer();
		// Only scope 4 uses the recommended-post service; every other scope, known or not, uses
		// the feed service.
		if (scope == 4) {
			sb.append("/sid/recommendPostService/vid/recommendPost");
		} else {
			sb.append("/sid/feedService/vid/sevenFeedList");
		}
		
		// A scope other than 0, 1, 2 or 4 is sent as scope=0, so scope 3 asks the feed service for
		// scope 0.
		switch (scope) {
		case 0:
			sb.append("?scope=0");
			break;
		case 1:
			sb.append("?scope=1");
			break;
		case 2:
			sb.append("?scope=2");
			break;
		case 4:
			sb.append("?scope=4");
			break;
		default:
			sb.append("?scope=0");
			break;
		}
		// Only action 1 asks for older items with "more"; 2 and any other value send "refresh".
		// Every case appends the timestamp taken from dpe.
		if (action == 1) {
			sb.append("&action=more");
			sb.append("&timestamp=");
			sb.append(timestamp(dpe));
		} else if(action == 2) {
			sb.append("&action=refresh");
			sb.append("&timestamp=");
			sb.append(timestamp(dpe));
		} else {
			sb.append("&action=refresh");
			sb.append("&timestamp=");
			sb.append(timestamp(dpe));
		}
		return sb.toString();
	}
	
	/**
	 * Returns the raw timestamp string from whichever slot resolveDynamicList filled for this
	 * feedType. It returns "0" for a null entity or for a type with no branch here.
	 */
	public static String timestamp(DynamicParentEntity dpe) {
		String timestamp = "0";
		if (dpe != null) {
			switch (dpe.getFeedType()) {
			case 101:
			case 102:
			case 103:
			case 113:
			case 201:
			case 202:
			case 203:
				timestamp = dpe.getDynamicCircleEntity().getTimestamp();
				break;
			case 104:
			case 112:
			case 204:
				timestamp = dpe.getDynamicFREntity().getTimestamp();
				break;
			case 105:
			case 205:
			case 212:
			case 402:
				timestamp = dpe.getDynamicNestEntity().getTimestamp();
				break;
			case 106:
			case 107:
			case 206:
			case 207:
			case 401:
				timestamp = dpe.getDynamicMessageEntity().getTimestamp();
				break;
			case 108:
			case 110:
			case 111:
			case 117:
			case 208:
			case 210:
			case 211:
			case 213:
				timestamp = dpe.getDynamicMovementEntity().getTimestamp();
				break;
			case 115:
			case 116:
			case 403:
			case 404:
			case 405:
			case 406:
				timestamp = dpe.getDynamicAtEntity().getTimestamp();
				break;
			case 118:
				timestamp = dpe.getGoodsEntity().getTimestamp();
				break;
			case 302:
				timestamp = dpe.getDynamicCommentEntity().getTimestamp();
				break;
			default:
				break;
			}
		}
		
		
		return timestamp;
	}
	
	/**
	 * Opens a profile screen. The current user's own code goes to UserCenterActivity with no
	 * extras. Any other code goes to UserDetailActivity with codeUser, source and idObject.
	 * mContext must be an Activity, because it is cast to one for the transition.
	 */
	public static void startActivity(Context mContext, String codeUser, String source, String idObject) {
		Intent intent = new Intent();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		BaseApplication base = (BaseApplication) mContext.getApplicationContext();
		
		// The user token from BaseApplication is compared to codeUser, so a match means the tapped
		// user is the logged-in user.
		if (base.getUserToken().equals(codeUser)) {
			intent.setClass(mContext, UserCenterActivity.class);
		} else {
			intent.putExtra("codeUser", codeUser);
			intent.putExtra("source", source);
			intent.putExtra("idObject", idObject); 
			intent.setClass(mContext, UserDetailActivity.class);
		}
		
		// Login state is read from the default shared preferences. When not logged in, the
		// prepared intent and its target class go to ManyUtils.toLoginActivity instead of being
		// started.
		boolean isLogin = ManyUtils.isLogin(prefs);
		if (isLogin) {
			mContext.startActivity(intent);
			// When the activity runs inside a parent activity, the slide animation is set on that
			// parent.
			if (((Activity) mContext).isChild()) {
				((Activity) mContext).getParent().overridePendingTransition(
						R.anim.slide_from_right, R.anim.slide_to_left);
			} else {
				((Activity) mContext).overridePendingTransition(
						R.anim.slide_from_right, R.anim.slide_to_left);
			}
		} else {
			if (base.getUserToken().equals(codeUser)) {
				ManyUtils.toLoginActivity(intent, mContext, UserCenterActivity.class);
			} else {
				ManyUtils.toLoginActivity(intent, mContext, UserDetailActivity.class);
			}
		}
	}
	
	/**
	 * Same routing as the four-argument version, but only codeUser is passed to the detail screen.
	 */
	public static void startActivity(Context mContext, String codeUser) {
		Intent intent = new Intent();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		BaseApplication base = (BaseApplication) mContext.getApplicationContext();
		
		if (base.getUserToken().equals(codeUser)) {
			intent.setClass(mContext, UserCenterActivity.class);
		} else {
			intent.putExtra("codeUser", codeUser);
			intent.setClass(mContext, UserDetailActivity.class);
		}
		
		boolean isLogin = ManyUtils.isLogin(prefs);
		if (isLogin) {
			mContext.startActivity(intent);
			if (((Activity) mContext).isChild()) {
				((Activity) mContext).getParent().overridePendingTransition(
						R.anim.slide_from_right, R.anim.slide_to_left);
			} else {
				((Activity) mContext).overridePendingTransition(
						R.anim.slide_from_right, R.anim.slide_to_left);
			}
		} else {
			if (base.getUserToken().equals(codeUser)) {
				ManyUtils.toLoginActivity(intent, mContext, UserCenterActivity.class);
			} else {
				ManyUtils.toLoginActivity(intent, mContext, UserDetailActivity.class);
			}
		}
	}
	
	/**
	 * Opens the circle detail screen without any login check. mContext must be an Activity for the
	 * transition cast.
	 */
	public static void startCircleActivity(Context mContext, String idCircle) {
		Intent intent = new Intent();
		intent.setClass(mContext, GroupDetailActivity.class);
		intent.putExtra("idCircle", idCircle);
		mContext.startActivity(intent);
		if (((Activity) mContext).isChild()) {
			((Activity) mContext).getParent().overridePendingTransition(
					R.anim.slide_from_right, R.anim.slide_to_left);
		} else {
			((Activity) mContext).overridePendingTransition(
					R.anim.slide_from_right, R.anim.slide_to_left);
		}
	}
	
	/**
	 * Opens the activity detail screen, passing the id under the extra key "idActivity", with no
	 * login check.
	 */
	public static void startMovementActivity(Context mContext, String idMovement) {
		Intent intent = new Intent();
		intent.setClass(mContext, MovementDetailActivity.class);
		intent.putExtra("idActivity", idMovement);
		mContext.startActivity(intent);
		if (((Activity) mContext).isChild()) {
			((Activity) mContext).getParent().overridePendingTransition(
					R.anim.slide_from_right, R.anim.slide_to_left);
		} else {
			((Activity) mContext).overridePendingTransition(
					R.anim.slide_from_right, R.anim.slide_to_left);
		}
	}
	
	/**
	 * Opens the image gallery for a post's pictures. It sends the post id, the fixed module
	 * "post", the starting index and the "TieziFlag" extra set to true.
	 */
	public static void startPhotoActivity(Context mContext, String idPost, int index) {
		Intent intent = new Intent();
		intent.setClass(mContext, GalleryActivity.class);
		intent.putExtra("id", idPost);
		intent.putExtra("module", "post");
		intent.putExtra("index", index);
		intent.putExtra("TieziFlag", true);
		mContext.startActivity(intent);
		if (((Activity) mContext).isChild()) {
			((Activity) mContext).getParent().overridePendingTransition(
					R.anim.slide_from_right, R.anim.slide_to_left);
		} else {
			((Activity) mContext).overridePendingTransition(
					R.anim.slide_from_right, R.anim.slide_to_left);
		}
	}
	
	/**
	 * Copies four advert fields from the JSON, with "" for any missing key.
	 */
	public static ADEntity resolveAD(JSONObject json) {
		ADEntity ade = new ADEntity();
		try {
			ade.setImage(json.isNull("image") == true ?  "" : json.getString("image"));
			ade.setDesc(json.isNull("desc") == true ? "" : json.getString("desc"));
			ade.setType(json.isNull("type") == true ? "" : json.getString("type"));
			ade.setUrl(json.isNull("url") == true ? "" : json.getString("url"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ade;
	}

	/**
	 * Parses the detail view of a post; voteInfo is optional, joinList and posters are required, and
	 * a missing one leaves later lists unset.
	 */
	public static DynamicDetailsEntity resolveDynamicDetails(JSONObject json) {
		DynamicDetailsEntity dde = new DynamicDetailsEntity();
		try {
			// A missing isComment becomes "0"; most other string fields here default to "".
			dde.setIsComment          (json.isNull("isComment")?"0":json.getString("isComment")); 
			dde.setGrade              (json.isNull("grade")?"":json.getString("grade"));
			dde.setCodeCreator        (json.isNull("codeCreator")?"":json.getString("codeCreator"));
			dde.setNameCreator        (json.isNull("nameCreator")?"":json.getString("nameCreator"));
			dde.setIconCreator        (json.isNull("iconCreator")?"":json.getString("iconCreator"));
			dde.setCodeSex            (json.isNull("codeSex")?"":json.getString("codeSex"));
			dde.setTimestamp          (json.isNull("timestamp")?"":json.getString("timestamp"));				
			dde.setNameLocation       (json.isNull("nameLocation")?"":json.getString("nameLocation"));
			dde.setLongitude          (json.isNull("longitude")?"":json.getString("longitude"));
			dde.setLatitude           (json.isNull("latitude")?"":json.getString("latitude"));

			dde.setIdCircle           (json.isNull("idCircle")?"":json.getString("idCircle"));
			dde.setNameCircle         (json.isNull("nameCircle")?"":json.getString("nameCircle"));
			dde.setJoinNum            (json.isNull("joinNum")?"":json.getString("joinNum"));
			// The creator flag is read from the key "isCircleCreator2".
			dde.setIsCircleCreator    (json.isNull("isCircleCreator2")?"":json.getString("isCircleCreator2"));
			dde.setIsTop              (json.isNull("isTop")?"":json.getString("isTop"));
			dde.setIsEssence          (json.isNull("isEssence")?"":json.getString("isEssence"));
			// isMyFavorite is read as an int and stored as its text form, so a missing value
			// becomes "0".
			dde.setIsMyFavorite       (String.valueOf(json.isNull("isMyFavorite")?0:json.getInt("isMyFavorite")));
			dde.setCanComments        (json.isNull("canComments")?"":json.getString("canComments"));
			dde.setSource             (json.isNull("source")?"":json.getString("source"));
			dde.setTypePost           (json.isNull("typePost")?"":json.getString("typePost"));
			
			dde.setIdPost             (json.isNull("idPost")?"":json.getString("idPost"));
			dde.setTitlePost          (json.isNull("titlePost")?"":json.getString("titlePost"));
			dde.setContentPost        (json.isNull("contentPost")?"":json.getString("contentPost"));
			dde.setAudioPost          (json.isNull("audioPost")?"":json.getString("audioPost"));
			dde.setPosterNum          (json.isNull("posterNum")?"":json.getString("posterNum"));
			// voteType sits inside the optional voteInfo object; when voteInfo is absent it is ""
			// and myVoteItem is not set.
			dde.setVoteType           (json.isNull("voteInfo")?"":(json.getJSONObject("voteInfo").isNull("voteType")?"":json.getJSONObject("voteInfo").getString("voteType")));
			
			if(!json.isNull("voteInfo")){
				dde.setMyVoteItem(json.getJSONObject("voteInfo").isNull("myVoteItem")?"":json.getJSONObject("voteInfo").getString("myVoteItem"));
			}
			
			dde.setMoreJoin           (json.isNull("moreJoin")?"":json.getString("moreJoin"));
			dde.setCountComments      (json.isNull("countComments")?"":json.getString("countComments"));
			dde.setMoreComments       (json.isNull("moreComments")?"":json.getString("moreComments"));
			dde.setNameSchool         (json.isNull("nameSchool")?"":json.getString("nameSchool"));
			dde.setNameDepartment     (json.isNull("nameDepartment")?"":json.getString("nameDepartment"));
			
			dde.setUserCertifyUrl     (json.isNull("userCertifyUrl")?"":json.getString("userCertifyUrl"));
			dde.setRangeCircle        (json.isNull("rangeCircle")?"":json.getString("rangeCircle"));
			dde.setIsJoin             (json.isNull("isJoin")?"":json.getString("isJoin"));
			dde.setAudioTime          (json.isNull("audioTime")?"0:00":json.getString("audioTime"));
			dde.setVideoName          (json.isNull("videoName")?"":json.getString("videoName"));
			dde.setVideoUrl           (json.isNull("videoUrl")?"":json.getString("videoUrl"));
			dde.setAttachName         (json.isNull("attachName")?"":json.getString("attachName"));
			
			dde.setAtList             (json.isNull("atList")?null:AtListEntity.getAtList(json,"atList"));
			dde.setTimeLastspeak      (json.isNull("timeLastspeak")?"":json.getString("timeLastspeak"));
			dde.setTimeEssence        (json.isNull("timeEssence")?"":json.getString("timeEssence"));
			
			dde.setIconProduct        (json.isNull("iconProduct")?"":json.getString("iconProduct"));
			
			// Runs after setIdPost, so each parsed comment carries this post's id. A missing
			// commentsList yields an empty comment list without stopping this method.
			List<CommentEntity> lce = resolveCommentList(json,dde.getIdPost());
			dde.setLce(lce);
			
			
			// A missing voteInfo leaves the vote list empty.
			List<VoteEntity> lve = new ArrayList<VoteEntity>();
			if(!json.isNull("voteInfo")){
				// When voteInfo exists but has no voteList, this throws, and joinList, the vote
				// and user lists, and posters are all left unset.
				JSONArray voteListJsonArr    = json.getJSONObject("voteInfo").getJSONArray("voteList");
				int voteListJsonArrLen       = voteListJsonArr.length();
				for (int i = 0; i < voteListJsonArrLen; i++){
					lve.add(resolveVote(voteListJsonArr.getJSONObject(i)));
				}
			}
			
			JSONArray userListJsonArr    = json.getJSONArray("joinList");
			List<UserEntity> lue = new ArrayList<UserEntity>();
			int userListJsonArrLen       = userListJsonArr.length();
			for (int i = 0; i < userListJsonArrLen; i++){
				lue.add(resolveUser(userListJsonArr.getJSONObject(i)));
			}
			
			dde.setLve(lve);
			dde.setLue(lue);
			
			
			// Adds the same "more" placeholder participant used by the feed parsers when moreJoin
			// is not empty.
			if(dde.getMoreJoin().length()>0){
				UserEntity ue = new UserEntity();
				ue.setCodeUser      ("");
				ue.setCodeSex       ("more");
				ue.setUserCertifyUrl("");
				dde.getLue().add(ue);
			}
			
			
			// Posters are parsed last, so they are set only when everything above succeeded.
			List<PosterEntity> lpe = resolvePoster(json.getJSONArray("posters"));
			dde.setLpe(lpe);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dde;
	}	
	
	
	/**
	 * Builds one poster entry per array element with its large and medium image URIs, using "" for
	 * missing keys. A bad element ends the loop and keeps the entries already built.
	 */
	public static List<PosterEntity> resolvePoster(JSONArray json) {
		List<PosterEntity> lpe = new ArrayList<PosterEntity>();
		try {
			int i , size = json.length();
			for(i = 0; i < size; i ++) {
				PosterEntity pe = new PosterEntity();
				pe.setPosterMaxURI(json.getJSONObject(i).isNull("posterMaxURI") == true ? "" : json.getJSONObject(i).getString("posterMaxURI")); 
				pe.setPosterMidURI(json.getJSONObject(i).isNull("posterMidURI") == true ? "" : json.getJSONObject(i).getString("posterMidURI"));
				lpe.add(pe);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return lpe;
	}
	
	/**
	 * Parses the comments under "commentsList" and tags each one with the given post id. A missing
	 * array yields an empty list.
	 */
	public static List<CommentEntity> resolveCommentList(JSONObject json,String idPost) {
		List<CommentEntity> lce = new ArrayList<CommentEntity>();
		try {
			JSONArray commentArr = json.getJSONArray("commentsList");

			int i ,size = commentArr.length();
			for(i = 0; i < size; i ++ ) {
				CommentEntity ce = resolveComment(commentArr.getJSONObject(i),idPost);
				lce.add(ce);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return lce;
	}
	
	/**
	 * Appends comments from "list" to the caller's list and returns that same list. If mlce is
	 * null and the array is not empty, the first add throws, is caught, and null is returned.
	 */
	public static List<CommentEntity> resolveMoreCommentList(JSONObject json,
			String idPost, List<CommentEntity> mlce) {
		try {
			JSONArray commentArr = json.getJSONArray("list");

			int i, size = commentArr.length();
			for (i = 0; i < size; i++) {
				CommentEntity ce = resolveComment(commentArr.getJSONObject(i),
						idPost);
				mlce.add(ce);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mlce;
	}
	
	/**
	 * Builds one comment and stores the caller's post id, not a value from this JSON object.
	 */
	public static CommentEntity resolveComment(JSONObject json,String idPost) {
		CommentEntity ce = new CommentEntity();
		try {
			ce.setIdPost(idPost);
			ce.setGrade(json.isNull("grade") == true ? "" : json.getString("grade"));
			ce.setCodeUser(json.isNull("codeUser") == true ? "" : json.getString("codeUser"));
			ce.setNameUser(json.isNull("nameUser") == true ? "" : json.getString("nameUser"));
			ce.setNameSchool(json.isNull("nameSchool") == true ? "" : json.getString("nameSchool"));
			ce.setNameDepartment(json.isNull("nameDepartment") == true ? "" : json.getString("nameDepartment"));
			
			ce.setIconUser(json.isNull("iconUser") == true ? "" : json.getString("iconUser"));
			ce.setUserCertifyUrl(json.isNull("userCertifyUrl") == true ? "" : json.getString("userCertifyUrl"));
			ce.setCodeSex(json.isNull("codeSex") == true ? "" : json.getString("codeSex"));
			ce.setTimestamp(json.isNull("timestamp") == true ? "" : json.getString("timestamp"));
			
			ce.setNameLocation(json.isNull("nameLocation") == true ? "" : json.getString("nameLocation"));
			ce.setLongitude(json.isNull("longitude") == true ? "": json.getString("longitude"));
			ce.setLatitude(json.isNull("latitude") == true ? "" : json.getString("latitude"));
			
			if (!json.isNull("idComments")) {
				ce.setIdComments(json.getString("idComments"));
			}
			// Both id keys are accepted; when both are present, idComment is read second and wins.
			if (!json.isNull("idComment")) {
				ce.setIdComments(json.getString("idComment"));
			}
			
			ce.setMinPoster(json.isNull("minPoster") == true ? "" : json.getString("minPoster"));
			ce.setMaxPoster(json.isNull("maxPoster") == true ? "" : json.getString("maxPoster"));
			ce.setCommAudio(json.isNull("commAudio") == true ? "" : json.getString("commAudio"));
			// Audio length of the comment defaults to "0:00", like the post audio fields.
			ce.setCommAudioTime(json.isNull("commAudioTime") == true ? "0:00" : json.getString("commAudioTime"));
			ce.setReplyCodeUser(json.isNull("replyCodeUser") == true ? "" : json.getString("replyCodeUser"));
			ce.setReplyNameUser(json.isNull("replyNameUser") == true ? "" : json.getString("replyNameUser"));
			
			ce.setAtList(json.isNull("atList") == true ? null : AtListEntity.getAtList(json,"atList"));
			
			ce.setCommContent(json.isNull("commContent") == true ? "" : json.getString("commContent"));
			ce.setFloor(json.isNull("floor") == true ? "" : json.getString("floor"));
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ce;
	}
	
	
	/**
	 * Parses type-118 product items, with "" for each missing key.
	 */
	public static DynamicGoodsEntity resolveGoods(JSONObject json) {
		DynamicGoodsEntity goods = new DynamicGoodsEntity();
	
		try {
			goods.setFeedType(json.isNull("feedType") ? "" : json.getString("feedType"));
			goods.setCodeUser(json.isNull("codeUser")? "" : json.getString("codeUser"));
			goods.setNameUser(json.isNull("nameUser")? "" : json.getString("nameUser"));
			goods.setIconUser(json.isNull("iconUser")? "" : json.getString("iconUser"));
			goods.setTimestamp(json.isNull("timestamp")? "" : json.getString("timestamp"));
			
			goods.setUserCertifyUrl(json.isNull("userCertifyUrl")? "" : json.getString("userCertifyUrl"));
			goods.setNameSchool(json.isNull("nameSchool")? "" : json.getString("nameSchool"));
			goods.setNameDepartment(json.isNull("nameDepartment")? "" : json.getString("nameDepartment"));
			goods.setCodeSex(json.isNull("codeSex")? "" : json.getString("codeSex"));
			
			goods.setIdObject(json.isNull("idObject")? "" : json.getString("idObject"));
			goods.setNameObject(json.isNull("nameObject")? "" : json.getString("nameObject"));
			goods.setImageProduct(json.isNull("imageProduct") ? "" : json.getString("imageProduct"));
			goods.setContent(json.isNull("content")? "" : json.getString("content"));
			
			goods.setCurrentPrice(json.isNull("currentPrice")? "" : json.getString("currentPrice"));
			goods.setOriginalPrice(json.isNull("originalPrice")? "" : json.getString("originalPrice"));
			goods.setDiscount(json.isNull("discount")? "" : json.getString("discount"));
			// The product icon is taken from the same imageProduct key as the product image, so
			// the two fields always hold the same value.
			goods.setIconProduct(json.isNull("imageProduct")? "" : json.getString("imageProduct"));
			goods.setFlagUserCertify(json.isNull("flagUserCertify")? "" : json.getString("flagUserCertify"));
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return goods;
	}
	
	/*
	 * 返回动态类型对应的标题
	 */
	public static String getTitle(int mFeedType,Context mContext) {
		// Returns a localized heading for the types it knows; any other type, including most post
		// and recommend types, gives "".
		String mTitle = "";
		switch(mFeedType) {
		case 101:
		case 201:
			mTitle = mContext.getResources().getString(R.string.dynamic_heiheihei);
			break;
		case 102:
		case 202:
			mTitle = mContext.getResources().getString(R.string.dynamic_title_jin_xiu_fa_ti);
			break;
		case 103:
			mTitle = mContext.getResources().getString(R.string.dynamic_feed_title_type_103);
			break;
		case 108:
		case 208:
			mTitle = mContext.getResources().getString(R.string.dynamic_activity_remind2);
			break;
		case 109:
		case 209:
			mTitle = mContext.getResources().getString(R.string.dynamic_activity_cancel);
			break;
		case 110:
		case 117:
		case 210:
		case 213:
			mTitle = mContext.getResources().getString(R.string.dynamic_activity_over);
			break;
		case 111:
		case 211:
			mTitle = mContext.getResources().getString(R.string.dynamic_activity_join);
			break;
		case 115:
		case 403:
			mTitle = mContext.getResources().getString(R.string.dynamic_contentat);
			break;
		case 116:
		case 404:
			mTitle = mContext.getResources().getString(R.string.dynamic_comment_at);
			break;
		case 203:
			mTitle = mContext.getResources().getString(R.string.dynamic_ping);
			break;
		default:
			break;
		}
		return mTitle;
	}
	
	/*
	 * 你在活动%@中被告点名了,快去看看吧
	 */
	public static String getMovementTitle(String s1, String s2) {
		// Returns an HTML string of three colored font spans: s1, a fixed message, and s2. s1 and
		// s2 are inserted as given, so any markup in them stays in the result.
		String s = "<font color='#689f8b'>" + s1 + "</font>" +
				"<font color='#545b5e'>  你在活动    </font>" +
				"<font color='#176a9c'>"+ s2 +"</font>" +
				"<font color='#545b5e'>   中被告点名了,快去看看吧!</font>";
		return s;
	}
	
	/*
	 * 你在专题%@中被告点名了,快去看看吧
	 */
	public static String getSelectTitle(String s1, String s2) {
		// Builds the same three-color HTML layout as getMovementTitle, with "专题" in place of "活动"
		// in the fixed text.
		String s = "<font color='#689f8b'>" + s1 + "</font>" +
				"<font color='#545b5e'>  你在专题    </font>" +
				"<font color='#176a9c' >"+ s2 +"</font>" +
				"<font color='#545b5e'>   中被告点名了,快去看看吧!</font>";
		return s;
	}
	
	
	public static void setSource(TextView textView, String source, String nameLocation) {
		// With a location, the location icon goes on the left and a platform icon goes on the
		// right when the source text matches one of three known labels. Without a location, only
		// the platform icon is shown.
		if (nameLocation.length() > 0) {
			if ("Android客户端".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, R.drawable.circle_ic_android, 0);
			} else if ("iPhone客户端".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, R.drawable.circle_ic_apple, 0);
			} else if ("网页版".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, R.drawable.circle_ic_earth, 0);
			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, 0, 0);
			}
			textView.setVisibility(View.VISIBLE);
		} else {
			if ("Android客户端".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_android, 0);
				textView.setVisibility(View.VISIBLE);
			} else if ("iPhone客户端".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_apple, 0);
				textView.setVisibility(View.VISIBLE);
			} else if ("网页版".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_earth, 0);
				textView.setVisibility(View.VISIBLE);
			} else {
				// With no location and an unknown source, all icons are cleared but visibility is
				// left as it was; the text is still set to the empty location.
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		textView.setText(nameLocation);
	}
	
	/**
	 * An empty circle name hides the view with INVISIBLE, so it keeps its layout space.
	 */
	public static void setCircle(TextView textView, String nameCircle) {
		textView.setText(nameCircle);
		if (nameCircle.length() > 0) {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choiceness_ic_circle, 0, 0, 0);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			textView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A non-empty URL is loaded through the shared ImageLoader with Define.options; an empty one
	 * hides the view but keeps its space.
	 */
	public static void setIconProduct(ImageView imageView, String iconProduct) {
		if (iconProduct.length() > 0) {
			ImageLoader.getInstance().displayImage(iconProduct, imageView, -1, Define.options);
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.INVISIBLE);
		}
	}
	
}
