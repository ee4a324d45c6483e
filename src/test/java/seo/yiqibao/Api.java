package seo.yiqibao;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apistub.ApiStubServer;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The API stand-in for tests: one server on 127.0.0.1 for the JVM, ApiClient2 pointed at it. */
public final class Api {
    private static ApiStubServer server;
    /** What an answer's callback threw on the main thread (RxJava hands it to its error handler: a crash on a phone). */
    private static volatile Throwable crash;

    public static synchronized ApiStubServer server() {
        if (server == null) {
            server = ApiStubServer.start(0, new File("stubs/apistub/data.json"));
        }
        System.setProperty("api.baseUrl", server.baseUrl());
        RxJavaPlugins.setErrorHandler(e -> crash = e);
        return server;
    }

    /**
     * Runs the main looper, where the answers arrive, with its clock going on (delayed posts such as
     * the pull-to-refresh's), until done holds (10 s at most); fails on a callback's crash.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Throwable thrown = crash;
            if (thrown != null) {
                crash = null;
                throw new AssertionError(thrown);
            }
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
