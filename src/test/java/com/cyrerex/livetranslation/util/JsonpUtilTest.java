/*
 * Sends JSONP-wrapped and bare bodies through JsonpUtil.jsonPtoJson and STATUS.fromJson. The
 * callback wrapper must change nothing, an empty object must give result 0 and message "", and
 * null must stay null at both steps.
 */
package com.cyrerex.livetranslation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

import com.cyrerex.livetranslation.model.STATUS;

/** Every screen's answer goes through JsonpUtil and STATUS before the screen reads it. */
public class JsonpUtilTest {

	@Test
	public void wrappedAndPlainBodiesGiveTheSameStatus() throws Exception {
		String plain = "{\"result\":-3,\"message\":\"未验证\",\"data\":{\"user\":\"t1\"}}";
		STATUS fromJsonp = STATUS.fromJson(new JSONObject(JsonpUtil.jsonPtoJson("cb(" + plain + ");")));
		STATUS fromPlain = STATUS.fromJson(new JSONObject(JsonpUtil.jsonPtoJson(plain)));
		assertEquals(-3, fromJsonp.result);
		assertEquals("未验证", fromJsonp.message);
		assertEquals("t1", new JSONObject(fromJsonp.data).getString("user"));
		// Comparing toString covers every field at once.
		assertEquals(fromJsonp.toString(), fromPlain.toString());
	}

	@Test
	public void missingKeysTakeDefaultsAndNullStaysNull() throws Exception {
		STATUS sta = STATUS.fromJson(new JSONObject(JsonpUtil.jsonPtoJson("x({})")));
		assertEquals(0, sta.result);
		assertEquals("", sta.message);
		assertNull(JsonpUtil.jsonPtoJson(null));
		assertNull(STATUS.fromJson(null));
	}
}
