/*
 * Turns one topic-detail JSON string into a SelectedTopicEntity: first the top-level values, then
 * four arrays (body content, more content, authors, related topics), then a nested comment object
 * with its own count, paging value and comment list, where each comment may carry a list of
 * mentioned users. All sections are read in a fixed order inside one try block. The first
 * JSONException stops every later section, and the caller gets whatever was filled in before it.
 * The label fields hold the key names parseJson looks up, and no other state is kept between
 * calls.
 */
package com.belnevia.smcp.activity.selected.json;

import com.belnevia.smcp.activity.entity.AtListEntity;
import com.belnevia.smcp.activity.entity.CommentEntity;
import com.belnevia.smcp.activity.entity.UserEntity;
import com.belnevia.smcp.activity.selected.domain.SelectedTopicContent;
import com.belnevia.smcp.activity.selected.domain.SelectedTopicEntity;
import com.belnevia.smcp.activity.selected.domain.SelectedTopicWonderful;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**推荐话题Json层
 *@类名称: {@link SelectedTopicJson}
 */
public class SelectedTopicJson {

	/**
	 * Key names read from the top-level object and from each element of the content, author and
	 * related-topic arrays; the fields are never reassigned in this class, so one instance can
	 * parse any number of responses.
	 */
	private String subjectTitleLabel="subjectTitle";//话题标题
	private String subjectPosterLabel="subjectPoster";//话题图片
	private String numCommentLabel="numComment";//话题评论总数 
	private String nextCommentPageLabel="nextCommentPage";//下一页评论
	private String isFavoriteLabel="isFavorite";//是否收藏
	private String contentListLabel="contentList";
	private String wonderfulListLabel="wonderfulList";
	private String commentLabel="comment";
	private String commentListLabel="commentList";
	private String moreContentListLabel="moreContentList";
	private String authorListLabel="authorList";
	private String nextPageLabel="nextPage";
	private String contentTypeLabel="contentType";
	private String contentValueLabel="contentValue";
	private String maxImgUrlLabel="maxImgUrl";
	private String idSubjectLabel="idSubject";
	private String titleSubjectLabel="titleSubject";
	private String typeObjectLabel="typeObject";
	private String idObjectLabel="idObject";

	/**
	 * Keys read from each comment object; codeUser and nameUser are also reused for author entries
	 * and for each mentioned-user entry.
	 */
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
	private String commAudioTimeLabel="commAudioTime";
	private String replyCodeUserLabel="replyCodeUser";
	private String replyNameUserLabel="replyNameUser";
	private String atListLabel="atList";
	private String isCommentLabel = "isComment";
	/***
	 * 解析json数据
	 * @param json
	 * @return {@link SelectedTopicEntity}
	 */
	public SelectedTopicEntity  parseJson(String json){
		// Created before parsing so that even an unparseable string yields a non-null entity; a
		// JSONException from the constructor below leaves every field at its default.
		SelectedTopicEntity selectedTopicEntity=new SelectedTopicEntity();
		// Reused as the working array for each list section in turn; it is reassigned before each
		// use, so nothing carries over between sections.
		JSONArray  contentArray=null;
		try {
			JSONObject jsonObj=new JSONObject(json);
			if(jsonObj.has(subjectTitleLabel)){
				selectedTopicEntity.setSubjectTitle(jsonObj.getString(subjectTitleLabel));
			}
			if(jsonObj.has(subjectPosterLabel)){
				selectedTopicEntity.setSubjectPoster(jsonObj.getString(subjectPosterLabel));
			}
			if(jsonObj.has(isFavoriteLabel)){
				selectedTopicEntity.setIsFavorite(jsonObj.getString(isFavoriteLabel));
			}
			// isNull is true both when the key is absent and when its value is JSON null, so
			// either case stores "0" instead of leaving the field unset as the has-guarded fields
			// above do.
			selectedTopicEntity.setIsComment(jsonObj.isNull(isCommentLabel) ? "0" : jsonObj.getString(isCommentLabel));
			//正文部分解析
			if(jsonObj.has(contentListLabel)){
				// The list is handed to the entity only after every element has parsed; an element
				// that is not an object throws inside the loop, and the entity then gets no
				// content list at all. An empty array gives an empty list rather than none.
				ArrayList<SelectedTopicContent> contentList=new ArrayList<SelectedTopicContent>();
				SelectedTopicContent stContent;
				contentArray=jsonObj.getJSONArray(contentListLabel);
				if(contentArray!=null){
					int len=contentArray.length();
					for(int i=0; i<len; i++){
						// Each element gets a fresh object and every key is optional, so an
						// element {"contentValue":"hello"} yields content with only its value set.
						stContent=new SelectedTopicContent();
						JSONObject contentObj=contentArray.getJSONObject(i);
						if(contentObj.has(contentTypeLabel)){
							stContent.setContentType(contentObj.getString(contentTypeLabel));
						}
						if(contentObj.has(contentValueLabel)){
							stContent.setContentValue(contentObj.getString(contentValueLabel));
						}
						if(contentObj.has(maxImgUrlLabel)){
							stContent.setMaxImgUrl(contentObj.getString(maxImgUrlLabel));
						}
						if(contentObj.has(typeObjectLabel)){
							stContent.setTypeObject(contentObj.getString(typeObjectLabel));
						}
						if(contentObj.has(idObjectLabel)){
							stContent.setIdObject(contentObj.getString(idObjectLabel));
						}						
						contentList.add(stContent);
					}
					selectedTopicEntity.setContentList(contentList);
				}
			}	
			
			//更多内容列表
			if(jsonObj.has(moreContentListLabel)){
				// Same element layout and handling as contentList, but stored separately through
				// setMoreContentList; this section is never reached if an earlier one threw.
				ArrayList<SelectedTopicContent> moreContentList=new ArrayList<SelectedTopicContent>();
				SelectedTopicContent stMoreContent;
				contentArray=jsonObj.getJSONArray(moreContentListLabel);
				if(contentArray!=null){
					int len=contentArray.length();
					for(int i=0; i<len; i++){
						stMoreContent=new SelectedTopicContent();
						JSONObject moreContentObj=contentArray.getJSONObject(i);
						if(moreContentObj.has(contentTypeLabel)){
							stMoreContent.setContentType(moreContentObj.getString(contentTypeLabel));
						}
						if(moreContentObj.has(contentValueLabel)){
							stMoreContent.setContentValue(moreContentObj.getString(contentValueLabel));
						}
						if(moreContentObj.has(maxImgUrlLabel)){
							stMoreContent.setMaxImgUrl(moreContentObj.getString(maxImgUrlLabel));
						}
						if(moreContentObj.has(typeObjectLabel)){
							stMoreContent.setTypeObject(moreContentObj.getString(typeObjectLabel));
						}
						if(moreContentObj.has(idObjectLabel)){
							stMoreContent.setIdObject(moreContentObj.getString(idObjectLabel));
						}						
						moreContentList.add(stMoreContent);
					}
					selectedTopicEntity.setMoreContentList(moreContentList);
				}				
			}
			
			//作者列表
			if(jsonObj.has(authorListLabel)){
				// Only the user code and name are taken from each author entry; any other keys in
				// it are ignored.
				ArrayList<UserEntity> authorList=new ArrayList<UserEntity>();
				UserEntity userEntity;
				contentArray=jsonObj.getJSONArray(authorListLabel);
				if(contentArray!=null){
					int len=contentArray.length();
					for(int i=0; i<len; i++){
						userEntity=new UserEntity();
						JSONObject authorObj=contentArray.getJSONObject(i);
						if(authorObj.has(codeUserLabel)){
							userEntity.setCodeUser(authorObj.getString(codeUserLabel));
						}
						if(authorObj.has(nameUserLabel)){
							userEntity.setNameUser(authorObj.getString(nameUserLabel));
						}						
						authorList.add(userEntity);
					}
					selectedTopicEntity.setAuthorList(authorList);
				}				
			}
			
			//精彩话题列表
			if(jsonObj.has(wonderfulListLabel)){
				 // Each related-topic entry contributes just its id and title.
				 ArrayList<SelectedTopicWonderful>  wonderfulList=new  ArrayList<SelectedTopicWonderful>();
				 SelectedTopicWonderful  stWonderful;
				 contentArray=jsonObj.getJSONArray(wonderfulListLabel);
				 if(contentArray!=null){
					 int len=contentArray.length();
						for(int i=0; i<len; i++){
							stWonderful=new SelectedTopicWonderful();
							JSONObject wonderfulObj=null;
							wonderfulObj=contentArray.getJSONObject(i);
							if(wonderfulObj.has(idSubjectLabel)){
								stWonderful.setIdSubject(wonderfulObj.getString(idSubjectLabel));
							}
							if(wonderfulObj.has(titleSubjectLabel)){
								stWonderful.setTitleSubject(wonderfulObj.getString(titleSubjectLabel));
							}						
							wonderfulList.add(stWonderful);
						}
						selectedTopicEntity.setWonderfulList(wonderfulList);
				 }				
			}
			
			//评论模块
			if(jsonObj.has(commentLabel)){
				
				JSONObject commentObj;
				// getJSONObject throws if comment holds anything other than an object, which
				// abandons the whole comment section, the count included.
				commentObj=jsonObj.getJSONObject(commentLabel);
				if(commentObj.has(numCommentLabel)){
					selectedTopicEntity.setNumComment(commentObj.getString(numCommentLabel));
				}			
				if(commentObj.has(nextPageLabel)){
					// The paging value comes from the comment object's nextPage key and is stored
					// as the entity's next comment page.
					selectedTopicEntity.setNextCommentPage(commentObj.getString(nextPageLabel));
				}			
				if(commentObj.has(commentListLabel)){
					JSONArray commentListArray=commentObj.getJSONArray(commentListLabel);
					if(commentListArray!=null){
						// Comments are kept in array order, so list index i matches array element
						// i.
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
							if(commObj.has(commAudioTimeLabel)){
								commentEntity.setCommAudioTime(commObj.getString(commAudioTimeLabel));
							}
							if(commObj.has(replyCodeUserLabel)){
								commentEntity.setReplyCodeUser(commObj.getString(replyCodeUserLabel));
							}
							if(commObj.has(replyNameUserLabel)){
								commentEntity.setReplyNameUser(commObj.getString(replyNameUserLabel));
								// Logs the reply name at debug level each time a comment has one.
								LogUtil.getLogger().d("getReplyCodeUser="+commObj.getString(replyNameUserLabel));
							}
							// floor and nameDepartment use isNull, so a missing key or JSON null
							// becomes an empty string instead of leaving the field unset.
							commentEntity.setFloor(commObj.isNull("floor")?"":commObj.getString("floor"));//楼层
							commentEntity.setNameDepartment(commObj.isNull("nameDepartment")?"":commObj.getString("nameDepartment"));//院系
							
							// Mentioned users are parsed per comment; an empty atList array still
							// sets an empty list on the comment, because the set happens after the
							// loop.
							if (commObj.has(atListLabel)) {  
		                           ArrayList<AtListEntity> atList=new ArrayList<AtListEntity>();
		                           // The literal key is the same string as atListLabel, which the
		                           // line above tests.
		                           JSONArray atListArray=commObj.getJSONArray("atList");
								   int atListlen=atListArray.length();
								   for(int j=0; j<atListlen; j++){
									   AtListEntity  atPeopleEntity=new AtListEntity();
									   JSONObject atPeopleObj=atListArray.getJSONObject(j);
									   if(atPeopleObj.has(codeUserLabel)){
										   atPeopleEntity.setCodeUser(atPeopleObj.getString(codeUserLabel));
									   }
									   if(atPeopleObj.has(nameUserLabel)){
										   atPeopleEntity.setNameUser(atPeopleObj.getString(nameUserLabel));
									   }
									   atList.add(atPeopleEntity);
								   }
								   commentEntity.setAtList(atList);
		                    }									
							commentList.add(commentEntity);		
						}
						selectedTopicEntity.setCommentList(commentList);
					}
				}
			}				
		} catch (JSONException e) {
			// Every parse failure ends here: the message is logged and execution falls through to
			// return the partly filled entity, so the return value does not show whether parsing
			// stopped early.
			LogUtil.getLogger().e("SelectedTopicJson e------> " + e.getMessage());
		}
		return selectedTopicEntity;
	}	
}
