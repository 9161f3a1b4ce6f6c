package com.velteno.libterms.http.REST.CRest;

import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.model.TermsConfig;

import org.codegist.crest.annotate.Path;

public interface TermsConfigCrestService
{
	   /**
	    * Each {name} segment is filled from the argument with the same name.
	    * fetchedPredecessorVersions has no segment in this path.
	    */
	   @Path("/" + ServerConfig.TERMS_CONFIG_PATH +  "/{countryCode}/{currentVersion}/{sdkVersion}/{appId}/{platform}/{isPreCoppa}/{ageWhenAccepted}/{coppaCompliance}")
	   TermsConfig getTermsConfig(String countryCode,
			   					  Integer currentVersion,
			   					  String sdkVersion,
			   					  String appId,
			   					  String platform,
			   					  boolean isPreCoppa,
			   					  Integer ageWhenAccepted,
			   					  String coppaCompliance,
			   					  String fetchedPredecessorVersions);
}
