/*
 * Robolectric tests of the market scope screens for a logged-in Employer: the list opened from the
 * main menu, one product's details with its image pager and dots, and the full-screen preview of
 * those images. The second test checks that reloading the details when the network returns leaves
 * three pages and three dots, instead of adding the images again.
 */
package com.renrorio.www.zwtappnew.market;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.MarketScopeActivity;
import com.renrorio.www.zwtappnew.common.activities.MarketScopeDetailsActivity;
import com.renrorio.www.zwtappnew.common.activities.ResearchImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Market scope: the list, one product's details and its images' preview. */
@RunWith(RobolectricTestRunner.class)
public class MarketScopeTest {

    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
        AppHost.loggedIn("Employer");
    }

    @Test
    public void listLeadsToDetailsAndImages() throws Exception {
        MarketScopeActivity list = AppHost.menu(AppHost.<MainActivity>start(), "Market scope");
        ListView rows = list.findViewById(R.id.lvMarketScope);
        // The rows load asynchronously; row 2 is expected to be "Community water ATMs".
        AppHost.waitFor(() -> rows.getAdapter().getCount() == 3);
        android.view.View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("Community water ATMs", ((TextView) row.findViewById(R.id.tvproductName)).getText().toString());

        row.performClick();
        MarketScopeDetailsActivity details = AppHost.openNext(list);
        ViewPager pager = details.findViewById(R.id.viewPager);
        // The wait for three pages comes first, then idle lets the pager and its dots lay out
        // before their children are counted.
        AppHost.waitFor(() -> pager.getAdapter().getCount() == 3);
        AppHost.idle();
        assertEquals("Community water ATMs", ((TextView) details.findViewById(R.id.tvProducDetailsName)).getText().toString());
        assertEquals(3, ((LinearLayout) details.findViewById(R.id.viewPagerCountDots)).getChildCount());

        // Tapping the first page's image opens the preview, which must hold all three images with
        // three dots.
        pager.getChildAt(0).findViewById(R.id.ivPage).performClick();
        ResearchImagePreviewActivity preview = AppHost.openNext(details);
        assertEquals(3, ((ViewPager) preview.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) preview.findViewById(R.id.viewPagerCountDots)).getChildCount());
    }

    @Test
    public void detailsFetchedAgainWhenBackOnlineShowEachImageOnce() throws Exception {
        MarketScopeActivity list = AppHost.menu(AppHost.<MainActivity>start(), "Market scope");
        ListView rows = list.findViewById(R.id.lvMarketScope);
        AppHost.waitFor(() -> rows.getAdapter().getCount() == 3);
        rows.getAdapter().getView(2, null, rows).performClick();
        MarketScopeDetailsActivity details = AppHost.openNext(list);
        ViewPager pager = details.findViewById(R.id.viewPager);
        AppHost.waitFor(() -> pager.getAdapter().getCount() == 3);

        // Reconnecting makes the screen fetch the product again. The counts must stay at 3 once
        // the dialog has closed and the queue is idle.
        details.onNetworkConnectionChanged(true);
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        AppHost.idle();

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) details.findViewById(R.id.viewPagerCountDots)).getChildCount());
    }
}
