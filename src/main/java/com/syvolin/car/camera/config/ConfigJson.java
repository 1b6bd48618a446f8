/*
 * Parses the app's remote configuration, a JSON object holding an ad entry, a splash entry and an
 * optional ad card. Both constructors end in parseFromJson, which builds AdsJson and SplashJson
 * from their sub-objects. Unparseable text is replaced with an empty object, so the ad and splash
 * entries then exist but are marked invalid.
 */
package com.syvolin.car.camera.config;

import java.io.Serializable;

import org.json.JSONObject;

public class ConfigJson implements Serializable {

	public AdsJson adsJson;
	public SplashJson splashJson;
	public AdCard ad_card;
	/**
	 * Defaults to 1; parseFromJson never assigns it, nor the three fields below.
	 */
	public int weixinFlag = 1;
	public int disableNonMiBind;
	public int disableNonMiNewAccount;
	public int bindSwitch;

	private JSONObject mDataJson;

	public ConfigJson(String jsonString) {
		try {
			mDataJson = new JSONObject(jsonString);
		} catch (Exception e) {
			// An empty object lets parsing continue, so callers always get non-null adsJson and
			// splashJson.
			mDataJson = new JSONObject();
			e.printStackTrace();
		}
		parseFromJson();
	}

	public ConfigJson(JSONObject dataJson) {
		mDataJson = dataJson;
		parseFromJson();
	}

	@Override
	public String toString() {
		return mDataJson.toString();
	}

	private void parseFromJson() {
		// optJSONObject returns null for a missing key, and the constructors then mark the entry
		// invalid instead of throwing.
		adsJson = new AdsJson(mDataJson.optJSONObject("adsUrl"));
		splashJson = new SplashJson(mDataJson.optJSONObject("splashUrl"));
		JSONObject adCardJson = mDataJson.optJSONObject("ad_card");
		// ad_card stays null when the key is absent, so callers must check it before use.
		if (adCardJson != null) {
			ad_card = new AdCard();
			ad_card.url = adCardJson.optString("url");
			ad_card.action = adCardJson.optString("action");
			ad_card.startTime = adCardJson.optString("startTime");
			ad_card.endTime = adCardJson.optString("endTime");
			ad_card.isTop = adCardJson.optBoolean("isTop");
		}
	}

	/**
	 * An inner class that is not static, so each instance is tied to a ConfigJson.
	 */
	public class AdCard {
		public String url;
		public String action;
		public String startTime;
		public String endTime;
		public boolean isTop;
	}

}
