package com.velteno.libterms;

/**
 * Told the outcome of the age gate, on the main thread.
 */
public interface TermsListener
{
	void ageVerificationCriteriaMet();
	void ageVerificationCriteriaNotMet();
	void ageVerificationPendingDialogDisplay();
}
