/*
 * Robolectric tests that launch the game activity, then drive the offers wrapper and its native
 * bridge. Results are checked through the view they add to the activity's content frame: the
 * placeholder's text names the store and its layout gravity gives the corner. The native-bridge
 * tests also check the log output, and that a touch built from per-pointer calls reaches the
 * activity's window.
 */
package com.ralroren.zufflin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralroren.zufflin.VeltenoOffers.VeltenoOffers;
import com.velteno.offersnativeplugin.OffersNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OffersTest
{
	private ZufflinActivity activity;

	@Before
	public void launch()
	{
		activity = Robolectric.buildActivity(ZufflinActivity.class).setup().get();
	}

	private TextView placeholder()
	{
		// Child 0 of the content frame. getChildAt gives null once every added view is removed,
		// which the assertNull checks rely on.
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (TextView) content.getChildAt(0);
	}

	private int corner()
	{
		return ((FrameLayout.LayoutParams) placeholder().getLayoutParams()).gravity;
	}

	@Test
	public void androidLaunchesTheActivity()
	{
		// Resolves the launcher entry from the manifest, showing that Android starts this
		// activity, then checks that onCreate stored it.
		String launcher = activity.getPackageManager().getLaunchIntentForPackage("com.ralroren.zufflin").getComponent().getClassName();
		assertEquals(ZufflinActivity.class.getName(), launcher);
		assertSame(activity, ZufflinActivity.getActivity());
	}

	@Test
	public void veltenoOffersShowsHidesAndDestroys()
	{
		VeltenoOffers offers = new VeltenoOffers("TERMS_COMPLIANCE_LEVEL_NONE", "STORE_TYPE_GOOGLE");
		offers.showInterface();
		assertEquals("STORE_TYPE_GOOGLE", placeholder().getText().toString());
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, corner());
		offers.hideInterface();
		assertNull(placeholder());
		offers.showInterface();
		offers.destroy();
		assertNull(placeholder());
		// destroy must also clear the shared instance.
		assertNull(VeltenoOffers.singleton);
	}

	@Test
	public void destroyBeforeQueuedCallsRunKeepsTheUiThreadAlive() throws InterruptedException
	{
		VeltenoOffers offers = new VeltenoOffers("TERMS_COMPLIANCE_LEVEL_NONE", "STORE_TYPE_GOOGLE");
		// Calls from another thread are expected to be queued for the main looper, with destroy
		// queued behind the others. idle then runs them all in order, and the test passes only if
		// none throws and no placeholder remains.
		offers.ageVerificationPendingDialogDisplay();
		Thread game = new Thread(() -> { offers.showInterface(); offers.hideInterface(); offers.showTerms(); offers.destroy(); });
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(placeholder());
	}

	@Test
	public void unknownStoreFallsBackToSamsung()
	{
		new VeltenoOffers("TERMS_COMPLIANCE_LEVEL_NONE", "STORE_TYPE_APPLE").showInterface();
		// A store name the session does not know is expected to map to Samsung.
		assertEquals("STORE_TYPE_SAMSUNG", placeholder().getText().toString());
	}

	@Test
	public void offersNativeSession()
	{
		OffersNative offersNative = new OffersNative(activity);
		offersNative.initialiseOffersSessionOnUIThread("universal", 0);
		// Corner index 0 gives TOP|LEFT: 0 is below 2, so top, and it is even, so left.
		offersNative.activateOffersUIOnUIThread(0, 2);
		assertEquals(Gravity.TOP | Gravity.LEFT, corner());
		offersNative.initialiseOffersSessionOnUIThread("universal", 1);
		offersNative.deactivateOffersUIOnUIThread();
		assertNull(placeholder());
		offersNative.activateOffersUIOnUIThread(3, 0);
		assertEquals("STORE_TYPE_GOOGLE", placeholder().getText().toString());
		offersNative.closeOffersSessionOnUIThread();
		assertNull(placeholder());
		// Frame interval and update method show nothing, so they are checked only through the log,
		// and no call in the session may log an error.
		offersNative.setFrameIntervalOnUIThread(2);
		offersNative.setUpdateMethodOnUIThread(1);
		assertTrue(ShadowLog.getLogsForTag("OffersNative").stream().anyMatch(log -> log.msg.equals("setUpdateMethodOnUIThread")));
		assertTrue(ShadowLog.getLogsForTag("OffersNative").stream().noneMatch(log -> log.type == Log.ERROR));
	}

	@Test
	public void callbacksReachTheNativeLibrary()
	{
		OffersNative offersNative = new OffersNative(activity);
		// The test only requires that none of these callbacks throws.
		offersNative.pauseDrawing();
		offersNative.restartDrawing();
		offersNative.offersClosed();
		offersNative.offersReleased();
	}

	@Test
	public void touchFromNativeIsDispatchedToTheActivity()
	{
		MotionEvent[] seen = new MotionEvent[1];
		// Copies the event, since the framework may recycle the one it dispatches. The lambda
		// always returns true.
		activity.getWindow().getDecorView().setOnTouchListener((view, event) -> (seen[0] = MotionEvent.obtain(event)) != null);
		OffersNative offersNative = new OffersNative(activity);
		// Pointer data is built one call per field: the count first, then an id and coordinates
		// for each index.
		offersNative.resetPointerData(2);
		offersNative.setPointerIdData(0, 4);
		offersNative.setPointerIdData(1, 7);
		offersNative.setPointerCoordsData(0, 10, 20, 1, 1, 0, 0, 0, 0, 0);
		offersNative.setPointerCoordsData(1, 30, 40, 1, 1, 0, 0, 0, 0, 0);
		// Times arrive in nanoseconds and are expected in milliseconds by truncation:
		// 2_600_900_000 gives 2600, not 2601.
		assertTrue(offersNative.processTouchEventFromNativeCallback(2_500_400_000L, 2_600_900_000L, MotionEvent.ACTION_MOVE, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(2500, seen[0].getDownTime());
		assertEquals(2600, seen[0].getEventTime());
		assertEquals(2, seen[0].getPointerCount());
		// Index 1 was given id 7 and the coordinates 30, 40.
		assertEquals(7, seen[0].getPointerId(1));
		assertEquals(30, seen[0].getX(1), 0);
		assertEquals(40, seen[0].getY(1), 0);
	}
}
