/*
 * Rating bar listener that copies each new rating onto the bar captured at construction, whichever
 * bar raised the event.
 */
package com.tools.vietbm.peopledge.activity;

import android.widget.RatingBar;

final class EdgeMainActivity$13
	implements RatingBar.OnRatingBarChangeListener
{

	final EdgeMainActivity activity;
	final RatingBar bar;

	EdgeMainActivity$13(EdgeMainActivity activitu, RatingBar ratingbar)
	{
		activity = activitu;
		bar = ratingbar;
	}

	public final void onRatingChanged(RatingBar ratingbar, float rating, boolean fromUser)
	{
		bar.setRating(rating);
	}
}
