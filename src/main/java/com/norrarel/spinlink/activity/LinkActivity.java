/*
 * Shows the reward links stored under the "links" node of the Realtime Database for one game,
 * whose id, name, logo and package come from the launching intent's extras. onCreate reads a
 * stored validity end date, wires the views and, when online, calls loadLinks, which attaches a
 * live query whose every snapshot rebuilds linksList, inserts ad placeholders in non-admin builds
 * and installs a fresh adapter with its click handlers. Non-admin clicks may pass through an
 * interstitial ad before LinkDetailsActivity opens, while admin clicks open the link in the game
 * and admin menus push, overwrite or remove link nodes. Each persistent value listener is recorded
 * in liveListeners so onDestroy can detach them.
 */
package com.norrarel.spinlink.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.norrarel.spinlink.R;
import com.norrarel.spinlink.adapter.LinkAdapter;
import com.norrarel.spinlink.adapter.LinkAdminAdapter;
import com.norrarel.spinlink.common.Common;
import com.norrarel.spinlink.model.AdModel;
import com.norrarel.spinlink.model.LinkPojo;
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

public class LinkActivity extends AppCompatActivity {


    /**
     * Replaced with a new object on every press of Save in the add dialog; it holds the link that
     * was pushed most recently.
     */
    private LinkPojo newLink;


    private RecyclerView recyclerView;
    private ProgressBar linkProgress;
    private LinkAdapter adapter;
    private LinkAdminAdapter adminAdapter;
    /**
     * Shared by the database callback and whichever adapter was set last. It mixes LinkPojo items
     * with AdModel placeholders, is cleared and refilled in place on every snapshot, then reversed
     * so the items the query returned last are shown first.
     */
    private final List<Object> linksList = new ArrayList<>();
    /**
     * Maps each persistent listener to the query or reference it was added to, because a listener
     * is detached through that same query; onDestroy walks this map.
     */
    private final Map<ValueEventListener, Query> liveListeners = new HashMap<>();
    /**
     * Both resolve to the same "links" path: reference serves the list query, add, edit and
     * delete, and referenceView serves the per-link view counter.
     */
    private DatabaseReference reference, referenceView;

    /**
     * Filled from the ID, NAME and LOGO extras; they stay null when the activity starts without
     * extras. id is the game id that the list query filters on and that new links are saved with.
     */
    private String id, name, logo;

    private LinearLayout emptyView;

    public ImageView imageView;


    public LinearLayoutManager mLayoutManager;
    public FloatingActionButton fabNewCategory;
    private RelativeLayout mainLayout;


    //add/edit link dialog views
    private ImageView imgCancel;
    private EditText edtTitle, edtLink;
    private TextView txtSave;



    private SharedPref sharedPref;
    public String androidId;
    /**
     * Read once in onCreate. validTo drives every ad decision: a date before now, an unparsable
     * value, the literal text "null" or any exception all lead to ads, and only a parsed date that
     * is not before now skips them.
     */
    public String validFrom, validTo;

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Counts links that went through the ad check, across all snapshots, and is never reset. A
     * placeholder follows a link whenever the count before that link is a multiple of 4.
     */
    public int adPos;

    /**
     * Records the list index of each placeholder at the moment it is added; it grows across
     * snapshots like adTotalCount and is never cleared.
     */
    private final ArrayList<Integer> adPositionList = new ArrayList<>();
    private int adTotalCount = 0;
    private final int adTotalSetCount = 0;

    /**
     * Null until a load succeeds, and set back to null when a load fails or once an ad has been
     * shown, so a non-null value means one ad is ready to show.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * count holds the last view count read from the database. status sequences one view update: 0
     * means idle, 1 means giveReward has asked loadView for the count, 2 means updateViews has
     * written and the echo of that write is expected.
     */
    private int count = 0, status = 0;
    /**
     * One request object is built once and reused for every interstitial load.
     */
    private final AdRequest adRequestInter = new AdRequest.Builder().build();
    /**
     * Package name from the INTENT extra, used to look up the game's launch intent and to build
     * the store address in onDownloadPressed.
     */
    private String gamePackage;

    private final String TAG = "LinkActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);

        // Starts the ads SDK with an empty completion callback; the loadInterstitialAd call later
        // in onCreate does not wait for it.
        MobileAds.initialize(this, initializationStatus -> {
        });

        sharedPref = new SharedPref(this);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Both values are read once here and are not refreshed while the activity lives.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        validFrom = prefs.getString("valid_from", "");
        validTo = prefs.getString("valid_to", "");


        // Without extras, id, name, logo and gamePackage all stay null; a null name makes the icon
        // lookup below throw and land in its catch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("ID");
            name = bundle.getString("NAME");
            logo = bundle.getString("LOGO");
            gamePackage = bundle.getString("INTENT");
        }

        // Runs after the extras are read because the toolbar title is taken from name.
        initToolbar();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        reference = database.getReference("links");
        referenceView = database.getReference().child("links");

        linkProgress = findViewById(R.id.linkProgress);
        emptyView = findViewById(R.id.empty_view);
        imageView = findViewById(R.id.image);
        fabNewCategory = findViewById(R.id.fabNewCategory);
        mainLayout = findViewById(R.id.mainLayout);


        // Only the admin build shows the add button; a view that is GONE takes no clicks, so
        // addDialog is reachable only there.
        if (Common.ADMIN_APP) fabNewCategory.setVisibility(View.VISIBLE);
        else fabNewCategory.setVisibility(View.GONE);


        fabNewCategory.setOnClickListener(view -> addDialog());


        recyclerView = findViewById(R.id.recyclerView);
        // Fixed size lets the list skip resizing itself when its items change; nested scrolling is
        // turned off so the list does not hand scroll gestures to a scrolling parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);


        //imageView
        try {
            // Picks a bundled icon by a case-insensitive match on the game name and falls back to
            // the first icon for any other name; the catch covers a null name, leaving the
            // layout's image in place.
            if (name.equalsIgnoreCase("Coin Master")) {
                imageView.setImageResource(R.drawable.ic_cm);
            } else if (name.equalsIgnoreCase("Pirate Kings")) {
                imageView.setImageResource(R.drawable.ic_pk);
            } else if (name.equalsIgnoreCase("Crazy Coin")) {
                imageView.setImageResource(R.drawable.ic_cc);
            } else imageView.setImageResource(R.drawable.ic_cm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Links load only if a connection exists at creation time; otherwise a toast appears and
        // nothing retries the load later.
        if (Common.isConnectedToInternet(this)) {
            loadLinks();
        } else Toast.makeText(this, "Please check your connection", Toast.LENGTH_SHORT).show();


        // Preloads one interstitial under the same validTo rule used in loadLinks. The pattern
        // yyyy-MM-d accepts a one- or two-digit day, and the outer catch covers a null validTo.
        try {
            if (!validTo.equals("null")) {
                try {
                    String dateAsString = validTo;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-d");
                    if (Objects.requireNonNull(simpleDateFormat.parse(dateAsString)).before(new Date())) {
                        loadInterstitialAd();
                    }
                } catch (ParseException e) {
                    loadInterstitialAd();
                }
            } else {
                loadInterstitialAd();
            }
        } catch (Exception e) {
            loadInterstitialAd();
        }


    }

    /**
     * Uses the layout's toolbar as the action bar, shows the game name as title and makes the up
     * arrow act like the back button.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(name);
        // setSupportActionBar has just run, so the action bar is expected; requireNonNull turns an
        // absent one into an immediate exception.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }


    private void loadLinks() {
        // Shows only the progress bar until the first snapshot or error arrives.
        linkProgress.setVisibility(LinearLayout.VISIBLE);
        emptyView.setVisibility(LinearLayout.GONE);
        recyclerView.setVisibility(RecyclerView.GONE);

        // Keeps the links whose gameId equals this game's id, at most the last 20 in query order;
        // among equal gameId values the database orders children by key.
        Query linkReference = reference.orderByChild("gameId").equalTo(id).limitToLast(20);
        // This listener stays attached until onDestroy, so every remote change runs onDataChange
        // again, rebuilds the list and sets a fresh adapter.
        liveListeners.put(linkReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The list object is reused, so it is emptied first to keep a new snapshot from
                // appending to the old one.
                linksList.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {

                    // Each child is mapped to LinkPojo and given its database key as linkId, which
                    // edit and delete rely on; a child that maps to null makes requireNonNull
                    // throw inside the callback.
                    LinkPojo linkPojo = ds.getValue(LinkPojo.class);
                    String key = ds.getKey();
                    Objects.requireNonNull(linkPojo).setLinkId(key);

                    linksList.add(linkPojo);

                    // Non-admin builds may add an AdModel placeholder right after the link just
                    // added. Every ad-deciding branch runs the same insertion block, and only a
                    // parsed date that is not yet before now skips it without touching adPos.
                    if (!Common.ADMIN_APP) {
                        try {
                            if (!validTo.equals("null")) {
                                try {
                                    String dateAsString = validTo;
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-d");
                                    if (Objects.requireNonNull(simpleDateFormat.parse(dateAsString)).before(new Date())) {
                                        // Example: on a first snapshot with 6 links, ads follow
                                        // links 1 and 5 and adPos ends at 6; on the next snapshot
                                        // the first ad follows link 3, when adPos has reached 8.
                                        if (adPos % 4 == 0) {
                                            linksList.add(new AdModel(null));
                                            adPositionList.add(linksList.size() - 1);
                                            adTotalCount++;
                                        }
                                        adPos++;
                                    }
                                } catch (ParseException e) {
                                    if (adPos % 4 == 0) {
                                        linksList.add(new AdModel(null));
                                        adPositionList.add(linksList.size() - 1);
                                        adTotalCount++;
                                    }
                                    adPos++;
                                }
                            } else {
                                if (adPos % 4 == 0) {
                                    linksList.add(new AdModel(null));
                                    adPositionList.add(linksList.size() - 1);
                                    adTotalCount++;
                                }
                                adPos++;
                            }
                        } catch (Exception e) {
                            if (adPos % 4 == 0) {
                                linksList.add(new AdModel(null));
                                adPositionList.add(linksList.size() - 1);
                                adTotalCount++;
                            }
                            adPos++;
                        }
                    }

                }


                // A non-empty result always gets a brand-new adapter and fresh click handlers; an
                // empty result shows the empty view instead.
                if (!linksList.isEmpty()) {

                    if (Common.ADMIN_APP) {

                        // The adapter receives the shared list itself, so the reverse that follows
                        // changes the order it shows.
                        adminAdapter = new LinkAdminAdapter(LinkActivity.this, linksList);
                        recyclerView.setAdapter(adminAdapter);

                        Collections.reverse(linksList);

                        linkProgress.setVisibility(LinearLayout.GONE);
                        emptyView.setVisibility(LinearLayout.GONE);
                        recyclerView.setVisibility(RecyclerView.VISIBLE);

                        // Admin clicks open the link at once with no ad. With no launch intent for
                        // gamePackage the install dialog appears; otherwise the branch depends on
                        // the package, and any exception, such as a null gamePackage, is only
                        // printed.
                        adminAdapter.setOnItemClickListener((view, linkPojo, pos) -> {
                            try {
                                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(gamePackage);
                                if (launchIntent == null) {
                                    onDownloadPressed();
                                } else {
                                    if (gamePackage.equals("com.moonactive.coinmaster")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Here the stored url value is a campaign code placed
                                        // inside a fixed deep link rather than a full address, and
                                        // the explicit class name sends it straight to that game's
                                        // activity.
                                        intent.setData(Uri.parse("coinmaster://promotions?af_deeplink=true@campaign=" + linkPojo.getUrl() + "&media_source=FB_PAGE"));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setClassName("com.moonactive.coinmaster", "com.moon.coinmaster.android.GameActivity");
                                        startActivity(intent);
                                    } else if (gamePackage.equals("com.superant.crazygod")) {
                                        // Values shorter than 10 characters are treated as codes
                                        // to copy by hand. Example: a 6-character value opens the
                                        // copy dialog, while a 12-character one becomes the jump
                                        // parameter.
                                        if (linkPojo.getUrl().length() >= 10) {
                                            launchIntent.setAction(Intent.ACTION_VIEW);
                                            launchIntent.setData(Uri.parse("superant://crazygod?jump=" + linkPojo.getUrl()));
                                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(launchIntent);
                                        } else {
                                            onCopyPressed(linkPojo.getUrl());
                                        }
                                    } else {
                                        // Any other package gets the stored value opened as a view
                                        // intent, whatever app handles that address.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkPojo.getUrl())));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });


                        //for admin edit,delete
                        adminAdapter.setOnMoreButtonClickListener((view, linkPojo, item) -> {
                            if (item.getTitle().equals("Edit")) {
                                updateDialog(linkPojo);

                            } else if (item.getTitle().equals("Delete")) {
                                deleteLink(linkPojo.getLinkId());
                            }
                        });


                    } else {

                        // Same list object and reverse order as the admin branch, but with the
                        // user adapter.
                        adapter = new LinkAdapter(LinkActivity.this, linksList);
                        recyclerView.setAdapter(adapter);

                        Collections.reverse(linksList);

                        linkProgress.setVisibility(LinearLayout.GONE);
                        emptyView.setVisibility(LinearLayout.GONE);
                        recyclerView.setVisibility(RecyclerView.VISIBLE);


                        // A user click goes through showInterstitialAd only when
                        // sharedPref.actionClickAd() is true and the validTo rule calls for ads;
                        // in every other case the details screen opens directly.
                        adapter.setOnItemClickListener((view, linkPojo, pos) -> {

                            if (sharedPref.actionClickAd()) {

                                try {
                                    if (!validTo.equals("null")) {
                                        try {
                                            String dateAsString = validTo;
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-d");
                                            if (Objects.requireNonNull(simpleDateFormat.parse(dateAsString)).before(new Date())) {
                                                if (!Common.ADMIN_APP) {
                                                    // showInterstitialAd opens LinkDetailsActivity
                                                    // itself, either after the ad closes or fails, or at
                                                    // once when no ad is loaded.
                                                    showInterstitialAd(linkPojo.getLinkId(), linkPojo.getTitle(), linkPojo.getUrl(), linkPojo.getDate(), linkPojo.getView(), gamePackage, name, logo);
                                                } else {
                                                    Intent intent = new Intent(LinkActivity.this, LinkDetailsActivity.class);
                                                    intent.putExtra("ID", linkPojo.getLinkId());
                                                    intent.putExtra("TITLE", linkPojo.getTitle());
                                                    intent.putExtra("URL", linkPojo.getUrl());
                                                    intent.putExtra("DATE", linkPojo.getDate());
                                                    intent.putExtra("VIEW", linkPojo.getView());
                                                    intent.putExtra("INTENT", gamePackage);
                                                    intent.putExtra("NAME", name);
                                                    intent.putExtra("LOGO", logo);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Intent intent = new Intent(LinkActivity.this, LinkDetailsActivity.class);
                                                intent.putExtra("ID", linkPojo.getLinkId());
                                                intent.putExtra("TITLE", linkPojo.getTitle());
                                                intent.putExtra("URL", linkPojo.getUrl());
                                                intent.putExtra("DATE", linkPojo.getDate());
                                                intent.putExtra("VIEW", linkPojo.getView());
                                                intent.putExtra("INTENT", gamePackage);
                                                intent.putExtra("NAME", name);
                                                intent.putExtra("LOGO", logo);
                                                startActivity(intent);
                                            }
                                        } catch (ParseException e) {
                                            if (!Common.ADMIN_APP) {
                                                showInterstitialAd(linkPojo.getLinkId(), linkPojo.getTitle(), linkPojo.getUrl(), linkPojo.getDate(), linkPojo.getView(), gamePackage, name, logo);
                                            } else {
                                                Intent intent = new Intent(LinkActivity.this, LinkDetailsActivity.class);
                                                intent.putExtra("ID", linkPojo.getLinkId());
                                                intent.putExtra("TITLE", linkPojo.getTitle());
                                                intent.putExtra("URL", linkPojo.getUrl());
                                                intent.putExtra("DATE", linkPojo.getDate());
                                                intent.putExtra("VIEW", linkPojo.getView());
                                                intent.putExtra("INTENT", gamePackage);
                                                intent.putExtra("NAME", name);
                                                intent.putExtra("LOGO", logo);
                                                startActivity(intent);
                                            }
                                        }
                                    } else {
                                        if (!Common.ADMIN_APP) {
                                            showInterstitialAd(linkPojo.getLinkId(), linkPojo.getTitle(), linkPojo.getUrl(), linkPojo.getDate(), linkPojo.getView(), gamePackage, name, logo);
                                        } else {
                                            Intent intent = new Intent(LinkActivity.this, LinkDetailsActivity.class);
                                            intent.putExtra("ID", linkPojo.getLinkId());
                                            intent.putExtra("TITLE", linkPojo.getTitle());
                                            intent.putExtra("URL", linkPojo.getUrl());
                                            intent.putExtra("DATE", linkPojo.getDate());
                                            intent.putExtra("VIEW", linkPojo.getView());
                                            intent.putExtra("INTENT", gamePackage);
                                            intent.putExtra("NAME", name);
                                            intent.putExtra("LOGO", logo);
                                            startActivity(intent);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (!Common.ADMIN_APP) {
                                        showInterstitialAd(linkPojo.getLinkId(), linkPojo.getTitle(), linkPojo.getUrl(), linkPojo.getDate(), linkPojo.getView(), gamePackage, name, logo);
                                    } else {
                                        Intent intent = new Intent(LinkActivity.this, LinkDetailsActivity.class);
                                        intent.putExtra("ID", linkPojo.getLinkId());
                                        intent.putExtra("TITLE", linkPojo.getTitle());
                                        intent.putExtra("URL", linkPojo.getUrl());
                                        intent.putExtra("DATE", linkPojo.getDate());
                                        intent.putExtra("VIEW", linkPojo.getView());
                                        intent.putExtra("INTENT", gamePackage);
                                        intent.putExtra("NAME", name);
                                        intent.putExtra("LOGO", logo);
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                // LinkDetailsActivity receives ID, TITLE, URL, DATE, VIEW as a
                                // Long, INTENT, NAME and LOGO; every path to the details screen in
                                // this class uses these same keys.
                                Intent intent = new Intent(LinkActivity.this, LinkDetailsActivity.class);
                                intent.putExtra("ID", linkPojo.getLinkId());
                                intent.putExtra("TITLE", linkPojo.getTitle());
                                intent.putExtra("URL", linkPojo.getUrl());
                                intent.putExtra("DATE", linkPojo.getDate());
                                intent.putExtra("VIEW", linkPojo.getView());
                                intent.putExtra("INTENT", gamePackage);
                                intent.putExtra("NAME", name);
                                intent.putExtra("LOGO", logo);
                                startActivity(intent);
                            }

                        });


                    }


                } else {

                    // The query returned no children for this game, so only the empty view is
                    // shown.
                    linkProgress.setVisibility(LinearLayout.GONE);
                    emptyView.setVisibility(LinearLayout.VISIBLE);
                    recyclerView.setVisibility(RecyclerView.GONE);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled or refused read shows the empty view; the query is not attached
                // again.
                linkProgress.setVisibility(LinearLayout.GONE);
                emptyView.setVisibility(LinearLayout.VISIBLE);
                recyclerView.setVisibility(RecyclerView.GONE);

            }
        }), linkReference);
    }

    /**
     * Its views are stored in the shared dialog fields, so those fields always refer to whichever
     * add or edit dialog was opened last.
     */
    private void addDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_add_sub_category, null);


        imgCancel = view.findViewById(R.id.imgCancel);
        edtTitle = view.findViewById(R.id.edtTitle);
        edtLink = view.findViewById(R.id.edtLink);
        txtSave = view.findViewById(R.id.txtSave);


        dialog.setView(view);

        AlertDialog alertDialog = dialog.create();

        // The date is captured when the dialog opens, in yyyy-MM-dd format with the device locale,
        // while the time below is taken when Save is pressed.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());


        txtSave.setOnClickListener(view1 -> {

            // Each save builds a fresh LinkPojo with zero views; linkId is not set here, and the
            // list listener assigns the key when it reads the node back.
            newLink = new LinkPojo();
            newLink.setGameId(id);
            newLink.setTitle(edtTitle.getText().toString().trim());
            newLink.setUrl(edtLink.getText().toString().trim());
            newLink.setTime(System.currentTimeMillis());
            newLink.setDate(today);
            newLink.setView(0L);

            if (newLink != null) {
                // push() creates a new key that sorts after the existing ones. The write is not
                // awaited, so the snackbar appears regardless of the outcome, and the live query
                // in loadLinks fires again with the new node.
                reference.push().setValue(newLink);
                alertDialog.cancel();

                //after insert data show snackBar
                Snackbar.make(mainLayout, newLink.getTitle() + " reward link was added", Snackbar.LENGTH_SHORT).show();
            }
        });


        imgCancel.setOnClickListener(view2 -> alertDialog.dismiss());


        alertDialog.show();

    }


    /**
     * Prefills the edit dialog from the clicked link and, on Save, writes the edited object back
     * to the node under its linkId.
     */
    private void updateDialog(LinkPojo linkPojo) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_edit_sub_category, null);

        imgCancel = view.findViewById(R.id.imgCancel);
        edtTitle = view.findViewById(R.id.edtTitle);
        edtLink = view.findViewById(R.id.edtLink);
        txtSave = view.findViewById(R.id.txtSave);


        edtTitle.setText(linkPojo.getTitle());
        edtLink.setText(linkPojo.getUrl());


        dialog.setView(view);

        AlertDialog alertDialog = dialog.create();


        txtSave.setOnClickListener(view1 -> {

            linkPojo.setTitle(edtTitle.getText().toString().trim());
            linkPojo.setUrl(edtLink.getText().toString().trim());
            // Only the time is refreshed; the date keeps its original value.
            linkPojo.setTime(System.currentTimeMillis());


            // setValue replaces the whole node with the edited object's fields, including the view
            // count it held when the list was last read.
            reference.child(linkPojo.getLinkId()).setValue(linkPojo);
            alertDialog.cancel();

            //after update data show snackBar
            Snackbar.make(mainLayout, linkPojo.getTitle() + " reward link was updated", Snackbar.LENGTH_SHORT).show();


        });


        imgCancel.setOnClickListener(view2 -> alertDialog.dismiss());


        alertDialog.show();

    }


    /**
     * linkId is a link key. The node under that key is removed directly. The query also removes
     * any child whose stored "linkId" field matches.
     */
    private void deleteLink(String linkId) {

        // The query's single read returns later, so its removals run after the direct removal
        // below has already been requested.
        reference.orderByChild("linkId").equalTo(linkId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    ds.getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        reference.child(linkId).removeValue();
        // The message is shown at once and does not wait for either removal to finish.
        Snackbar.make(mainLayout, "Deleted successfully !!!", Snackbar.LENGTH_SHORT).show();
    }


    /**
     * Admin builds never load ads. On success the ad is kept until shown; on failure the field is
     * cleared, so callers fall back to their target without an ad.
     */
    private void loadInterstitialAd() {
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
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Shows a loaded ad and runs giveReward once the ad is dismissed or fails to show; with no ad
     * loaded it calls giveReward at once.
     */
    private void showInterstitialAdLink(String id, String link) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            giveReward(id, link);
        }

        // With no ad loaded, mInterstitialAd is null here, so the call throws NullPointerException
        // and the catch absorbs it after giveReward has already run.
        try {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    // A new ad is requested for the next click before the reward link is opened.
                    loadInterstitialAd();
                    giveReward(id, link);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.d("TAG", "The ad failed to show.");
                    giveReward(id, link);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the field once the ad appears keeps the same ad from being shown
                    // twice.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showInterstitialAdLink, but the follow-up is opening LinkDetailsActivity with
     * the link and game extras; without a loaded ad it opens the screen and returns before the
     * callback is set.
     */
    private void showInterstitialAd(String linkId, String title, String link, String date, Long view, String gamePackage, String name, String logo) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Intent intent = new Intent(this, LinkDetailsActivity.class);
            intent.putExtra("ID", linkId);
            intent.putExtra("TITLE", title);
            intent.putExtra("URL", link);
            intent.putExtra("DATE", date);
            intent.putExtra("VIEW", view);
            intent.putExtra("INTENT", gamePackage);
            intent.putExtra("NAME", name);
            intent.putExtra("LOGO", logo);
            startActivity(intent);
            return;
        }

        try {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    // Dismissal requests the next ad first; a failure to show below opens details
                    // without requesting a new ad.
                    loadInterstitialAd();
                    Intent intent = new Intent(LinkActivity.this, LinkDetailsActivity.class);
                    intent.putExtra("ID", linkId);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("URL", link);
                    intent.putExtra("DATE", date);
                    intent.putExtra("VIEW", view);
                    intent.putExtra("INTENT", gamePackage);
                    intent.putExtra("NAME", name);
                    intent.putExtra("LOGO", logo);
                    startActivity(intent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.d("TAG", "The ad failed to show.");
                    Intent intent = new Intent(LinkActivity.this, LinkDetailsActivity.class);
                    intent.putExtra("ID", linkId);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("URL", link);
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
            // If setting the callback throws, the details screen still opens so the click leads
            // somewhere.
            Intent intent = new Intent(LinkActivity.this, LinkDetailsActivity.class);
            intent.putExtra("ID", linkId);
            intent.putExtra("TITLE", title);
            intent.putExtra("URL", link);
            intent.putExtra("DATE", date);
            intent.putExtra("VIEW", view);
            intent.putExtra("INTENT", gamePackage);
            intent.putExtra("NAME", name);
            intent.putExtra("LOGO", logo);
            startActivity(intent);
        }
    }


    /**
     * Needs a connection; offline it only shows a toast and neither counts a view nor opens
     * anything.
     */
    private void giveReward(String id, String link) {
        if (Common.isConnectedToInternet(this)) {
            // status 0 means no view update is in flight, so each call counts at most one view;
            // loadView's listener moves status to 2 and its echo back to 0.
            if (status == 0) {
                status = 1;
                loadView(id);
            }

            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(gamePackage);
            if (!(link.startsWith("http://") || link.startsWith("https://"))) {
                if (launchIntent == null) {
                    onDownloadPressed();
                } else {
                    if (gamePackage.equals("com.moonactive.coinmaster")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(Common.DEEP_LINK + link));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClassName("com.moonactive.coinmaster", "com.moon.coinmaster.android.GameActivity");
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                }
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }

        } else {
            Toast.makeText(this, "Please check your connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches every persistent listener recorded by loadLinks and loadView, so no callback
        // touches this activity's views after it is destroyed.
        liveListeners.forEach((listener, query) -> query.removeEventListener(listener));
    }


    /**
     * Shows the value in a dialog; the button with id dialogDownload copies it to the clipboard
     * under the label "Copied Code" and closes the dialog.
     */
    public void onCopyPressed(String url) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_copy_code, null);
        builder.setView(mView);
        TextView description = mView.findViewById(R.id.gameDesc);
        description.setText(url);

        final AlertDialog dialog = builder.create();

        TextView download = mView.findViewById(R.id.dialogDownload);
        download.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Code", url);
            clipboard.setPrimaryClip(clip);
            dialog.dismiss();
        });
        TextView cancel = mView.findViewById(R.id.dialogCancel);
        cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }


    /**
     * Tells the user the game is not installed and offers its store page. The icon is this app's
     * own launcher icon resized to 512 by 512, not the game's logo.
     */
    public void onDownloadPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_download, null);
        builder.setView(mView);
        ImageView icon = mView.findViewById(R.id.gameIv);
        TextView title = mView.findViewById(R.id.gameName);
        TextView topText = mView.findViewById(R.id.gameTitle);
        TextView description = mView.findViewById(R.id.gameDesc);
        TextView download = mView.findViewById(R.id.dialogDownload);
        TextView cancel = mView.findViewById(R.id.dialogCancel);

        Picasso.get()
                .load(R.mipmap.ic_launcher)
                .resize(512, 512)
                .into(icon);
        title.setText(name);
        topText.setText("Oops! don't found " + name + " game in your device.");
        description.setText("For claim daily rewards you should download " + name + " game once.");

        final AlertDialog dialog = builder.create();
        download.setOnClickListener(v -> {
            dialog.dismiss();
            // The dialog closes first, then the store listing for gamePackage opens in whatever
            // app handles that address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + gamePackage)));
        });
        cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void loadView(String id) {
        // The listener stays attached until onDestroy. After updateViews writes, the echo of that
        // write arrives with status 2 and resets status to 0 instead of counting again.
        DatabaseReference viewReference = referenceView.child(id);
        liveListeners.put(viewReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The stored view value is parsed through its string form, so it may be held as a
                // number or as a string; a missing view field makes requireNonNull throw inside
                // the callback.
                count = Integer.parseInt(Objects.requireNonNull(snapshot.child("view").getValue()).toString());
                if (status == 1) {
                    status = 2;
                    updateViews(id);
                } else {
                    // Later changes to this link arrive while status is 0 and also land here,
                    // where they only log and keep status at 0.
                    status = 0;
                    Log.d("failed", "Link not found.");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Shows the database error text as a toast.
                Toast.makeText(LinkActivity.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        }), viewReference);
    }

    /**
     * Adds one to the count read in loadView and writes only the view child, leaving the link's
     * other fields as they are. Example: a stored view of 41 is read into count and 42 is written
     * back.
     */
    private void updateViews(String id) {
        count = count + 1;
        Map<String, Object> map = new HashMap<>();
        map.put("view", count);
        // The completion result is only logged; a failed write does not change status or count.
        referenceView.child(id).updateChildren(map).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("success", "View uploaded !");
            } else {
                Log.d("failed", "View uploaded failed !");
            }
        });
    }

}
