/*
 * Connects the game activity to the offers and terms libraries. The constructor registers this
 * instance as the static singleton and, on the UI thread, points both native plugins at the
 * activity, then creates an offer session and a terms object with this instance as listener for
 * both. showInterface and hideInterface post UI-thread work that turns the offers overlay on and
 * off. showTerms launches the terms dialog only after the terms library has called
 * ageVerificationPendingDialogDisplay. Every posted block and destroy lock this instance, so none
 * of them run at the same time.
 */
package com.ralroren.zufflin.VeltenoOffers;

import android.content.Intent;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.OfferSessionFactory;
import com.velteno.liboffers.OfferSessionListener;
import com.velteno.libterms.Terms;
import com.velteno.libterms.TermsFactory;
import com.velteno.libterms.TermsListener;
import com.velteno.offersnativeplugin.OffersNative;
import com.velteno.termsnativeplugin.TermsNative;
import com.ralroren.zufflin.ZufflinActivity;

/*
 * Velteno Offers
 */
public class VeltenoOffers implements OfferSessionListener, TermsListener
{

	/*
	 * Instance Variables
	 */
	protected OfferSession			offerSession;
	protected Terms 				terms;
	/**
	 * Stays false until ageVerificationPendingDialogDisplay sets it; showTerms does nothing while
	 * it is false.
	 */
	protected boolean 				showTermsUI; 
	
	/*
	 * Public Static Variables
	 */
	public static VeltenoOffers singleton;
	
	/**
	 * < Constructor >
	 */
	public VeltenoOffers(String compliance, String store)
	{
		// Set before the posted setup runs, so singleton can be reached while offerSession and
		// terms are still null.
		singleton = this;
		
		// Setup is posted to the UI thread rather than run here, so offerSession and terms stay
		// null until this block has run.
		ZufflinActivity.getActivity().runOnUiThread
		(
				new Runnable() 
				{
					public void run() 
					{
						synchronized(VeltenoOffers.this)
						{	
				        	OffersNative.setActivity(ZufflinActivity.getActivity());
				        	TermsNative.setActivity(ZufflinActivity.getActivity());
				        	
				        	/*
				        	 * Create Offer Session, falling back to the Samsung store
				        	 * if the given store name is unknown
				        	 */
				        	OfferSession.StoreType selectedStore = OfferSession.StoreType.STORE_TYPE_SAMSUNG;
				        	// valueOf throws on a null or unknown name, such as "STORE_TYPE_FOO",
				        	// and the catch keeps the default chosen above.
				        	try
				        	{
				        		selectedStore = OfferSession.StoreType.valueOf(store);
				        	}
				        	catch (Exception e)
				        	{
				        		e.printStackTrace();
				        	}
				        	
				        	// Same fallback pattern: an unrecognised compliance name leaves the
				        	// age-gated level.
				        	Terms.TermsComplianceLevel compLevel = Terms.TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_AGE_GATED;
				        	try
				        	{
				        		compLevel = Terms.TermsComplianceLevel.valueOf(compliance);
				        	}
				        	catch (Exception e)
				        	{
				        		e.printStackTrace();
				        	}
				        	offerSession = OfferSessionFactory.getInstance(VeltenoOffers.this, "universal", selectedStore, ZufflinActivity.getActivity());
				    			    			    					    			
				    		/*
					    	 * Global compliance
					    	 */
					    	terms = TermsFactory.getInstance(ZufflinActivity.getActivity(), VeltenoOffers.this, true,
					    														compLevel, null);

				    		
						}
					}
				}
		);
    }
	/**
	 * < Destroy >
	 */
	public synchronized void destroy()
	{
		// Expects the posted setup to have already assigned offerSession before destroy is called.
		offerSession.closeSession();
		offerSession = null;
		terms = null;
		singleton = null;
	}
	
	/**
	 * < Show Offers UI >
	 */
	public void showInterface()
	{
		ZufflinActivity.getActivity().runOnUiThread
		(
				new Runnable()
				{
					public void run()
					{
						synchronized(VeltenoOffers.this)
						{
	        				try {
								// Any exception from activating the overlay is printed and not
								// passed on to the caller.
								offerSession.activateUIOverActivity(ZufflinActivity.getActivity(),
										OfferSession.OffersCorner.OFFERS_CORNER_BOTTOM_RIGHT,
										OfferSession.OffersFrameInterval.OFFERS_FRAME_INTERVAL_LOW);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
		);
	}
	
	/**
	 * < Hide Offers UI >
	 */
	public void hideInterface()
	{
		ZufflinActivity.getActivity().runOnUiThread
		(
				new Runnable()
				{
					public void run()
					{
						synchronized(VeltenoOffers.this)
						{
				        	try 
	        				{
				        		offerSession.deactivateUI();
				        	} 
	        				catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
		);
	}
	
	public void showTerms()
	{
		// Checked on the calling thread before posting; a call made before the callback fires is
		// dropped, not deferred.
		if (showTermsUI)
		{
			ZufflinActivity.getActivity().runOnUiThread
			(
					new Runnable()
					{
						public void run()
						{
							synchronized(VeltenoOffers.this)
							{
								// terms is null before setup runs and after destroy, and in either
								// case nothing is launched.
								if (terms != null)
								{
									Intent termsIntent = terms.intentForTermsDialogActivity();
									ZufflinActivity.getActivity().startActivity(termsIntent);
								}
							}
						}
					}
			);
		}
	}
	
	/**
	 * < Callbacks >
	 */
	
	/**
	 * OfferSessionListener
	 */
	@Override
	public void pauseDrawing() 
	{
	}

	@Override
	public void restartDrawing() 
	{
	}

	@Override
	public void offersReleased() 
	{
	}

	@Override
	public void offersClosed() 
	{
	}

	/**
	 * TermsListener
	 */
	@Override
	public void ageVerificationCriteriaMet() 
	{
	}

	@Override
	public void ageVerificationCriteriaNotMet() 
	{
	}

	/**
	 * Only this callback changes any state; the other listener methods here are empty, so their
	 * events are ignored.
	 */
	@Override
	public void ageVerificationPendingDialogDisplay() 
	{
		/* Allow showTerms() to display the terms dialog */
		showTermsUI = true;
	}
}
/* End of VeltenoOffers.java */
