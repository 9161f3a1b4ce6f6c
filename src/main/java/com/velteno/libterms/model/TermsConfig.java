package com.velteno.libterms.model;

/**
 * The latest terms, as the terms server answers them.
 */
public class TermsConfig
{
	public Integer version;
	public String text;
}
