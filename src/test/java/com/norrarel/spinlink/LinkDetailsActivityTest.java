/*
 * Tests the details screen of one link: counting a view and opening the link, sending a code to
 * the installed game or offering a download, and the offline paths. details() reaches the screen
 * the way a user does, by tapping a row in the main list and taking the next started activity.
 * Each test therefore writes its link first and then opens it by title. Extras on the details
 * screen come from the main list rather than from a hand-built intent.
 */
package com.norrarel.spinlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.norrarel.spinlink.activity.LinkActivity;
import com.norrarel.spinlink.common.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LinkDetailsActivityTest extends AppTest {

    /**
     * The details screen of a link, opened from the user app's list as a person opens it.
     */
    static Activity details(String title) throws Exception {
        Activity main = MainActivityTest.main();
        AppTest.row(MainActivityTest.list(main), title).performClick();
        return Host.next(main);
    }

    @Test
    public void collectingCountsOneViewAndOpensTheLink() throws Exception {
        // The link starts at 41 views, so a single collect must leave exactly 42.
        String id = link(Common.GAME_ID, "Free spins", "https://r.example/1", 41);
        Activity details = details("Free spins");
        String screen = screen(details);
        // The screen must show the game name, the title, the date and the count written as "41
        // Views".
        for (String shown : new String[]{Common.GAME_NAME, "Free spins", "2026-12-01", "41 Views"}) {
            assertTrue(shown, screen.contains(shown));
        }

        click(details.getWindow().getDecorView(), R.id.detailsCollect);
        // The count comes back from the database as a Long, hence 42L.
        assertEquals(42L, db("links/" + id + "/view"));
        Intent browser = started(details);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://r.example/1", browser.getDataString());
    }

    @Test
    public void aViewIsCountedOncePerPendingRead() throws Exception {
        String id = link(Common.GAME_ID, "Free spins", "https://r.example/1", 41);
        Activity details = details("Free spins");
        // Two taps before the database answers must still add only one view, taking 41 to 42.
        details.findViewById(R.id.detailsCollect).performClick();
        details.findViewById(R.id.detailsCollect).performClick();
        Host.idle(0);
        assertEquals(42L, db("links/" + id + "/view"));
    }

    @Test
    public void aCodeOpensTheGameWhenInstalledAndTheDownloadDialogWhenNot() throws Exception {
        link("Code", "ab12cd");
        Activity details = details("Code");
        click(details.getWindow().getDecorView(), R.id.detailsCollect);
        // With the game not installed, a code starts nothing and shows the download dialog. That
        // dialog's button opens the store page for the game's package.
        assertNull(started(details));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogDownload).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + Common.GAME_PACKAGE, started(details).getDataString());

        // Registering a launcher activity makes the game count as installed. The same tap then
        // starts the deep link followed by the code, aimed at that activity.
        ComponentName game = new ComponentName(Common.GAME_PACKAGE, "com.moon.coinmaster.android.GameActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, launcher);
        click(details.getWindow().getDecorView(), R.id.detailsCollect);
        Intent deepLink = started(details);
        assertEquals(Common.DEEP_LINK + "ab12cd", deepLink.getDataString());
        assertEquals(game, deepLink.getComponent());
    }

    @Test
    public void offlinePathsShowTheToastAndTouchNothing() throws Exception {
        String id = link(Common.GAME_ID, "Free spins", "https://r.example/1", 41);
        Activity details = details("Free spins");
        // With the connection off, collect shows the toast, starts nothing and leaves the count at
        // 41. The main and list screens below must also show the toast and stay empty.
        Host.online(false);
        click(details.getWindow().getDecorView(), R.id.detailsCollect);
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
        assertNull(started(details));
        assertEquals(41L, db("links/" + id + "/view"));

        ShadowToast.reset();
        Activity main = MainActivityTest.main();
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
        // The shimmer stays visible because no rows arrived.
        assertEquals(View.VISIBLE, main.findViewById(R.id.shimmerCoin).getVisibility());

        ShadowToast.reset();
        Activity links = Host.start(new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class).putExtra("ID", Common.GAME_ID));
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) links.findViewById(R.id.recyclerView)).getChildCount());
    }
}
