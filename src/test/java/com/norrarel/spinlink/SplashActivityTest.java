/*
 * Checks the launch screen: it records a new device under users, copies stored validity dates into
 * preferences and opens the main screen after five seconds. Host.launch() starts the launcher
 * activity, and Host.idle lets the given milliseconds pass.
 */
package com.norrarel.spinlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.database.FirebaseDatabase;
import com.norrarel.spinlink.activity.MainActivity;
import com.norrarel.spinlink.activity.SplashActivity;
import com.norrarel.spinlink.model.UsersPojo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class SplashActivityTest extends AppTest {

    @Test
    public void newDeviceIsRecordedAndMainOpensAfterFiveSeconds() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashActivity);
        // After one second the connecting text has begun showing its dots.
        Host.idle(1000);
        assertTrue(((TextView) splash.findViewById(R.id.splashConnecting)).getText().toString().startsWith("."));
        // An unknown device gets both dates stored as the string "null".
        assertEquals(Map.of("valid_from", "null", "valid_to", "null"), db("users/" + Host.ANDROID_ID));

        Host.idle(4000);
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());

        // After destroy the dots stop: 300 ms later the text is unchanged.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(splash);
        TextView dots = splash.findViewById(R.id.splashConnecting);
        String shown = dots.getText().toString();
        Host.idle(300);
        assertEquals(shown, dots.getText().toString());
    }

    @Test
    public void storedDatesAreCopiedAndTheAdminAppOpensMainDirectly() throws Exception {
        Host.boot(true);
        // Dates already stored for this device are copied into MyPrefsFile as they are.
        FirebaseDatabase.getInstance().getReference("users").child(Host.ANDROID_ID).setValue(new UsersPojo("2026-01-1", "2099-01-1"));
        Activity splash = Host.launch();
        Host.idle(5000);
        assertEquals("2099-01-1", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).getString("valid_to", ""));
        assertEquals("2026-01-1", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).getString("valid_from", ""));
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
    }
}
