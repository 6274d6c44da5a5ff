/*
 * Pins JsonHelper's reading rules. A null or JsonNull element gives 0 or "", a numeric string
 * reads as an int and a number reads as its text. Objects and arrays come back as compact JSON
 * text.
 */
package com.selraro.whale.appmanage.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import org.junit.Test;

/**
 * JsonHelper's rules as the Api classes and the push handler read answers.
 */
public class JsonHelperTest {

    @Test
    public void readsMissingNullPrimitiveAndNestedValues() {
        assertEquals(0, JsonHelper.getJsonInt(null));
        assertEquals(0, JsonHelper.getJsonInt(JsonNull.INSTANCE));
        // A quoted number is converted: "401" gives 401.
        assertEquals(401, JsonHelper.getJsonInt(JsonParser.parseString("\"401\"")));
        assertEquals("", JsonHelper.getJsonString(null));
        assertEquals("", JsonHelper.getJsonString(JsonNull.INSTANCE));
        assertEquals("1", JsonHelper.getJsonString(JsonParser.parseString("1")));
        assertEquals("ok", JsonHelper.getJsonString(JsonParser.parseString("\"ok\"")));
        // a push's content may come as an object: its JSON text is handed on
        assertEquals("{\"orderStatus\":9}", JsonHelper.getJsonString(JsonParser.parseString("{\"orderStatus\": 9}")));
        assertEquals("[1,2]", JsonHelper.getJsonString(JsonParser.parseString("[1, 2]")));
    }
}
