package com.norrarel.spinlink.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.norrarel.spinlink.R;
import com.norrarel.spinlink.remote.APIService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Settings shared by the whole app: the build switch, the one game it serves, its links and the
 * art of the list rows.
 */
public class Common {

    /**
     * true runs the admin app, false the user app. One build serves both: the system property
     * spinlink.admin chooses at start.
     */
    public static boolean ADMIN_APP = Boolean.getBoolean("spinlink.admin");

    public static final String GAME_ID = "coin_master";
    public static final String GAME_NAME = "Coin Master";
    public static final String GAME_PACKAGE = "com.moonactive.coinmaster";
    public static final String GAME_LOGO = "android.resource://com.norrarel.spinlink/drawable/ic_cm";

    /**
     * The stored code is appended to this prefix to make the game's deep link.
     */
    public static final String DEEP_LINK = "coinmaster://promotions?af_deeplink=true@campaign=";

    public static final String LINK_YOUTUBE_CHANNEL = "https://www.youtube.com/";
    public static final String LINK_FB_GROUP = "https://www.facebook.com/groups/";
    public static final String LINK_APP_UPDATE = "https://play.google.com/store/apps/details?id=com.norrarel.spinlink";
    public static final String LINK_PRIVACY_POLICY = "This app keeps no personal data. It stores an anonymous device id "
            + "to remember your subscription period, and its ads partner may use the advertising id to show ads.";

    public static final String[] LIST_COLOR = {"#E53935", "#8E24AA", "#3949AB", "#039BE5", "#00897B",
            "#7CB342", "#FDD835", "#FB8C00", "#6D4C41", "#546E7A"};
    public static final int[] LIST_IMAGE = {R.drawable.img_reward_1, R.drawable.img_reward_2, R.drawable.img_reward_3,
            R.drawable.img_reward_4, R.drawable.img_reward_5, R.drawable.img_reward_6, R.drawable.img_reward_7,
            R.drawable.img_reward_8, R.drawable.img_reward_9, R.drawable.img_reward_10};

    /**
     * Base address of the FCM legacy HTTP API. The system property spinlink.fcm.url points it
     * elsewhere.
     */
    public static String FCM_URL = System.getProperty("spinlink.fcm.url", "https://fcm.googleapis.com/");

    /**
     * The FCM server key, a setting of the release build; left empty here.
     */
    public static final String FCM_SERVER_KEY = "";

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }

    public static APIService getFCMService() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(FCM_URL)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }
}
