/*
 * Robolectric tests that drive the home screen through AppHost and check the rows the app leaves
 * in Backend.store. They cover the intro video list, the awards grid and its viewer, research
 * details, the KYC upload form and raising a fund through Paytm. Before each test, newApp logs in
 * a Customer and registers the nested Gallery provider, so photo picks in the KYC form resolve to
 * files the test has written. The helpers are called in order: openResearch opens a details
 * screen, then kyc or payByPaytm acts on that screen, because the KYC form and the fund dialogs
 * are reachable only from it.
 */
package com.renrorio.www.zwtappnew.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmPGService;
import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.KYCUploadActivity;
import com.renrorio.www.zwtappnew.common.activities.RAndDDetailsViewActivity;
import com.renrorio.www.zwtappnew.common.activities.ResearchImagePreviewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Job 6 and 7: the home screen's company intro, R&D and awards; R&D details, raising a fund and KYC. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The logged-in Customer's record; tests match backend rows against its "id".
     */
    private JSONObject user;

    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
        user = AppHost.loggedIn("Customer");
        Gallery.photos.clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @Test
    public void companyIntroListsTheVideosAndOpensOne() throws Exception {
        MainActivity home = AppHost.start();
        ListView videos = home.findViewById(R.id.lvIntoVideos);
        // The adapter fills asynchronously, so the test polls until all 12 rows are present before
        // clicking one.
        AppHost.waitFor(() -> videos.getAdapter().getCount() == 12);

        videos.performItemClick(videos.getAdapter().getView(2, null, videos), 2, 2);

        // Robolectric only records the intent the activity tried to start. Clicking row 2 must
        // give a view intent for that video's YouTube URL.
        Intent watch = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://www.youtube.com/watch?v=-6EEqTH-a3I", watch.getDataString());
    }

    @Test
    public void awardsShowInAGridAndOneOpensFullScreen() throws Exception {
        MainActivity home = AppHost.start();
        AppHost.tap(home, "Awards");
        // Opening Awards hides the static MainActivity.appbarhide bar; pressing the back arrow
        // further down must make it visible again.
        assertEquals(View.GONE, MainActivity.appbarhide.getVisibility());
        GridView awards = home.findViewById(R.id.lvAwards);
        AppHost.waitFor(() -> awards.getAdapter().getCount() == 3);

        // Tapping the first award opens a full-screen dialog, and its close icon must dismiss it.
        awards.getAdapter().getView(0, null, awards).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        viewer.findViewById(R.id.ivClose).performClick();
        assertFalse(viewer.isShowing());

        home.findViewById(R.id.ivBackArrow).performClick();
        assertEquals(View.VISIBLE, MainActivity.appbarhide.getVisibility());
        assertTrue(home.findViewById(R.id.lvIntoVideos) != null);
    }

    @Test
    public void awardsThatFailToLoadAfterTheUserLeftAreDropped() throws Exception {
        // An award stored without its picture: the server answers the list with an error.
        Backend.store.insert("awards", new JSONObject());
        // The list request fails while the user is on Awards, and the back press below leaves the
        // tab before the error reply is handled.
        MainActivity home = AppHost.start();
        AppHost.tap(home, "Awards");
        home.findViewById(R.id.ivBackArrow).performClick();

        // Waits two seconds of wall-clock time so the failed reply arrives after the user has
        // left. The intro list must still be found afterwards.
        long until = System.currentTimeMillis() + 2000;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(home.findViewById(R.id.lvIntoVideos) != null);
    }

    @Test
    public void researchDetailsShowTheProjectAndKycUploadGoesForVerification() throws Exception {
        // Row 1's project with no kyc row for this user shows the pending banner and keeps the
        // fund button disabled.
        RAndDDetailsViewActivity details = openResearch(1, "Solar-powered village purifier");
        assertEquals(View.VISIBLE, details.findViewById(R.id.rlKYCPending).getVisibility());
        assertFalse(details.findViewById(R.id.btnFundRiser).isEnabled());

        // One dot means one project image; tapping it opens the preview with a one-item "images"
        // list.
        assertEquals(1, ((LinearLayout) details.findViewById(R.id.viewPagerCountDots)).getChildCount());
        details.findViewById(R.id.ivPage).performClick();
        ResearchImagePreviewActivity preview = AppHost.openNext(details);
        assertEquals(1, ((List<?>) preview.getIntent().getSerializableExtra("images")).size());

        // The kyc helper types the PAN as abcde1234f, while the row asserted below holds
        // ABCDE1234F, so the form sends the PAN upper-cased.
        KYCUploadActivity kyc = kyc(details, "123412341234");
        kyc.findViewById(R.id.idKYCUpload).performClick();
        AppHost.waitFor(kyc::isFinishing);

        // A successful upload finishes the form with RESULT_OK and leaves a kyc row for this user
        // with status Processing and a non-empty ad_img.
        assertEquals(Activity.RESULT_OK, shadowOf(kyc).getResultCode());
        JSONObject sent = Backend.store.first("kyc", "user_id", user.getString("id"));
        assertEquals("123412341234", sent.getString("adhar_number"));
        assertEquals("ABCDE1234F", sent.getString("pan_no"));
        assertEquals("Processing", sent.getString("status"));
        assertFalse(sent.getString("ad_img").isEmpty());

        // Handing the form's result back to the details screen makes it show the processing
        // banner, and the fund button stays disabled.
        AppHost.returnResult(details, kyc);
        AppHost.waitFor(() -> details.findViewById(R.id.rlKYCProcessing).getVisibility() == View.VISIBLE);
        assertFalse(details.findViewById(R.id.btnFundRiser).isEnabled());
    }

    @Test
    public void aPhotoThatTheGalleryHasNoFileForIsNotTakenForKyc() throws Exception {
        RAndDDetailsViewActivity details = openResearch(0, "Low-waste RO membrane");
        KYCUploadActivity kyc = kyc(details, "123412341234");

        // A null entry makes Gallery answer with only an _ID column and no DATA path. Its index is
        // photos.size() - 1, which is 3 after the helper's three picks.
        Gallery.photos.add(null);
        // Re-picking the Aadhaar photo replaces the good file with the item that has no file.
        kyc.findViewById(R.id.btnUpdateAadharDetails).performClick();
        shadowOf(kyc).receiveResult(shadowOf(kyc).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + (Gallery.photos.size() - 1))));
        kyc.findViewById(R.id.idKYCUpload).performClick();
        AppHost.idle();

        // The upload must not go ahead: the form stays open and no kyc row is stored.
        assertFalse(kyc.isFinishing());
        assertTrue(Backend.store.rows("kyc").isEmpty());
    }

    @Test
    public void kycUploadRefusesAnEmptyAadhaarNumber() throws Exception {
        RAndDDetailsViewActivity details = openResearch(0, "Low-waste RO membrane");
        // An empty Aadhaar number, with every other field and photo filled in by the helper.
        KYCUploadActivity kyc = kyc(details, "");

        kyc.findViewById(R.id.idKYCUpload).performClick();

        // The refusal appears as an error on the Aadhaar field, and nothing reaches the backend.
        assertEquals("Please enter a valid Aadhaar number",
                ((EditText) kyc.findViewById(R.id.etAadharDetails)).getError().toString());
        assertFalse(kyc.isFinishing());
        assertTrue(Backend.store.rows("kyc").isEmpty());
    }

    @Test
    public void researchDetailsFetchedAgainWhenBackOnlineShowEachImageOnce() throws Exception {
        RAndDDetailsViewActivity details = openResearch(1, "Solar-powered village purifier");

        // Reports that the network is back, which makes the screen load the project again. The
        // test waits for the latest dialog to close, then idles so the pager and dots are rebuilt.
        details.onNetworkConnectionChanged(true);
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        AppHost.idle();

        // After the second load there is still one page and one dot, so the new image list must
        // replace the old one instead of being added to it.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(1, ((LinearLayout) details.findViewById(R.id.viewPagerCountDots)).getChildCount());
    }

    @Test
    public void aFundIsRaisedOnlyWhenPaytmReportsThePayment() throws Exception {
        // An Approved kyc row lets the fund button enable once the details screen has loaded.
        Backend.store.insert("kyc", new JSONObject().put("user_id", user.getString("id"))
                .put("role", "Customer").put("status", "Approved").put("reason", "KYC approved"));
        RAndDDetailsViewActivity details = openResearch(0, "Low-waste RO membrane");
        AppHost.waitFor(() -> details.findViewById(R.id.btnFundRiser).isEnabled());
        assertEquals("0%", ((TextView) details.findViewById(R.id.tvFundPercentage)).getText().toString());

        // With no approveNextPayment before it, the payment ends with the "paytm failed" toast and
        // no funds row.
        payByPaytm(details, "25000");
        AppHost.waitFor(() -> "paytm failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.store.rows("funds").isEmpty());

        PaytmPGService.approveNextPayment();
        payByPaytm(details, "25000");
        AppHost.waitFor(details::isFinishing);

        // research_id 101 belongs to row 0's project. The transaction_id matches paytm_orders
        // index 1, the order from this second attempt, because the failed first attempt holds
        // index 0.
        JSONObject fund = Backend.store.rows("funds").get(0);
        assertEquals("101", fund.getString("research_id"));
        assertEquals(25000, fund.getDouble("amount"), 0);
        assertEquals("Paytm Gateway", fund.getString("mode_of_payment"));
        assertEquals(Backend.store.rows("paytm_orders").get(1).getString("ORDER_ID"), fund.getString("transaction_id"));
    }

    @Test
    public void aPaidFundThatTheServerDoesNotRecordIsReported() throws Exception {
        // The returned row is kept so the test can change its status after the details screen has
        // already seen Approved.
        JSONObject approved = Backend.store.insert("kyc", new JSONObject().put("user_id", user.getString("id"))
                .put("role", "Customer").put("status", "Approved").put("reason", "KYC approved"));
        RAndDDetailsViewActivity details = openResearch(0, "Low-waste RO membrane");
        AppHost.waitFor(() -> details.findViewById(R.id.btnFundRiser).isEnabled());
        String notRecorded = "Payment done, but it could not be recorded. Please contact us";

        // With status Processing at payment time, Paytm approves the payment but the fund is not
        // recorded, and the app must show notRecorded.
        approved.put("status", "Processing");
        PaytmPGService.approveNextPayment();
        payByPaytm(details, "25000");
        AppHost.waitFor(() -> notRecorded.equals(ShadowToast.getTextOfLatestToast()));

        // Clears the toasts so the next wait cannot be met by the first attempt's toast.
        ShadowToast.reset();
        // A row with no status at all must be reported the same way.
        approved.remove("status");
        PaytmPGService.approveNextPayment();
        payByPaytm(details, "25000");
        AppHost.waitFor(() -> notRecorded.equals(ShadowToast.getTextOfLatestToast()));

        // After both paid but unrecorded attempts, the screen stays open and no funds row exists.
        assertFalse(details.isFinishing());
        assertTrue(Backend.store.rows("funds").isEmpty());
    }

    /** From the home screen, opens the R&D list's row and waits for its details. */
    private static RAndDDetailsViewActivity openResearch(int row, String topic) throws Exception {
        MainActivity home = AppHost.start();
        AppHost.tap(home, "Research and Development");
        ListView research = home.findViewById(R.id.lvRAndD);
        // The R&D list loads asynchronously and must have its 3 rows before one is clicked.
        AppHost.waitFor(() -> research.getAdapter().getCount() == 3);
        research.getAdapter().getView(row, null, research).performClick();
        RAndDDetailsViewActivity details = AppHost.openNext(home);
        TextView name = details.findViewById(R.id.tvResearchTopicName);
        // The details load after the screen opens, so the test waits until the topic name matches,
        // proving the right project was loaded.
        AppHost.waitFor(() -> name.getText().toString().equals(topic));
        return details;
    }

    /** Opens the details' KYC form, fills it and picks a photo from the gallery for each document. */
    private static KYCUploadActivity kyc(RAndDDetailsViewActivity details, String aadhaar) throws Exception {
        // The KYC button on the details screen starts the form, which AppHost.openNext returns.
        details.findViewById(R.id.btnKYCUpload).performClick();
        KYCUploadActivity kyc = AppHost.openNext(details);
        ((EditText) kyc.findViewById(R.id.etAadharDetails)).setText(aadhaar);
        ((EditText) kyc.findViewById(R.id.etPANDetails)).setText("abcde1234f");
        ((EditText) kyc.findViewById(R.id.etBANKNameDetails)).setText("State Bank");
        ((EditText) kyc.findViewById(R.id.etAccountNoDetails)).setText("00112233");
        // The counter runs 1 to 3, giving each document its own file, document1.jpg to
        // document3.jpg. The counter is also written as the last byte, so the three files differ.
        int photo = 0;
        for (int button : new int[]{R.id.btnUpdateAadharDetails, R.id.btnPANDetails, R.id.btnBANKDetails}) {
            File file = new File(kyc.getCacheDir(), "document" + (++photo) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) photo});
            }
            // The URI built below ends in the index of the path just added, which is how
            // Gallery.query finds it.
            Gallery.photos.add(file.getPath());
            kyc.findViewById(button).performClick();
            // The picked URI is delivered straight to the form's onActivityResult as the answer to
            // the gallery intent the button started.
            shadowOf(kyc).receiveResult(shadowOf(kyc).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + (Gallery.photos.size() - 1))));
        }
        return kyc;
    }

    /** Raise fund, Paytm, the amount, OK. */
    private static void payByPaytm(RAndDDetailsViewActivity details, String amount) throws Exception {
        // The fund button opens a payment chooser, and its Paytm option opens the amount dialog.
        // Both dialogs are reached through getLatestDialog.
        details.findViewById(R.id.btnFundRiser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPaytmOption).performClick();
        Dialog amountDialog = ShadowDialog.getLatestDialog();
        ((EditText) amountDialog.findViewById(R.id.etAmount)).setText(amount);
        amountDialog.findViewById(R.id.btnOk).performClick();
    }

    /** The device's gallery: the photos the user picks, by their index in the URI (null: one with no file). */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. A URI's last path
         * segment is an index into this list.
         */
        static final List<String> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The segment is parsed as an int, so a non-numeric or out-of-range segment throws
            // instead of returning a cursor.
            String photo = photos.get(Integer.parseInt(uri.getLastPathSegment()));
            // A real photo gives a DATA column holding its path. A null entry gives an _ID column
            // with value 1, so the cursor has no DATA column at all.
            MatrixCursor cursor = new MatrixCursor(new String[]{photo == null ? MediaStore.Images.Media._ID : MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo == null ? 1 : photo});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same MIME type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
