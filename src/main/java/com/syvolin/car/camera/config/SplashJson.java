/*
 * Holds a splash image entry parsed from JSON, with addresses for four screen sizes. Only
 * url1080x1920 is required; if it is missing, or the input is null or unreadable, isValid is
 * false. needDownload compares a current and a new entry by that same address.
 */
package com.syvolin.car.camera.config;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashJson {

	public String url640x960;
	public String url640x1136;
	public String url750x1334;
	public String url1080x1920;

	public boolean isValid;

	private JSONObject mSplash;
	
	/**
	 * A null object fails on the first read in parseFromJson and is caught, leaving isValid false.
	 */
	public SplashJson(JSONObject splash) {
		try {
			mSplash = splash;
			parseFromJson();
			isValid = true;
		} catch (Exception e) {
			isValid = false;
		}
	}

	public SplashJson(String splashJsonString) {
		try {
			mSplash = new JSONObject(splashJsonString);
			parseFromJson();
			isValid = true;
		} catch (Exception e) {
			isValid = false;
		}
	}

	@Override
	public String toString() {
		// Returns "null" when no object was stored.
		return String.valueOf(mSplash);
	}


	/**
	 * The three smaller sizes become "" when absent; only a missing url1080x1920 throws.
	 */
	private void parseFromJson() throws JSONException {
		url640x960 = mSplash.optString("url640x960");
		url640x1136 = mSplash.optString("url640x1136");
		url750x1334 = mSplash.optString("url750x1334");
		url1080x1920 = mSplash.getString("url1080x1920");
	}
	
	/**
	 * Same rule as AdsJson.needDownload: true only when the current entry is valid and the new one
	 * is invalid or has a different 1080x1920 address.
	 */
	public static boolean needDownload(SplashJson cur, SplashJson next) {
		if (cur.isValid) {
			if (!next.isValid || (next.isValid && !next.url1080x1920.equals(cur.url1080x1920)))
				return true;
		}
		return false;
	}


	
}
