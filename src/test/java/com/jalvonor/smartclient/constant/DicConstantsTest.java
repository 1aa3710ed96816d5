/*
 * Checks how DicConstants.getValue maps a server reply's err code and desc string to a message for
 * the application context.
 */
package com.jalvonor.smartclient.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DicConstantsTest {

    private static String value(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return DicConstants.getValue(context, new JSONObject(json));
    }

    @Test
    public void getValueReadsTheTableTheDescPrefixNames() throws Exception {
        // With err 2, a desc carrying the WS_ERR_ or ERR_ prefix gives its table text, while an
        // unknown desc gives "". Err 11 gives null rather than "", and err 1 yields "" whatever
        // its desc.
        assertEquals("can not find action", value("{err:2,desc:'WS_ERR_ACTION_NOT_FOUND'}"));
        assertEquals("time out", value("{err:2,desc:'ERR_TIMEOUT'}"));
        assertNull(value("{err:11,desc:'WS_ERR_FORBIDDEN'}"));
        assertEquals("", value("{err:2,desc:'OTHER_ERROR'}"));
        assertEquals("", value("{err:1,desc:'failed'}"));
    }
}
