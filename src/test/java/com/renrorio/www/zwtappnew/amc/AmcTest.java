/*
 * Robolectric tests for AMC/CMC contracts. A logged-in user opens the list from the home menu and
 * creates a contract through the form. The tests check the backend amc_cmc row, the list row, the
 * generated PDF's text and QR code, and the pay flow. The helpers newForm, fill and pickDate drive
 * the form the way taps would, and the expiry date depends on the order of fill's steps. Payments
 * go through the dialogs behind the list row's action button, with
 * PayUmoneyFlowManager.approveNextPayment letting a PayU payment go through.
 */
package com.renrorio.www.zwtappnew.amc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.AmcActivity;
import com.renrorio.www.zwtappnew.common.activities.CreateAndDisplayAmcCmcActivity;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

/** Job 11: AMC/CMC contracts created, listed and paid; the contract's PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmcTest {

    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
    }

    @Test
    public void contractIsCreatedListedAndStampedIntoItsPdf() throws Exception {
        JSONObject user = AppHost.loggedIn("Customer");
        // The list is reached through the home menu entry AMC/CMC.
        CreateAndDisplayAmcCmcActivity list = AppHost.menu(AppHost.start(), "AMC/CMC");
        AmcActivity form = newForm(list);
        fill(form);
        form.findViewById(R.id.btnRenewNow).performClick();
        AppHost.waitFor(form::isFinishing);

        // The backend row holds the form's values with dd/MM/yyyy dates. The expiry is the issued
        // date plus the 2 years typed: 15/01/2024 gives 15/01/2026.
        JSONObject contract = Backend.store.first("amc_cmc", "userid", user.getString("id"));
        assertEquals("AMC", contract.getString("warrenty_type"));
        assertEquals("15/01/2024", contract.getString("issued_date"));
        assertEquals("15/01/2026", contract.getString("expiry_date"));
        assertEquals("Filter change", contract.getJSONArray("type_of_operation").getString(0));

        // The form's result must reach the list, which then shows one row marked Unpaid.
        AppHost.returnResult(list, form);
        AppHost.waitFor(() -> rows(list).getChildCount() == 1);
        assertEquals("Unpaid", AppHost.text(rows(list).getChildAt(0), R.id.tvPdfStatus));

        // The PDF is named from the title and the contract id plus .pdf under
        // ZWTConstants.FILE_PATH, and it may appear only after a wait.
        File pdf = new File(ZWTConstants.FILE_PATH, "Home purifier" + contract.getString("id") + ".pdf");
        AppHost.waitFor(pdf::exists);
        PdfReader reader = new PdfReader(pdf.getPath());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        // Page 1 carries the customer name and installation date, and page 2 the machine details.
        // The QR code on page 1 encodes JSON holding the branch.
        assertTrue(extractor.getTextFromPage(1).contains("Customer Name : Ravi Kumar"));
        assertTrue(extractor.getTextFromPage(1).contains("Date of Installation : 10/06/2023"));
        assertTrue(extractor.getTextFromPage(2).contains(": RO 7 stage"));
        assertEquals("Pune", new JSONObject(qrCode(reader)).getString("branch_name"));
    }

    @Test
    public void contractWithoutCustomerNameIsNotSent() throws Exception {
        AppHost.loggedIn("Employer");
        CreateAndDisplayAmcCmcActivity list = AppHost.menu(AppHost.start(), "AMC/CMC");
        AmcActivity form = newForm(list);
        fill(form);
        // Clears only the customer name after a full fill, so this error is the one reason nothing
        // is sent.
        AppHost.type(form, R.id.etCustomerName, "");
        form.findViewById(R.id.btnRenewNow).performClick();
        AppHost.idle();

        assertEquals("please enter the value", ((EditText) form.findViewById(R.id.etCustomerName)).getError().toString());
        assertTrue(Backend.store.rows("amc_cmc").isEmpty());
    }

    @Test
    public void savedFormComesBackAndARowAddedAfterADeleteStartsEmpty() throws Exception {
        AppHost.loggedIn("Customer");
        CreateAndDisplayAmcCmcActivity list = AppHost.menu(AppHost.start(), "AMC/CMC");
        AmcActivity form = newForm(list);
        fill(form);
        // Leaving by the back arrow must keep what was typed for the next form.
        form.findViewById(R.id.ivBackArrow).performClick();

        AmcActivity again = newForm(list);
        assertEquals("9876500000", AppHost.text(again, R.id.etCustomerNumber));
        assertEquals("9000000003", AppHost.text(again, R.id.etInstalledByNumber));
        LinearLayout operations = again.findViewById(R.id.ll_parentOperation);
        assertEquals("Filter change", AppHost.text(operations.getChildAt(0), R.id.etTypeoperation));
        // Adds a second operation row, deletes it and adds again. The new row must be empty, not
        // carry text from the deleted one.
        operations.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        operations.getChildAt(1).findViewById(R.id.delete_button).performClick();
        operations.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        assertEquals("", AppHost.text(operations.getChildAt(1), R.id.etTypeoperation));
    }

    @Test
    public void formStopsListeningForTheLocationWhenItIsClosed() throws Exception {
        AppHost.loggedIn("Customer");
        CreateAndDisplayAmcCmcActivity list = AppHost.menu(AppHost.start(), "AMC/CMC");
        list.findViewById(R.id.btnCreateAmc).performClick();
        // Built with a controller so the form can be taken through pause, stop and destroy.
        ActivityController<AmcActivity> form = Robolectric.buildActivity(AmcActivity.class, AppHost.nextStarted(list).intent).setup();
        LocationManager location = (LocationManager) form.get().getSystemService(Context.LOCATION_SERVICE);
        // The open form listens for location updates; after back and destroy, no listener may
        // remain.
        assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());

        form.get().findViewById(R.id.ivBackArrow).performClick();
        form.pause().stop().destroy();
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationDeniedForGoodIsNotAskedForAgain() throws Exception {
        AppHost.loggedIn("Customer");
        // Denying the permission in the shadow application makes the form ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CreateAndDisplayAmcCmcActivity list = AppHost.menu(AppHost.start(), "AMC/CMC");
        AmcActivity form = newForm(list);
        form.findViewById(R.id.currentlocation).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();

        // Answers the request with denials. The form must not ask again, so the last request stays
        // the same object.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(form).getLastRequestedPermission());
    }

    @Test
    public void contractIsPaidOnlyWhenThePaymentIsMade() throws Exception {
        JSONObject user = AppHost.loggedIn("Customer");
        // Seeds an unpaid contract directly with pid P-9, so the list shows a Pay button without
        // going through the form.
        JSONObject contract = Backend.store.insert("amc_cmc", new JSONObject().put("title", "Office").put("toll_free_no", "1800 000 0000")
                .put("warrenty_type", "CMC").put("date_of_installation", "01/02/2022").put("how_old_machine", "1")
                .put("years_of_machine", "2").put("capacity_of_filter", "25 L").put("issued_date", "01/02/2024")
                .put("expiry_date", "01/02/2026").put("installed_by_name", "Suresh").put("installed_by_number", "9000000003")
                .put("branch_name", "Pune").put("location", "12 MG Road").put("customer_name", "Asha Rao")
                .put("customer_number", "9876543210").put("customer_email", "asha@example.com").put("online_monitoring_status", "No")
                .put("order_details", "").put("pid", "P-9").put("status", "Unpaid").put("userid", user.getString("id"))
                .put("role", "Customer").put("type_of_operation", new JSONArray()).put("machine_details", new JSONArray()));
        CreateAndDisplayAmcCmcActivity list = AppHost.menu(AppHost.start(), "AMC/CMC");
        AppHost.waitFor(() -> rows(list).getChildCount() == 1);
        Button action = (Button) rows(list).getChildAt(0).findViewById(R.id.btnPdfAction);
        assertEquals("Pay", action.getText().toString());

        // A Paytm payment and a PayU payment that is not approved both fail with their toasts,
        // leaving no payment row and the contract Unpaid.
        pay(action, R.id.btnPaytmOption);
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("TXN_FAILURE"));
        pay(action, R.id.btnPayUMoneyOption);
        AppHost.waitFor(() -> "payumoney failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.store.rows("amc_payments").isEmpty());
        assertEquals("Unpaid", contract.getString("status"));

        // Lets the next PayU payment succeed. The contract turns Paid, the button reads View PDF,
        // and one payment row records amount, mode and pid.
        PayUmoneyFlowManager.approveNextPayment();
        pay(action, R.id.btnPayUMoneyOption);
        AppHost.waitFor(() -> "Paid".equals(contract.optString("status")));
        AppHost.waitFor(() -> "View PDF".equals(action.getText().toString()));
        JSONObject payment = Backend.store.rows("amc_payments").get(0);
        assertEquals("499", payment.getString("amount"));
        assertEquals("PayU Money Direct Transfer", payment.getString("mode_of_payment"));
        assertEquals("P-9", payment.getString("pid"));

        // The button now opens a dialog holding the PDF viewer; the wait ends when the viewer's
        // first child holds two views.
        action.performClick();
        PDFView pdf = ShadowDialog.getLatestDialog().findViewById(R.id.pdfView);
        AppHost.waitFor(() -> ((LinearLayout) pdf.getChildAt(0)).getChildCount() == 2);
    }

    /** The text of the QR code image on the PDF's first page. */
    private static String qrCode(PdfReader reader) throws Exception {
        // Takes the first image in page 1's XObject resources, so it depends on the QR code being
        // the first image on that page.
        PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        PRStream image = (PRStream) PdfReader.getPdfObject(images.get(images.getKeys().iterator().next()));
        // The raw stream bytes skip the PDF filters and go straight to BitmapFactory; decoding
        // real pixels relies on the native graphics mode of the class.
        byte[] jpeg = PdfReader.getStreamBytesRaw(image);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The ARGB pixels become luminance, are binarized and are read by ZXing's QR reader, which
        // throws if it finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Taps the contract's Pay button, picks the payment way and pays 499. */
    private static void pay(Button action, int option) {
        action.performClick();
        // The first dialog offers the payment way. Idling lets the amount dialog show before it is
        // taken as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        AppHost.idle();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.etAmount)).setText("499");
        // Does not wait for the outcome; callers wait for the toast or the status.
        amount.findViewById(R.id.btnOk).performClick();
    }

    /** Fills the form as a user does, the dates through the date picker. */
    /** Create AMC/CMC on the list, and the form it opens. */
    private static AmcActivity newForm(CreateAndDisplayAmcCmcActivity list) throws Exception {
        // The create button starts the form, and the form is opened from the intent that tap
        // started.
        list.findViewById(R.id.btnCreateAmc).performClick();
        return AppHost.openNext(list);
    }

    private static void fill(AmcActivity form) {
        AppHost.type(form, R.id.etTitle, "Home purifier");
        ((Spinner) form.findViewById(R.id.spWarrentyType)).setSelection(1);
        // Months are zero-based in the picker: 5 gives June, so 10/06/2023, and later 0 with 15
        // gives 15/01/2024.
        pickDate(form, R.id.etDateOfInstallation, 2023, 5, 10);
        AppHost.type(form, R.id.etHowOld, "1");
        ((EditText) ((LinearLayout) form.findViewById(R.id.ll_parentOperation)).getChildAt(0).findViewById(R.id.etTypeoperation)).setText("Filter change");
        AppHost.type(form, R.id.etCapacityFilter, "10 L");
        pickDate(form, R.id.etIssuedDate, 2024, 0, 15);
        AppHost.type(form, R.id.etNumberOfYears, "2");
        EditText expiry = form.findViewById(R.id.etExpiryDate);
        // A touch on the expiry field fills it from the issued date and the year count, so it must
        // come after both: 15/01/2024 plus 2 gives 15/01/2026.
        expiry.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppHost.type(form, R.id.etInstalledByName, "Suresh");
        AppHost.type(form, R.id.etInstalledByNumber, "9000000003");
        AppHost.type(form, R.id.etBranch, "Pune");
        AppHost.type(form, R.id.etLocation, "12 MG Road");
        AppHost.type(form, R.id.etCustomerName, "Ravi Kumar");
        AppHost.type(form, R.id.etCustomerNumber, "9876500000");
        AppHost.type(form, R.id.etCustomerEmail, "ravi@example.com");
        ((EditText) ((LinearLayout) form.findViewById(R.id.ll_machine_details)).getChildAt(0).findViewById(R.id.etMachineDetails)).setText("RO 7 stage");
        AppHost.type(form, R.id.etProductId, "P-17");
    }

    private static void pickDate(Activity form, int field, int year, int month, int day) {
        // Idles after the tap so the date dialog is shown, and after OK so the field is updated
        // before the next step.
        form.findViewById(field).performClick();
        AppHost.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static LinearLayout rows(CreateAndDisplayAmcCmcActivity list) {
        // The list's rows, each holding tvPdfStatus and btnPdfAction.
        return list.findViewById(R.id.recyclerShowPdf);
    }
}
