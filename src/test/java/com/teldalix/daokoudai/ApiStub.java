package com.teldalix.daokoudai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldalix.daokoudai.control.app.AppRoot;

import java.util.concurrent.Callable;

import stubs.api.ApiStubServer;

/** The API stand-in for tests: one server per sandbox, which the app's API bases point at. */
public final class ApiStub {

    private static ApiStubServer server;

    public static synchronized ApiStubServer server() throws java.io.IOException {
        if (server == null) {
            server = ApiStubServer.start(0);
        }
        // each sandbox (test configuration) has its own server: the property names this one
        System.setProperty(AppRoot.API_SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /** Idles the main looper until the condition holds (requests run on the library's own threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
