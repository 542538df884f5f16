/*
 * Base for the app's Robolectric tests. One stub server, started as a proxy before the first test
 * class and kept for the whole JVM, answers the app's network calls, and after each test the
 * app-wide singletons are cleared. Helpers drive the main looper until a condition holds, start
 * activities and follow the ones they launch, and collect the shown texts of a view tree. Tests
 * usually call start or a wait helper first, because the app's start-up fetches go on in the
 * background.
 */
package com.dradevik.modsbooz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradevik.modsbooz.ads.AdsConfig;
import com.dradevik.modsbooz.ads.AdsManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import core.common.lib.storage.PrefsStorage;
import stubserver.StubServer;

/**
 * Runs each test against the stub server, reached through the JVM's http and https proxy
 * settings. TLS is the JVM's own: Robolectric's Conscrypt provider would break its handshakes.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The field is static, so the server started for the first test class is reused by every
        // later one; nothing here stops it.
        if (server == null) {
            server = StubServer.startAsProxy();
        }
    }

    /** The app keeps one of these per process; each test starts a new app. */
    @After
    public void resetSingletons() {
        AdsManager.instance = null;
        AdsConfig.instance = null;
        // Destroying the image loader means it is not left initialised when the next test's app
        // starts.
        ImageLoader.getInstance().destroy();
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is fifteen seconds from now. Each round idles the main looper, then sleeps 10
        // ms so background threads can post, and checks again.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This last idle runs whatever the final check let through, so even waitFor(() -> true)
        // drains the pending main-thread work once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the ad settings that the app fetches at its start are all stored. */
    protected static void waitForSettings() {
        waitFor(() -> PrefsStorage.contains("content_refund", app()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, started for real. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue, so each launch can be followed
        // only once; a missing launch or one of another class fails here.
        assertTrue("no " + type.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    protected static void waitForRows(RecyclerView list) {
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
    }

    /** The texts of the shown TextViews under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so nothing beneath it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped; the order is depth-first, with a parent's text before its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
