/*
 * Stand-in for the offers SDK's session (an ad service, not rebuilt): instead of offers it shows
 * one solid placeholder with the store's name in the chosen corner, and calls the listener.
 */
package com.velteno.liboffers;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class OfferSession
{
	public enum StoreType { STORE_TYPE_GOOGLE, STORE_TYPE_SAMSUNG }
	public enum OffersCorner { OFFERS_CORNER_TOP_LEFT, OFFERS_CORNER_TOP_RIGHT, OFFERS_CORNER_BOTTOM_LEFT, OFFERS_CORNER_BOTTOM_RIGHT }
	public enum OffersFrameInterval { OFFERS_FRAME_INTERVAL_LOW, OFFERS_FRAME_INTERVAL_MEDIUM, OFFERS_FRAME_INTERVAL_HIGH }
	public enum OffersUpdateMethod { OFFERS_UPDATE_METHOD_AUTOMATIC, OFFERS_UPDATE_METHOD_MANUAL }

	private final OfferSessionListener listener;
	private final StoreType store;
	private TextView placeholder;

	OfferSession(OfferSessionListener listener, StoreType store)
	{
		this.listener = listener;
		this.store = store;
	}

	public void activateUIOverActivity(Activity activity, OffersCorner corner, OffersFrameInterval interval)
	{
		removePlaceholder();
		placeholder = new TextView(activity);
		placeholder.setText(store.name());
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.rgb(0, 90, 160));
		int gravity = (corner.ordinal() < 2 ? Gravity.TOP : Gravity.BOTTOM) | (corner.ordinal() % 2 == 0 ? Gravity.LEFT : Gravity.RIGHT);
		activity.addContentView(placeholder, new FrameLayout.LayoutParams(200, 120, gravity));
		listener.pauseDrawing();
	}

	public void deactivateUI()
	{
		removePlaceholder();
		listener.restartDrawing();
	}

	public void closeSession()
	{
		removePlaceholder();
		listener.offersClosed();
		listener.offersReleased();
	}

	private void removePlaceholder()
	{
		if (placeholder != null)
		{
			((ViewGroup) placeholder.getParent()).removeView(placeholder);
			placeholder = null;
		}
	}
}
