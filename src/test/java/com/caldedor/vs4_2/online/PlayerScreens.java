package com.caldedor.vs4_2.online;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.caldedor.vs4_2.AppHost;
import java.util.function.BooleanSupplier;

/** The app under the start host, as the online tests wait for it and read its screens. */
abstract class PlayerScreens {
    AppHost host;

    /** Lets the app's network replies arrive: the main looper runs while real time passes. */
    void await(BooleanSupplier done) throws Exception {
        // The condition is checked before each wait, so one that already holds returns without
        // running the looper; otherwise it fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.perform("wait:20");
        }
    }

    /** The text of a view of the top screen, shown or not. */
    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Resolved against the current top screen on every call, so a view() inside an await() lambda
     * follows the app to a new screen.
     */
    View view(String id) {
        return host.top().findViewById(host.top().getResources().getIdentifier(id, "id", host.top().getPackageName()));
    }
}
