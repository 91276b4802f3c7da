/*
 * Runs a backend in a JVM of its own through BackendStandIn.fork, using data and key store paths
 * from system properties. It routes the JVM's HTTP traffic to that backend through http.proxyHost
 * and http.proxyPort. stop clears both properties and closes the backend. Reply collects the
 * single answer of one ClientAPI or HttpHelper request and polls the main looper until that answer
 * is in.
 */
package com.solrolio.sysdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrolio.sysdk.http.callback.NetCallBack;

import java.io.IOException;

import standin.BackendStandIn;

/**
 * The backend stand-in for tests, in a JVM of its own, with the SDK pointed at it through the
 * proxy properties that HttpHelper reads.
 */
public final class StandIn {

    public static BackendStandIn.Forked start() throws IOException {
        BackendStandIn.Forked backend = BackendStandIn.fork(System.getProperty("standin.data"),
                System.getProperty("standin.keyStore"));
        // The proxy properties are JVM-wide, so every request in this JVM goes to this backend
        // until stop clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port));
        return backend;
    }

    public static void stop(BackendStandIn.Forked backend) throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backend.close();
    }

    /**
     * One answer of a request; loopj delivers it on the main looper, which await idles.
     */
    public static final class Reply<T> extends NetCallBack<T> {

        /**
         * These fields are volatile because the callback may set them on another thread than the
         * polling test thread.
         */
        private volatile boolean done;
        private volatile T response;
        private volatile String error;

        @Override
        public void onResponse(T response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onResponseError(String message) {
            error = message;
            done = true;
        }

        private void waitForAnswer() throws InterruptedException {
            // The loop ends early once done is set; each idle delivers callbacks that are already
            // queued on the main looper.
            for (int i = 0; i < 2000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer within 20 s", done);
        }

        public T await() throws InterruptedException {
            waitForAnswer();
            // await fails on a refusal, and awaitError below fails on a success.
            if (error != null) {
                fail("refused: " + error);
            }
            return response;
        }

        public String awaitError() throws InterruptedException {
            waitForAnswer();
            assertTrue("expected a refusal", error != null);
            return error;
        }
    }
}
