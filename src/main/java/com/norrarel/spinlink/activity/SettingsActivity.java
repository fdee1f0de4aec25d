/*
 * Builds the settings screen. Each row's click handler either opens a dialog or flips a switch,
 * and choices are written straight to two private SharedPreferences files: "SettingsActivity" for
 * night mode and font size, and "Setting" for the news subscription flag. The notification switch
 * keeps that flag and the "News" messaging topic in step by subscribing or unsubscribing whenever
 * the flag is written. Behaviour forks on Common.ADMIN_APP. Admin builds get dialogs that push a
 * notification to that topic through mApiService and that write version and url under the database
 * node update/01. Other builds read that node and compare it with the installed versionCode.
 */
package com.norrarel.spinlink.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norrarel.spinlink.R;
import com.norrarel.spinlink.common.Common;
import com.norrarel.spinlink.model.NotificationPojo;
import com.norrarel.spinlink.model.ResponsePojo;
import com.norrarel.spinlink.model.SenderPojo;
import com.norrarel.spinlink.remote.APIService;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends AppCompatActivity {

    public LinearLayout lnrNightMode,lnrPrivacy, lnrNotification, lnrAppCache, lnrUpdate;
    private SwitchCompat settingsNightModeSwitch, settingsNotificationSwitch;

    public MaterialButton visitWebsite;
    public ImageView visitYouTube;
    public ImageView visitFacebook;

    /**
     * Last read value of SUB_NEWS, kept as the text "true" or "false" rather than a boolean; it is
     * re-read from preferences each time the screen or the subscription dialog is built.
     */
    public String isSubscribe;
    /**
     * Points at update/01, the single record holding the published version number and download
     * url; both the admin editor and the user update check read it.
     */
    private DatabaseReference updateReference;
    public APIService mApiService;
    /**
     * Backs the night-mode and font-size settings; it is a different file from "Setting", which
     * holds SUB_NEWS.
     */
    private SharedPreferences spRef;
    private EditText edtTitle,edtMessage,edtVersion,edtLink;
    private TextView txtSave, txtUpload;
    private ImageView imgCancel, imgCategory;

    /**
     * When true, pressing Back sends the user to the home screen and ends the process instead of
     * returning to the previous screen.
     */
    boolean isChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Client that sendNotificationDialog uses to post the topic message.
        mApiService = Common.getFCMService();

        spRef = getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);
        FirebaseDatabase firebaseInstance = FirebaseDatabase.getInstance();
        updateReference = firebaseInstance.getReference("update").child("01");

        lnrNightMode = findViewById(R.id.settings_night_mode);
        lnrNotification = findViewById(R.id.settings_notification);
        lnrAppCache = findViewById(R.id.settings_app_cache);
        lnrUpdate = findViewById(R.id.settings_app_update);
        lnrPrivacy = findViewById(R.id.settings_privacy);
        settingsNightModeSwitch = findViewById(R.id.settings_night_mode_switch);
        settingsNotificationSwitch = findViewById(R.id.settings_notification_switch);
        visitWebsite = findViewById(R.id.about_visit_website);
        visitYouTube = findViewById(R.id.about_visit_youtube);
        visitFacebook = findViewById(R.id.about_visit_facebook);


        visitWebsite.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.LINK_APP_UPDATE))));

        visitYouTube.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.LINK_YOUTUBE_CHANNEL))));
        visitFacebook.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.LINK_FB_GROUP))));

        // The stored theme flag defaults to false, so a fresh install shows the switch off.
        settingsNightModeSwitch.setChecked(spRef.getBoolean("nightModeState", false));
        // Tapping the row toggles the switch and saves the new state; the theme only changes after
        // a restart, as the toast in switchAppTheme tells the user.
        lnrNightMode.setOnClickListener(v -> {
            settingsNightModeSwitch.setChecked(!settingsNightModeSwitch.isChecked());
            switchAppTheme(settingsNightModeSwitch.isChecked());
        });
        settingsNightModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            switchAppTheme(settingsNightModeSwitch.isChecked());
        });


        SharedPreferences preferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        // A missing key yields "true", so users count as subscribed until they opt out.
        isSubscribe = preferences.getString("SUB_NEWS", "true");

        // The initial state is set here, before the change listener below is attached, so this
        // startup sync does not subscribe or unsubscribe the topic.
        if (TextUtils.isEmpty(isSubscribe) || isSubscribe.equals("false")) {
            settingsNotificationSwitch.setChecked(false);
        } else {
            settingsNotificationSwitch.setChecked(true);
        }
        // Only admin builds react to a tap on this row; for other users the subscription is
        // handled by the switch alone.
        lnrNotification.setOnClickListener(v -> {
            if (Common.ADMIN_APP) {
                sendNotificationDialog();
            }
        });
        // The topic call and the stored flag always change together, so the switch shown next time
        // matches the topic state requested here.
        settingsNotificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (settingsNotificationSwitch.isChecked()) {
                FirebaseMessaging.getInstance().subscribeToTopic("News");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SUB_NEWS", "true");
                editor.apply();
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("News");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SUB_NEWS", "false");
                editor.apply();
            }
        });

        // Clearing the cache needs confirmation first; RESET runs deleteAppCache, which removes
        // the whole cache directory tree and reports nothing back to the user.
        lnrAppCache.setOnClickListener(view -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
            final AlertDialog d = builder.create();
            builder.setTitle("Clear App cache");
            builder.setMessage("This will clear the app cached files and info");
            builder.setPositiveButton("RESET", (dialog, which) -> {
                deleteAppCache(SettingsActivity.this);

            });
            builder.setNegativeButton("CANCEL", (dialog, which) -> d.dismiss());
            builder.setCancelable(true);
            builder.show();
        });
        lnrPrivacy.setOnClickListener(view -> {
            AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
            alertDialog.setTitle("Privacy Policy");
            // The policy link is shown as plain message text and is not opened in a browser.
            alertDialog.setMessage(Common.LINK_PRIVACY_POLICY);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay",
                    (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        });
        // Admin builds edit the published version; everyone else checks it against the build they
        // have installed.
        lnrUpdate.setOnClickListener(view -> {
            if (Common.ADMIN_APP) {
                updateAppDialog();
            } else {
                checkUpdateDialog();
            }
        });
    }
    /**
     * Persists only the flag; nothing in this method reapplies the theme to the running activity.
     */
    private void switchAppTheme(boolean nightMode) {
        spRef.edit().putBoolean("nightModeState", nightMode).apply();

        Toast.makeText(this, "Changes apply upon restarting the app...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        if (isChanged) {
            Intent setIntent = new Intent(Intent.ACTION_MAIN);
            setIntent.addCategory(Intent.CATEGORY_HOME);
            setIntent.setFlags(Intent.FLAG_FROM_BACKGROUND);
            startActivity(setIntent);
            finish();
            // Ending the process after finish means the next launch of the app starts in a new
            // process.
            System.exit(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Offers three sizes, and the list position is the stored value: 0 Small, 1 Normal, 2 Large.
     * With nothing saved, the dialog preselects index 1. Each selection is saved at once, so Set
     * Size only closes the dialog.
     */
    private void showAppFontSelector() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);

        int curFontSize = spRef.getInt("appFontSize", 1);

        builder.setTitle("Font Size");
        builder.setPositiveButton("Set Size", (dialog, which) -> dialog.dismiss());
        builder.setSingleChoiceItems(new String[]{"Small", "Normal", "Large"}, curFontSize,
                (dialog, which) -> saveAppFontSize(which));
        builder.create().show();
    }

    /**
     * Stores the index exactly as the choice list gives it; no range check is done here.
     */
    private void saveAppFontSize(int iSize) {
        SharedPreferences.Editor ed = spRef.edit();
        ed.putInt("appFontSize", iSize);
        ed.apply();

    }

    /**
     * Any exception thrown during deletion, including the one requireNonNull raises when a
     * directory cannot be listed, is printed and swallowed, so the caller gets no result.
     */
    public static void deleteAppCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first: a file is deleted directly, and a directory only after all of its
     * children are gone. The first child that fails stops the walk and returns false, leaving
     * later children and all parent directories in place. Example: for cache/a.txt and
     * cache/sub/b.txt, a.txt is deleted, then b.txt, then sub, then cache itself. A null or
     * nonexistent path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // File.list returns null when the directory cannot be read, and requireNonNull turns
            // that into an exception for the caller.
            String[] children = Objects.requireNonNull(dir.list());
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Shows a checkbox version of the subscription setting. Changes take effect only on Ok, which
     * makes the same topic call and SUB_NEWS write as the switch in onCreate; CANCEL leaves both
     * untouched.
     */
    private void showNotificationDialog() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SettingsActivity.this);
        alertDialogBuilder.setTitle("PUSH NOTIFICATION");
        alertDialogBuilder.setMessage("Once you unsubscribe push notification you will not get important alert !");

        LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
        View layout_subscribe = inflater.inflate(R.layout.layout_setting, null);

        CheckBox ckbSubscribe = layout_subscribe.findViewById(R.id.ckbSubscribe);
        SharedPreferences preferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        isSubscribe = preferences.getString("SUB_NEWS", "true");

        if (TextUtils.isEmpty(isSubscribe) || isSubscribe.equals("false")) {
            ckbSubscribe.setChecked(false);
        } else {
            ckbSubscribe.setChecked(true);
        }
        alertDialogBuilder.setView(layout_subscribe);
        alertDialogBuilder.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();

            if (ckbSubscribe.isChecked()) {
                FirebaseMessaging.getInstance().subscribeToTopic("News");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SUB_NEWS", "true");
                editor.apply();
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("News");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SUB_NEWS", "false");
                editor.apply();
            }
        });
        alertDialogBuilder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.show();
    }
    /**
     * Admin dialog that sends a title and message to devices subscribed to the News topic. The
     * view references are stored in fields, so opening the dialog again rebinds them to the new
     * layout.
     */
    private void sendNotificationDialog() {

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SettingsActivity.this);
        alertDialogBuilder.setCancelable(true);

        LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
        View layout_send_notification = inflater.inflate(R.layout.layout_send_notification, null);

        imgCancel = layout_send_notification.findViewById(R.id.imgCancel);
        edtTitle = layout_send_notification.findViewById(R.id.edtTitle);
        edtMessage = layout_send_notification.findViewById(R.id.edtMessage);
        TextView txtSend = layout_send_notification.findViewById(R.id.txtSave);

        alertDialogBuilder.setView(layout_send_notification);

        final android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        txtSend.setOnClickListener(v -> {
            try {
                // Hiding the keyboard is best effort: if no view has focus, requireNonNull throws,
                // and the catch below lets the send go on.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String title = edtTitle.getText().toString().trim();
            String msg = edtMessage.getText().toString().trim();

            // Both fields must be non-blank after trimming; otherwise nothing is sent and the
            // dialog stays open.
            if (!title.isEmpty() && !msg.isEmpty()) {

                // The send date is formatted as day-month-year with a trailing space and travels
                // inside the notification payload.
                CharSequence s = DateFormat.format("dd-MM-yyyy ", new Date().getTime());
                NotificationPojo notificationModel = new NotificationPojo(title, msg, s.toString());
                SenderPojo senderModel = new SenderPojo();
                // This topic path matches the "News" topic that the subscription switch joins and
                // leaves.
                senderModel.to = "/topics/News";
                senderModel.notification = notificationModel;
                mApiService.sendNotification(senderModel).enqueue(new Callback<ResponsePojo>() {
                    @Override
                    public void onResponse(Call<ResponsePojo> call, Response<ResponsePojo> response) {
                        // Only a successful reply clears the fields and closes the dialog; any
                        // other status leaves the dialog open with its text and shows no message.
                        if (response.isSuccessful()) {
                            edtTitle.setText("");
                            edtMessage.setText("");
                            alertDialog.dismiss();
                            Toast.makeText(SettingsActivity.this, "Message Sent", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponsePojo> call, Throwable t) {
                        alertDialog.dismiss();
                        // Prefixing an empty string makes the toast show "null" instead of failing
                        // when the throwable has no message.
                        Toast.makeText(SettingsActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, "Please enter your title and message", Toast.LENGTH_LONG).show();
            }
        });
        imgCancel.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }
    /**
     * Admin editor for update/01: the current values are loaded into the fields asynchronously,
     * and Save writes them back.
     */
    private void updateAppDialog() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SettingsActivity.this);
        alertDialogBuilder.setCancelable(true);

        LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
        View layout_update_app = inflater.inflate(R.layout.layout_update_app, null);

        imgCancel = layout_update_app.findViewById(R.id.imgCancel);
        edtVersion = layout_update_app.findViewById(R.id.edtVersion);
        edtLink = layout_update_app.findViewById(R.id.edtLink);
        txtSave = layout_update_app.findViewById(R.id.txtSave);

        alertDialogBuilder.setView(layout_update_app);

        final android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // A one-time read prefills the form; if the node exists but lacks version or url,
        // requireNonNull throws inside the callback.
        updateReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    edtVersion.setText(Objects.requireNonNull(snapshot.child("version").getValue()).toString());
                    edtLink.setText(Objects.requireNonNull(snapshot.child("url").getValue()).toString());
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed read closes the editor, so a save cannot run on a form that was never
                // filled.
                alertDialog.dismiss();
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        txtSave.setOnClickListener(v -> {
            Long version;
            try {
                // The version must parse as a whole number: "12" is saved as 12, while "1.2" or a
                // blank field shows the error toast and saves nothing.
                version = Long.valueOf(edtVersion.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "Please enter a valid version", Toast.LENGTH_SHORT).show();
                return;
            }
            String updateLink = edtLink.getText().toString();

            Map<String, Object> map = new HashMap<>();
            map.put("version", version);

            // updateChildren only touches the keys in the map, so leaving the link blank keeps the
            // stored url and changes the version alone.
            if (!TextUtils.isEmpty(updateLink)) {
                map.put("url", updateLink);
            }
            updateReference.updateChildren(map)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Toast.makeText(getApplicationContext(), "Information uploaded !",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Information uploaded failed !",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // The dialog closes after either outcome, and the toast is the only sign
                        // of which one happened.
                        alertDialog.dismiss();
                    });
        });
        imgCancel.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }
    /**
     * Reads update/01 once, then asks for confirmation. On YES it opens the stored url only when
     * the published version is higher than the installed versionCode.
     */
    private void checkUpdateDialog() {
        updateReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // String.valueOf turns a missing child into the text "null", so an absent version
                // later fails to parse and ends up in the catch below.
                String updateLink = String.valueOf(snapshot.child("url").getValue());
                String version = String.valueOf(snapshot.child("version").getValue());
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SettingsActivity.this);
                alertDialogBuilder.setTitle("UPDATE APP");
                alertDialogBuilder.setMessage("Are you sure you want to update?");
                alertDialogBuilder.setPositiveButton("YES", (dialog, which) -> {
                    try {
                        long installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        int newVersion = Integer.parseInt(version);
                        // Example: with 12 installed, a published "13" opens the link, while a
                        // published "12" or lower shows the already-updated toast.
                        if (installedVersion < newVersion) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
                            startActivity(intent);

                        } else {
                            Toast.makeText(SettingsActivity.this,
                                    "Already updated latest version in your device.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Covers a missing package entry, a non-numeric version and a url that no
                        // app can open, all reported with the same toast.
                        e.printStackTrace();
                        Toast.makeText(SettingsActivity.this, "Unable to update, please try again later.",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                alertDialogBuilder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
                alertDialogBuilder.show();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed read shows the error and no dialog.
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();

            }
        });
    }

}
