/*
 * Declares the terms-config request for the CRest client library, which supplies the
 * implementation at runtime. Each @PathParam fills the placeholder of the same name, so a call
 * with countryCode "GB" and currentVersion 3 yields a path starting "/getLatest/GB/3/", followed
 * by the other six values in the order they are declared. fetchedPredecessorVersions is appended
 * as a query parameter, and the response is returned as a TermsConfig.
 */
package com.velteno.libterms.http.REST.CRest;

import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.model.TermsConfig;

import org.codegist.crest.annotate.Path;
import org.codegist.crest.annotate.PathParam;
import org.codegist.crest.annotate.QueryParam;

public interface TermsConfigCrestService
{
	   @Path("/" + ServerConfig.TERMS_CONFIG_PATH +  "/{countryCode}/{currentVersion}/{sdkVersion}/{appId}/{platform}/{isPreCoppa}/{ageWhenAccepted}/{coppaCompliance}")
	   TermsConfig getTermsConfig(@PathParam("countryCode") String countryCode,
			   					  @PathParam("currentVersion") Integer currentVersion,
			   					  @PathParam("sdkVersion") String sdkVersion,
			   					  @PathParam("appId") String appId,
			   					  @PathParam("platform") String platform,
			   					  @PathParam("isPreCoppa") boolean isPreCoppa,
			   					  @PathParam("ageWhenAccepted") Integer ageWhenAccepted,
			   					  @PathParam("coppaCompliance") String coppaCompliance,
			   					  @QueryParam("fetchedPredecessorVersions") String fetchedPredecessorVersions);
}
