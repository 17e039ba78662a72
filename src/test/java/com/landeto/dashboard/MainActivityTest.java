/*
 * Drives MainActivity under Robolectric against a LandetoApiStub server started once for the
 * class, on the port of the landeto.api.url system property. Each test builds a fresh activity,
 * types credentials and clicks login, then polls the main looper until the asynchronous replies
 * have been applied. One test checks the three dashboards from a good sign-in, their images, the
 * focus border and the click toast. The other checks that a refused sign-in toasts the server's
 * msg and leaves the grid empty.
 */
package com.landeto.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.LandetoApiStub;

/** Starts the app as Android does, against the stand-in server; run alone, it is the start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by every test in the class: it is started in startStub and stopped in stopStub.
     */
    private static HttpServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        // Only the port is taken from the URL, and LandetoApiStub.start binds 127.0.0.1.
        // URI.create throws NullPointerException when the property is not set.
        stub = LandetoApiStub.start(URI.create(System.getProperty("landeto.api.url")).getPort());
    }

    @AfterClass
    public static void stopStub() {
        stub.stop(0);
    }

    private static RecyclerView signIn(String username, String password) {
        // setup() takes the activity through its start-up lifecycle, so onCreate has wired the
        // views before they are used.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // The click only starts the requests; their replies arrive later, so callers must wait
        // with waitFor.
        activity.findViewById(R.id.login).performClick();
        return activity.findViewById(R.id.dashboard_grid);
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s in all. Each round first idles the main
     * looper, so tasks posted by runOnUiThread in the callbacks run before the condition is
     * checked.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private static View item(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // this is only called once the grid has children.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertBox(int drawable, View item) {
        // Compares the drawable resource that the box's background was created from, read through
        // Robolectric's shadow.
        assertEquals(drawable, shadowOf(item.findViewById(R.id.dashboard_item_box).getBackground()).getCreatedFromResId());
    }

    @Test
    public void signedInUserSeesTheDashboardsAndChoosesOneWithTheRemote() throws Exception {
        RecyclerView grid = signIn("admin", "landeto123");
        // Waits for the three children and for all three images, because the images load after the
        // titles.
        waitFor(() -> grid.getChildCount() == 3 && Arrays.stream(new int[] {0, 1, 2})
                .allMatch(i -> ((ImageView) item(grid, i).findViewById(R.id.dashboard_item_image)).getDrawable() != null));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(((TextView) item(grid, i).findViewById(R.id.dashboard_item_title)).getText().toString());
        }
        System.out.println("Dashboards shown after sign-in: " + titles);
        assertEquals(Arrays.asList("Kitchen hygiene", "Sales today", "Stall weights"), titles);

        // Advances the main looper's clock by 300 ms, so work posted with a delay runs before
        // focus is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(item(grid, 0).isFocused());
        // The focused item shows border_red, and moving focus swaps it with dashboard_item_box on
        // the item that lost focus.
        assertBox(R.drawable.border_red, item(grid, 0));
        item(grid, 1).requestFocus();
        assertBox(R.drawable.dashboard_item_box, item(grid, 0));
        assertBox(R.drawable.border_red, item(grid, 1));

        item(grid, 1).performClick();
        // Runs any queued main-thread work so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Sales today", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordToastsTheServersMessageAndShowsNoDashboards() throws Exception {
        RecyclerView grid = signIn("admin", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        // onData never runs for a code-500 reply, so the adapter still has no items.
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
