/*
 * Shows the reward links of one game (Common.GAME_ID), read once from the Realtime Database
 * "links" node and listed newest first, with ad placeholder rows mixed into the list. A tap goes
 * either through an interstitial ad to LinkDetailsActivity or, in the admin build, straight to the
 * link target. Common.ADMIN_APP picks the adapter, decides whether ads load at all, and opens the
 * long-press, edit and delete paths that write to "links" and send topic notifications through
 * APIService. Ads depend on the "valid_to" preference: they load unless it holds a date that
 * parses and has not yet passed. A link's view counter goes up through giveReward, loadView and
 * updateViews, which hand control along via the status field, and several dialogs rebind the same
 * EditText and view fields when they open.
 */
package com.norrarel.spinlink.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norrarel.spinlink.R;
import com.norrarel.spinlink.adapter.LinkAdapter;
import com.norrarel.spinlink.adapter.LinkAdminAdapter;
import com.norrarel.spinlink.common.Common;
import com.norrarel.spinlink.model.AdModel;
import com.norrarel.spinlink.model.LinkPojo;
import com.norrarel.spinlink.model.NotificationPojo;
import com.norrarel.spinlink.model.ResponsePojo;
import com.norrarel.spinlink.model.SenderPojo;
import com.norrarel.spinlink.remote.APIService;
import com.norrarel.spinlink.utility.SharedPref;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Per-instance state such as the view-count gate, the loaded interstitial and adPos lives in
 * fields, so a recreated activity starts all of them afresh.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Its actionClickAd() decides whether a tap on a link in the user build goes through the ad
     * gate in loadLinks.
     */
    private SharedPref sharedPref;
    /**
     * Preference file that holds "valid_from" and "valid_to", read once in onCreate.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Index in linksList of each inserted AdModel row, recorded as it is appended, which is before
     * loadLinks reverses the list.
     */
    private final ArrayList<Integer> adPositionList = new ArrayList<>();
    /**
     * Number of AdModel rows inserted by loadLinks; it only ever grows.
     */
    private int adTotalCount = 0;
    private final int adTotalSetCount = 0;
    /**
     * Mixed list of LinkPojo rows and AdModel placeholders that the adapters receive; loadLinks
     * clears, fills and reverses it in place.
     */
    private final List<Object> linksList = new ArrayList<>();
    /**
     * reference and referenceView both resolve to the "links" node; the first serves the list
     * query and admin writes, the second the per-link view counter.
     */
    private DatabaseReference reference;
    private DatabaseReference referenceView;
    /**
     * Points at "update/01", whose "version" and "url" children checkUpdateDialog reads and
     * updateAppDialog writes.
     */
    private DatabaseReference updateReference;
    private LinkAdapter adapter;
    private LinkAdminAdapter adminAdapter;
    /**
     * Link built by the most recent Save in addDialog.
     */
    private LinkPojo newLink;
    /**
     * edtTitle, edtLink, imgCancel and txtSave are shared by several dialogs; each dialog rebinds
     * them to its own inflated views, so listeners that read these fields see the views of the
     * most recently opened dialog.
     */
    private EditText edtTitle;
    private EditText edtLink;
    private ImageView imgCancel;
    private TextView txtSave;
    public NestedScrollView nestedCoin;
    private RecyclerView rvListCoin;
    private ShimmerFrameLayout shimmerCoin;
    private RelativeLayout mainLayout;
    public String androidId;
    /**
     * Last "view" value read by loadView; updateViews increments it and writes it back.
     */
    private int count = 0;
    /**
     * Gate for view counting: 0 means idle, 1 means a read started by giveReward is pending, and 2
     * means the count was written. No code path leaves 2, so after that giveReward starts no
     * further read in this instance.
     */
    private int status = 0;
    ////////////Admob//////////////////////
    private InterstitialAd mInterstitialAd;
    /**
     * One request object used both for interstitial loads and for the banner.
     */
    private final AdRequest adRequestInter = new AdRequest.Builder().build();
    private final String TAG = "LinkActivity";
    ////////////Admob//////////////////////
    public String validFrom, validTo;
    /**
     * Counts the links that pass through the ad interleave in loadLinks; a placeholder follows
     * each link seen while this value is a multiple of 4.
     */
    public int adPos;
    public FirebaseAnalytics mFirebaseAnalytics;

    public TextView adminAccess;
    public ImageView homeSettings, homeShare, homeRate;
    public ImageView btYouTubeSubscribe, btFbGroup;
    public FloatingActionButton fabNewCategory;

    public APIService mApiService;

    /**
     * Stored "SUB_NEWS" value; showNotificationDialog treats only "false" or an empty value as
     * unsubscribed.
     */
    private String isSubscribe;

    private EditText edtMessage;

    private ImageView imgCategory;
    private ShimmerFrameLayout homeShimmer;

    public FloatingActionButton actionButton;
    private EditText edtVersion;
    private EditText edtPackageName;
    private EditText edtCategoryName;

    /**
     * Binds views and database references, starts the one-time link load when online, and decides
     * once whether banner and interstitial ads load for this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Retrofit service used by both notification senders.
        mApiService = Common.getFCMService();

        // The initialization result is ignored, and the ad loads further down are issued without
        // waiting for it.
        MobileAds.initialize(this, initializationStatus -> { });
        sharedPref = new SharedPref(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Missing keys fall back to the defaults given here; any value that fails to parse sends
        // the ad gate below into its ParseException branch.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        validFrom = prefs.getString("valid_from", "");
        validTo = prefs.getString("valid_to", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mainLayout = findViewById(R.id.mainLayout);

        actionButton = findViewById(R.id.actionButton);
        adminAccess = findViewById(R.id.txAAcc);
        homeSettings = findViewById(R.id.homeSettings);
        homeShare = findViewById(R.id.homeShare);
        homeRate = findViewById(R.id.homeRate);
        nestedCoin = findViewById(R.id.nestedCoin);
        btYouTubeSubscribe = findViewById(R.id.btYouTubeSubscribe);
        btFbGroup = findViewById(R.id.btFbBroup);

        // Only the admin build gets this long-press entry to addDialog; returning true consumes
        // the event so no click follows.
        if (Common.ADMIN_APP) {
            adminAccess.setOnLongClickListener(view -> {
                addDialog();
                return true;
            });
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        reference = database.getReference("links");
        referenceView = database.getReference().child("links");
        updateReference = database.getReference("update").child("01");

        homeSettings.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, SettingsActivity.class)));
        homeShare.setOnClickListener(view -> shareTheApp());
        homeRate.setOnClickListener(view -> rateTheApp());

        btYouTubeSubscribe.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.LINK_YOUTUBE_CHANNEL))));
        btFbGroup.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.LINK_FB_GROUP))));

        nestedCoin = findViewById(R.id.nestedCoin);
        rvListCoin = findViewById(R.id.rvListCoin);
        shimmerCoin = findViewById(R.id.shimmerCoin);

        // The list sits inside a NestedScrollView, so its own nested scrolling is off and the
        // outer view scrolls the whole content.
        rvListCoin.setHasFixedSize(true);
        rvListCoin.setNestedScrollingEnabled(false);
        rvListCoin.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvListCoin.setLayoutManager(layoutManager);

        // When offline, only a toast appears; loadLinks is called nowhere else, so the list stays
        // empty for this instance.
        if (Common.isConnectedToInternet(this)) {
            loadLinks();
        } else {
            Toast.makeText(this, "Please check your connection", Toast.LENGTH_SHORT).show();
        }

        SharedPreferences preferences = this.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        isSubscribe = preferences.getString("SUB_NEWS", "true");
        // Subscribes to the "News" topic on every creation; showNotificationDialog is the place
        // where the subscription can be turned off.
        FirebaseMessaging.getInstance().subscribeToTopic("News");

        // Ads load unless validTo parses to a date that is not before now. The literal "null", a
        // ParseException or any other exception all lead to loading both ads, and only a date
        // still in the future suppresses them.
        try {
            if (!validTo.equals("null")) {
                try {
                    // Without a Locale argument the default locale applies, and SimpleDateFormat
                    // is lenient by default, so out-of-range fields roll over instead of failing
                    // (month 13 becomes January of the next year).
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-d");
                    Date strDate = df.parse(validTo);
                    // The parsed value is midnight at the start of that day in the default time
                    // zone, so before(now) already turns true during the valid_to day itself and
                    // ads resume from that day on.
                    if (Objects.requireNonNull(strDate).before(new Date())) {
                        loadInterstitialAd();
                        loadBannerAd();
                    }
                } catch (ParseException e) {
                    loadInterstitialAd();
                    loadBannerAd();
                }
            } else {
                loadInterstitialAd();
                loadBannerAd();
            }
        } catch (Exception e) {
            loadInterstitialAd();
            loadBannerAd();
        }
    }

    /**
     * Shows the shimmer, reads up to 23 links of this game once, builds linksList with
     * placeholders, and installs the adapter and click handlers that match the build.
     */
    @SuppressLint("NewApi")
    private void loadLinks() {
        rvListCoin.setVisibility(View.GONE);
        shimmerCoin.setVisibility(View.VISIBLE);

        // limitToLast(23) keeps the last 23 matches in query order; ties on gameId are ordered by
        // key, and push() keys grow over time, so for links added through addDialog these are the
        // newest 23.
        Query linksData = reference.orderByChild("gameId").equalTo(Common.GAME_ID).limitToLast(23);
        // This is a single read: later changes to the node do not refresh the list, so admin edits
        // and deletions appear only after a new onCreate.
        linksData.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing keeps the same list instance that both adapters are given.
                linksList.clear();

                for (DataSnapshot path : snapshot.getChildren()) {
                    // The key is stored as linkId because updateDialog, deleteLink and loadView
                    // address the link by it; requireNonNull throws if a child holds no value.
                    LinkPojo linksPojo = path.getValue(LinkPojo.class);
                    String linkId = path.getKey();
                    Objects.requireNonNull(linksPojo).setLinkId(linkId);
                    linksList.add(linksPojo);

                    // Only the user build interleaves placeholders, and the nested tries apply the
                    // same validTo rule as onCreate, so placeholders appear under the same
                    // conditions in which ads were loaded there.
                    if (!Common.ADMIN_APP) {
                        try {
                            if (!validTo.equals("null")) {
                                try {
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-d");
                                    Date strDate = df.parse(validTo);

                                    if (Objects.requireNonNull(strDate).before(new Date())) {
                                        // adPos starts at 0, so with ads enabled a placeholder
                                        // follows the 1st, 5th, 9th link and so on. With five
                                        // links the list becomes L1, Ad, L2, L3, L4, L5, Ad, and
                                        // the reversal below puts it on screen as Ad, L5, L4, L3,
                                        // L2, Ad, L1.
                                        if (adPos % 4 == 0) {
                                            AdModel adModel = new AdModel(null);
                                            linksList.add(adModel);
                                            // size() - 1 is the index of the placeholder just
                                            // appended.
                                            adPositionList.add(linksList.size() - 1);
                                            adTotalCount++;
                                        }
                                        adPos++;
                                    }
                                } catch (ParseException e) {
                                    if (adPos % 4 == 0) {
                                        AdModel adModel = new AdModel(null);
                                        linksList.add(adModel);
                                        adPositionList.add(linksList.size() - 1);
                                        adTotalCount++;
                                    }
                                    adPos++;
                                }
                            } else {
                                if (adPos % 4 == 0) {
                                    AdModel adModel = new AdModel(null);
                                    linksList.add(adModel);
                                    adPositionList.add(linksList.size() - 1);
                                    adTotalCount++;
                                }
                                adPos++;
                            }
                        } catch (Exception e) {
                            if (adPos % 4 == 0) {
                                AdModel adModel = new AdModel(null);
                                linksList.add(adModel);
                                adPositionList.add(linksList.size() - 1);
                                adTotalCount++;
                            }
                            adPos++;
                        }
                    }
                }

                // A non-empty list swaps the shimmer for the RecyclerView; an empty one keeps the
                // shimmer, as the else branch below shows.
                if (!linksList.isEmpty()) {
                    if (Common.ADMIN_APP) {
                        adminAdapter = new LinkAdminAdapter(MainActivity.this, linksList);
                        rvListCoin.setAdapter(adminAdapter);
                        // linksList is reversed in place after it is handed to the adapter, which
                        // turns query order (oldest first) into newest first before the list is
                        // made visible.
                        Collections.reverse(linksList);
                        rvListCoin.setVisibility(View.VISIBLE);
                        shimmerCoin.setVisibility(View.GONE);

                        // Admin taps skip both the ad and the details screen and open the link
                        // target directly, routed as in giveReward except for the deep-link
                        // prefix.
                        adminAdapter.setOnItemClickListener((view, linkPojo, position) -> {
                            try {
                                // getLaunchIntentForPackage returns null when the game package has
                                // no launchable activity visible to this app, and that null sends
                                // non-web links to the download dialog.
                                Intent intent = getPackageManager().getLaunchIntentForPackage(Common.GAME_PACKAGE);

                                // A full web URL opens in a browser whether or not the game is
                                // installed; any other text is passed on to the game.
                                if (linkPojo.getUrl().startsWith("http://") || linkPojo.getUrl().startsWith("https://")) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkPojo.getUrl())));
                                } else {
                                    if (intent == null) {
                                        onDownloadPressed();
                                    } else {
                                        // For the one package named here, the link text is
                                        // appended to Common.DEEP_LINK with an extra query
                                        // parameter, and the intent is pinned to an explicit
                                        // activity of that package and started as a new task.
                                        if (Common.GAME_PACKAGE.equals("com.moonactive.coinmaster")) {
                                            Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                            intent1.setData(Uri.parse(Common.DEEP_LINK + linkPojo.getUrl() + "&media_source=FB_PAGE"));
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent1.setClassName("com.moonactive.coinmaster", "com.moon.coinmaster.android.GameActivity");
                                            startActivity(intent1);
                                        } else {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkPojo.getUrl())));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        // Menu items are matched by their title text, so "Edit" and "Delete" must
                        // equal the titles the adapter's menu uses.
                        adminAdapter.setOnMoreButtonClickListener((view, obj, item) -> {
                            if (item.getTitle().equals("Edit")) {
                                updateDialog(obj);
                            } else if (item.getTitle().equals("Delete")) {
                                deleteLink(obj.getLinkId());
                            }
                        });
                    } else {
                        // In the user build LinkAdapter receives the AdModel rows along with the
                        // links.
                        adapter = new LinkAdapter(MainActivity.this, linksList);
                        rvListCoin.setAdapter(adapter);
                        Collections.reverse(linksList);
                        shimmerCoin.setVisibility(View.GONE);
                        rvListCoin.setVisibility(View.VISIBLE);

                        // A tap goes through showInterstitialAd only when actionClickAd() is true,
                        // ADMIN_APP is false and the validTo rule enables ads; every other
                        // combination opens LinkDetailsActivity at once with the same eight
                        // extras.
                        adapter.setOnItemClickListener((view, linkPojo, position) -> {

                            if (sharedPref.actionClickAd()) {
                                try {
                                    if (!validTo.equals("null")) {
                                        try {
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-d");
                                            Date strDate = df.parse(validTo);

                                            if (Objects.requireNonNull(strDate).before(new Date())) {
                                                if (!Common.ADMIN_APP) {
                                                    showInterstitialAd(linkPojo.getLinkId(), linkPojo.getTitle(), linkPojo.getUrl(),
                                                            linkPojo.getDate(), linkPojo.getView(),
                                                            Common.GAME_PACKAGE, Common.GAME_NAME, Common.GAME_LOGO);
                                                } else {
                                                    // The extras carry the link's id, title, url, date
                                                    // and view count, plus the game package under
                                                    // "INTENT" and the name and logo from Common;
                                                    // showInterstitialAd uses the same keys.
                                                    Intent intent = new Intent(MainActivity.this, LinkDetailsActivity.class);
                                                    intent.putExtra("ID", linkPojo.getLinkId());
                                                    intent.putExtra("TITLE", linkPojo.getTitle());
                                                    intent.putExtra("URL", linkPojo.getUrl());
                                                    intent.putExtra("DATE", linkPojo.getDate());
                                                    intent.putExtra("VIEW", linkPojo.getView());
                                                    intent.putExtra("INTENT", Common.GAME_PACKAGE);
                                                    intent.putExtra("NAME", Common.GAME_NAME);
                                                    intent.putExtra("LOGO", Common.GAME_LOGO);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Intent intent = new Intent(MainActivity.this, LinkDetailsActivity.class);
                                                intent.putExtra("ID", linkPojo.getLinkId());
                                                intent.putExtra("TITLE", linkPojo.getTitle());
                                                intent.putExtra("URL", linkPojo.getUrl());
                                                intent.putExtra("DATE", linkPojo.getDate());
                                                intent.putExtra("VIEW", linkPojo.getView());
                                                intent.putExtra("INTENT", Common.GAME_PACKAGE);
                                                intent.putExtra("NAME", Common.GAME_NAME);
                                                intent.putExtra("LOGO", Common.GAME_LOGO);
                                                startActivity(intent);
                                            }
                                        } catch (ParseException e) {
                                            if (!Common.ADMIN_APP) {
                                                showInterstitialAd(linkPojo.getLinkId(), linkPojo.getTitle(), linkPojo.getUrl(),
                                                        linkPojo.getDate(), linkPojo.getView(),
                                                        Common.GAME_PACKAGE, Common.GAME_NAME, Common.GAME_LOGO);
                                            } else {
                                                Intent intent = new Intent(MainActivity.this, LinkDetailsActivity.class);
                                                intent.putExtra("ID", linkPojo.getLinkId());
                                                intent.putExtra("TITLE", linkPojo.getTitle());
                                                intent.putExtra("URL", linkPojo.getUrl());
                                                intent.putExtra("DATE", linkPojo.getDate());
                                                intent.putExtra("VIEW", linkPojo.getView());
                                                intent.putExtra("INTENT", Common.GAME_PACKAGE);
                                                intent.putExtra("NAME", Common.GAME_NAME);
                                                intent.putExtra("LOGO", Common.GAME_LOGO);
                                                startActivity(intent);
                                            }
                                        }
                                    } else {
                                        if (!Common.ADMIN_APP) {
                                            showInterstitialAd(linkPojo.getLinkId(), linkPojo.getTitle(), linkPojo.getUrl(),
                                                    linkPojo.getDate(), linkPojo.getView(),
                                                    Common.GAME_PACKAGE, Common.GAME_NAME, Common.GAME_LOGO);
                                        } else {
                                            Intent intent = new Intent(MainActivity.this, LinkDetailsActivity.class);
                                            intent.putExtra("ID", linkPojo.getLinkId());
                                            intent.putExtra("TITLE", linkPojo.getTitle());
                                            intent.putExtra("URL", linkPojo.getUrl());
                                            intent.putExtra("DATE", linkPojo.getDate());
                                            intent.putExtra("VIEW", linkPojo.getView());
                                            intent.putExtra("INTENT", Common.GAME_PACKAGE);
                                            intent.putExtra("NAME", Common.GAME_NAME);
                                            intent.putExtra("LOGO", Common.GAME_LOGO);
                                            startActivity(intent);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (!Common.ADMIN_APP) {
                                        showInterstitialAd(linkPojo.getLinkId(), linkPojo.getTitle(), linkPojo.getUrl(),
                                                linkPojo.getDate(), linkPojo.getView(),
                                                Common.GAME_PACKAGE, Common.GAME_NAME, Common.GAME_LOGO);
                                    } else {
                                        Intent intent = new Intent(MainActivity.this, LinkDetailsActivity.class);
                                        intent.putExtra("ID", linkPojo.getLinkId());
                                        intent.putExtra("TITLE", linkPojo.getTitle());
                                        intent.putExtra("URL", linkPojo.getUrl());
                                        intent.putExtra("DATE", linkPojo.getDate());
                                        intent.putExtra("VIEW", linkPojo.getView());
                                        intent.putExtra("INTENT", Common.GAME_PACKAGE);
                                        intent.putExtra("NAME", Common.GAME_NAME);
                                        intent.putExtra("LOGO", Common.GAME_LOGO);
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                Intent intent = new Intent(MainActivity.this, LinkDetailsActivity.class);
                                intent.putExtra("ID", linkPojo.getLinkId());
                                intent.putExtra("TITLE", linkPojo.getTitle());
                                intent.putExtra("URL", linkPojo.getUrl());
                                intent.putExtra("DATE", linkPojo.getDate());
                                intent.putExtra("VIEW", linkPojo.getView());
                                intent.putExtra("INTENT", Common.GAME_PACKAGE);
                                intent.putExtra("NAME", Common.GAME_NAME);
                                intent.putExtra("LOGO", Common.GAME_LOGO);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    // An empty result leaves the shimmer in place instead of an empty list.
                    rvListCoin.setVisibility(View.GONE);
                    shimmerCoin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled or denied read leaves the same loading state as an empty result,
                // with no message.
                rvListCoin.setVisibility(View.GONE);
                shimmerCoin.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Admin form for a new link: Save stores it under a fresh push() key, shows a snackbar and
     * sends a topic notification whose body is the entered title.
     */
    private void addDialog() {
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(MainActivity.this);
        mbuilder.setCancelable(true);
        View mview = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_add_sub_category, null);

        imgCancel = mview.findViewById(R.id.imgCancel);
        edtTitle = mview.findViewById(R.id.edtTitle);
        edtLink = mview.findViewById(R.id.edtLink);
        txtSave = mview.findViewById(R.id.txtSave);

        mbuilder.setView(mview);
        AlertDialog dialog = mbuilder.create();

        // The date string is taken when the dialog opens, not when Save is pressed, in
        // "yyyy-MM-dd" with the default locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date d = new Date();
        String date = f.format(d);

        txtSave.setOnClickListener(v -> {
            // Title and link are stored trimmed and are not checked for emptiness; the view
            // counter starts at 0 so updateViews has a number to increment.
            newLink = new LinkPojo();
            newLink.setGameId(Common.GAME_ID);
            newLink.setTitle(edtTitle.getText().toString().trim());
            newLink.setUrl(edtLink.getText().toString().trim());
            newLink.setTime(System.currentTimeMillis());
            newLink.setDate(date);
            newLink.setView(0L);

            if (newLink != null) {
                // push() creates a key ordered by time, which is what lets limitToLast in
                // loadLinks return the newest links; the write completes asynchronously and its
                // result is not checked.
                reference.push().setValue(newLink);
                dialog.cancel();

                Snackbar snackbar = Snackbar.make(mainLayout, newLink.getTitle() + " reward link was added", Snackbar.LENGTH_SHORT);
                snackbar.show();

                sendLinkNotification("Daily spins & coins for Coin Master!", edtTitle.getText().toString().trim());
            }
        });
        imgCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Admin edit of an existing link, prefilled with its title and url. Save rewrites the whole
     * child under obj.getLinkId() with setValue, so every field of obj as held in memory,
     * including its date and view count, replaces what is stored.
     */
    private void updateDialog(LinkPojo obj) {
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(MainActivity.this);
        mbuilder.setCancelable(true);
        View mview = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_edit_sub_category, null);

        imgCancel = mview.findViewById(R.id.imgCancel);
        edtTitle = mview.findViewById(R.id.edtTitle);
        edtLink = mview.findViewById(R.id.edtLink);
        txtSave = mview.findViewById(R.id.txtSave);

        edtTitle.setText(obj.getTitle());
        edtLink.setText(obj.getUrl());

        mbuilder.setView(mview);
        AlertDialog dialog = mbuilder.create();

        txtSave.setOnClickListener(v -> {
            obj.setTitle(edtTitle.getText().toString().trim());
            obj.setUrl(edtLink.getText().toString().trim());
            // Only the time is refreshed; the date set at creation is kept.
            obj.setTime(System.currentTimeMillis());
            reference.child(obj.getLinkId()).setValue(obj);
            dialog.cancel();
            Snackbar snackbar = Snackbar.make(mainLayout, obj.getTitle() + " reward link was updated", Snackbar.LENGTH_SHORT);
            snackbar.show();
        });
        imgCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Removes the link in two ways, via the children whose "linkId" field equals the id and via
     * the child whose key is the id. Both removals run asynchronously, and the snackbar appears
     * before either completes.
     */
    private void deleteLink(String linkId) {
        Query removeData = reference.orderByChild("linkId").equalTo(linkId);
        removeData.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    dataSnapshot.getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        reference.child(linkId).removeValue();
        Snackbar snackbar = Snackbar.make(mainLayout, "Deleted successfully !!!", Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Posts a notification to the "News" topic through APIService, with a time string in
     * "dd-MM-yyyy " (trailing space included) from android.text.format.DateFormat. Neither the
     * response nor a failure changes anything on screen.
     */
    private void sendLinkNotification(String title, String message) {

        CharSequence timeSequence = DateFormat.format("dd-MM-yyyy ", new Date().getTime());
        NotificationPojo notificationPojo = new NotificationPojo(title, message, timeSequence.toString());
        SenderPojo senderPojo = new SenderPojo();
        senderPojo.to = "/topics/" + "News";
        senderPojo.notification = notificationPojo;

        Call<ResponsePojo> responseCall = mApiService.sendNotification(senderPojo);
        responseCall.enqueue(new Callback<ResponsePojo>() {
            @Override
            public void onResponse(@NonNull Call<ResponsePojo> call, @NonNull Response<ResponsePojo> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(@NonNull Call<ResponsePojo> call, @NonNull Throwable t) {
            }
        });
    }

    // Load for link detail activity
    private void loadInterstitialAd() {
        // Only the user build loads interstitials; the ad arrives asynchronously, so a tap before
        // onAdLoaded finds mInterstitialAd null and skips the ad.
        if (!Common.ADMIN_APP) {
            InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequestInter,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            // A failed load leaves no ad, and nothing here retries: the next load
                            // happens only after a shown ad is dismissed or in a new onCreate.
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Ad-gated path that ends in giveReward instead of the details screen: with no loaded ad
     * giveReward runs at once, otherwise it runs after the ad is dismissed or fails to show.
     */
    private void showInterstitialAdLink(final String id, final String url) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(MainActivity.this);
        } else {
            giveReward(id, url);
        }
        // With no ad loaded, the call below throws NullPointerException, which is caught;
        // giveReward has already run in the else branch above.
        try {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    loadInterstitialAd();
                    giveReward(id, url);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.d("TAG", "The ad failed to show.");
                    giveReward(id, url);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the field here sends the next tap down the no-ad path until the
                    // load started on dismissal delivers a new ad.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The eight parameters pass unchanged into LinkDetailsActivity extras on every path, with the
     * ad, if any, shown first.
     */
    private void showInterstitialAd(final String id, final String title, final String url, final String date, final Long view,
                                    final String gamePackage, final String name, final String logo) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(MainActivity.this);
        } else {
            Intent intent1 = new Intent(MainActivity.this, LinkDetailsActivity.class);
            intent1.putExtra("ID", id);
            intent1.putExtra("TITLE", title);
            intent1.putExtra("URL", url);
            intent1.putExtra("DATE", date);
            intent1.putExtra("VIEW", view);
            intent1.putExtra("INTENT", gamePackage);
            intent1.putExtra("NAME", name);
            intent1.putExtra("LOGO", logo);
            startActivity(intent1);
            return;
        }
        try {
            // The content callback is attached after show().
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dismissal both requests the next ad and continues to the details screen, so
                    // the user reaches the link after closing the ad.
                    Log.d("TAG", "The ad was dismissed.");
                    loadInterstitialAd();
                    Intent intent = new Intent(MainActivity.this, LinkDetailsActivity.class);
                    intent.putExtra("ID", id);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("URL", url);
                    intent.putExtra("DATE", date);
                    intent.putExtra("VIEW", view);
                    intent.putExtra("INTENT", gamePackage);
                    intent.putExtra("NAME", name);
                    intent.putExtra("LOGO", logo);
                    startActivity(intent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // If the ad cannot be shown, the user still reaches the details screen, but no
                    // replacement ad is requested on this path.
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.d("TAG", "The ad failed to show.");
                    Intent intent = new Intent(MainActivity.this, LinkDetailsActivity.class);
                    intent.putExtra("ID", id);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("URL", url);
                    intent.putExtra("DATE", date);
                    intent.putExtra("VIEW", view);
                    intent.putExtra("INTENT", gamePackage);
                    intent.putExtra("NAME", name);
                    intent.putExtra("LOGO", logo);
                    startActivity(intent);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } catch (NullPointerException e) {
            // If the ad reference is null here, the same details screen opens so the tap is not
            // lost.
            Intent intent = new Intent(MainActivity.this, LinkDetailsActivity.class);
            intent.putExtra("ID", id);
            intent.putExtra("TITLE", title);
            intent.putExtra("URL", url);
            intent.putExtra("DATE", date);
            intent.putExtra("VIEW", view);
            intent.putExtra("INTENT", gamePackage);
            intent.putExtra("NAME", name);
            intent.putExtra("LOGO", logo);
            startActivity(intent);
        }
    }

    /**
     * Opens a link in the user build after its ad: it counts at most one view per activity
     * instance through the status gate, then opens web URLs in a browser, offers the download
     * dialog when the game is missing, or launches the game. When offline it only shows a toast
     * and counts no view.
     */
    private void giveReward(String id, String url) {
        if (Common.isConnectedToInternet(this)) {
            // status moves from 0 to 1 here and to 2 in loadView, so only the first call in this
            // instance starts a read; later calls go straight to opening the link.
            if (status == 0) {
                status = 1;
                loadView(id);
            }

            Intent intent = getPackageManager().getLaunchIntentForPackage(Common.GAME_PACKAGE);

            // Routed as in the admin tap handler in loadLinks, except that the deep link here is a
            // fixed custom-scheme URI with url appended as the campaign value.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                if (intent == null) {
                    onDownloadPressed();
                } else {
                    if (Common.GAME_PACKAGE.equals("com.moonactive.coinmaster")) {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse("coinmaster://promotions?af_deeplink=true@campaign=" + url));
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.setClassName("com.moonactive.coinmaster", "com.moon.coinmaster.android.GameActivity");
                        startActivity(intent1);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            }
        } else {
            Toast.makeText(this, "Please check your connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the link's current "view" child once and then hands off to updateViews; requireNonNull
     * throws if the child is missing, and Integer.parseInt throws if its text is not an integer.
     */
    private void loadView(final String linkId) {
        referenceView.child(linkId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                count = Integer.parseInt(Objects.requireNonNull(snapshot.child("view").getValue()).toString());

                // status is 1 whenever this callback follows giveReward; the else branch resets
                // the gate so a later giveReward could try again.
                if (status == 1) {
                    status = 2;
                    updateViews(linkId);
                } else {
                    status = 0;
                    Log.d("failed", "Link not found.");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read leaves status at 1, so giveReward starts no further read in
                // this instance.
                Toast.makeText(MainActivity.this, error + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes count + 1 back as "view" with updateChildren, which leaves the link's other fields
     * untouched. For example, loadView reads 41, count becomes 42, and 42 is written.
     */
    private void updateViews(String linkId) {
        count++;

        Map<String, Object> map = new HashMap<>();
        map.put("view", count);

        referenceView.child(linkId).updateChildren(map).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("success", "View uploaded !");
            } else {
                Log.d("failed", "View uploaded failed !");
            }
        });
    }

    /**
     * Shown when the game package has no launch intent: it tells the user the game is needed, and
     * Download opens the store page for Common.GAME_PACKAGE.
     */
    @SuppressLint("DefaultLocale")
    public void onDownloadPressed() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_download, null);
        dialogBuilder.setView(dialogView);

        ImageView gameIv = dialogView.findViewById(R.id.gameIv);
        TextView gameName = dialogView.findViewById(R.id.gameName);
        TextView gameTitle = dialogView.findViewById(R.id.gameTitle);
        TextView gameDesc = dialogView.findViewById(R.id.gameDesc);
        TextView dialogDownload = dialogView.findViewById(R.id.dialogDownload);
        TextView dialogCancel = dialogView.findViewById(R.id.dialogCancel);

        // Loads this app's own launcher icon resource, resized to 512 by 512 pixels.
        Picasso.get().load(R.mipmap.ic_launcher).resize(512, 512).into(gameIv);
        gameName.setText(Common.GAME_NAME);
        gameTitle.setText("Oops! don't found " + Common.GAME_NAME + " game in your device.");
        gameDesc.setText("For claim daily rewards you should download " + Common.GAME_NAME + " game once.");

        AlertDialog alertDialog = dialogBuilder.create();
        dialogDownload.setOnClickListener(v -> {
            alertDialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Common.GAME_PACKAGE)));
        });
        dialogCancel.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Lets the user toggle the "News" topic. The checkbox starts checked unless the stored
     * "SUB_NEWS" is empty or "false"; Ok updates the messaging subscription and stores "true" or
     * "false", and Cancel changes nothing.
     */
    @SuppressLint("SetTextI18n")
    private void showNotificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("PUSH NOTIFICATION");
        builder.setMessage("Once you unsubscribe push notification you will not get important alert !");

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.layout_setting, null);

        CheckBox ckbSubscribe = dialogView.findViewById(R.id.ckbSubscribe);
        SharedPreferences preferences = this.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        isSubscribe = preferences.getString("SUB_NEWS", "true");
        ckbSubscribe.setChecked(!TextUtils.isEmpty(isSubscribe) && !isSubscribe.equals("false"));

        builder.setView(dialogView);
        builder.setPositiveButton("Ok", (dialogInterface, i) -> {
            dialogInterface.dismiss();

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

        builder.setNegativeButton("CANCEL", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.show();
    }

    /**
     * Admin form that broadcasts a free-text notification to "News"; both fields must be non-empty
     * after trimming, otherwise only a toast appears and the dialog stays open.
     */
    private void sendNotificationDialog() {
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(MainActivity.this);
        mbuilder.setCancelable(true);
        View mview = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_send_notification, null);

        imgCancel = mview.findViewById(R.id.imgCancel);
        edtTitle = mview.findViewById(R.id.edtTitle);
        edtMessage = mview.findViewById(R.id.edtMessage);
        TextView txtSend = mview.findViewById(R.id.txtSave);

        mbuilder.setView(mview);
        AlertDialog dialog = mbuilder.create();

        txtSend.setOnClickListener(v -> {
            try {
                //Hide Soft Keybaord
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() is null when no view has focus; requireNonNull then throws,
                // and the catch skips hiding the keyboard without stopping the send.
                imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String title = edtTitle.getText().toString().trim();
            String message = edtMessage.getText().toString().trim();

            if (!title.isEmpty() && !message.isEmpty()) {
                CharSequence timeSequence = DateFormat.format("dd-MM-yyyy ", new Date().getTime());
                NotificationPojo notificationPojo = new NotificationPojo(title, message, timeSequence.toString());
                SenderPojo senderPojo = new SenderPojo();
                senderPojo.to = "/topics/" + "News";
                senderPojo.notification = notificationPojo;

                Call<ResponsePojo> responseCall = mApiService.sendNotification(senderPojo);
                responseCall.enqueue(new Callback<ResponsePojo>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponsePojo> call, @NonNull Response<ResponsePojo> response) {
                        // A non-success HTTP response leaves the dialog open with its text and
                        // shows nothing; only transport failures reach onFailure, which closes the
                        // dialog.
                        if (response.isSuccessful()) {
                            edtTitle.setText("");
                            edtMessage.setText("");

                            dialog.dismiss();
                            Toast.makeText(MainActivity.this, "Message Sent", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponsePojo> call, @NonNull Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, "Please enter your title and message", Toast.LENGTH_LONG).show();
            }
        });
        imgCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Admin form for the update record at "update/01": a one-time read prefills the fields, and
     * Save writes "version" and, if non-empty, "url".
     */
    private void updateAppDialog() {
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(MainActivity.this);
        mbuilder.setCancelable(true);
        View mview = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_update_app, null);

        imgCancel = mview.findViewById(R.id.imgCancel);
        edtVersion = mview.findViewById(R.id.edtVersion);
        edtLink = mview.findViewById(R.id.edtLink);
        txtSave = mview.findViewById(R.id.txtSave);

        mbuilder.setView(mview);
        AlertDialog alertDialog = mbuilder.create();

        updateReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // requireNonNull throws if either child is missing, so the record needs both
                // fields before this dialog can prefill.
                edtVersion.setText(Objects.requireNonNull(snapshot.child("version").getValue()).toString());
                edtLink.setText(Objects.requireNonNull(snapshot.child("url").getValue()).toString());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                alertDialog.dismiss();
                Toast.makeText(getApplicationContext(), error + "", Toast.LENGTH_SHORT).show();
            }
        });

        txtSave.setOnClickListener(v -> {
            // Long.valueOf throws NumberFormatException for empty or non-numeric text, so the
            // version must be a whole number; the url is taken untrimmed.
            Long version = Long.valueOf(edtVersion.getText().toString().trim());
            String url = edtLink.getText().toString();

            Map<String, Object> map = new HashMap<>();
            map.put("version", version);

            // An empty url field leaves the stored url unchanged, because updateChildren touches
            // only the keys in the map.
            if (!TextUtils.isEmpty(url)) {
                map.put("url", url);
            }

            updateReference.updateChildren(map).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Information uploaded !", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Information uploaded failed !", Toast.LENGTH_SHORT).show();
                }

                // The dialog closes once the write completes, whether or not it succeeded.
                alertDialog.dismiss();
            });
        });
        imgCancel.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Reads "update/01" once and asks for confirmation; YES opens the stored url only when the
     * stored version is greater than the built-in current version.
     */
    private void checkUpdateDialog() {
        updateReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing "url" or "version" throws before any dialog is built.
                String uri = Objects.requireNonNull(snapshot.child("url").getValue()).toString();
                String vs = Objects.requireNonNull(snapshot.child("version").getValue()).toString();

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("UPDATE APP");
                builder.setMessage("Are you sure you want to update?");
                builder.setPositiveButton("YES", (dialogInterface, i) -> {
                                try {
                                    // The current version is fixed at 3. A stored "4" gives 3 < 4
                                    // and opens the url, a stored "3" shows the already-updated
                                    // toast, and "3.1" throws in parseInt and is only printed.
                                    long currentVersion = 3L;
                                    int latestVersion = Integer.parseInt(vs);

                                    if (currentVersion < latestVersion) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                                    } else {
                                        Toast.makeText(MainActivity.this, "Already updated latest version in your device.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                );

                builder.setNegativeButton("NO", (dialogInterface, i) -> dialogInterface.dismiss());
                builder.show();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getApplicationContext(), error + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shares a plain-text invitation through the system chooser, holding this app's store URL
     * built from its own package name.
     */
    public void shareTheApp() {
        final String appName = getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String shareBody = "Hey! get amazing coins and spins links from " + getString(R.string.app_name) + " Android App. It's absolutely free" +
                "\n\nInstall App Now: https://play.google.com/store/apps/details?id=" + appName;
        intent.putExtra(Intent.EXTRA_SUBJECT, "Download Now!");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share App Via"));
    }

    /**
     * Tries the market: scheme first; when no installed app handles it, ActivityNotFoundException
     * leads to the https store page instead.
     */
    public void rateTheApp() {
        final String appName = getPackageName();

        try {
            String uri = "market://details?id=" + appName;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            String url = "https://play.google.com/store/apps/details?id=" + appName;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Replaces the default back behaviour with a dialog: Exit calls finish(), Cancel dismisses it,
     * and the group entry opens Common.LINK_FB_GROUP. super is not called, so pressing back alone
     * never closes the activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        dialogBuilder.setView(dialogView);

        TextView dialogExit = dialogView.findViewById(R.id.dialogExit);
        TextView dialogCancel = dialogView.findViewById(R.id.dialogCancel);
        LinearLayout dialogFacebook = dialogView.findViewById(R.id.dialog_facebook);

        AlertDialog alertDialog = dialogBuilder.create();
        dialogFacebook.setOnClickListener(v -> {
            alertDialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.LINK_FB_GROUP)));
        });
        dialogCancel.setOnClickListener(v -> alertDialog.dismiss());
        dialogExit.setOnClickListener(v -> finish());
        alertDialog.show();
    }

    /**
     * The banner view is built in code, added to the R.id.adView container and loaded with the
     * same request as the interstitials; each call adds another AdView, and onCreate calls this
     * once.
     */
    private void loadBannerAd() {
        if (!Common.ADMIN_APP) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            LinearLayout adContainerView = findViewById(R.id.adView);
            adContainerView.addView(mAdView);
            mAdView.loadAd(adRequestInter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
