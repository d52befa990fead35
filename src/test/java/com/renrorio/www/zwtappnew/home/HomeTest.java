package com.renrorio.www.zwtappnew.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 6 and 7: the home screen's company intro, R&D and awards; R&D details, raising a fund and KYC. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
        AppHost.loggedIn("Customer");
    }

    @Test
    public void companyIntroListsTheVideosAndOpensOne() throws Exception {
        MainActivity home = AppHost.start();
        ListView videos = home.findViewById(R.id.lvIntoVideos);
        AppHost.waitFor(() -> videos.getAdapter().getCount() == 12);

        videos.performItemClick(videos.getAdapter().getView(2, null, videos), 2, 2);

        Intent watch = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://www.youtube.com/watch?v=-6EEqTH-a3I", watch.getDataString());
    }

    @Test
    public void awardsShowInAGridAndOneOpensFullScreen() throws Exception {
        MainActivity home = AppHost.start();
        tap(home, "Awards");
        assertEquals(View.GONE, MainActivity.appbarhide.getVisibility());
        GridView awards = home.findViewById(R.id.lvAwards);
        AppHost.waitFor(() -> awards.getAdapter().getCount() == 3);

        awards.getAdapter().getView(0, null, awards).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        viewer.findViewById(R.id.ivClose).performClick();
        assertFalse(viewer.isShowing());

        home.findViewById(R.id.ivBackArrow).performClick();
        assertEquals(View.VISIBLE, MainActivity.appbarhide.getVisibility());
        assertTrue(home.findViewById(R.id.lvIntoVideos) != null);
    }

    /** Taps the home screen's menu item with that title. */
    private static void tap(MainActivity home, String title) {
        LinearLayout menu = home.findViewById(R.id.llHomeMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            Button item = (Button) menu.getChildAt(i);
            if (item.getText().toString().equals(title)) {
                item.performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
