/*
 * Checks that WapConstant.qwAccountBind reaches PvPortalServer and that the server's reply gets
 * back to the caller's Handler on the main looper. The server is started from a temporary JSON
 * state with account jv and one user, li. After the reply arrives, the test reads that state to
 * check what the bind stored.
 */
package com.jalvonor.smartclient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.jalvonor.smartclient.stub.pvportal.PvPortalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WapConstantTest {

    @After
    public void tearDown() {
        PvPortalServer.stop();
    }

    @Test
    public void qwAccountBindReachesServiceAndItsReplyTheHandler() throws Exception {
        File state = File.createTempFile("state", ".json");
        state.deleteOnExit();
        Files.write(state.toPath(), "{\"account\":{\"usr\":\"jv\"},\"users\":[{\"usr\":\"li\"}]}".getBytes("UTF-8"));
        PvPortalServer.start(state);
        // The one-element array lets the anonymous handler pass the message back to the test.
        // Message.obtain copies it because the Looper recycles the original once handleMessage
        // returns.
        final Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        };

        WapConstant.qwAccountBind(RuntimeEnvironment.getApplication(), "li", "secret", 0, "open-1", "tok-1", handler, "");
        // Polls up to 500 times at 10 ms, about five seconds in all. Each pass idles the main
        // looper so that a reply posted to it is dispatched to the handler.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(got[0]);
        assertEquals("WS_ERR_NONE", new JSONObject(got[0].obj.toString()).getString("desc"));
        // Reads the server's JSON state under the PvPortalServer class lock. The bind sits at
        // users[0].binds.wx, which is user li from the state file.
        synchronized (PvPortalServer.class) {
            JsonObject bind = PvPortalServer.state().getAsJsonArray("users").get(0).getAsJsonObject()
                    .getAsJsonObject("binds").getAsJsonObject("wx");
            assertEquals("tok-1", bind.get("access_token").getAsString());
            // the openid field carries sha1(password) RC4-encrypted with the openid as key
            String sha1 = Misc.sha1StrLowerCase("secret".getBytes());
            assertEquals(Net.byte2HexStr(Misc.rc4enc(sha1.getBytes(), "open-1".getBytes())).toLowerCase(),
                    bind.get("openid").getAsString());
        }
    }
}
