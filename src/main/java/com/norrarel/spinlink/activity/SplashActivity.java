/*
 * Runs a five-second splash. During the wait, it looks up this device's record under users, keyed
 * by its ANDROID_ID, and then either hands control to MyApplication.showAdIfAvailable with a
 * callback that starts MainActivity, or starts MainActivity directly. Device records hold
 * valid_from and valid_to. Known values are cached in the MyPrefsFile preferences, and an unknown
 * device gets a new record with both set to the text "null". createTimer reads validTo only when
 * the countdown ends, so the lookup has five seconds to answer. Admin builds skip this check and
 * open MainActivity after the same delay, while a looping dot animation runs until the activity is
 * destroyed.
 */
package com.norrarel.spinlink.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hanks.htextview.scale.ScaleTextView;
import com.norrarel.spinlink.MyApplication;
import com.norrarel.spinlink.R;
import com.norrarel.spinlink.common.Common;
import com.norrarel.spinlink.model.UsersPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class SplashActivity extends AppCompatActivity {

    private static final String LOG_TAG = "SplashActivity";
    private DatabaseReference reference;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Delay in seconds; both timers multiply it by 1000, giving a 5000 ms countdown.
     */
    private static final long COUNTER_TIME = 5;
    FirebaseDatabase database;
    /**
     * validTo stays null until the first database answer arrives; after that it holds a stored
     * date string or the text "null".
     */
    public String validFrom, validTo, androidId;
    public ScaleTextView splashConnectingTx;

    private ScaleTextView splashConnecting;
    private Handler handler;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The device's ANDROID_ID is the key of its record under users.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        database = FirebaseDatabase.getInstance();
        reference = database.getReference("users");
        loadData();
        if (!Common.ADMIN_APP) {
            createTimer();
        } else {
            new CountDownTimer(COUNTER_TIME * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    startMainActivity();
                }
            }.start();
        }
        setLoadingProgress();
    }

    private void setLoadingProgress() {

        splashConnecting = findViewById(R.id.splashConnecting);
        splashConnectingTx = findViewById(R.id.splashConnectingTx);

        handler = new Handler();
        // Cycles the text through ".", ".." and "...": the first step runs after 400 ms and each
        // later step 300 ms after the one before, e.g. ".." at 700 ms, "..." at 1000 ms and "."
        // again at 1300 ms.
        handler.postDelayed(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                count++;
                if (count == 1) {
                    splashConnecting.animateText(".");
                } else if (count == 2) {
                    splashConnecting.animateText("..");
                } else if (count == 3) {
                    splashConnecting.animateText("...");
                }
                if (count == 3) {
                    count = 0;
                }
                // The runnable reposts itself forever; only onDestroy stops it.
                handler.postDelayed(this, 300);
            }
        }, 400);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops the self-reposting dot runnable from touching
        // views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void loadData() {
        // The listener stays attached, so onDataChange runs again on every later change under
        // users, including the change caused by creating this device's record.
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.child(androidId).exists()) {
                    // requireNonNull throws if the record exists but lacks either of the two
                    // dates.
                    validFrom = Objects.requireNonNull(dataSnapshot.child(androidId).child("valid_from").getValue()).toString();
                    validTo = Objects.requireNonNull(dataSnapshot.child(androidId).child("valid_to").getValue()).toString();
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("valid_from", validFrom);
                    editor.putString("valid_to", validTo);
                    editor.apply();
                } else if (!dataSnapshot.child(androidId).exists()) {
                    // The text "null", not a Java null, marks a device with no validity period;
                    // createTimer treats it as a case for calling showAdIfAvailable.
                    validFrom = "null";
                    validTo = "null";
                    UsersPojo information = new UsersPojo(validFrom, validTo);
                    reference.child(androidId).setValue(information);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void createTimer() {
        // onTick does nothing; only the end of the 5000 ms countdown matters.
        new CountDownTimer(COUNTER_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                Application application = getApplication();

                // If the application is not an instance of MyApplication, log an error message and
                // start the MainActivity without showing the app open ad.
                if (!(application instanceof MyApplication)) {
                    Log.e(LOG_TAG, "Failed to cast application to MyApplication.");
                    startMainActivity();
                    return;
                }
                // If no database answer has arrived by now, validTo is still null, the equals call
                // throws, and the outer catch opens MainActivity without calling
                // showAdIfAvailable.
                try {
                    if (!validTo.equals("null")) {
                        try {
                            // valid_to is read as year-month-day. showAdIfAvailable is called only
                            // once that date is before the current moment, so a future date skips
                            // it, and a value that fails to parse opens MainActivity directly.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d");
                            Date date = format.parse(validTo);

                            if (Objects.requireNonNull(date).before(new Date())) {
                                // Show the ad (if available) and start the MainActivity.
                                ((MyApplication) application).showAdIfAvailable(SplashActivity.this, () -> startMainActivity());
                            } else {
                                // Don't show the ad and start the MainActivity.
                                startMainActivity();
                            }
                        } catch (ParseException ignored) {
                            startMainActivity();
                        }
                    } else {
                        // Show the ad (if available) and start the MainActivity.
                        ((MyApplication) application).showAdIfAvailable(SplashActivity.this, () -> startMainActivity());
                    }
                } catch (Exception ignored) {
                    startMainActivity();
                }
            }
        }.start();
    }

    /**
     * Called from every timer path and from the ad callback; FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing MainActivity in the task by clearing any activities above it.
     */
    private void startMainActivity() {
        // Create an intent to start the MainActivity.
        Intent intent = new Intent(this, MainActivity.class);

        // Start the MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Finish the SplashActivity so the user can't navigate back to it.
        finish();
    }
}
