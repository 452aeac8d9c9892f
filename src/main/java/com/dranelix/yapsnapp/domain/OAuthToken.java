/*
 * Holds one login's OAuth tokens together with their lifetime; getInstanceFromJSON builds one from
 * a token JSON response. The stored expiration date is set earlier than the lifetime the server
 * gives, and getFormattedExpirationDate renders it as a UTC timestamp string.
 */
package com.dranelix.yapsnapp.domain;

import com.dranelix.yapsnapp.exception.PSNException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class OAuthToken implements Serializable
{
	private String login;

	private String accessToken;
	
	private String refreshToken;
	
	private int validity;
	
	private Date expirationDate;

	public OAuthToken(String login, String accessToken, String refreshToken, int validity, Date expirationDate)
	{
		super();
		this.login = login;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.validity = validity;
		// A null expiration date becomes the current time, so the stored expiry is the moment of
		// construction.
		if (expirationDate != null)
		{
			this.expirationDate = expirationDate;
		}
		else
		{
			this.expirationDate = new Date();
		}
	}
	
	public static OAuthToken getInstanceFromJSON(String json, String login) throws PSNException
	{
		JsonParser parser;
		try
		{
			parser = new JsonParser();
			JsonObject tokenCollection = (JsonObject)parser.parse(json);
			// This is a raw text search, so "error_code" anywhere in the body takes this path. The
			// PSNException thrown here is also caught below and rewrapped with its message.
			if (json.contains("error_code"))
			{
				throw new PSNException("ERROR_MALFORMED_OAUTH_TOKEN", "Error code: "
						+ tokenCollection.get("error_code").getAsString());
			}
			Calendar expirationDate = Calendar.getInstance();
			// Expiry is now plus expires_in minus 120 seconds: expires_in 3600 gives 3480 seconds
			// from now, while validity keeps the raw 3600.
			expirationDate.add(Calendar.SECOND, tokenCollection.get("expires_in").getAsInt() - 120);
			OAuthToken token = new OAuthToken(login, tokenCollection.get("access_token").getAsString(), tokenCollection
					.get("refresh_token").getAsString(), tokenCollection.get("expires_in").getAsInt(), expirationDate
					.getTime());


			return token; 
		}
		catch (Exception e)
		{
			// Missing keys, non-object JSON and parse errors all end here as a PSNException with
			// code ERROR_MALFORMED_OAUTH_TOKEN.
			throw new PSNException("ERROR_MALFORMED_OAUTH_TOKEN", e.getMessage());
		}
	}
	
	public final String getAccessToken()
	{
		return accessToken;
	}

	public final void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public final String getRefreshToken()
	{
		return refreshToken;
	}

	public final void setRefreshToken(String refreshToken)
	{
		this.refreshToken = refreshToken;
	}

	public final int getValidity()
	{
		return validity;
	}

	public final void setValidity(int validity)
	{
		this.validity = validity;
	}

	public final Date getExpirationDate()
	{
		return expirationDate;
	}
	
	public final String getFormattedExpirationDate()
	{
		// A new formatter is built on each call, and it prints a literal Z after the time fields
		// in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(this.getExpirationDate());
	}

	public final void setExpirationDate(Date expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public String getLogin()
	{
		return login;
	}
}
