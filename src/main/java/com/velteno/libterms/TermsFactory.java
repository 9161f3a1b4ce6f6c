package com.velteno.libterms;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

public class TermsFactory
{
	/**
	 * The age gate applies when the level asks for it, either everywhere (global) or in the
	 * device's country being among countries.
	 */
	public static Terms getInstance(Context context, TermsListener listener, boolean global,
									Terms.TermsComplianceLevel level, String[] countries)
	{
		boolean ageGate = level == Terms.TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_AGE_GATED
				&& (global || (countries != null && Arrays.asList(countries).contains(Locale.getDefault().getCountry())));
		return new Terms(context, listener, level, ageGate);
	}
}
