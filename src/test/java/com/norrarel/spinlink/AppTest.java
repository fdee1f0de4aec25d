/*
 * Gives every test a freshly booted user app and small helpers for data, screens and taps. Each
 * helper that acts also runs the main looper through Host.idle, so callbacks and layouts have
 * finished before it returns. Links are written under links with a push key, matching what
 * LinkDetailsActivity reads by ID.
 */
package com.norrarel.spinlink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norrarel.spinlink.common.Common;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Boots the host as the start command does (user app) and reads and writes the app's data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void bootHost() throws Exception {
        // Boots as the user app before each test, so Common.ADMIN_APP is false and FCM calls go to
        // the local server.
        Host.boot(false);
    }

    /**
     * Reads a path once and returns its raw value; it returns null when the path is empty or no
     * answer arrives before the looper goes idle.
     */
    static Object db(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Host.idle(0);
        return value[0];
    }

    /**
     * Stores a link of a game under a new push key, as the admin app does, and returns the key.
     */
    static String link(String gameId, String title, String url, long view) {
        // The fields match LinkPojo's names, with a fixed date and time for every link.
        Map<String, Object> link = new HashMap<>();
        link.put("gameId", gameId);
        link.put("title", title);
        link.put("url", url);
        link.put("date", "2026-12-01");
        link.put("time", 1764590400000L);
        link.put("view", view);
        // push makes a new unique key under links, returned so a test can find or open that link.
        com.google.firebase.database.DatabaseReference ref = FirebaseDatabase.getInstance().getReference("links").push();
        ref.setValue(link);
        return ref.getKey();
    }

    static String link(String title, String url) {
        // A link of the app's own game with no views yet.
        return link(Common.GAME_ID, title, url, 0);
    }

    static void validTo(String value) {
        // commit writes synchronously, so a screen started right after already reads the new
        // period.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit().putString("valid_to", value).commit();
    }

    /**
     * The titles of a list's rows, "AD" for an ad row, top first.
     */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            // A row with no title view is counted as an ad.
            rows.add(title == null ? "AD" : title.getText().toString());
        }
        return rows;
    }

    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test and names the missing title.
        throw new AssertionError("no row " + title);
    }

    static Intent started(Activity activity) {
        // Robolectric removes the intent it returns, so each call yields the next one the activity
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String screen(Activity activity) {
        return Host.screen(activity.getWindow().getDecorView());
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs the main looper after the click so its effects are visible at once.
        Host.idle(0);
    }
}
