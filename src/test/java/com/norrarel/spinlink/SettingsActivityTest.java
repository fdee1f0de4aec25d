/*
 * Covers the settings screen: the night mode and notification switches and where they are stored,
 * the admin notification sender, the update check, the admin update publisher, cache clearing, the
 * privacy and about links, and the static deleteDir helper. settings() starts the screen. update()
 * writes the record that both the update check and the publisher use, under update/01 with version
 * and url keys. Dialogs are read back through the Robolectric shadows right after the click that
 * opened them.
 */
package com.norrarel.spinlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.norrarel.spinlink.activity.SettingsActivity;
import com.norrarel.spinlink.common.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class SettingsActivityTest extends AppTest {

    static Activity settings() throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    /**
     * Idles after the write so listeners see the new record before the test clicks. The version is
     * an Object so tests can store either a number or a string.
     */
    static void update(Object version) {
        FirebaseDatabase.getInstance().getReference("update").child("01").setValue(Map.of("version", version, "url", "https://r.example/app"));
        Host.idle(0);
    }

    @Test
    public void nightModeAndNotificationTogglesAreStored() throws Exception {
        Activity settings = settings();
        View screen = settings.getWindow().getDecorView();
        click(screen, R.id.settings_night_mode);
        assertTrue(((SwitchCompat) settings.findViewById(R.id.settings_night_mode_switch)).isChecked());
        // The switch state is saved under nightModeState in the SettingsActivity preferences.
        // Rerunning the application's onCreate then applies it as MODE_NIGHT_YES, matching the
        // toast's note about a restart.
        assertTrue(settings.getSharedPreferences("SettingsActivity", 0).getBoolean("nightModeState", false));
        assertEquals("Changes apply upon restarting the app...", ShadowToast.getTextOfLatestToast());
        settings.getApplication().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        SharedPreferences setting = settings.getSharedPreferences("Setting", 0);
        // The first click turns news off and stores the string "false", so the switch starts on; a
        // second click stores "true".
        click(screen, R.id.settings_notification_switch);
        assertEquals("false", setting.getString("SUB_NEWS", ""));
        click(screen, R.id.settings_notification_switch);
        assertEquals("true", setting.getString("SUB_NEWS", ""));
    }

    @Test
    public void theAdminSendsANotificationWithTitleAndMessage() throws Exception {
        Host.boot(true);
        int sent = Host.fcm().messages("News").size();
        Activity settings = settings();
        click(settings.getWindow().getDecorView(), R.id.settings_notification);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        type(dialog, R.id.edtTitle, "Hello");
        click(dialog, R.id.txtSave);
        // A title without a message is refused with a toast.
        assertEquals("Please enter your title and message", ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.edtMessage, "New links today");
        click(dialog, R.id.txtSave);
        // Sending is asynchronous, so the test waits for the success toast before counting the new
        // message.
        assertTrue(Host.await(() -> "Message Sent".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(sent + 1, Host.fcm().messages("News").size());
        JsonObject notification = Host.fcm().messages("News").get(sent);
        assertEquals("Hello", notification.get("title").getAsString());
        assertEquals("New links today", notification.get("body").getAsString());
        // The date must be two digits, a dash, two digits, a dash, four digits and a trailing
        // space.
        assertTrue(notification.get("date").getAsString().matches("\\d\\d-\\d\\d-\\d{4} "));
    }

    @Test
    public void theUpdateCheckOpensANewerVersionOnly() throws Exception {
        Activity settings = settings();
        View screen = settings.getWindow().getDecorView();
        // With no update record, the check fails with the unable toast.
        click(screen, R.id.settings_app_update);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals("Unable to update, please try again later.", ShadowToast.getTextOfLatestToast());

        // A published 4 counts as newer, so confirming opens its url. A published 3 does not, and
        // writing it opens no dialog by itself.
        update(4);
        click(screen, R.id.settings_app_update);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals("https://r.example/app", started(settings).getDataString());

        update(3);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        click(screen, R.id.settings_app_update);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals("Already updated latest version in your device.", ShadowToast.getTextOfLatestToast());

        // A version stored as the string "4.1" gives the unable toast and starts nothing.
        update("4.1");
        click(screen, R.id.settings_app_update);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals("Unable to update, please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(started(settings));
    }

    @Test
    public void theAdminPublishesTheVersionAndUrl() throws Exception {
        Host.boot(true);
        Activity settings = settings();
        click(settings.getWindow().getDecorView(), R.id.settings_app_update);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        type(dialog, R.id.edtLink, "https://r.example/v5");
        click(dialog, R.id.txtSave);
        // Without a version the dialog refuses, and nothing is written.
        assertEquals("Please enter a valid version", ShadowToast.getTextOfLatestToast());
        assertNull(db("update/01"));

        type(dialog, R.id.edtVersion, "5");
        click(dialog, R.id.txtSave);
        // The typed "5" is stored as a number and read back as a Long. Reopening the dialog fills
        // both fields from the record.
        assertEquals(Map.of("version", 5L, "url", "https://r.example/v5"), db("update/01"));
        assertEquals("Information uploaded !", ShadowToast.getTextOfLatestToast());

        click(settings.getWindow().getDecorView(), R.id.settings_app_update);
        dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("5", ((TextView) dialog.findViewById(R.id.edtVersion)).getText().toString());
        assertEquals("https://r.example/v5", ((TextView) dialog.findViewById(R.id.edtLink)).getText().toString());
    }

    @Test
    public void cachePrivacyAndLinks() throws Exception {
        // Puts one file under images in the cache directory; confirming the clear dialog must
        // remove that directory.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/a.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        Activity settings = settings();
        View screen = settings.getWindow().getDecorView();
        click(screen, R.id.settings_app_cache);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertFalse(cached.getParentFile().exists());

        click(screen, R.id.settings_privacy);
        // The privacy dialog's message is the policy link itself.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(Common.LINK_PRIVACY_POLICY, message.getText().toString());

        click(screen, R.id.about_visit_website);
        assertEquals(Common.LINK_APP_UPDATE, started(settings).getDataString());
        click(screen, R.id.about_visit_youtube);
        assertEquals(Common.LINK_YOUTUBE_CHANNEL, started(settings).getDataString());
        click(screen, R.id.about_visit_facebook);
        assertEquals(Common.LINK_FB_GROUP, started(settings).getDataString());
    }

    @Test
    public void deleteDirRemovesATreeAndReportsWhatItCouldNot() throws Exception {
        File root = Files.createTempDirectory("cache").toFile();
        new File(root, "a/b").mkdirs();
        Files.write(new File(root, "a/b/c.txt").toPath(), new byte[]{1});
        // Deleting a nested tree returns true and removes the root. A second call on the now
        // missing root returns false, and so does a call with null.
        assertTrue(SettingsActivity.deleteDir(root));
        assertFalse(root.exists());
        assertFalse(SettingsActivity.deleteDir(root));
        assertFalse(SettingsActivity.deleteDir(null));
    }
}
