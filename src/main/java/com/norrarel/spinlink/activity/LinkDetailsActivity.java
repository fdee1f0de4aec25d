/*
 * Reads the extras once into fields, fills the header views and wires the collect button, whose
 * tap goes through showAds to either showInterstitialAdLink or straight to giveReward. A loaded
 * interstitial waits in mInterstitialAd until shown, and the reward then runs from its dismiss or
 * failure callback. giveReward starts loadView, which reads the link's stored count once and
 * writes it back one higher, guarded by status. It then opens the link as a web page, as a game
 * deep link, or falls back to a download dialog.
 */
package com.norrarel.spinlink.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norrarel.spinlink.R;
import com.norrarel.spinlink.adapter.LinkAdapter;
import com.norrarel.spinlink.common.Common;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Shows one reward link and collects it: the interstitial (unless the paid period runs), one
 * view counted on links/<ID>/view, then the link opened. The extras are those that MainActivity
 * and LinkActivity put: ID, TITLE, URL, DATE, VIEW, INTENT, NAME and LOGO.
 */
public class LinkDetailsActivity extends AppCompatActivity {

    /**
     * The preferences file that validTo comes from; AppTest.validTo writes the same file and key.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private DatabaseReference referenceView;
    private InterstitialAd mInterstitialAd;
    private final AdRequest adRequestInter = new AdRequest.Builder().build();
    private String id, url, name, gamePackage;
    /**
     * Read only in onCreate, so a change to the stored period while this screen is open is not
     * seen.
     */
    public String validTo;
    private int status = 0;
    private final String TAG = "LinkDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_details);

        // The empty callback means nothing waits for initialization; loadInterstitialAd runs right
        // after.
        MobileAds.initialize(this, initializationStatus -> {
        });
        // With nothing stored the default cannot be parsed, so showAds falls to its catch and
        // shows ads.
        validTo = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getString("valid_to", "");

        // Starting this screen without extras throws here.
        Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
        id = bundle.getString("ID");
        url = bundle.getString("URL");
        name = bundle.getString("NAME");
        gamePackage = bundle.getString("INTENT");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(name);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        ImageView logo = findViewById(R.id.detailsLogo);
        Picasso.get().load(bundle.getString("LOGO")).into(logo);
        ((TextView) findViewById(R.id.detailsName)).setText(name);
        ((TextView) findViewById(R.id.detailsTitle)).setText(bundle.getString("TITLE"));
        ((TextView) findViewById(R.id.detailsDate)).setText(bundle.getString("DATE"));
        ((TextView) findViewById(R.id.detailsViews)).setText(LinkAdapter.formatNumber(bundle.getLong("VIEW")) + " Views");

        // All reads and writes below go under links/<id>.
        referenceView = FirebaseDatabase.getInstance().getReference("links");

        // During the paid period no interstitial is even fetched.
        if (showAds()) {
            loadInterstitialAd();
        }
        findViewById(R.id.detailsCollect).setOnClickListener(v -> {
            if (showAds()) {
                showInterstitialAdLink();
            } else {
                giveReward();
            }
        });
    }

    /**
     * The validTo rule of the other screens: no ads only while validTo is a date not yet past.
     */
    private boolean showAds() {
        // The admin app never shows ads, whatever is stored.
        if (Common.ADMIN_APP) {
            return false;
        }
        try {
            // The parsed day starts at local midnight, so the paid period ends as that day begins:
            // a stored day still ahead gives false, while a day already begun or the text null
            // gives true.
            return validTo.equals("null") || Objects.requireNonNull(new SimpleDateFormat("yyyy-MM-d").parse(validTo)).before(new Date());
        } catch (ParseException e) {
            // Any unparseable text means ads show.
            return true;
        }
    }

    private void loadInterstitialAd() {
        // The load is asynchronous; mInterstitialAd stays null until onAdLoaded runs, so an early
        // tap skips the ad.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequestInter,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    private void showInterstitialAdLink() {
        // With no ad ready the tap never waits: the reward runs at once.
        if (mInterstitialAd == null) {
            giveReward();
            return;
        }
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Only a dismissal triggers a new load, before the reward, so the next tap may
                // have an ad ready.
                loadInterstitialAd();
                giveReward();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // A failed show loads no replacement, so later taps on this screen go straight to
                // the reward.
                giveReward();
            }
        });
        mInterstitialAd.show(this);
        // Cleared at once so a second tap while the ad is up cannot show the same ad again; that
        // tap rewards directly.
        mInterstitialAd = null;
    }

    private void giveReward() {
        // Offline, nothing is counted and nothing is opened; only the toast shows.
        if (Common.isConnectedToInternet(this)) {
            // One view is counted per pending read: 0 idle, 1 read pending, 2 counted.
            if (status == 0) {
                // Once a count is written status stays 2, so later taps on the same screen open
                // the link without counting again.
                status = 1;
                loadView();
            }

            // Web addresses open in any viewer, whether or not the game is installed.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else if (getPackageManager().getLaunchIntentForPackage(gamePackage) == null) {
                onDownloadPressed();
            } else if (gamePackage.equals("com.moonactive.coinmaster")) {
                // For this one game the stored url is a campaign code: a url of abc becomes
                // Common.DEEP_LINK followed by abc, sent straight to the game's named activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Common.DEEP_LINK + url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.moonactive.coinmaster", "com.moon.coinmaster.android.GameActivity");
                startActivity(intent);
            } else {
                // Other installed games get the stored url as it is.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } else {
            Toast.makeText(this, "Please check your connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadView() {
        // A single read, so later changes on the server do not call back again.
        referenceView.child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The view value is read as text and parsed; a link without a view child throws at
                // requireNonNull.
                int count = Integer.parseInt(Objects.requireNonNull(snapshot.child("view").getValue()).toString());
                if (status == 1) {
                    status = 2;
                    Map<String, Object> map = new HashMap<>();
                    // A stored 41 is written back as 42.
                    map.put("view", count + 1);
                    // updateChildren touches only view and leaves the link's other fields as they
                    // are.
                    referenceView.child(id).updateChildren(map);
                } else {
                    status = 0;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The toast shows the error's text form.
                Toast.makeText(LinkDetailsActivity.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onDownloadPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_download, null);
        builder.setView(view);
        // The dialog shows the app's own launcher icon, scaled to 512 by 512.
        Picasso.get().load(R.mipmap.ic_launcher).resize(512, 512).into((ImageView) view.findViewById(R.id.gameIv));
        ((TextView) view.findViewById(R.id.gameName)).setText(name);
        ((TextView) view.findViewById(R.id.gameTitle)).setText("Oops! don't found " + name + " game in your device.");
        ((TextView) view.findViewById(R.id.gameDesc)).setText("For claim daily rewards you should download " + name + " game once.");

        AlertDialog dialog = builder.create();
        view.findViewById(R.id.dialogDownload).setOnClickListener(v -> {
            dialog.dismiss();
            // Opens the store listing for gamePackage, the same package that was not found
            // installed.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + gamePackage)));
        });
        view.findViewById(R.id.dialogCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
