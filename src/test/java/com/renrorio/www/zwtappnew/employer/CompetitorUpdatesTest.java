/*
 * Robolectric tests for the competitor-updates screen. Each test starts a fresh app with an
 * employer logged in and opens the screen from the home menu. It picks images through the image
 * picker, fills the product fields and taps save. The first test checks the row kept in
 * Backend.store, including the picked image decoded back to its bytes. The second checks that an
 * empty price gets a field error, the screen stays open and nothing is stored.
 */
package com.renrorio.www.zwtappnew.employer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.employer.activities.CompetetersUpdatesActivity;
import com.vincent.filepicker.activity.ImagePickActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import backend.Backend;

/** Job 21: an employee reports a competitor's product with its text and picked images. */
@RunWith(RobolectricTestRunner.class)
public class CompetitorUpdatesTest {
    /**
     * Bytes written into the picked file. The stored image is decoded with the MIME Base64 decoder
     * and must equal them exactly.
     */
    private static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};

    private CompetetersUpdatesActivity screen;

    @Before
    public void openCompetitorUpdates() throws Exception {
        // The order is needed: the app is reset first, the employer logged in next, and only then
        // is the home screen started and the menu entry opened.
        AppHost.newApp();
        AppHost.loggedIn("Employer");
        MainActivity home = AppHost.start();
        screen = AppHost.menu(home, "Competitor updates");
    }

    @Test
    public void postsProductWithPickedImages() throws Exception {
        File photo = File.createTempFile("shelf", ".png");
        Files.write(photo.toPath(), PHOTO);
        pickImages(photo);
        fill("AquaPure X", "12999", "30 x 40 cm");
        screen.findViewById(R.id.btnSave).performClick();
        // Saving does not finish at once, so the test waits until the screen is finishing before
        // it reads the store.
        AppHost.waitFor(screen::isFinishing);

        // The first row is read because this test posts only one update.
        JSONObject row = Backend.store.rows("competitor_updates").get(0);
        assertEquals("AquaPure X", row.getString("name"));
        assertEquals("12999", row.getString("price"));
        assertEquals(1, row.getJSONArray("images").length());
        // The MIME decoder skips line separators, so the check holds even if the stored Base64
        // text is wrapped.
        assertArrayEquals(PHOTO, Base64.getMimeDecoder().decode(row.getJSONArray("images").getString(0)));
    }

    @Test
    public void emptyPriceIsRefused() throws Exception {
        File photo = File.createTempFile("shelf", ".png");
        // The picked file is left empty here; it only needs to exist so images are chosen before
        // the save.
        pickImages(photo);
        fill("AquaPure X", "", "");
        screen.findViewById(R.id.btnSave).performClick();
        // The screen should stay open, so there is nothing to wait for; idling runs the pending
        // work before the checks.
        AppHost.idle();

        assertEquals("Price can not be empty", ((EditText) screen.findViewById(R.id.etCompetersPrice)).getError().toString());
        assertFalse(screen.isFinishing());
        assertTrue(Backend.store.rows("competitor_updates").isEmpty());
    }

    /** Taps the add-images button; the picker opens, the user picks the files, and its answer comes back. */
    private void pickImages(File... files) {
        // Set before the tap so that the picker the tap starts answers with these files.
        ImagePickActivity.setPickedFiles(files);
        screen.findViewById(R.id.ivAddImages).performClick();
        // The tap only records the request; the picker is then built from that request's intent
        // and set up through its lifecycle.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImagePickActivity.class, request.intent).setup().get();
        // Hands the picker's result back to the screen as the answer to its request.
        AppHost.returnResult(screen, picker);
        AppHost.idle();
    }

    /**
     * Sets the three fields' text directly; an empty string leaves a field blank, which the
     * refusal test relies on for the price.
     */
    private void fill(String name, String price, String dimensions) {
        ((EditText) screen.findViewById(R.id.etCompetersProductName)).setText(name);
        ((EditText) screen.findViewById(R.id.etCompetersPrice)).setText(price);
        ((EditText) screen.findViewById(R.id.etCompeterProductDimensions)).setText(dimensions);
    }
}
