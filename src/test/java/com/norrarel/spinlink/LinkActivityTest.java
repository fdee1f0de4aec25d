/*
 * Drives the per-game link list screen through Robolectric with a fake database, checking what a
 * user and an admin see and can do there. links() builds the launch intent carrying the game's id,
 * name, logo and package, and both tests start from it. list() finds the screen's RecyclerView.
 * Rows are added with the shared link(...) helpers and only appear after Host.idle(0), so each
 * write is followed by an idle before any assertion reads the list.
 */
package com.norrarel.spinlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.norrarel.spinlink.activity.LinkDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class LinkActivityTest extends AppTest {

    /**
     * The id decides which links the screen lists, and the package is passed on so later screens
     * can look for the installed game.
     */
    static final String GAME = "crazy_god", PACKAGE = "com.superant.crazygod";

    /**
     * ID selects the links, NAME becomes the toolbar title, LOGO is a resource URI for the header
     * image and INTENT is the game's package. The details intent checked below must carry NAME,
     * LOGO and INTENT unchanged.
     */
    static Activity links() throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), com.norrarel.spinlink.activity.LinkActivity.class)
                .putExtra("ID", GAME).putExtra("NAME", "Pirate Kings")
                .putExtra("LOGO", "android.resource://com.norrarel.spinlink/drawable/ic_pk").putExtra("INTENT", PACKAGE));
    }

    static RecyclerView list(Activity links) {
        return links.findViewById(R.id.recyclerView);
    }

    @Test
    public void showsTheNewest20LinksOfTheGameLive() throws Exception {
        Activity links = links();
        assertEquals(View.VISIBLE, links.findViewById(R.id.empty_view).getVisibility());
        assertEquals("Pirate Kings", ((Toolbar) links.findViewById(R.id.toolbar)).getTitle());
        assertEquals(R.drawable.ic_pk, shadowOf(((ImageView) links.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        // Adds 22 links of this game plus one through the two-argument form. The count below
        // allows only 20 of this game's links, so the two oldest and the other link must stay out
        // of the list.
        for (int i = 1; i <= 22; i++) {
            link(GAME, "L" + i, "https://r.example/" + i, 0);
        }
        link("Main game link", "https://r.example/main");
        Host.idle(0);
        assertEquals(View.VISIBLE, list(links).getVisibility());
        // The total is 20 link rows plus 5 ad rows, and the first row is still the newest link,
        // L22.
        assertEquals(20 + 5, list(links).getAdapter().getItemCount());
        assertEquals("L22", rows(list(links)).get(0));

        row(list(links), "L22").performClick();
        Intent intent = started(links);
        assertEquals(LinkDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Pirate Kings", intent.getStringExtra("NAME"));
        assertEquals(PACKAGE, intent.getStringExtra("INTENT"));
        assertEquals("android.resource://com.norrarel.spinlink/drawable/ic_pk", intent.getStringExtra("LOGO"));

        RecyclerView.Adapter<?> shown = list(links).getAdapter();
        // After destroy, a new link must not replace the adapter, which shows the screen stops
        // reacting to database changes once it is gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(links);
        link(GAME, "L23", "https://r.example/23", 0);
        Host.idle(0);
        assertSame(shown, list(links).getAdapter());
    }

    @Test
    public void theAdminAddsOpensAndDeletesTheGamesLinks() throws Exception {
        // Turns on admin mode and registers a launcher activity for the game's package, so the
        // package manager reports the game as installed.
        Host.boot(true);
        ComponentName game = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, launcher);
        Activity links = links();

        click(links.getWindow().getDecorView(), R.id.fabNewCategory);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        type(dialog, R.id.edtTitle, "Gift code");
        type(dialog, R.id.edtLink, "GIFT77");
        click(dialog, R.id.txtSave);
        assertTrue(screen(links).contains("Gift code reward link was added"));
        // The new record's key is generated, so it is read back as the only child under links.
        String id = (String) ((Map<?, ?>) db("links")).keySet().iterator().next();
        assertEquals(GAME, db("links/" + id + "/gameId"));

        // Tapping the code row opens a dialog whose download button copies the stored value to the
        // clipboard.
        row(list(links), "Gift code").performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogDownload).performClick();
        ClipboardManager clipboard = (ClipboardManager) links.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The tap on this row must start an intent whose data is the deep link built from the
        // plain value.
        link(GAME, "Jump", "event_2026_12", 0);
        Host.idle(0);
        row(list(links), "Jump").performClick();
        assertEquals("superant://crazygod?jump=event_2026_12", started(links).getDataString());

        // Delete goes through the row's overflow menu. The record must disappear, leaving only the
        // other link listed.
        row(list(links), "Gift code").findViewById(R.id.moreIb).performClick();
        MainActivityTest.choose("Delete");
        assertEquals(null, db("links/" + id));
        assertEquals(java.util.List.of("Jump"), rows(list(links)));
    }
}
