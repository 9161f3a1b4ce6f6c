/* Stand-in for the offers SDK (an ad service, not rebuilt): the session's callbacks. */
package com.velteno.liboffers;

public interface OfferSessionListener
{
	void pauseDrawing();
	void restartDrawing();
	void offersReleased();
	void offersClosed();
}
