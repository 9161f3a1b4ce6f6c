/*
 * Runs the whole start-up as one printed walkthrough rather than as assertions. It starts a local
 * terms server, launches the activity, shows and hides the offers view, fills in and confirms the
 * terms dialog, then opens an offers session and sends one touch. System properties choose the
 * compliance level, store and age, with the defaults AGE_GATED, GOOGLE and 20.
 */
package com.ralroren.zufflin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralroren.zufflin.VeltenoOffers.VeltenoOffers;
import com.sun.net.httpserver.HttpServer;
import com.velteno.libterms.TermsDialogActivity;
import com.velteno.offersnativeplugin.OffersNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.TermsServer;

/**
 * The start: Android launches ZufflinActivity, then this makes the calls that the game's native
 * code makes. Run with: mvn -q test -Dtest=ZufflinStart [-Dcompliance=...] [-Dstore=...] [-Dage=...]
 */
@RunWith(RobolectricTestRunner.class)
public class ZufflinStart
{
	@Test
	public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		// Port 0 lets the system pick a free port.
		HttpServer server = TermsServer.start(0);
		// The JVM's HTTP proxy settings send the terms requests to the local server, whatever host
		// the endpoint names.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ralroren.zufflin");
		ZufflinActivity activity = Robolectric.buildActivity(ZufflinActivity.class, launch).setup().get();
		System.out.println("Launched " + launch.getComponent().getClassName() + ": " + ZufflinActivity.getActivity());
		ViewGroup content = activity.findViewById(android.R.id.content);

		VeltenoOffers offers = new VeltenoOffers(System.getProperty("compliance", "TERMS_COMPLIANCE_LEVEL_AGE_GATED"),
				System.getProperty("store", "STORE_TYPE_GOOGLE"));
		offers.showInterface();
		System.out.println("Offers shown: " + ((TextView) content.getChildAt(0)).getText());
		offers.hideInterface();
		System.out.println("Offers hidden: " + (content.getChildCount() == 0));

		// Waits up to 200 rounds of 50 ms, 10 seconds in all, for the first log under the Terms
		// tag. That log comes either from decide or from a failed fetch. Each round runs what the
		// background thread posted to the main looper.
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("Terms").isEmpty(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		offers.showTerms();
		// Null when no dialog was started, for example when the gate is not pending. The dialog
		// steps are then skipped.
		Intent terms = shadowOf(activity).getNextStartedActivity();
		System.out.println("Terms dialog started: " + (terms != null));
		if (terms != null)
		{
			// The dialog's content holds one vertical layout whose children are, in order, the
			// text, the age field and the button.
			ViewGroup dialog = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(TermsDialogActivity.class, terms).setup().get()
					.findViewById(android.R.id.content)).getChildAt(0);
			System.out.println("Terms: " + ((TextView) dialog.getChildAt(0)).getText());
			((EditText) dialog.getChildAt(1)).setText(System.getProperty("age", "20"));
			dialog.getChildAt(2).performClick();
		}

		OffersNative offersNative = new OffersNative();
		offersNative.initialiseOffersSessionOnUIThread("universal", 0);
		offersNative.activateOffersUIOnUIThread(3, 0);
		offersNative.resetPointerData(1);
		offersNative.setPointerIdData(0, 0);
		offersNative.setPointerCoordsData(0, 100, 200, 1, 1, 0, 0, 0, 0, 0);
		// 1_000_000_000 ns is 1000 ms, for both the down time and the event time.
		System.out.println("Touch handled: " + offersNative.processTouchEventFromNativeCallback(1_000_000_000L, 1_000_000_000L,
				MotionEvent.ACTION_DOWN, 0, 1, 1, 0, 0, 0, 0));
		offersNative.deactivateOffersUIOnUIThread();
		offersNative.closeOffersSessionOnUIThread();
		// The session is closed before destroy, and the server is stopped with no delay, so
		// nothing keeps running after the walkthrough.
		offers.destroy();
		server.stop(0);
	}
}
