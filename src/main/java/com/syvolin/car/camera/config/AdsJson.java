/*
 * Holds one advertisement entry parsed from a JSON object: a display rate, a target address, a
 * start and end time, and image addresses for several screen sizes. Either constructor parses
 * immediately and sets isValid to false if any required key is missing or the input cannot be
 * read. isShow and isExpire decide whether to display the ad now. The static needDownload and
 * needUpdate compare the current entry with a newly fetched one.
 */
package com.syvolin.car.camera.config;

import com.syvolin.carcamerabase.utils.LogTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsJson {

	private static final String TAG = "AdsJson";

	public int rate;
	public String adsUrl;
	public String startDate;
	public String expireDate;

	public String url640x960;
	public String url640x1136;
	public String url750x1334;
	public String url1080x1920;

	/**
	 * True only if parseFromJson finished; when false, fields may be partly filled or null.
	 */
	public boolean isValid;

	private JSONObject mAds;

	/**
	 * A null object makes parseFromJson fail on its first read; the catch turns that into isValid
	 * false.
	 */
	public AdsJson(JSONObject adsJson) {
		try {
			mAds = adsJson;
			parseFromJson();
			isValid = true;
		} catch (Exception e) {
			isValid = false;
		}
	}

	public AdsJson(String adsJsonString) {
		try {
			mAds = new JSONObject(adsJsonString);
			parseFromJson();
			isValid = true;
		} catch (Exception e) {
			isValid = false;
		}
	}

	@Override
	public String toString() {
		// String.valueOf returns "null" when no object was stored, so this never throws.
		return String.valueOf(mAds);
	}

	/**
	 * Seeds from the current millisecond mod 1000 and maps the draw to 0..99, then shows when it
	 * is below rate. With rate 30, about 30 in 100 calls return true. Rate 0 never shows and rate
	 * 100 or more always does.
	 */
	public boolean isShow() {
		long time = new Date().getTime();
		int percent = new Random(time % 1000).nextInt(1000) % 100;
		LogTools.d(TAG, "Percent:" + percent);
		return percent < rate;
	}

	public boolean isExpire() {
		try {
			// Both dates must match this pattern, e.g. "2020/01/31 08:00:00"; a null or malformed
			// value throws, and the catch makes the ad count as expired.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date now = new Date();
			Date begin = format.parse(startDate);
			Date end = format.parse(expireDate);
			// Both bounds are strict: at exactly the start or end instant the ad counts as
			// expired.
			if (now.after(begin) && now.before(end))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Both entries must be valid, and every field must match, including the optional size
	 * addresses.
	 */
	public boolean isEqual(AdsJson adsJson) {
		return adsJson != null && this.isValid && adsJson.isValid &&
				rate == adsJson.rate &&
				adsUrl.equals(adsJson.adsUrl) &&
				startDate.equals(adsJson.startDate) &&
				expireDate.equals(adsJson.expireDate) &&
				url640x960.equals(adsJson.url640x960) &&
				url640x1136.equals(adsJson.url640x1136) &&
				url750x1334.equals(adsJson.url750x1334) &&
				url1080x1920.equals(adsJson.url1080x1920);
	}

	/**
	 * rate, adsUrl, the two dates and url1080x1920 are required, so a missing one throws. The
	 * other three sizes use optString and become "" when absent.
	 */
	private void parseFromJson() throws JSONException {
		rate = mAds.getInt("rate");
		adsUrl = mAds.getString("adsUrl");
		startDate = mAds.getString("startDate");
		expireDate = mAds.getString("expireDate");

		url640x960 = mAds.optString("url640x960");
		url640x1136 = mAds.optString("url640x1136");
		url750x1334 = mAds.optString("url750x1334");
		url1080x1920 = mAds.getString("url1080x1920");
	}

	/**
	 * True only when the current entry is valid and the new one is invalid or has a different
	 * 1080x1920 address. An invalid current entry never triggers a download.
	 */
	public static boolean needDownload(AdsJson cur, AdsJson next) {
		if (cur.isValid) {
			if (!next.isValid || (next.isValid && !next.url1080x1920.equals(cur.url1080x1920)))
				return true;
		}
		return false;
	}

	/**
	 * True only when both entries are valid and differ in some field.
	 */
	public static boolean needUpdate(AdsJson cur, AdsJson next) {
		if (cur.isValid && next.isValid && !next.isEqual(cur)) {
			return true;
		}
		return false;
	}

}
