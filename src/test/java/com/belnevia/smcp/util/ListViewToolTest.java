/*
 * A single Robolectric test of how `ListViewTool.getJustHighLightLinks` marks mentions. A text
 * naming two users is passed with their mention entries, and each "@name" in it must become a
 * `MyURLSpan` covering exactly that name, in text order.
 */
package com.belnevia.smcp.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;

import com.belnevia.smcp.activity.entity.AtListEntity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a post's or a message's text is shown in the lists: its mentions linked to the users. */
@RunWith(RobolectricTestRunner.class)
public class ListViewToolTest {

	/**
	 * The name is given with its "@", exactly as it appears in the text.
	 */
	private static AtListEntity mention(String codeUser, String nameUser) {
		AtListEntity at = new AtListEntity();
		at.setCodeUser(codeUser);
		at.setNameUser(nameUser);
		return at;
	}

	@Test
	public void everyMentionedUserIsLinked() {
		SpannableString text = ListViewTool.getJustHighLightLinks(RuntimeEnvironment.getApplication(),
				"@小王 和 @小赵 一起去图书馆", Arrays.asList(mention("u1", "@小王"), mention("u2", "@小赵")), true);
		// The application context is passed because each span is built with one.
		MyURLSpan[] links = text.getSpans(0, text.length(), MyURLSpan.class);
		assertEquals(2, links.length);
		assertEquals("@小王", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		assertEquals("@小赵", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
	}
}
