package com.norrarel.spinlink;

import android.app.Activity;

import com.norrarel.spinlink.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a device would and prints what its screens show: the launcher activity, its
 * 5 s splash, then the screen it opens. -Dspinlink.admin=true starts the admin app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.boot(Boolean.getBoolean("spinlink.admin"));
        System.out.println("== " + (Common.ADMIN_APP ? "admin" : "user") + " app");
        Activity splash = Host.launch();
        Host.idle(1000);
        print(splash);
        Host.idle(5000);
        Activity main = Host.next(splash);
        Host.idle(1000);
        print(main);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(Activity activity) {
        System.out.println("-- " + activity.getClass().getSimpleName());
        System.out.print(Host.screen(activity.getWindow().getDecorView()));
    }
}
