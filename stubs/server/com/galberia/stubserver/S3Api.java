/*
 * Part of the stand-in loyalty backend (see StubServer): the S3 the app uploads feedback media to.
 * It holds the buckets the cards name, addressed path-style (/bucket/key), stores each object PUT
 * and serves it back on GET, as a presigned URL does; signatures are not checked.
 */
package com.galberia.stubserver;

import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

class S3Api {

	private final Map<String, byte[]> objects = new HashMap<String, byte[]>();

	static void register(StubServer stub) {
		S3Api api = new S3Api();
		for (JsonElement card : stub.seed.getAsJsonArray("cards")) {
			String bucket = "/" + Pattern.quote(card.getAsJsonObject().get("aws_bucket_name").getAsString()) + "/.+";
			stub.route("PUT", bucket, api::put);
			stub.route("GET", bucket, api::get);
		}
	}

	/** Answers the object's MD5 as its ETag, which the client checks against what it sent. */
	private Object put(StubServer.Call call) throws Exception {
		byte[] data = decode(call);
		objects.put(call.path.group(), data);
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			md5.append(String.format("%02x", b));
		}
		call.exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
		return "";
	}

	private Object get(StubServer.Call call) {
		byte[] data = objects.get(call.path.group());
		if (data == null) {
			throw new StubServer.ApiError(404, "The specified key does not exist.");
		}
		return data;
	}

	/**
	 * A signed upload over http comes in aws-chunked encoding: chunks of "hex-size;chunk-signature=..
	 * CRLF data CRLF", ending with a chunk of size 0.
	 */
	private static byte[] decode(StubServer.Call call) {
		if (!"STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(call.header("x-amz-content-sha256"))) {
			return call.body;
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int at = 0;
		while (true) {
			int end = at;
			while (call.body[end] != '\r') {
				end++;
			}
			String sizeField = new String(call.body, at, end - at, StandardCharsets.US_ASCII).split(";")[0];
			int size = Integer.parseInt(sizeField, 16);
			if (size == 0) {
				return data.toByteArray();
			}
			data.write(call.body, end + 2, size);
			at = end + 2 + size + 2;
		}
	}
}
