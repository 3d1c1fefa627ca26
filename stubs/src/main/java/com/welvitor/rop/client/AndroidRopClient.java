// Stand-in for the ROP SDK's client.AndroidRopClient (an outside SDK that can't be had here).
// A plain HTTP client: each call is a form POST to the router url, and the JSON reply is mapped
// with Gson to the class the caller names (a HashMap for Map classes).
package com.welvitor.rop.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.welvitor.rop.annotation.Temporary;
import com.welvitor.rop.common.RopRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AndroidRopClient implements RopClient {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** Numbers in a Map reply keep their text, so "0" stays "0" and not "0.0". */
	private static final Gson GSON = new GsonBuilder()
			.setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

	private String serverUrl;
	private String appKey;
	private String appSecret;
	private String messageFormat = "json";

	public AndroidRopClient(String serverUrl, String appKey, String appSecret) {
		this.serverUrl = serverUrl;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	@Override
	public void setMessageFormat(String messageFormat) {
		this.messageFormat = messageFormat;
	}

	@Override
	public ClientRequest buildClientRequest() {
		return new ClientRequest() {
			@Override
			public CompositeResponse post(RopRequest request, Class<?> responseClass,
					String method, String version) throws IOException {
				Map<String, String> form = new LinkedHashMap<String, String>();
				form.put("method", method);
				form.put("v", version);
				form.put("format", messageFormat);
				form.put("appKey", appKey);
				if (request.getSessionId() != null) {
					form.put("sessionId", request.getSessionId());
				}
				putFields(request, form);
				String body = send(form);
				return new CompositeResponse(GSON.fromJson(body, replyClass(responseClass)));
			}
		};
	}

	/**
	 * The request's own fields, from its class up to RopRequest: plain values as text, beans and
	 * lists as JSON. Null values, static fields and @Temporary fields are left out.
	 */
	private static void putFields(RopRequest request, Map<String, String> form) {
		for (Class<?> c = request.getClass(); c != null && c != RopRequest.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()
						|| f.isAnnotationPresent(Temporary.class) || form.containsKey(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				Object value;
				try {
					value = f.get(request);
				} catch (IllegalAccessException e) {
					continue;
				}
				if (value == null) {
					continue;
				}
				if (value instanceof CharSequence || value instanceof Number
						|| value instanceof Boolean || value instanceof Character
						|| value instanceof Enum) {
					form.put(f.getName(), value.toString());
				} else {
					form.put(f.getName(), GSON.toJson(value));
				}
			}
		}
	}

	/** A Map class that HashMap can stand for (Map, HashMap, AbstractMap) is read as a HashMap. */
	private static Class<?> replyClass(Class<?> responseClass) {
		if (Map.class.isAssignableFrom(responseClass)
				&& responseClass.isAssignableFrom(HashMap.class)) {
			return HashMap.class;
		}
		return responseClass;
	}

	/** Form POST in UTF-8; a status other than 2xx throws an IOException with the body. */
	private String send(Map<String, String> form) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		byte[] data = sb.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
			String reply = in == null ? "" : readAll(in);
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + ": " + reply);
			}
			return reply;
		} finally {
			conn.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
