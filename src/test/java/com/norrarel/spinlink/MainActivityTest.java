/*
 * Exercises the home screen that lists the default game's links. It covers ordering and ad rows,
 * the shimmer when the list is empty, tapping into details, the toolbar and exit-dialog buttons,
 * the ad rules, and the admin add, edit and delete paths. main() starts the screen and list()
 * returns its RecyclerView. Tests that call Host.boot(true) run as the admin app, which adds no
 * ads and opens links directly. choose() picks a popup menu item by title for the admin menus.
 */
package com.norrarel.spinlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.norrarel.spinlink.activity.LinkDetailsActivity;
import com.norrarel.spinlink.activity.MainActivity;
import com.norrarel.spinlink.activity.SettingsActivity;
import com.norrarel.spinlink.common.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivityTest extends AppTest {

    static Activity main() throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static RecyclerView list(Activity main) {
        return main.findViewById(R.id.rvListCoin);
    }

    @Test
    public void listsTheNewest23LinksOfTheGameNewestFirstWithAdRows() throws Exception {
        // Adds 25 links of the default game and one of another game; only the newest 23 of the
        // default game are expected.
        for (int i = 1; i <= 25; i++) {
            link("L" + i, "https://r.example/" + i);
        }
        link("other_game", "Other", "https://r.example/other", 0);
        Activity main = main();

        // Expected rows are built oldest first, L3 to L25, with an ad after L3, L7, L11, L15, L19
        // and L23, and then reversed. The result starts L25, L24, AD, L23 and ends AD, L3, for 29
        // rows in all.
        List<String> expected = new ArrayList<>();
        for (int i = 3; i <= 25; i++) {
            expected.add("L" + i);
            if ((i - 3) % 4 == 0) {
                expected.add("AD");
            }
        }
        Collections.reverse(expected);
        assertEquals(expected, rows(list(main)));
        // Once rows arrive the shimmer is gone and the scroll container has been laid out with a
        // height.
        assertEquals(View.GONE, main.findViewById(R.id.shimmerCoin).getVisibility());
        assertTrue(main.findViewById(R.id.nestedCoin).getHeight() > 0);
    }

    @Test
    public void anEmptyListKeepsTheShimmer() throws Exception {
        Activity main = main();
        // With no links the shimmer stays and the list stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.shimmerCoin).getVisibility());
        assertEquals(View.GONE, list(main).getVisibility());
    }

    @Test
    public void tappingALinkOpensItsDetailsWithAllExtras() throws Exception {
        String id = link("Free spins", "https://r.example/1");
        Activity main = main();
        row(list(main), "Free spins").performClick();

        // Every extra the details screen needs is passed along. VIEW defaults to -1 here, so a
        // missing extra would fail the 0 check.
        Intent intent = started(main);
        assertEquals(LinkDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("ID"));
        assertEquals("Free spins", intent.getStringExtra("TITLE"));
        assertEquals("https://r.example/1", intent.getStringExtra("URL"));
        assertEquals("2026-12-01", intent.getStringExtra("DATE"));
        assertEquals(0L, intent.getLongExtra("VIEW", -1));
        assertEquals(Common.GAME_PACKAGE, intent.getStringExtra("INTENT"));
        assertEquals(Common.GAME_NAME, intent.getStringExtra("NAME"));
        assertEquals(Common.GAME_LOGO, intent.getStringExtra("LOGO"));
    }

    @Test
    public void theTapThatGoesThroughTheInterstitialOpensTheDetailsOnce() throws Exception {
        link("Free spins", "https://r.example/1");
        Activity main = main();
        // Each of three taps must start the details screen exactly once. The first started() read
        // carries the logo extra, and a second read right after must find nothing, whether or not
        // that tap went through an interstitial.
        for (int tap = 1; tap <= 3; tap++) {
            row(list(main), "Free spins").performClick();
            Host.idle(0);
            assertEquals(Common.GAME_LOGO, started(main).getStringExtra("LOGO"));
            assertNull("tap " + tap, started(main));
        }
    }

    @Test
    public void toolbarButtonsOpenSettingsShareRateAndTheSocialLinks() throws Exception {
        Activity main = main();
        click(main.getWindow().getDecorView(), R.id.homeSettings);
        assertEquals(SettingsActivity.class.getName(), started(main).getComponent().getClassName());

        click(main.getWindow().getDecorView(), R.id.homeShare);
        // Share starts a chooser, so the actual share intent sits in its EXTRA_INTENT.
        Intent share = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.norrarel.spinlink"));

        click(main.getWindow().getDecorView(), R.id.homeRate);
        assertEquals("market://details?id=com.norrarel.spinlink", started(main).getDataString());
        click(main.getWindow().getDecorView(), R.id.btYouTubeSubscribe);
        assertEquals(Common.LINK_YOUTUBE_CHANNEL, started(main).getDataString());
        click(main.getWindow().getDecorView(), R.id.btFbBroup);
        assertEquals(Common.LINK_FB_GROUP, started(main).getDataString());
    }

    @Test
    public void backShowsTheExitDialog() throws Exception {
        Activity main = main();
        // Three back presses: cancel closes the dialog, the group button opens the group link and
        // closes it, and exit finishes the activity.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialogCancel).performClick();
        assertFalse(dialog.isShowing());

        main.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_facebook).performClick();
        assertEquals(Common.LINK_FB_GROUP, started(main).getDataString());
        assertFalse(dialog.isShowing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsFailToLoadAndTheAppGoesOnButTheAdminAppRequestsNone() throws Exception {
        link("Free spins", "https://r.example/1");
        Activity main = main();
        // The banner container holds an AdView. With ads failing to load, the ad row still sits
        // before the link but hides both its native layout and its shimmer.
        assertTrue(((LinearLayout) main.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        RecyclerView list = list(main);
        assertEquals(List.of("AD", "Free spins"), rows(list));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.native_ad_layout).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.shimmer_frame_layout).getVisibility());

        // After rebooting as the admin app, no banner is added and no ad row is inserted.
        Host.boot(true);
        link("Free spins", "https://r.example/1");
        main = main();
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.adView)).getChildCount());
        assertEquals(List.of("Free spins"), rows(list(main)));
    }

    @Test
    public void adsFollowTheValidToRule() throws Exception {
        link("Free spins", "https://r.example/1");
        // Maps each stored valid_to value to whether ads are expected. "null", text that is not a
        // date and a past date all show ads; only a future date removes them.
        Map<String, Boolean> adsFor = Map.of("null", true, "not a date", true, "2000-01-1", true, "2999-01-1", false);
        for (Map.Entry<String, Boolean> rule : adsFor.entrySet()) {
            validTo(rule.getKey());
            Activity main = main();
            boolean ads = rule.getValue();
            // The key is the assertion message, so a failure names the value being tested.
            assertEquals(rule.getKey(), ads ? 1 : 0, ((LinearLayout) main.findViewById(R.id.adView)).getChildCount());
            assertEquals(rule.getKey(), ads ? List.of("AD", "Free spins") : List.of("Free spins"), rows(list(main)));
        }
    }

    @Test
    public void theAdminAddsALinkAndNotifiesTheNewsTopic() throws Exception {
        Host.boot(true);
        // Counts the messages already sent to the News topic first, because the send is
        // asynchronous and is awaited below.
        int sent = Host.fcm().messages("News").size();
        Activity main = main();
        // A long press on this view opens the admin add dialog.
        main.findViewById(R.id.txAAcc).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog.getWindow().getDecorView(), R.id.edtTitle, "25 spins");
        type(dialog.getWindow().getDecorView(), R.id.edtLink, "https://r.example/25");
        click(dialog.getWindow().getDecorView(), R.id.txtSave);

        @SuppressWarnings("unchecked")
        Map<String, Object> link = (Map<String, Object>) ((Map<?, ?>) db("links")).values().iterator().next();
        assertEquals(Common.GAME_ID, link.get("gameId"));
        assertEquals("25 spins", link.get("title"));
        assertEquals("https://r.example/25", link.get("url"));
        assertEquals(0L, link.get("view"));
        // The stored date is today in yyyy-MM-dd under the default locale, and the time is stored
        // as a Long.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), link.get("date"));
        assertTrue(link.get("time") instanceof Long);
        assertTrue(screen(main).contains("25 spins reward link was added"));

        assertTrue(Host.await(() -> Host.fcm().messages("News").size() == sent + 1));
        JsonObject notification = Host.fcm().messages("News").get(sent);
        assertEquals("25 spins", notification.get("body").getAsString());
        // The notification carries the title as its body and read as the string "false".
        assertEquals("false", notification.get("read").getAsString());

        // Turning the flag off at run time makes a fresh main screen show the ad row again, before
        // the new link.
        Common.ADMIN_APP = false;
        assertEquals(List.of("AD", "25 spins"), rows(list(main())));
    }

    @Test
    public void theAdminOpensEditsAndDeletesALink() throws Exception {
        // In the admin app a tap opens the link's address directly instead of the details screen.
        Host.boot(true);
        String id = link("Old", "https://r.example/old");
        Activity main = main();
        View row = row(list(main), "Old");
        row.performClick();
        assertEquals("https://r.example/old", started(main).getDataString());

        // Edit and Delete come from the row's popup menu. The edit must write the new title and
        // url under the same id.
        row.findViewById(R.id.moreIb).performClick();
        choose("Edit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog.getWindow().getDecorView(), R.id.edtTitle, "New");
        type(dialog.getWindow().getDecorView(), R.id.edtLink, "https://r.example/new");
        click(dialog.getWindow().getDecorView(), R.id.txtSave);
        assertEquals("New", db("links/" + id + "/title"));
        assertEquals("https://r.example/new", db("links/" + id + "/url"));
        assertTrue(screen(main).contains("New reward link was updated"));

        row.findViewById(R.id.moreIb).performClick();
        choose("Delete");
        assertNull(db("links/" + id));
        assertTrue(screen(main).contains("Deleted successfully !!!"));
    }

    /**
     * Takes the latest popup menu and fires its click listener for each item whose title matches.
     * It then idles, so the database write and its callbacks finish before the caller asserts.
     */
    static void choose(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().equals(title)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
        Host.idle(0);
    }
}
