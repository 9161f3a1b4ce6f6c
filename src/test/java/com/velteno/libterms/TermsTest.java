/*
 * Robolectric tests of the terms flow against the local terms server, reached through the JVM
 * proxy settings. Each test makes Terms through the factory, then pumps the main looper until the
 * listener records a new call. The dialog is filled in through its package-private fields. The
 * tests then check the recorded calls and the server's last request URI.
 */
package com.velteno.libterms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralroren.zufflin.VeltenoOffers.VeltenoOffers;
import com.ralroren.zufflin.ZufflinActivity;
import com.sun.net.httpserver.HttpServer;
import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.http.REST.CRest.TermsConfigCrestService;
import com.velteno.libterms.model.TermsConfig;

import org.codegist.crest.CRestBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.TermsServer;

@RunWith(RobolectricTestRunner.class)
public class TermsTest
{
	/**
	 * Started by the first setUp that finds it null and reused after that. Only the proxy settings
	 * are set each time.
	 */
	private static HttpServer server;
	private Terms terms;
	/**
	 * Listener calls in the order they arrive, one string each.
	 */
	private final List<String> calls = new ArrayList<>();
	private final TermsListener listener = new TermsListener()
	{
		public void ageVerificationCriteriaMet() { calls.add("met"); }
		public void ageVerificationCriteriaNotMet() { calls.add("not met"); }
		public void ageVerificationPendingDialogDisplay() { calls.add("pending"); }
	};

	@Before
	public void serve() throws Exception
	{
		if (server == null)
		{
			server = TermsServer.start(0);
		}
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void idle() throws InterruptedException
	{
		// The sleep gives the background fetch time to finish before idle runs what it posted.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* A new Terms, and the listener's call that it makes */
	private String decide(boolean global, Terms.TermsComplianceLevel level, String... countries) throws InterruptedException
	{
		// Returns the latest call once one arrives beyond the count taken before, waiting up to
		// 200 rounds of about 50 ms.
		int before = calls.size();
		terms = TermsFactory.getInstance(RuntimeEnvironment.getApplication(), listener, global, level, countries);
		for (int i = 0; i < 200 && calls.size() == before; i++)
		{
			idle();
		}
		return calls.get(calls.size() - 1);
	}

	private String ageGate() throws InterruptedException
	{
		return decide(true, Terms.TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_AGE_GATED);
	}

	private TermsDialogActivity dialog(String age)
	{
		TermsDialogActivity dialog = Robolectric.buildActivity(TermsDialogActivity.class,
				terms.intentForTermsDialogActivity()).setup().get();
		// An empty string keeps the dialog open. OK is clicked either way.
		dialog.age.setText(age);
		dialog.ok.performClick();
		return dialog;
	}

	@Test
	public void veltenoOffersShowsTermsOncePending() throws InterruptedException
	{
		ZufflinActivity activity = Robolectric.buildActivity(ZufflinActivity.class).setup().get();
		VeltenoOffers offers = new VeltenoOffers("NOT_A_LEVEL", "STORE_TYPE_GOOGLE");
		offers.showTerms();
		// Nothing is expected until the background decision has run. The loop below then retries
		// until a dialog is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent started = null;
		for (int i = 0; i < 200 && started == null; i++)
		{
			idle();
			offers.showTerms();
			started = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(TermsDialogActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void theDialogRemembersTheAge() throws InterruptedException
	{
		// Trace: nothing is stored, so the result is pending. An empty age adds no call. An age of
		// 20 stores the server's version and answers met. A new Terms then finds that version
		// matching and answers met from the stored 20, the third call. Its request carries US, the
		// stored version 1 and the age 20, with no query since the last argument was null.
		assertEquals("pending", ageGate());
		TermsDialogActivity dialog = dialog("");
		assertFalse(dialog.isFinishing());
		assertEquals(1, calls.size());
		dialog = dialog("20");
		assertTrue(dialog.isFinishing());
		assertEquals("met", calls.get(1));
		assertEquals("met", ageGate());
		assertEquals(3, calls.size());
		assertEquals(ServerConfig.ENDPOINT_FALLBACK + "/getLatest/US/1/2.2/com.ralroren.zufflin/Android/false/20/TERMS_COMPLIANCE_LEVEL_AGE_GATED",
				TermsServer.lastRequest);
	}

	@Test
	public void aNewerVersionAsksAgain() throws InterruptedException
	{
		ageGate();
		dialog("20");
		// The UK locale makes the country GB, whose entry has version 2 unlike the stored 1, so
		// acceptance is asked again.
		Locale.setDefault(Locale.UK);
		assertEquals("pending", ageGate());
	}

	@Test
	public void anUnreachableServerLeavesItToWhatWasRemembered() throws Exception
	{
		// Binding a free port and closing it leaves nothing listening there, so the fetch fails
		// and config stays null.
		try (ServerSocket closed = new ServerSocket(0))
		{
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		assertEquals("pending", ageGate());
		// With no config, version 0 is stored with age 8, which is below the minimum. The next
		// Terms trusts the stored version and answers not met from the age of 8.
		dialog("8");
		assertEquals("not met", calls.get(1));
		assertEquals("not met", ageGate());
	}

	@Test
	public void theGateAppliesByLevelAndCountry() throws InterruptedException
	{
		// NONE never gates. A country list without US, the device's country here, or no list at
		// all, does not gate either. A list with US does.
		assertEquals("met", decide(true, Terms.TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_NONE));
		assertEquals("met", decide(false, Terms.TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_AGE_GATED, "DE"));
		assertEquals("met", decide(false, Terms.TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_AGE_GATED));
		assertEquals("pending", decide(false, Terms.TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_AGE_GATED, "DE", "US"));
	}

	@Test
	public void theRestCallFillsThePathAndQuery()
	{
		// A non-null last argument becomes the fetchedPredecessorVersions query, with its comma
		// encoded as %2C.
		TermsConfig config = new CRestBuilder().endpoint(ServerConfig.ENDPOINT_FALLBACK).build().build(TermsConfigCrestService.class)
				.getTermsConfig("GB", 1, "2.2", "com.example", "Android", false, 20, "TERMS_COMPLIANCE_LEVEL_AGE_GATED", "1,2");
		assertEquals(2, (int) config.version);
		assertTrue(config.text.startsWith("Terms of use (UK)"));
		assertEquals(ServerConfig.ENDPOINT_FALLBACK + "/getLatest/GB/1/2.2/com.example/Android/false/20/TERMS_COMPLIANCE_LEVEL_AGE_GATED?fetchedPredecessorVersions=1%2C2", TermsServer.lastRequest);
	}
}
