/*
 * Java side of a native offers plugin. The *OnUIThread methods take enum ordinals, store the
 * converted values in fields and post the matching package-private worker to the UI thread of the
 * static activity, which is set by setActivity or the one-argument constructor. The workers
 * create, close, show or hide the one offer session each instance holds, and the session's
 * listener callbacks are forwarded to native methods. Touch injection needs resetPointerData, then
 * setPointerIdData and setPointerCoordsData for each pointer index, before
 * processTouchEventFromNativeCallback builds a MotionEvent from those arrays and dispatches it to
 * the activity.
 */
package com.velteno.offersnativeplugin;

import android.app.Activity;
import android.view.MotionEvent;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.OfferSessionFactory;
import com.velteno.liboffers.OfferSessionListener;
import com.velteno.liboffers.utils.OffersLog;

public class OffersNative implements OfferSessionListener
{
	/* Constants */
	private static final long NS_PER_MS = 1000000;
	
    /* Log */
    private static final String LOG_TAG = "OffersNative";
    /**
     * Passed only to the d and i logging calls; publicAPI and e calls do not receive it.
     */
    private static final boolean ENABLE_NATIVE_LOGGING = false;
	
	/* Membership Variables */
    private static Activity mActivity;
	/**
	 * Null until initialiseOffersSession succeeds and again after closeOffersSession; activate and
	 * deactivate do nothing while it is null.
	 */
	private OfferSession offersession;
	/**
	 * Default theme, replaced by initialiseOffersSessionOnUIThread before the session is created.
	 */
	private String theme = "universal";
    private OfferSession.StoreType storeType;
    private OfferSession.OffersCorner cornerToDisplayFrom;
	private OfferSession.OffersFrameInterval frameInterval;
	private OfferSession.OffersUpdateMethod updateMethod;
	private String resourcePackageName = null;
	
	/* Pointer data members */
	private int pointerCount;
	/**
	 * pointerIds and pointerCoords are sized by resetPointerData and filled by index; both stay
	 * null until it is called.
	 */
	private int[] pointerIds;
	private MotionEvent.PointerCoords[] pointerCoords;
	
	/* Functions*/
    public OffersNative() 
    {
    	OffersLog.publicAPI(LOG_TAG, "Default constructor called");        	
    }

    /**
     * 
     * @param activity
     */
    public OffersNative( Activity activity )
    {
    	OffersLog.publicAPI(LOG_TAG, "Constructor called with currentActivity = " + activity);        	
    	// mActivity is static, so this replaces the activity seen by every instance, not just this
    	// one.
    	mActivity = activity;        	
    }
    
    /**
     * 
     * @param activity
     */
    public static void setActivity( Activity activity )
    {    	
    	OffersLog.publicAPI(LOG_TAG, "Assigning currentActivity: " + activity);    	        		
    	mActivity = activity;
    }
	
	/**
     * 
     * @param theme
     * @param storeType
     */
	public void initialiseOffersSessionOnUIThread(String theme, int storeType)
	{ 	
		OffersLog.publicAPI(LOG_TAG, "initialiseOffersSessionOnUIThread");
		this.theme = theme;
		// storeType is an ordinal, so 0 picks the first StoreType constant; an out-of-range value
		// throws ArrayIndexOutOfBoundsException here on the caller's thread and nothing is posted.
		this.storeType = OfferSession.StoreType.values()[storeType];
		
		// Fields are written on the calling thread and read by the posted worker on the UI thread;
		// mActivity must already be set, or this dereferences null.
		mActivity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				initialiseOffersSession();
			}
		});
	}
	
	public void closeOffersSessionOnUIThread()
	{ 	
		OffersLog.publicAPI(LOG_TAG, "closeOffersSessionOnUIThread");			
		
		mActivity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				closeOffersSession();
			}
		});		
	}
	
	/**
     * 
     * @param cornerToDisplayFrom
     * @param frameInterval
     */
	public void activateOffersUIOnUIThread(int cornerToDisplayFrom, int frameInterval)
	{ 	
		OffersLog.publicAPI(LOG_TAG, "activateOffersUIOnUIThread");	
		
		// Both ordinals are converted before posting, so a bad index throws here rather than
		// inside the worker.
		this.cornerToDisplayFrom = OfferSession.OffersCorner.values()[cornerToDisplayFrom];
		this.frameInterval = OfferSession.OffersFrameInterval.values()[frameInterval];			
		
		mActivity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				activateOffersUI();
			}
		});		
	}

	public void deactivateOffersUIOnUIThread()
	{ 	
		OffersLog.publicAPI(LOG_TAG, "deactivateOffersUIOnUIThread");		
		
		mActivity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				deactivateOffersUI();
			}
		});		
	}
	
	/**
     * 
     * @param frameInterval
     */
	public void setFrameIntervalOnUIThread(int frameInterval)
	{ 	
		OffersLog.publicAPI(LOG_TAG, "setFrameIntervalOnUIThread");	
		
		this.frameInterval = OfferSession.OffersFrameInterval.values()[frameInterval];
		
		mActivity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				setFrameInterval();
			}
		});			
	}
	
	/**
     * 
     * @param updateMethod
     */
	public void setUpdateMethodOnUIThread(int updateMethod)
	{ 	
		OffersLog.publicAPI(LOG_TAG, "setUpdateMethodOnUIThread");	
		
		this.updateMethod = OfferSession.OffersUpdateMethod.values()[updateMethod];
		
		mActivity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				setUpdateMethod();
			}
		});		
	}
	
	void initialiseOffersSession()
	{
		OffersLog.d(LOG_TAG, "initialiseOffersSession", ENABLE_NATIVE_LOGGING);
		
		try 			
		{			
			if (offersession == null)
			{
				// Only the first successful call creates a session; later calls keep the existing
				// one and ignore any new theme or store type.
				offersession = OfferSessionFactory.getInstance(this, theme, storeType, mActivity.getApplicationContext());
			}	    			
		} 
		catch (Throwable th) 
		{
			// Any Throwable is logged and swallowed, leaving offersession null so the UI workers
			// skip their calls.
			OffersLog.e(LOG_TAG, "Failed to initialise terms session");
		}
	}
	
	void closeOffersSession()
	{
		OffersLog.d(LOG_TAG, "closeOffersSession", ENABLE_NATIVE_LOGGING);
		
		try 			
		{			
			if (offersession != null)
			{
				offersession.closeSession();
	        	// Clearing the reference lets a later initialiseOffersSession create a fresh
	        	// session.
	        	offersession = null;
			}	    			
		} 
		catch (Throwable th) 
		{
			OffersLog.e(LOG_TAG, "Failed to close offers session");
		}
	}
	
	void activateOffersUI()
	{
		OffersLog.d(LOG_TAG, "activateOffersUI", ENABLE_NATIVE_LOGGING);
		
		if (offersession != null)
		{
			try 
			{
	        	// Uses the corner stored by activateOffersUIOnUIThread and the frame interval last
	        	// stored by it or by setFrameIntervalOnUIThread.
	        	offersession.activateUIOverActivity(mActivity, cornerToDisplayFrom, frameInterval);				
			} 
		
			catch (Throwable t) 
			{
				OffersLog.e(LOG_TAG, "Failed to activate Offers UI");
				t.printStackTrace();
			}
		}		
	}
	
	void deactivateOffersUI()
	{
		OffersLog.d(LOG_TAG, "deactivateOffersUI", ENABLE_NATIVE_LOGGING);
		
		if (offersession != null)
		{
			try 
			{
	        	offersession.deactivateUI();				
			} 
		
			catch (Throwable t) 
			{
				OffersLog.e(LOG_TAG, "Failed to deactivate Offers UI");
				t.printStackTrace();
			}
		}		
	}
	
	/* Only logs; the stored frame interval is not applied here */
	void setFrameInterval()
	{
		OffersLog.d(LOG_TAG, "setFrameInterval", ENABLE_NATIVE_LOGGING);
	}
	
	/* Only logs; the stored update method is not applied here */
	public void setUpdateMethod()
	{
		OffersLog.d(LOG_TAG, "setUpdateMethod", ENABLE_NATIVE_LOGGING);
	}	

    /* Callbacks */    
    @Override
    public void pauseDrawing()
    {
       	OffersLog.i(LOG_TAG, "pauseDrawing", ENABLE_NATIVE_LOGGING);
        // Each listener callback logs and then calls its native counterpart; if no native
        // implementation is linked, the call throws UnsatisfiedLinkError.
        offersPauseDrawingCallback();
    }
    public native void offersPauseDrawingCallback();

    @Override
    public void restartDrawing()
    {
    	OffersLog.i(LOG_TAG, "restartDrawing", ENABLE_NATIVE_LOGGING);
        offersRestartDrawingCallback();
    }
    public native void offersRestartDrawingCallback();

    @Override
    public void offersReleased()	
    {
    	OffersLog.i(LOG_TAG, "offersReleased", ENABLE_NATIVE_LOGGING);
		offersReleasedCallback();
    }
    public native void offersReleasedCallback();

    @Override
    public void offersClosed()
    {
    	OffersLog.i(LOG_TAG, "offersClosed", ENABLE_NATIVE_LOGGING);
		offersClosedCallback();
    }
    public native void offersClosedCallback();
		
	/**
	 *  < Create an input event from the provided values, and dispatch it. >
	 *  
	 *  @return true if the event was handled by the view, false otherwise
	 * 
	 */
	public boolean processTouchEventFromNativeCallback( long downTime, long eventTime, int action,
														int metaState, float xPrecision, float yPrecision,
														int deviceId, int edgeFlags, int source, int flags )
	{
        // Times are divided by NS_PER_MS, so 2,500,000,000 ns becomes 2500 ms. pointerCount,
        // pointerIds and pointerCoords must already hold one filled entry per pointer from the
        // setter calls.
        boolean ret = false;
		
		/* Print logs */
		OffersLog.publicAPI(LOG_TAG, "processTouchEventFromNativeCallback [" +
						downTime + "][" + eventTime + "][" + action + "][" + metaState + "][" + xPrecision + "][" + yPrecision +
						"][" + deviceId + "][" + edgeFlags + "][" + source + "][" + flags + "]");
		
		/* Create motion event, with times converted from ns to ms */
		MotionEvent motionEvent = MotionEvent.obtain(downTime / NS_PER_MS, eventTime / NS_PER_MS, action, pointerCount, pointerIds, pointerCoords, metaState,
						   							 xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
		
		OffersLog.d(LOG_TAG, "Created motion event: " + motionEvent, ENABLE_NATIVE_LOGGING);	

		/* Dispatch the event to the activity */
		ret = mActivity.dispatchTouchEvent(motionEvent);
		
		OffersLog.d(LOG_TAG, "processTouchEventFromNativeCallback returning: " + ret, ENABLE_NATIVE_LOGGING);

		return ret;
	}

	/**
	 * < Re-initialise pointer data >
	 * 
	 * @param pointerCount_
	 */
	public void resetPointerData(int pointerCount_)
	{
		OffersLog.publicAPI(LOG_TAG, "resetPointerData [" + pointerCount_ + "]");
		
		// Replaces both arrays with new ones of this size, so entries from the previous event are
		// dropped and every index from 0 to pointerCount_-1 must be set again.
		pointerCount = pointerCount_;			
		pointerCoords = new MotionEvent.PointerCoords[pointerCount_];
		pointerIds = new int[pointerCount_];
	}

	/**
	 * < Callback to send pointer indexes >
	 * 
	 * @param pointerIndex_
	 * @param id_
	 */
	public void setPointerIdData(int pointerIndex_, int id_)
	{
		OffersLog.publicAPI(LOG_TAG, "setPointerIdData [" + pointerIndex_ + "][" + id_ + "]");
		// pointerIndex_ must be below the count given to resetPointerData, or the array store
		// throws ArrayIndexOutOfBoundsException.
		pointerIds[pointerIndex_] = id_;
	}

	/**
	 * < Callback to send pointer coordinates >
	 * 
	 * @param pointerIndex_
	 * @param x_
	 * @param y_
	 * @param pressure_
	 * @param size_
	 * @param touchMajor_
	 * @param touchMinor_
	 * @param toolMajor_
	 * @param toolMinor_
	 * @param orientation_
	 */
	public void setPointerCoordsData(int pointerIndex_, float x_, float y_,
										float pressure_, float size_,
										float touchMajor_, float touchMinor_,
										float toolMajor_, float toolMinor_,
										float orientation_)
	{
		OffersLog.publicAPI(LOG_TAG, "setPointerCoordsData [" + pointerIndex_ + "][" + x_ + "][" + y_ + "][" + pressure_ + "][" +
				size_ + "][" + touchMajor_ + "][" + touchMinor_ + "][" + toolMajor_ + "][" + toolMinor_ + "][" + orientation_ + "]");
		
		// A new PointerCoords is built on each call, so the stored entry shares no object with
		// earlier events.
		MotionEvent.PointerCoords pointerCoords_ = new MotionEvent.PointerCoords();
		
		pointerCoords_.x = x_;
		pointerCoords_.y = y_;
		pointerCoords_.pressure = pressure_;
		pointerCoords_.size = size_;
		pointerCoords_.touchMajor = touchMajor_;
		pointerCoords_.touchMinor = touchMinor_;
		pointerCoords_.toolMajor = toolMajor_;
		pointerCoords_.toolMinor = toolMinor_;
		pointerCoords_.orientation = orientation_;
		
		pointerCoords[pointerIndex_] = pointerCoords_;
	}
}
