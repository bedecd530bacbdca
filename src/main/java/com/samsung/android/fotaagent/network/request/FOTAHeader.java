/*
 * Builds HTTP request headers for server calls and an OAuth 1.0 style authorization string.
 * getHeaders adds fixed headers, then optional ones for authorization, device model and operator
 * code. generateAuth joins the consumer key, nonce, signature method, timestamp and version pairs,
 * then appends a signature computed by the inherited generateSignature over the same parameters.
 */
package com.samsung.android.fotaagent.network.request;

import android.text.TextUtils;

import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.samsung.android.fotaagent.common.feature.OperatorFeature;

import java.util.HashMap;
import java.util.Map;

public class FOTAHeader extends OSPHeader {
	public static FOTAHeader instance = new FOTAHeader();

	public Map<String, String> getHeaders(String authorization) {
		Map<String, String> headers = new HashMap<>();
		headers.put("User-Agent",
				"SAMSUNG-Android");
		headers.put("Accept", "*, */*");
		headers.put("Accept-Encoding",
				"identity");
		headers.put("Content-Type",
				"text/xml");
		headers.put("Connection",
				"keep-alive");
		headers.put("x-osp-version",
				"v1");
		// Each optional header is set only when its value is non-empty, so a null or empty
		// authorization sends no Authorization header.
		if (!TextUtils.isEmpty(authorization)) {
			headers.put("Authorization", authorization);
		}
		String buildModel = DeviceUtils.readModelName();
		if (!TextUtils.isEmpty(buildModel)) {
		    headers.put("X-Sec-Dm-DeviceModel", buildModel);
		}
		
		if (!TextUtils.isEmpty(OperatorFeature.getOperator())) {
			headers.put("X-Sec-Dm-CustomerCode", OperatorFeature.getOperator());
		}
		return headers;
	}

	public String generateAuth(String consumerKey, String url,
			String httpMethod, String consumerSecret, String oAuthTokenSecret,
			long timestamp) {
		Map<String, String> authParams = new HashMap<>();
		authParams.put("oauth_consumer_key", consumerKey);
		authParams.put("oauth_nonce", generateRandomToken(10));
		authParams.put("oauth_signature_method", "HmacSHA1");
		authParams.put("oauth_timestamp", Long.toString(timestamp));
		authParams.put("oauth_version", "1.0");

		StringBuilder sb = new StringBuilder();
		// Pairs come out in HashMap iteration order, not insertion order, and each is followed by
		// a comma, as in oauth_version=1.0,.
		for (Map.Entry<String, String> entry : authParams
				.entrySet()) {
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			sb.append(",");
		}

		String signature = generateSignature(url, httpMethod, consumerSecret,
				oAuthTokenSecret, authParams);
		// When generateSignature returns null, no signature pair is added and the string ends with
		// the last pair's comma.
		if (signature != null) {
			sb.append("oauth_signature");
			sb.append("=");
			sb.append(signature);
		}
		return sb.toString();
	}
}
