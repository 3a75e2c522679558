/*
 * Carries the fields of one card repayment, filled directly or from a JSON object with snake_case
 * keys. sign builds an MD5 signature over the fields marked WXPARAMS, and WXRePay puts the fields
 * and that signature into its page URL.
 */
package com.soltabex.share.pay.data;

import com.soltabex.share.pay.WXPARAMS;
import com.soltabex.share.util.MD5;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class RepaymentInfo {
	public RepaymentInfo() {

	}

	/**
	 * A key absent from the JSON leaves its field unchanged, so channelId stays 8 unless
	 * channel_id is given. A null object yields a record with only that default.
	 */
	public RepaymentInfo(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			if (jsonObject.has("channel_id")) {
				channelId = jsonObject.getString("channel_id");
			}
			if (jsonObject.has("bank_alias")) {
				bankAlias = jsonObject.getString("bank_alias");
			}
			if (jsonObject.has("card_tail")) {
				cardTail = jsonObject.getString("card_tail");
			}
			if (jsonObject.has("card_name")) {
				cardName = jsonObject.getString("card_name");
			}
			if (jsonObject.has("amount")) {
				amount = jsonObject.getString("amount");
			}
			if (jsonObject.has("time_stamp")) {
				timeStamp = jsonObject.getString("time_stamp");
			}
			if (jsonObject.has("partner_id")) {
				partnerId = jsonObject.getString("partner_id");
			}
		}
	}

	/**
	 * Package-private, but still signed, because sign reads it reflectively.
	 */
	@WXPARAMS
	String channelId = "8";
	@WXPARAMS
	public String bankAlias;
	@WXPARAMS
	public String cardTail;
	@WXPARAMS
	public String cardName;
	@WXPARAMS
	public String amount;
	@WXPARAMS
	public String timeStamp;
	/**
	 * Not annotated, so it appears in the URL but is left out of the signature.
	 */
	public String partnerId;

	/**
	 * 生成MD5签名
	 */
	public String sign() {
		// getDeclaredFields has no fixed order, so the fields are sorted by name to give a stable
		// string: amount, bankAlias, cardName, cardTail, channelId, partnerId, timeStamp.
		Field[] fields = this.getClass().getDeclaredFields();
		Arrays.sort(fields, new Comparator() {

			@Override
			public int compare(Object object, Object object1) {
				Field field1 = (Field) object;
				Field field2 = (Field) object1;
				return compareFields(field1, field2);
			}

			public int compareFields(Field o, Field t1) {
				if (o != null && t1 != null) {
					return o.getName().compareTo(t1.getName());
				} else {
					return 0;
				}
			}
		});
		StringBuilder builder = new StringBuilder();

		// Example: amount 100 gives a string starting amount=100&bankAlias=... A null field is
		// written as the text null, and a trailing & remains before the key pair is added.
		for (Field field : fields) {
			if (field == null) {
				continue;
			}
			WXPARAMS annotation = field.getAnnotation(WXPARAMS.class);
			if (annotation == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				builder.append(field.getName()).append("=");
				// Every annotated field must be a String; any other type would throw
				// ClassCastException here.
				String fieldValue = (String) field.get(this);
				builder.append(fieldValue).append("&");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		String string = builder.toString();
		// The key pair is appended after the last &, and the digest from MD5.md5 is uppercased
		// before it is returned.
		String s = MD5.md5(string.concat("key=YOUR_SIGN_KEY"));
		return s.toUpperCase();
	}

}
