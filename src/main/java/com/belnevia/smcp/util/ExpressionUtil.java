/*
 * Converts between emoticon names embedded in text and drawable resources. Two static tables map a
 * face name to its drawable id, and a drawable field name back to its face name. Text is rendered
 * in two steps: getStartAndEndIndex finds every tag matching a caller-supplied pattern and records
 * its span and inner name. Then a decorateFaceInStr variant looks each name up and overlays an
 * ImageSpan on that span. buildExpressionsList and getDrawableByString separately load the whole
 * set by resource field name through reflection.
 */
package com.belnevia.smcp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.belnevia.smcp.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 表情转换工具类
 * 
 */
public class ExpressionUtil {

	/**
	 * The decorate methods use this table to turn a parsed face name into a drawable; a tag whose
	 * name is absent here gets no image. Lookups are exact and case-sensitive, so "ok" would not
	 * match the "OK" key.
	 */
	public static Map<String, Integer> faceNameToDrawableId = new HashMap<String, Integer>();
	static {
		faceNameToDrawableId.put("哈喽", R.drawable.expression_hi);
		faceNameToDrawableId.put("微笑", R.drawable.expression_smile);
		faceNameToDrawableId.put("哈哈大笑", R.drawable.expression_laugh);
		faceNameToDrawableId.put("扮鬼脸", R.drawable.expression_grimace);
		faceNameToDrawableId.put("抠鼻", R.drawable.expression_nose_picking);
		// Two spellings map to the same image, so either name in text renders it; the reverse
		// table below only yields "抠鼻".
		faceNameToDrawableId.put("扣鼻", R.drawable.expression_nose_picking);
		faceNameToDrawableId.put("叹气", R.drawable.expression_sigh);
		faceNameToDrawableId.put("可爱", R.drawable.expression_cute);
		faceNameToDrawableId.put("开心", R.drawable.expression_happy);
		faceNameToDrawableId.put("窃笑", R.drawable.expression_crafty_smile);
		faceNameToDrawableId.put("坏笑", R.drawable.expression_snicker);
		faceNameToDrawableId.put("拜拜", R.drawable.expression_88);
		faceNameToDrawableId.put("调皮", R.drawable.expression_naughty);
		faceNameToDrawableId.put("发呆", R.drawable.expression_stunned);
		faceNameToDrawableId.put("嘘", R.drawable.expression_hush);
		faceNameToDrawableId.put("惊吓", R.drawable.expression_surprised);
		faceNameToDrawableId.put("酷", R.drawable.expression_cool);
		faceNameToDrawableId.put("生气", R.drawable.expression_angry);
		faceNameToDrawableId.put("发怒", R.drawable.expression_rage);
		faceNameToDrawableId.put("抓狂", R.drawable.expression_crazy);
		faceNameToDrawableId.put("晕", R.drawable.expression_dizzy);
		faceNameToDrawableId.put("闭嘴", R.drawable.expression_shutup);
		faceNameToDrawableId.put("白眼", R.drawable.expression_white_eyes);
		faceNameToDrawableId.put("砸你", R.drawable.expression_hit_you);
		faceNameToDrawableId.put("哼", R.drawable.expression_snort);
		faceNameToDrawableId.put("鼓掌", R.drawable.expression_handclap);
		faceNameToDrawableId.put("害羞", R.drawable.expression_shy);
		faceNameToDrawableId.put("汗", R.drawable.expression_khan);
		faceNameToDrawableId.put("囧", R.drawable.expression_lol);
		faceNameToDrawableId.put("无视", R.drawable.expression_ignore);
		faceNameToDrawableId.put("无语", R.drawable.expression_speechless);
		faceNameToDrawableId.put("狂汗", R.drawable.expression_kkhan);
		faceNameToDrawableId.put("哭", R.drawable.expression_cry);
		faceNameToDrawableId.put("衰", R.drawable.expression_shuai);
		faceNameToDrawableId.put("鄙视", R.drawable.expression_despise);
		faceNameToDrawableId.put("不高兴", R.drawable.expression_unhappy);
		faceNameToDrawableId.put("真棒", R.drawable.expression_wonderful);
		faceNameToDrawableId.put("钱", R.drawable.expression_money);
		faceNameToDrawableId.put("疑问", R.drawable.expression_doubt);
		faceNameToDrawableId.put("阴险", R.drawable.expression_snaky);
		faceNameToDrawableId.put("吐", R.drawable.expression_vomit);
		faceNameToDrawableId.put("委屈", R.drawable.expression_grievance);
		faceNameToDrawableId.put("发色", R.drawable.expression_color);
		faceNameToDrawableId.put("流口水", R.drawable.expression_saliva);
		faceNameToDrawableId.put("飞吻", R.drawable.expression_kiss);
		faceNameToDrawableId.put("花心", R.drawable.expression_fickle);
		faceNameToDrawableId.put("睡觉", R.drawable.expression_sleep);
		faceNameToDrawableId.put("打呼噜", R.drawable.expression_snore);
		faceNameToDrawableId.put("打哈欠", R.drawable.expression_yawn);
		faceNameToDrawableId.put("挤眼", R.drawable.expression_winkat);
		faceNameToDrawableId.put("可怜", R.drawable.expression_lovely);
		faceNameToDrawableId.put("忧伤", R.drawable.expression_sad);
		faceNameToDrawableId.put("安慰", R.drawable.expression_comfort);
		faceNameToDrawableId.put("爱心", R.drawable.expression_love);
		faceNameToDrawableId.put("心碎", R.drawable.expression_heart);
		faceNameToDrawableId.put("玫瑰", R.drawable.expression_rose);
		faceNameToDrawableId.put("礼物", R.drawable.expression_gift);
		faceNameToDrawableId.put("猪头", R.drawable.expression_pig);
		faceNameToDrawableId.put("灯泡", R.drawable.expression_bulb);
		faceNameToDrawableId.put("咖啡", R.drawable.expression_coffee);
		faceNameToDrawableId.put("蛋糕", R.drawable.expression_cake);
		faceNameToDrawableId.put("胜利", R.drawable.expression_victory);
		faceNameToDrawableId.put("大拇指", R.drawable.expression_thumb);
		faceNameToDrawableId.put("弱", R.drawable.expression_feeble);
		faceNameToDrawableId.put("OK", R.drawable.expression_ok);
		faceNameToDrawableId.put("V5", R.drawable.expression_v5);
		faceNameToDrawableId.put("顶", R.drawable.expression_peak);
		faceNameToDrawableId.put("合作愉快", R.drawable.expression_cooperation);
		faceNameToDrawableId.put("抱拳", R.drawable.expression_fists);
	}

	/**
	 * Reverse of the table above, keyed by R.drawable field name. Being a TreeMap, it iterates in
	 * alphabetical key order, not in the order used by buildExpressionsList.
	 */
	public static Map<String, String> drawableIdToFaceName = new TreeMap<String, String>();

	static {
		drawableIdToFaceName.put("expression_hi", "哈喽");
		drawableIdToFaceName.put("expression_smile", "微笑");
		drawableIdToFaceName.put("expression_laugh", "哈哈大笑");
		drawableIdToFaceName.put("expression_grimace", "扮鬼脸");
		drawableIdToFaceName.put("expression_nose_picking", "抠鼻");
		drawableIdToFaceName.put("expression_sigh", "叹气");
		drawableIdToFaceName.put("expression_cute", "可爱");
		drawableIdToFaceName.put("expression_happy", "开心");
		drawableIdToFaceName.put("expression_crafty_smile", "窃笑");
		drawableIdToFaceName.put("expression_snicker", "坏笑");
		drawableIdToFaceName.put("expression_88", "拜拜");
		drawableIdToFaceName.put("expression_naughty", "调皮");
		drawableIdToFaceName.put("expression_stunned", "发呆");
		drawableIdToFaceName.put("expression_hush", "嘘");
		drawableIdToFaceName.put("expression_surprised", "惊吓");
		drawableIdToFaceName.put("expression_cool", "酷");
		drawableIdToFaceName.put("expression_angry", "生气");
		drawableIdToFaceName.put("expression_rage", "发怒");
		drawableIdToFaceName.put("expression_crazy", "抓狂");
		drawableIdToFaceName.put("expression_dizzy", "晕");
		drawableIdToFaceName.put("expression_shutup", "闭嘴");
		drawableIdToFaceName.put("expression_white_eyes", "白眼");
		drawableIdToFaceName.put("expression_hit_you", "砸你");
		drawableIdToFaceName.put("expression_snort", "哼");
		drawableIdToFaceName.put("expression_handclap", "鼓掌");
		drawableIdToFaceName.put("expression_shy", "害羞");
		drawableIdToFaceName.put("expression_khan", "汗");
		drawableIdToFaceName.put("expression_lol", "囧");
		drawableIdToFaceName.put("expression_ignore", "无视");
		drawableIdToFaceName.put("expression_speechless", "无语");
		drawableIdToFaceName.put("expression_kkhan", "狂汗");
		drawableIdToFaceName.put("expression_cry", "哭");
		drawableIdToFaceName.put("expression_shuai", "衰");
		drawableIdToFaceName.put("expression_despise", "鄙视");
		drawableIdToFaceName.put("expression_unhappy", "不高兴");
		drawableIdToFaceName.put("expression_wonderful", "真棒");
		drawableIdToFaceName.put("expression_money", "钱");
		drawableIdToFaceName.put("expression_doubt", "疑问");
		drawableIdToFaceName.put("expression_snaky", "阴险");
		drawableIdToFaceName.put("expression_vomit", "吐");
		drawableIdToFaceName.put("expression_grievance", "委屈");
		drawableIdToFaceName.put("expression_color", "发色");
		drawableIdToFaceName.put("expression_saliva", "流口水");
		drawableIdToFaceName.put("expression_kiss", "飞吻");
		drawableIdToFaceName.put("expression_fickle", "花心");
		drawableIdToFaceName.put("expression_sleep", "睡觉");
		drawableIdToFaceName.put("expression_snore", "打呼噜");
		drawableIdToFaceName.put("expression_yawn", "打哈欠");
		drawableIdToFaceName.put("expression_winkat", "挤眼");
		drawableIdToFaceName.put("expression_lovely", "可怜");
		drawableIdToFaceName.put("expression_sad", "忧伤");
		drawableIdToFaceName.put("expression_comfort", "安慰");
		drawableIdToFaceName.put("expression_love", "爱心");
		drawableIdToFaceName.put("expression_heart", "心碎");
		drawableIdToFaceName.put("expression_rose", "玫瑰");
		drawableIdToFaceName.put("expression_gift", "礼物");
		drawableIdToFaceName.put("expression_pig", "猪头");
		drawableIdToFaceName.put("expression_bulb", "灯泡");
		drawableIdToFaceName.put("expression_coffee", "咖啡");
		drawableIdToFaceName.put("expression_cake", "蛋糕");
		drawableIdToFaceName.put("expression_victory", "胜利");
		drawableIdToFaceName.put("expression_thumb", "大拇指");
		drawableIdToFaceName.put("expression_feeble", "弱");
		drawableIdToFaceName.put("expression_ok", "OK");
		drawableIdToFaceName.put("expression_v5", "V5");
		drawableIdToFaceName.put("expression_peak", "顶");
		drawableIdToFaceName.put("expression_cooperation", "合作愉快");
		drawableIdToFaceName.put("expression_fists", "抱拳");

	}

	/**
	 * Returns one map per name in the array below, in the same order. A name that fails to load
	 * still adds an empty map, so positions never shift.
	 */
	public List<Map<String, Object>> buildExpressionsList(Context context) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The array order fixes the order of the returned list. Each entry must match an
		// R.drawable field name exactly, because getDrawableByString resolves it by reflection.
		String[] allExpressions = { "expression_hi", "expression_smile",
				"expression_laugh", "expression_grimace",
				"expression_nose_picking", "expression_sigh",
				"expression_cute", "expression_happy",
				"expression_crafty_smile", "expression_snicker",
				"expression_88", "expression_naughty", "expression_stunned",
				"expression_hush", "expression_surprised", "expression_cool",
				"expression_angry", "expression_rage", "expression_crazy",
				"expression_dizzy", "expression_shutup",
				"expression_white_eyes", "expression_hit_you",
				"expression_snort", "expression_handclap", "expression_shy",
				"expression_khan", "expression_lol", "expression_ignore",
				"expression_speechless", "expression_kkhan",
				"expression_cry", "expression_shuai", "expression_despise",
				"expression_unhappy", "expression_wonderful",
				"expression_money", "expression_doubt", "expression_snaky",
				"expression_vomit", "expression_grievance",
				"expression_color", "expression_saliva", "expression_kiss",
				"expression_fickle", "expression_sleep", "expression_snore",
				"expression_yawn", "expression_winkat", "expression_lovely",
				"expression_sad", "expression_comfort", "expression_love",
				"expression_heart", "expression_rose", "expression_gift",
				"expression_pig", "expression_bulb", "expression_coffee",
				"expression_cake", "expression_victory", "expression_thumb",
				"expression_feeble", "expression_ok", "expression_v5",
				"expression_peak", "expression_cooperation",
				"expression_fists" };
		for (int i = 0, size = allExpressions.length; i < size; i++) {
			Map<String, Object> mm = getDrawableByString(context,
					allExpressions[i]);
			list.add(mm);
		}
		return list;
	}

	/**
	 * 通过R.drawable中的字段名取得表情图片
	 * 
	 * @param context
	 * @param fileName
	 *            图片资源名称
	 * @return
	 */
	public Map<String, Object> getDrawableByString(Context context,
			String fileName) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Null, the literal text "null" and blank names skip the lookup and yield an empty map.
		if (ExpressionUtil.isNotEmpty(fileName)) {
			Field field;
			try {
				// Looks up the static int constant named fileName in R.drawable; since the field
				// is static, the object passed to getInt is ignored. A name with no such field
				// throws NoSuchFieldException, which is caught below.
				field = R.drawable.class.getDeclaredField(fileName);
				int drawableId = (Integer) field.getInt(this);
				// An id with no matching resource throws Resources.NotFoundException, which is
				// also caught below.
				Drawable drawable = context.getResources().getDrawable(
						drawableId);
				// "drawableId" holds the field name string, not the int id. A reader gets, for
				// example, "expression_smile", which is also a key of drawableIdToFaceName.
				map.put("drawableId", fileName);
				map.put("drawable", drawable);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		// Every failure is only printed, so callers tell success from failure by whether the map
		// is empty.
		return map;
	}

	/**
	 * Applies the tag list from getStartAndEndIndex to sStr in place and returns the same object.
	 * Images keep their intrinsic size here. The indices must come from the same text;
	 * out-of-range positions make setSpan throw, and that entry is skipped.
	 */
	public static SpannableString decorateFaceInStr(SpannableString sStr,
			List<Map<String, Object>> list, Resources res) {
		// A null or empty list returns sStr unchanged.
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				try {
					Map<String, Object> map = list.get(i);
					String faceName = (String) map.get("faceName");
					// Unboxing the null returned for an unknown name throws NullPointerException.
					// The catch below skips just that tag, so its text stays visible while later
					// tags are still decorated.
					int resId = faceNameToDrawableId.get(faceName);
					Drawable d = res.getDrawable(resId);
					// A drawable's bounds start empty, so without this call the span would draw
					// nothing.
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);// 与文本底部对齐
					// The span covers the whole tag, so the image is drawn in place of that text;
					// for example, a four-character tag starting at 1 covers positions 1 to 5.
					// Exclusive ends keep text inserted at either edge out of the span.
					sStr.setSpan(
							span,
							(Integer) map.get("startIndex"),
							(Integer) map.get("endIndex"),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					// One bad entry is printed and skipped, such as a missing key or a non-Integer
					// index that throws ClassCastException; the loop goes on with the rest.
					e.printStackTrace();
				}
			}
		}
		return sStr;
	}

	/**
	 * Same as the three-argument version, except that every image is scaled to a 20dp square, so
	 * all emoticons take the same size whatever their bitmap sizes.
	 */
	public static SpannableString decorateFaceInStr(SpannableString sStr,
			List<Map<String, Object>> list, Resources res, Context context) {
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				try {
					Map<String, Object> map = list.get(i);
					String faceName = (String) map.get("faceName");
					int resId = faceNameToDrawableId.get(faceName);
					Drawable d = res.getDrawable(resId);
					d.setBounds(0, 0, ScreenUtil.dip2px(context, 20),
							ScreenUtil.dip2px(context, 20));

					ImageSpan span = new ImageSpan(d,
							ImageSpan.ALIGN_BOTTOM);
					sStr.setSpan(
							span,
							(Integer) map.get("startIndex"),
							(Integer) map.get("endIndex"),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sStr;
	}

	/**
	 * Behaves exactly like the four-argument decorateFaceInStr, also drawing 20dp squares.
	 */
	public static SpannableString decorateFaceInStrChat(SpannableString sStr,
			List<Map<String, Object>> list, Resources res, Context context) {
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				try {
					Map<String, Object> map = list.get(i);
					String faceName = (String) map.get("faceName");
					int resId = faceNameToDrawableId.get(faceName);
					Drawable d = res.getDrawable(resId);
					d.setBounds(0, 0, ScreenUtil.dip2px(context, 20),
							ScreenUtil.dip2px(context, 20));

					ImageSpan span = new ImageSpan(d,
							ImageSpan.ALIGN_BOTTOM);
					sStr.setSpan(
							span,
							(Integer) map.get("startIndex"),
							(Integer) map.get("endIndex"),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sStr;
	}

	/**
	 * 判断字符串不为null、不为"null"且去空白后不为空
	 * 
	 * @param pStr
	 * @return
	 */
	public static boolean isNotEmpty(String pStr) {
		// For example, null, "null", "" and "  " all give false, while "a" gives true; the
		// comparison with "null" is case-sensitive.
		boolean isNotEmpty = false;
		if (null != pStr && !"null".equals(pStr) && !"".equals(pStr.trim())) {
			isNotEmpty = true;
		}
		return isNotEmpty;
	}

	/**
	 * 获取该spnnableString中表情标签的起始索引点、结束索引点等
	 * 
	 * @param sourceStr
	 *            资源字符串
	 * @param pattern
	 *            匹配模式
	 * @return
	 */
	public static List<Map<String, Object>> getStartAndEndIndex(
			SpannableString sourceStr, Pattern pattern) {
		// Returns an empty list when nothing matches. Each entry holds startIndex and endIndex as
		// Integer and faceName as String, the keys that the decorate methods read.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Matcher m = pattern.matcher(sourceStr);
		int startIndex = 0;
		int idx = startIndex;
		boolean result = m.find(idx);
		while (result) {
			Map<String, Object> map = new HashMap<String, Object>();
			String currentStr = m.group();
			// Drops the first and last character of the match, so the pattern must match a wrapper
			// of at least two characters around the name; a shorter match makes substring throw.
			// Example: "[微笑]" yields "微笑".
			String faceName = currentStr.substring(1, m.group().length() - 1);// 取到字符串中的表情名称
			map.put("startIndex", m.start());
			map.put("endIndex", m.end());
			map.put("faceName", faceName);
			list.add(map);

			// Resumes searching one character before the end of the previous match, so a closing
			// character can also open the next tag. For "a[哭]b" with a match from 1 to 4, the next
			// find starts at 3. find(int) resets the matcher, and since every surviving match is
			// at least two characters long, the search position always advances.
			idx = (Integer) map.get("endIndex") - 1;
			result = m.find(idx);
		}

		return list;
	}

	/**
	 * Same scan over a plain String; the indices fit a SpannableString made from the same
	 * characters.
	 */
	public static List<Map<String, Object>> getStartAndEndIndex(
			String sourceStr, Pattern pattern) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Matcher m = pattern.matcher(sourceStr);
		int startIndex = 0;
		int idx = startIndex;
		boolean result = m.find(idx);
		while (result) {
			Map<String, Object> map = new HashMap<String, Object>();
			String currentStr = m.group();
			String faceName = currentStr.substring(1, m.group().length() - 1);// 取到字符串中的表情名称
			map.put("startIndex", m.start());
			map.put("endIndex", m.end());
			map.put("faceName", faceName);
			list.add(map);

			idx = (Integer) map.get("endIndex") - 1;
			result = m.find(idx);
		}
		return list;
	}

}
