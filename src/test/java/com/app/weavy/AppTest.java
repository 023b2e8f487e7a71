package com.app.weavy;

import android.os.AsyncTask;
import android.os.Looper;

import com.app.weavy.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend replacement runs in-process on a free port and the app's
 * server URLs point at it; waitFor idles the main looper until a task's reply has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        pointAppAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void pointAppAt(BackendServer server) {
        Constants.SERVER_URL = server.url() + "api/";
        Constants.LIVE_SERVER_URL = Constants.SERVER_URL;
        Constants.DEV_SERVER_URL = server.url() + "dev/api/";
        Constants.SERVER_URL_V2 = server.url() + "api/v2/";
        Constants.SERVER_URL_OPEN_SEND_BROWSE = server.url() + "notify/open_send_browse";
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the tasks the app has started so far have answered. */
    protected static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
