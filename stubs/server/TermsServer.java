/*
 * Replacement for the terms server: answers GET /getLatest/{countryCode}/... with the JSON terms
 * config of that country, or of the default entry, from terms.properties beside it.
 * Runs alone from the project's root with: java stubs/server/TermsServer.java PORT
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class TermsServer
{
	/* The last request's URI, as the client sent it */
	public static volatile String lastRequest;

	public static HttpServer start(int port) throws IOException
	{
		Properties terms = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/terms.properties")))
		{
			terms.load(in);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/getLatest", exchange ->
		{
			lastRequest = exchange.getRequestURI().toString();
			String[] segments = exchange.getRequestURI().getPath().split("/");
			String country = segments.length > 2 ? segments[2] : "";
			byte[] body = terms.getProperty(country, terms.getProperty("default")).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("Terms server on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
	}
}
