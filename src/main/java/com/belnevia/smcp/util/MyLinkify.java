package com.belnevia.smcp.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

/**
 * Linkify for the app's texts: links are MyURLSpan spans, which carry the user code of a mention
 * (scheme "com.belnevia.smcp://") and open web addresses in the in-app web view. Only the
 * Linkify.WEB_URLS mask is handled.
 */
public class MyLinkify {

	/** Decides whether a match becomes a link; null takes every match. */
	public interface MatchFilter {
		boolean acceptMatch(CharSequence s, int start, int end);
	}

	/** Turns a match into the part of the url after the scheme. */
	public interface TransformFilter {
		String transformUrl(Matcher match, String url);
	}

	private static final String[] WEB_SCHEMES = { "http://", "https://", "rtsp://" };

	/**
	 * Returns content (with the links it already carries) as a SpannableString with every match
	 * of pattern linked to scheme + match, carrying codeUser.
	 */
	public static SpannableString getJustHighLightLinks(Context context, CharSequence content, Pattern pattern,
			String scheme, String codeUser, MatchFilter matchFilter, TransformFilter transformFilter,
			boolean isClick) {
		SpannableString s = new SpannableString(content);
		addPatternLinks(context, s, pattern, scheme, codeUser, matchFilter, transformFilter, isClick);
		return s;
	}

	/**
	 * Adds web address links (mask Linkify.WEB_URLS) to text and returns it.
	 */
	public static SpannableString addJUstHighLightLinks(Context context, SpannableString text, int mask,
			boolean isClick) {
		if (text != null) {
			addMaskLinks(context, text, mask, isClick);
		}
		return text;
	}

	/**
	 * Links every match of pattern in the TextView's text; returns true if any was linked.
	 */
	public static boolean addLinks(Context context, TextView text, Pattern pattern, String scheme,
			String codeUser, MatchFilter matchFilter, TransformFilter transformFilter, boolean isClick) {
		SpannableString s = SpannableString.valueOf(text.getText());
		if (addPatternLinks(context, s, pattern, scheme, codeUser, matchFilter, transformFilter, isClick)) {
			text.setText(s);
			addLinkMovementMethod(text);
			return true;
		}
		return false;
	}

	/**
	 * Links the web addresses (mask Linkify.WEB_URLS) in the TextView's text; returns true if any
	 * was linked.
	 */
	public static boolean addLinks(Context context, TextView text, int mask, boolean isClick) {
		SpannableString s = SpannableString.valueOf(text.getText());
		if (addMaskLinks(context, s, mask, isClick)) {
			text.setText(s);
			addLinkMovementMethod(text);
			return true;
		}
		return false;
	}

	private static boolean addPatternLinks(Context context, Spannable s, Pattern pattern, String scheme,
			String codeUser, MatchFilter matchFilter, TransformFilter transformFilter, boolean isClick) {
		boolean hasMatches = false;
		String prefix = (scheme == null) ? "" : scheme;
		Matcher m = pattern.matcher(s);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			if (start == end) {
				continue;
			}
			if (matchFilter != null && !matchFilter.acceptMatch(s, start, end)) {
				continue;
			}
			String url = m.group(0);
			if (transformFilter != null) {
				url = transformFilter.transformUrl(m, url);
			}
			s.setSpan(new MyURLSpan(context, prefix + url, codeUser, isClick), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			hasMatches = true;
		}
		return hasMatches;
	}

	private static boolean addMaskLinks(Context context, Spannable s, int mask, boolean isClick) {
		if ((mask & Linkify.WEB_URLS) == 0) {
			return false;
		}
		ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();
		Matcher m = Patterns.WEB_URL.matcher(s);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			// A web address inside a link already made (a mention) is left alone.
			if (s.getSpans(start, end, MyURLSpan.class).length > 0) {
				continue;
			}
			LinkSpec spec = new LinkSpec();
			spec.url = makeWebUrl(m.group(0));
			spec.start = start;
			spec.end = end;
			links.add(spec);
		}
		for (LinkSpec link : links) {
			s.setSpan(new MyURLSpan(context, link.url, "", isClick), link.start, link.end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return !links.isEmpty();
	}

	private static String makeWebUrl(String url) {
		for (String scheme : WEB_SCHEMES) {
			if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
				// Keeps the path as written but writes the scheme in lower case.
				return scheme + url.substring(scheme.length());
			}
		}
		return WEB_SCHEMES[0] + url;
	}

	private static void addLinkMovementMethod(TextView t) {
		MovementMethod m = t.getMovementMethod();
		if (!(m instanceof LinkMovementMethod)) {
			if (t.getLinksClickable()) {
				t.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}
}
