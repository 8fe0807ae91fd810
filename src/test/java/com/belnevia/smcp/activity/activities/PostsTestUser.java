package com.belnevia.smcp.activity.activities;

import android.view.View;

import com.belnevia.smcp.Jobs;

import java.util.List;

/** Kept only for the topic tests that read rows through it: the shared form is Jobs.texts. */
public final class PostsTestUser {

	private PostsTestUser() {
	}

	/** Every text a view shows (itself and its children). */
	public static List<String> texts(View view) {
		return Jobs.texts(view);
	}
}
