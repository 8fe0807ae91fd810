/*
 * Parses one page of additional topic comments from a JSON string into a SelectedTopicMoreComment:
 * the top-level nextPage value and a commentList array, each element becoming a CommentEntity with
 * an optional list of mentioned users. Parsing runs in one try block. A JSONException is logged
 * and the object built so far is returned, so a failure inside the array leaves the comment list
 * unset while nextPage may already be stored.
 */
package com.belnevia.smcp.activity.selected.json;

import com.belnevia.smcp.activity.entity.AtListEntity;
import com.belnevia.smcp.activity.entity.CommentEntity;
import com.belnevia.smcp.activity.selected.domain.SelectedTopicMoreComment;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**话题更多评论Json层
 *@类名称: {@link SelectedTopicMoreCommentJson}
 */
public class SelectedTopicMoreCommentJson {

	

	/**
	 * Key names for the page object and for each comment element; they are the same strings the
	 * topic-detail parser reads from its nested comment list.
	 */
	private String nextCommentPageLabel="nextCommentPage";
	private String commentListLabel="commentList";
	private String nextPageLabel="nextPage";
	private String codeUserLabel="codeUser";
	private String nameUserLabel="nameUser";
	private String iconUserLabel="iconUser";
	private String codeSexLabel="codeSex";
	private String nameSchoolLabel="nameSchool";
	private String userCertifyUrlLabel="userCertifyUrl";
	private String gradeLabel="grade";
	private String timestampLabel="timestamp";
	private String nameLocationLabel="nameLocation";
	private String longitudeLabel="longitude";
	private String latitudeLabel="latitude";
	private String idCommentLabel="idComment";
	private String commContentLabel="commContent";
	private String minPosterLabel="minPoster";
	private String maxPosterLabel="maxPoster";
	private String commAudioLabel="commAudio";
	private String replyCodeUserLabel="replyCodeUser";
	private String replyNameUserLabel="replyNameUser";
	private String commAudioTime="commAudioTime";
	private String atListLabel="atList";
	
	
	/**解析话题 更多 评论模块*/
	public SelectedTopicMoreComment  parseJson(String json){
		// Built first so the method returns a non-null result even when the string cannot be
		// parsed.
		SelectedTopicMoreComment stMoreComment=new SelectedTopicMoreComment();
		
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
			// nextPage is read at the top level here, while in the topic-detail response it sits
			// inside the comment object.
			if(jsonObj.has(nextPageLabel)){
				stMoreComment.setNextPage(jsonObj.getString(nextPageLabel));
			}
			if(jsonObj.has(commentListLabel)){
				JSONArray commentListArray=jsonObj.getJSONArray(commentListLabel);
				if(commentListArray!=null){
					// The list is stored only after the loop finishes, so one bad element drops
					// the whole page's comments rather than giving a partial list; an empty array
					// gives an empty list.
					ArrayList<CommentEntity> commentList=new ArrayList<CommentEntity>();
					int len=commentListArray.length();
					for(int i=0; i<len; i++){
						CommentEntity commentEntity=new CommentEntity();
						JSONObject commObj=commentListArray.getJSONObject(i);
						if(commObj.has(codeUserLabel)){							
							commentEntity.setCodeUser(commObj.getString(codeUserLabel));
						}
						if(commObj.has(nameUserLabel)){
							commentEntity.setNameUser(commObj.getString(nameUserLabel));
						}
						if(commObj.has(iconUserLabel)){
							commentEntity.setIconUser(commObj.getString(iconUserLabel));
						}
						if(commObj.has(codeSexLabel)){
							commentEntity.setCodeSex(commObj.getString(codeSexLabel));
						}
						if(commObj.has(nameSchoolLabel)){
							commentEntity.setNameSchool(commObj.getString(nameSchoolLabel));
						}
						// isNull covers both a missing key and JSON null, so department and floor
						// default to an empty string; the other fields stay unset when their key
						// is absent.
						commentEntity.setNameDepartment(commObj.isNull("nameDepartment")?"":commObj.getString("nameDepartment"));
						
						commentEntity.setFloor(commObj.isNull("floor")?"":commObj.getString("floor"));
						if(commObj.has(userCertifyUrlLabel)){
							commentEntity.setUserCertifyUrl(commObj.getString(userCertifyUrlLabel));
						}
						if(commObj.has(gradeLabel)){
							commentEntity.setGrade(commObj.getString(gradeLabel));
						}
						if(commObj.has(timestampLabel)){
							commentEntity.setTimestamp(commObj.getString(timestampLabel));
						}
						if(commObj.has(nameLocationLabel)){
							commentEntity.setNameLocation(commObj.getString(nameLocationLabel));
						}
						if(commObj.has(longitudeLabel)){
							commentEntity.setLongitude(commObj.getString(longitudeLabel));
						}
						if(commObj.has(latitudeLabel)){
							commentEntity.setLatitude(commObj.getString(latitudeLabel));
						}
						if(commObj.has(idCommentLabel)){
							commentEntity.setIdComment(commObj.getString(idCommentLabel));
						}
						if(commObj.has(commContentLabel)){
							commentEntity.setCommContent(commObj.getString(commContentLabel));
						}
						if(commObj.has(minPosterLabel)){
							commentEntity.setMinPoster(commObj.getString(minPosterLabel));
						}
						if(commObj.has(maxPosterLabel)){
							commentEntity.setMaxPoster(commObj.getString(maxPosterLabel));
						}
						if(commObj.has(commAudioLabel)){
							commentEntity.setCommAudio(commObj.getString(commAudioLabel));
						}
						if(commObj.has(replyCodeUserLabel)){
							commentEntity.setReplyCodeUser(commObj.getString(replyCodeUserLabel));							
						}
						if(commObj.has(replyNameUserLabel)){
							commentEntity.setReplyNameUser(commObj.getString(replyNameUserLabel));							
						}
						if(commObj.has(commAudioTime)){
							commentEntity.setCommAudioTime(commObj.getString(commAudioTime));							
						}	
						/**艾特人列表**/
						if(commObj.has(atListLabel)){
							// setAtList is called inside the loop with the same list on each pass,
							// so with two entries it is called twice and the comment ends up
							// holding both; an empty atList array never reaches the call and
							// leaves the comment's list unset.
							ArrayList<AtListEntity> atList=new ArrayList<AtListEntity>();
							JSONArray atListArray=commObj.getJSONArray("atList");
							int atListlen=atListArray.length();
							for(int j=0; j<atListlen; j++){
								AtListEntity atPeopleEntity=new AtListEntity();
								JSONObject atPeopleObj=atListArray.getJSONObject(j);
								if(atPeopleObj.has(codeUserLabel)){
									atPeopleEntity.setCodeUser(atPeopleObj.getString(codeUserLabel));
								}
								if(atPeopleObj.has(nameUserLabel)){
									atPeopleEntity.setNameUser(atPeopleObj.getString(nameUserLabel));
								}
								atList.add(atPeopleEntity);
								commentEntity.setAtList(atList);
							}
						}
						commentList.add(commentEntity);
					}
					stMoreComment.setMoreCommentList(commentList);
				}
			}			
			
		} catch (JSONException e) {
			// Logs the message and falls through to return the partly filled result.
			LogUtil.getLogger().e("SelectedTopicComment e---> " + e.getMessage());
		}
		return stMoreComment;
	}	
}
