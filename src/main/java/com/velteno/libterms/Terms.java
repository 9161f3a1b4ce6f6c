/*
 * Checks at start whether the user must pass the terms dialog, and reports the age-gate result to
 * a listener. The constructor starts a background thread that asks the terms server for the latest
 * config, sending the country and the version and age stored in private preferences. That thread
 * then posts decide to the main thread, which either asks for the dialog or answers from the
 * stored age. The dialog calls accept, which stores the version and age and answers the same way.
 */
package com.velteno.libterms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.http.REST.CRest.TermsConfigCrestService;
import com.velteno.libterms.model.TermsConfig;

import org.codegist.crest.CRestBuilder;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * Fetches the latest terms on creation, then tells the listener whether the age gate is passed
 * by what was accepted before, or the terms dialog is needed.
 */
public class Terms
{
	public enum TermsComplianceLevel { TERMS_COMPLIANCE_LEVEL_NONE, TERMS_COMPLIANCE_LEVEL_AGE_GATED }

	private static final String LOG_TAG = "Terms";
	private static final String VERSION = "acceptedVersion";
	private static final String AGE = "ageWhenAccepted";

	private final Context context;
	private final TermsListener listener;
	private final TermsComplianceLevel level;
	private final boolean ageGate;
	/**
	 * Null until the fetch succeeds, and it stays null if the fetch fails. The dialog reads its
	 * text from here.
	 */
	TermsConfig config;

	Terms(Context context, TermsListener listener, TermsComplianceLevel level, boolean ageGate)
	{
		this.context = context;
		this.listener = listener;
		this.level = level;
		this.ageGate = ageGate;
		new Thread(this::fetchConfig).start();
	}

	public Intent intentForTermsDialogActivity()
	{
		// The intent cannot carry this object, so the dialog finds it through this static field. A
		// later call replaces it.
		TermsDialogActivity.terms = this;
		return new Intent(context, TermsDialogActivity.class);
	}

	private SharedPreferences prefs()
	{
		return context.getSharedPreferences("libterms", Context.MODE_PRIVATE);
	}

	private void fetchConfig()
	{
		SharedPreferences prefs = prefs();
		try
		{
			String endpoint;
			try
			{
				// A decoding failure falls back to the fixed endpoint.
				endpoint = URLDecoder.decode(ServerConfig.ENDPOINT, "UTF-8");
			}
			catch (Exception e)
			{
				endpoint = ServerConfig.ENDPOINT_FALLBACK;
			}
			// Unset preferences are sent as 0, so a first run reports version 0 and age 0. Any
			// failure here, network included, leaves config null.
			config = new CRestBuilder().endpoint(endpoint).build().build(TermsConfigCrestService.class)
					.getTermsConfig(Locale.getDefault().getCountry(), prefs.getInt(VERSION, 0), ServerConfig.SDK_VERSION,
							context.getPackageName(), ServerConfig.PLATFORM, false, prefs.getInt(AGE, 0), level.name(), null);
		}
		catch (Throwable t)
		{
			Log.e(LOG_TAG, "Failed to fetch terms config: " + t);
		}
		// This is posted even after a failure, so decide always runs once, on the main thread, and
		// makes one listener call.
		new Handler(Looper.getMainLooper()).post(this::decide);
	}

	private void decide()
	{
		SharedPreferences prefs = prefs();
		// Accepted means some version was stored and either no config came back, so the stored one
		// is trusted, or the stored version equals the server's. A stored 1 against a server 2 is
		// not accepted.
		boolean accepted = prefs.contains(VERSION) && (config == null || config.version.equals(prefs.getInt(VERSION, 0)));
		if (ageGate && !accepted)
		{
			Log.i(LOG_TAG, "ageVerificationPendingDialogDisplay");
			listener.ageVerificationPendingDialogDisplay();
		}
		else
		{
			// Without the gate the global minimum is passed, which is never below itself, so the
			// answer is met. With the gate, the stored age decides, so a stored 8 is reported as
			// not met when the minimum is above 8.
			answer(ageGate ? prefs.getInt(AGE, 0) : ServerConfig.GLOBAL_MINIMUM_AGE);
		}
	}

	/* Remembers the version accepted and the age given, from the terms dialog */
	void accept(int age)
	{
		// With no config the stored version is 0. That still counts as accepted on later runs
		// while the server stays unreachable, since decide then only checks that a version is
		// stored.
		prefs().edit().putInt(VERSION, config == null ? 0 : config.version).putInt(AGE, age).apply();
		answer(age);
	}

	private void answer(int age)
	{
		// An age equal to the minimum counts as met.
		boolean met = age >= ServerConfig.GLOBAL_MINIMUM_AGE;
		Log.i(LOG_TAG, met ? "ageVerificationCriteriaMet" : "ageVerificationCriteriaNotMet");
		if (met)
		{
			listener.ageVerificationCriteriaMet();
		}
		else
		{
			listener.ageVerificationCriteriaNotMet();
		}
	}
}
