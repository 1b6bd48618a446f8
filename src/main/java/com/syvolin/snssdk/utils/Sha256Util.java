/*
 * Computes Base64 HMAC-SHA256 signatures with a key held by a lazily created singleton;
 * setSecretKey changes the key for every later call.
 */
package com.syvolin.snssdk.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Sha256Util {

	private static Sha256Util objSha256;
	private  String secretKey = "YOUR_HMAC_SECRET_KEY";

	private  Sha256Util() {
	}

	public static synchronized Sha256Util getInstance() {

		if (objSha256 == null) {

			objSha256 = new Sha256Util();
		}
		return objSha256;
	}

	public void setSecretKey(String secretKey){

		this.secretKey = secretKey;
	}

	/**
	 * 用 secretKey 计算 HmacSHA256 签名, 结果为不换行的 Base64 字符串
	 */
	public String getHmacSHA256(String content) {

		Mac mac = null;
		try {
			mac = Mac.getInstance("HmacSHA256");
			SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), mac.getAlgorithm());
			mac.init(secretKeySpec);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while setting up the key returns null rather than throwing.
			return null;
		}
		// content uses the platform default charset while the key uses UTF-8; the 32 digest bytes
		// become 44 Base64 characters.
		byte[] sha256 = mac.doFinal(content.getBytes());
		return new String(Base64.encode(sha256, Base64.NO_WRAP));
	}

}
