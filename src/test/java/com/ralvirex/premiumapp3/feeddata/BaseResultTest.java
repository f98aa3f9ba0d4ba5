package com.ralvirex.premiumapp3.feeddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.Start;

@RunWith(Start.Runner.class)
public class BaseResultTest {

    private static BaseResult parse(String json) {
        return new Gson().fromJson(json, BaseResult.class);
    }

    @Test
    public void successAndWarningCountAsSuccessButErrorDoesNot() {
        assertTrue(parse("{\"Info\":{\"Status\":\"SUCCESS\"}}").isSuccess());
        // Lower-case keys "info" and "status" parse as well as capitalised ones.
        BaseResult warning = parse("{\"info\":{\"status\":\"WARNING\"}}");
        assertTrue(warning.isSuccess());
        assertTrue(warning.isWarning());
        // Only ERROR is tested as failing; SUCCESS and WARNING both count as success.
        assertFalse(parse("{\"Info\":{\"Status\":\"ERROR\"}}").isSuccess());
    }

    @Test
    public void codeAndDetailsComeFromTheFirstMessage() {
        BaseResult result = parse("{\"Info\":{\"Status\":\"ERROR\",\"Messages\":["
                + "{\"Code\":\"error001\",\"Details\":\"Wrong code\",\"Url\":\"\"},"
                + "{\"Code\":\"other\",\"Details\":\"Other\",\"Url\":\"\"}]}}");
        assertEquals("error001", result.info.getCode());
        assertEquals("Wrong code", result.info.getDetails());
        // An empty message list gives a null code instead of an exception.
        assertNull(parse("{\"Info\":{\"Status\":\"ERROR\",\"Messages\":[]}}").info.getCode());
    }
}
