package com.teldalix.daokoudai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.config.PrefsHelper;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.task.TaskScheduler;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.view.widget.text.AutoVerticalScrollTextView;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiStubServer;

/** The API stand-in for tests: one server per sandbox, which the app's API bases point at. */
public final class ApiStub {

    private static ApiStubServer server;
    private static Application app;

    /** The server; the first call in a test also drops what earlier tests' screens left running and kept. */
    public static synchronized ApiStubServer server() throws java.io.IOException {
        if (server == null) {
            server = ApiStubServer.start(0);
        }
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            // earlier tests' screens live on in this sandbox: their requests and event subscriptions end here
            finishRequests();
            TaskScheduler.destroy();
            // the app is in a running session (a test of a session's start begins one itself)
            AppSettings.setCachedFlag(true);
            try {
                stopScrolling();
                java.lang.reflect.Field events = EventBus.class.getDeclaredField("defaultInstance");
                events.setAccessible(true);
                events.set(null, null);
                // the settings the app keeps are this test's (a fresh install), not the last test's
                java.lang.reflect.Field prefs = PrefsHelper.class.getDeclaredField("prefs");
                prefs.setAccessible(true);
                prefs.set(null, null);
                // and the file provider's roots are this test's folders
                java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
                roots.setAccessible(true);
                ((java.util.Map<?, ?>) roots.get(null)).clear();
                // a loading dialog whose answer was stopped above would keep this test's loading dialogs from showing
                java.lang.reflect.Field loading = DialogUtils.class.getDeclaredField("progressDialog");
                loading.setAccessible(true);
                loading.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // each sandbox (test configuration) has its own server: the property names this one
        System.setProperty(AppRoot.API_SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /** Cancels the requests still running (their answers are then not delivered) and waits for the threads that
     *  send them to end, so that they neither reach this test's server state nor answer this test's screens. */
    private static void finishRequests() {
        try {
            java.lang.reflect.Field instance = RequestManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            if (manager == null) {
                return;
            }
            java.lang.reflect.Field current = RequestManager.class.getDeclaredField("currentRequests");
            current.setAccessible(true);
            synchronized (current.get(manager)) {
                for (Object request : (java.util.Set<?>) current.get(manager)) {
                    ((com.daldafen.gain.request.Request<?>) request).cancel();
                }
            }
            java.lang.reflect.Field network = RequestManager.class.getDeclaredField("networkDispatchers");
            network.setAccessible(true);
            RequestManager.stop();
            for (Thread dispatcher : (Thread[]) network.get(manager)) {
                dispatcher.join(5000);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the home tab's text carousels of earlier tests (nothing stops them): their last ticks go to a handler
     *  that does nothing, as a tick between two tests finds no application to show its text in. */
    private static void stopScrolling() throws ReflectiveOperationException {
        java.lang.reflect.Field running = AutoVerticalScrollTextView.class.getDeclaredField("running");
        java.lang.reflect.Field handler = AutoVerticalScrollTextView.class.getDeclaredField("handler");
        running.setAccessible(true);
        handler.setAccessible(true);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == AutoVerticalScrollTextView.class) {
                java.lang.reflect.Field outer = thread.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                running.set(outer.get(thread), false);
                handler.set(outer.get(thread), new android.os.Handler(Looper.getMainLooper()));
            }
        }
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
