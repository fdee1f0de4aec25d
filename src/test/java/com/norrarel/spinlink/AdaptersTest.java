/*
 * Builds each adapter's models from JSON with Gson, hosts the adapter in a laid-out RecyclerView
 * or ViewPager2 under Robolectric, and checks the rows' texts. Item callbacks feed report, which
 * puts the tapped item and its detail into the reported array, and the assertions then read that
 * array. Popup menu choices are made through MainActivityTest.choose. Two further tests check that
 * both link adapters shorten counts the same way and that SharedPref passes every third tap
 * through the ad.
 */
package com.norrarel.spinlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.norrarel.spinlink.adapter.BannerAdapter;
import com.norrarel.spinlink.adapter.BannerAdminAdapter;
import com.norrarel.spinlink.adapter.GameAdapter;
import com.norrarel.spinlink.adapter.GameAdminAdapter;
import com.norrarel.spinlink.adapter.LinkAdapter;
import com.norrarel.spinlink.adapter.LinkAdminAdapter;
import com.norrarel.spinlink.adapter.PaymentProductListSkuAdapter;
import com.norrarel.spinlink.common.Common;
import com.norrarel.spinlink.model.BannerPojo;
import com.norrarel.spinlink.model.GamePojo;
import com.norrarel.spinlink.utility.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdaptersTest extends AppTest {

    /**
     * Slot 0 gets the tapped item and slot 1 the position or menu title.
     */
    private final Object[] reported = new Object[3];

    /**
     * Inside a NestedScrollView the list is measured at full height, so every row is bound and can
     * be reached with getChildAt.
     */
    static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        androidx.core.widget.NestedScrollView scroll = new androidx.core.widget.NestedScrollView(activity);
        scroll.addView(list);
        activity.setContentView(scroll);
        // Runs the pending layout passes before the rows are read.
        Host.idle(0);
        return list;
    }

    static <T> List<T> json(Class<T[]> type, String json) {
        // Gson's default lenient reading accepts the unquoted names and single quotes of the
        // tests' JSON; the ArrayList copy is needed because Arrays.asList is fixed-size.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
    }

    private void report(Object item, Object detail) {
        reported[0] = item;
        // A MenuItem is stored as its title text, so assertions compare plain strings.
        reported[1] = detail instanceof MenuItem ? ((MenuItem) detail).getTitle().toString() : detail;
    }

    @Test
    public void gameListsShowNameAndReportTapsAndMenuChoices() {
        List<GamePojo> games = json(GamePojo[].class, "[{name:'Coin Master',logo:'" + Common.GAME_LOGO + "'},{name:'Pirate Kings',logo:'" + Common.GAME_LOGO + "'}]");
        GameAdapter adapter = new GameAdapter(RuntimeEnvironment.getApplication(), games);
        adapter.setOnItemClickListener((view, game, pos) -> report(game, pos));
        RecyclerView list = show(adapter);
        assertEquals("Pirate Kings", ((TextView) list.getChildAt(1).findViewById(R.id.nameTv)).getText().toString());
        // The user adapter hides the more button that the admin adapter uses.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.moreIb).getVisibility());
        list.getChildAt(1).performClick();
        assertSame(games.get(1), reported[0]);
        assertEquals(1, reported[1]);

        GameAdminAdapter admin = new GameAdminAdapter(RuntimeEnvironment.getApplication(), games);
        admin.setOnMoreButtonClickListener((view, game, item) -> report(game, item));
        list = show(admin);
        list.getChildAt(0).findViewById(R.id.moreIb).performClick();
        // Picks the Edit entry of the popup that the more button opened.
        MainActivityTest.choose("Edit");
        assertSame(games.get(0), reported[0]);
        assertEquals("Edit", reported[1]);
    }

    @Test
    public void bannerListsDoubleNearTheEndAndReportTaps() {
        List<BannerPojo> banners = json(BannerPojo[].class, "[{image:'" + Common.GAME_LOGO + "'},{image:'" + Common.GAME_LOGO + "'}]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager2 pager = new ViewPager2(activity);
        BannerAdapter adapter = new BannerAdapter(banners, activity, pager);
        adapter.setOnItemClickListener((view, banner, pos) -> report(banner, pos));
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        Host.idle(0);
        // Two banners give four items here.
        assertEquals(4, adapter.getItemCount());
        // ViewPager2 shows its pages through an inner RecyclerView, its first child.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.getChildAt(0).findViewById(R.id.imgBanner).performClick();
        assertSame(banners.get(0), reported[0]);

        // subList takes the first two entries of the same list.
        BannerAdminAdapter admin = new BannerAdminAdapter(activity, banners.subList(0, 2));
        admin.setOnItemClickListener((view, banner, pos) -> report(banner, pos));
        admin.setOnMoreButtonClickListener((view, banner, item) -> report(banner, item));
        RecyclerView list = show(admin);
        list.getChildAt(1).performClick();
        assertEquals(1, reported[1]);
        list.getChildAt(0).findViewById(R.id.moreIb).performClick();
        MainActivityTest.choose("Delete");
        assertEquals("Delete", reported[1]);
    }

    @Test
    public void productListNamesEachSkuAndEndsWithTheTerms() throws Exception {
        List<SkuDetails> skus = new ArrayList<>();
        for (String sku : new String[]{"android.test.purchased:inapp", "android.test.canceled:inapp", "other:inapp", "diamond_plan:subs", "footer:inapp"}) {
            // Each entry splits at the colon into productId and type, so the first builds a
            // one-time product with id android.test.purchased priced at $1.99.
            skus.add(new SkuDetails("{\"productId\":\"" + sku.split(":")[0] + "\",\"type\":\"" + sku.split(":")[1] + "\",\"price\":\"$1.99\"}"));
        }
        RecyclerView list = show(new PaymentProductListSkuAdapter(skus, sku -> reported[0] = sku, RuntimeEnvironment.getApplication()));
        // The two test product ids map to the 1 Month and 3 Months rows, while the other and
        // subscription entries show blank texts.
        String[][] expected = {{"1 Month", "Subscribe with $1.99", "Full price", ""}, {"3 Months", "Subscribe with $1.99", "Save", " -15%"},
                {"", "", "", ""}, {"", "", "", ""}};
        int[] ids = {R.id.productListItem_name, R.id.productListItem_totalCost, R.id.productListItem_details1, R.id.productListItem_details2};
        // Only the first four rows are compared; the fifth holds the terms link, checked below.
        for (int row = 0; row < expected.length; row++) {
            for (int i = 0; i < ids.length; i++) {
                assertEquals(expected[row][i], ((TextView) list.getChildAt(row).findViewById(ids[i])).getText().toString());
            }
        }
        // The first row does not show the most-popular panel.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.productListItem_mostPopularPanel).getVisibility());
        list.getChildAt(1).findViewById(R.id.productListItem_paymentBox).performClick();
        assertSame(skus.get(1), reported[0]);

        TextView terms = list.getChildAt(4).findViewById(R.id.terms);
        assertEquals("Terms and conditions", terms.getText().toString());
        terms.performClick();
        // Fetches the dialog that the terms tap just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Common.LINK_PRIVACY_POLICY, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void countsAreShortened() {
        for (long count : new long[]{999, 1500, 2500000}) {
            // Both adapters must give the same text for each of the three counts.
            assertEquals(LinkAdapter.formatNumber(count), LinkAdminAdapter.formatNumber(count));
        }
        assertEquals("999", LinkAdapter.formatNumber(999));
        assertEquals("1.5K", LinkAdapter.formatNumber(1500));
        // 2500000 gives 2.5M, as 1500 gives 1.5K, while 999 stays as it is.
        assertEquals("2.5M", LinkAdapter.formatNumber(2500000));
    }

    @Test
    public void everyThirdLinkTapGoesThroughTheAd() {
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        // The count starts from nothing in a fresh test, so the third and sixth taps return true.
        boolean[] taps = new boolean[6];
        for (int i = 0; i < taps.length; i++) {
            taps[i] = pref.actionClickAd();
        }
        assertEquals("[false, false, true, false, false, true]", Arrays.toString(taps));
    }
}
