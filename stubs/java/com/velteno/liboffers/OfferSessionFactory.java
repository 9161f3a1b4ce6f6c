/* Stand-in for the offers SDK (an ad service, not rebuilt): makes a placeholder session. */
package com.velteno.liboffers;

import android.content.Context;

public class OfferSessionFactory
{
	public static OfferSession getInstance(OfferSessionListener listener, String theme, OfferSession.StoreType store, Context context)
	{
		return new OfferSession(listener, store);
	}
}
