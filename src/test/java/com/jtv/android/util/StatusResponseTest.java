package com.jtv.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatusResponseTest {

    @Test
    public void parsesTheStatusAndGivesMinusOneForAnythingElse() {
        assertEquals(4, StatusResponse.parse("{\"status\":4}").getStatus());
        assertEquals(-1, StatusResponse.parse("<html>").getStatus());
        assertEquals(-1, StatusResponse.parse("").getStatus());
    }
}
