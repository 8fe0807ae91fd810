/*
 * Builds a styled SpannableString from post text: user names from the list become links carrying
 * the app scheme and that user's code, web URLs are linked after them, and bracketed tokens are
 * passed to ExpressionUtil.decorateFaceInStr. getJustHighLightLinks returns that text, while
 * addLinks applies the mention and URL links directly to a TextView. Both use a transform filter
 * that keeps the whole match and pass isClick on to MyLinkify.
 */
package com.belnevia.smcp.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.TextView;

import com.belnevia.smcp.activity.entity.AtListEntity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListViewTool {
	
	public static SpannableString getJustHighLightLinks(Context context,String content,List<AtListEntity> listEntity,boolean isClick){
		SpannableString spannString = null;
		 // content must not be null; text that both starts with "[" and ends with "]" gets a
		 // trailing space, so it no longer ends on the closing bracket.
		 if(content.startsWith("[") && content.endsWith("]")){
			 content += " ";
			}
		/****
		 * 将AT加入到列表中
		 ***/

		 MyLinkify.TransformFilter mentionFilter = new MyLinkify.TransformFilter() {         
			       @Override        
			       public final String transformUrl(final Matcher match, String url) {           
			           return match.group(0);          
			       }         
			   };
			   
			   
			if(listEntity != null)
			{
				int count = listEntity.size();
				if(count > 0){
					for(int k = 0; k < count; k++){

						// The user name is quoted before compiling, so it is matched as literal
						// text.
						Pattern mentions = Pattern.compile(Pattern.quote(listEntity.get(k).getNameUser()));
						LogUtil.getLogger().d("nameUser =  " + listEntity.get(k).getNameUser());
						LogUtil.getLogger().d("codeUser =  " + listEntity.get(k).getCodeUser());
			   			String watweetscheme = "com.belnevia.smcp://" ;
			   			// Each mention is added to the text linked so far, so every user's mention stays linked.
			   			spannString = MyLinkify.getJustHighLightLinks(context, spannString == null ? content : spannString, mentions, watweetscheme, listEntity.get(k).getCodeUser(), null, mentionFilter,isClick);
					}
				}
			}
			   
		
			// spannString is still null when listEntity is null or empty, so in that case web URLs
			// are not linked and only bracket tokens are processed.
			if(spannString !=null)
				spannString = MyLinkify.addJUstHighLightLinks(context,spannString, Linkify.WEB_URLS,isClick);

		if(spannString!=null)
		{
			SpannableString spannableString = new SpannableString(spannString);
			
		    // Matches square brackets around one to four CJK ideographs, ASCII letters or digits,
		    // e.g. "[ab12]"; "[abcde]" is too long to match.
		    Pattern pattern = Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]");   
		  
		       spannString = ExpressionUtil.decorateFaceInStr(spannableString, ExpressionUtil.getStartAndEndIndex(spannString, pattern),context.getResources(),  context);
		}
		else
		{
			
			spannString= new SpannableString(content);
			
			
			 Pattern pattern = Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]");   
			  
			       spannString 					= ExpressionUtil.decorateFaceInStr(spannString, ExpressionUtil.getStartAndEndIndex(content, pattern),context.getResources(),  context);			
		}
			    
			    	
		return spannString;
	}
	
	//加入强调样式
	public static  void addLinks(Context context,TextView vWeiboDetail,List<AtListEntity> listEntity,boolean isClick){
		
		
		 MyLinkify.TransformFilter mentionFilter = new MyLinkify.TransformFilter() {         
			       @Override        
			       public final String transformUrl(final Matcher match, String url) {           
			           return match.group(0);          
			       }         
			   };
			   
			
			   
			   
				// Mentions are linked first, one pass per entity, then web URLs; unlike
				// getJustHighLightLinks, URLs are linked here even when listEntity is null.
				if(listEntity != null)
				{
					int count = listEntity.size();
					for(int k = 0; k < count; k++){
						Pattern mentions = Pattern.compile(Pattern.quote(listEntity.get(k).getNameUser()));
				   			String watweetscheme = "com.belnevia.smcp://" ;
				   		MyLinkify.addLinks(context,vWeiboDetail, mentions, watweetscheme, listEntity.get(k).getCodeUser(), null, mentionFilter,isClick);
		
					}
				}
				MyLinkify.addLinks(context,vWeiboDetail, Linkify.WEB_URLS,isClick);
				
				 CharSequence text = vWeiboDetail.getText();    
			 
			    // valueOf returns the text itself if it already is a SpannableString and copies it
			    // otherwise, so the view ends up holding a SpannableString.
			    SpannableString vose_text = SpannableString.valueOf(text);
			    
			    vWeiboDetail.setText(vose_text);
	}
}
