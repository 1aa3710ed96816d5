/*
 * Checks that NetWorkUtil reports failed requests to its listener. A 404 from the stub portal and
 * then a request after the stub is stopped are each counted once. A carousel request to the
 * stopped server must also return within five seconds.
 */
package com.jalvonor.smartclient.utils;

import static com.jalvonor.smartclient.Replies.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvonor.smartclient.stub.pvportal.PvPortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

    @After
    public void tearDown() {
        // The listener lives on the singleton, so it is cleared to keep it out of later tests.
        NetWorkUtil.getInstance().setListener(null);
        PvPortalServer.stop();
    }

    @Test
    public void failedRequestsTellTheListener() throws Exception {
        PvPortalServer.start(new File("src/test/resources/plantmain_state.json"));
        final AtomicInteger failed = new AtomicInteger();
        NetWorkUtil.getInstance().setListener(failed::incrementAndGet);
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper());

        NetWorkUtil.getInstance().startMultiHttpRequestWithParamsAndFailedAction(context, handler,
                "http://www.pvportal.example/missing", false, "");// 404
        // Replies are delivered through the main looper, which waitFor advances until the count is
        // reached.
        waitFor(() -> failed.get() == 1);
        PvPortalServer.stop();
        NetWorkUtil.getInstance().startMultiHttpRequestWithParamsAndFailedAction(context, handler,
                "http://www.pvportal.example/ws", false, "");// no connection
        waitFor(() -> failed.get() == 2);

        // a carousel request that fails while the network is up gives up instead of retrying for ever
        Thread carousel = new Thread(() -> NetWorkUtil.getInstance().request(context,
                "http://www.pvportal.example/ws?action=plantCarousel", new Message()));
        carousel.start();
        carousel.join(5000);
        assertFalse(carousel.isAlive());
    }
}
