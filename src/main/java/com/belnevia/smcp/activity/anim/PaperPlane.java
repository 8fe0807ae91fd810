/*
 * Process-wide singleton whose fly and stop act on whatever FlyContainer they are given; it keeps
 * no per-container state, since each call fetches the plane from the container.
 */
package com.belnevia.smcp.activity.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Flies a paper plane across a FlyContainer: from its bottom left up and out over its top right,
 * gently rocking, again and again until stop().
 */
public class PaperPlane {
	private static final long FLIGHT_MS = 1500;
	private static PaperPlane sInstance;

	/**
	 * Synchronized so two first calls cannot create two instances.
	 */
	public static synchronized PaperPlane getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PaperPlane();
		}
		return sInstance;
	}

	private PaperPlane() {
	}

	public void fly(FlyContainer container) {
		if (container == null) {
			return;
		}
		View plane = container.getPlane();
		// Clearing first makes a repeated fly restart cleanly instead of layering a second flight
		// on the running one.
		plane.clearAnimation();
		plane.setVisibility(View.VISIBLE);

		// false lets each child keep its own interpolator, so only the translation accelerates and
		// the rocking stays even.
		AnimationSet flight = new AnimationSet(false);
		// Moves one parent width right and one parent height up from the plane's spot: in a 400 by
		// 300 container it ends 400px right and 300px up, past the top right edge, then repeats.
		TranslateAnimation across = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f);
		across.setInterpolator(new AccelerateInterpolator());
		across.setDuration(FLIGHT_MS);
		across.setRepeatCount(Animation.INFINITE);
		flight.addAnimation(across);
		RotateAnimation rock = new RotateAnimation(-8f, 8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 500 ms swings between -8 and 8 degrees about the plane's centre, reversing each time, so
		// three swings fit one 1500 ms flight.
		rock.setDuration(FLIGHT_MS / 3);
		rock.setRepeatMode(Animation.REVERSE);
		rock.setRepeatCount(Animation.INFINITE);
		flight.addAnimation(rock);
		plane.startAnimation(flight);
	}

	public void stop(FlyContainer container) {
		if (container == null) {
			return;
		}
		// Clearing the animation puts the plane back at its laid-out spot; it stays visible.
		container.getPlane().clearAnimation();
	}
}
