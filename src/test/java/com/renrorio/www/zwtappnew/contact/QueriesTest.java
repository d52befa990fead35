/*
 * Checks that, for a logged-in employer, the home menu opens the Ask a query, News and Photo
 * screens, and that the query field keeps the typed text.
 */
package com.renrorio.www.zwtappnew.contact;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.AskQueryActivity;
import com.renrorio.www.zwtappnew.common.activities.ImageDisplayActivity;
import com.renrorio.www.zwtappnew.common.activities.NewsRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ask a query and news register (both roles) and the photo screen (employees) open from home. */
@RunWith(RobolectricTestRunner.class)
public class QueriesTest {

    /**
     * A new app before each test; the role is chosen inside the test.
     */
    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
    }

    @Test
    public void askQueryNewsAndPhotoScreensOpenFromHome() throws Exception {
        AppHost.loggedIn("Employer");
        MainActivity home = AppHost.start();
        // The same home activity serves all three menu calls.
        AskQueryActivity ask = AppHost.menu(home, "Ask a query");
        EditText query = ask.findViewById(R.id.etSubmitQuery);
        query.setText("When is my filter due?");
        assertEquals("When is my filter due?", query.getText().toString());
        assertEquals(NewsRegisterActivity.class, AppHost.menu(home, "News").getClass());
        assertEquals(ImageDisplayActivity.class, AppHost.menu(home, "Photo").getClass());
    }
}
