/*
 * Robolectric tests of the employer's money-received screens. They cover the month list and its
 * totals, and the customer-details form with its cash denominations and signature screens. They
 * also cover passing collected money on to the company through the PayUmoney flow. Collections are
 * seeded into the money_received table of Backend.store, screens are opened from the home menu and
 * chained with AppHost.openNext and returnResult. PayUmoneyFlowManager.approveNextPayment lets the
 * next payment go through; the transfer test's first attempt, made without it, ends in the failure
 * toast.
 */
package com.renrorio.www.zwtappnew.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.employer.activities.AddCustomerDetailsActivity;
import com.renrorio.www.zwtappnew.employer.activities.CashDenomationsActivity;
import com.renrorio.www.zwtappnew.employer.activities.MoneyReceivedActivity;
import com.renrorio.www.zwtappnew.employer.activities.SignatureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.Backend;

/** Job 19: money received by month, a customer's details with signature and cash, a transfer to the company. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyReceivedTest {
    /**
     * Current month as MMM-yy in Locale.US; collections seeded with it are listed first and shown
     * by default.
     */
    private static final String MONTH = new SimpleDateFormat("MMM-yy", Locale.US).format(new Date());

    @Before
    public void setUp() throws Exception {
        AppHost.newApp();
        AppHost.loggedIn("Employer");
    }

    @Test
    public void showsTheMonthsCollectionsAndOneEntrysDetails() throws Exception {
        // One collection this month and one in Jan-20, so the spinner has two months while the
        // list and the total show only this month's 1250.
        collection("Ravi Kumar", "1250", MONTH);
        collection("Old Customer", "900", "Jan-20");
        MoneyReceivedActivity screen = moneyReceived();
        ListView entries = screen.findViewById(R.id.lvCustomerDetails);
        AppHost.waitFor(() -> entries.getAdapter().getCount() == 1);
        Spinner months = screen.findViewById(R.id.spDateYear);
        assertEquals(2, months.getCount());
        assertEquals(MONTH, months.getItemAtPosition(0));
        assertEquals("Rs.1250", ((TextView) screen.findViewById(R.id.tvTotalCustomerMoney)).getText().toString());

        // Idles so the list lays out its children; getChildAt returns null for rows not yet laid
        // out.
        AppHost.idle();
        entries.getChildAt(0).performClick();
        AddCustomerDetailsActivity details = AppHost.openNext(screen);
        EditText name = details.findViewById(R.id.etCustomerName);
        AppHost.waitFor(() -> name.getText().toString().equals("Ravi Kumar"));
        // The seeded payment_type "cash" shows as the cash box being checked.
        assertTrue(((CheckBox) details.findViewById(R.id.cbCash)).isChecked());
    }

    @Test
    public void refusesCustomerDetailsWithoutAName() throws Exception {
        AddCustomerDetailsActivity add = addCustomerDetails(moneyReceived());
        // Only a mobile number is typed, so the missing name must set a field error and nothing is
        // stored.
        AppHost.type(add, R.id.etCustomerMobile, "9123456780");
        add.findViewById(R.id.btnSaveDetails).performClick();
        AppHost.idle();
        assertNotNull(((EditText) add.findViewById(R.id.etCustomerName)).getError());
        assertTrue(Backend.store.rows("money_received").isEmpty());
    }

    @Test
    public void transferToTheCompanyIsKeptOnlyWhenPaid() throws Exception {
        collection("Ravi Kumar", "1250", MONTH);
        MoneyReceivedActivity screen = moneyReceived();
        TextView transferred = screen.findViewById(R.id.tvTransferToAdminAmount);
        TextView received = screen.findViewById(R.id.tvTotalCustomerMoney);
        AppHost.waitFor(() -> received.getText().toString().equals("Rs.1250"));
        // Nothing has been passed on yet, so the transferred total starts at Rs.0.
        assertEquals("Rs.0", transferred.getText().toString());

        // The first payment is not approved, so it fails with a toast and no transaction is kept.
        payByPayUMoney(screen);
        AppHost.waitFor(() -> "payumoney failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.store.rows("transactions").isEmpty());

        PayUmoneyFlowManager.approveNextPayment();
        payByPayUMoney(screen);
        // The approved payment is kept as one transaction for the offered 1250.
        AppHost.waitFor(() -> Backend.store.rows("transactions").size() == 1);
        JSONObject transfer = Backend.store.rows("transactions").get(0);
        assertEquals("1250", transfer.getString("amount"));
        assertEquals("PayU Money Direct Transfer", transfer.getString("mode_of_payment"));
        // The transfer carries the txnid of the second PayUmoney payment record, the one from the
        // approved attempt.
        assertEquals(Backend.store.rows("payumoney_payments").get(1).getString("txnid"), transfer.getString("transaction_id"));
        AppHost.waitFor(() -> transferred.getText().toString().equals("Rs.1250"));
    }

    @Test
    public void transferBeforeAnyMonthIsListedShowsItsTotals() throws Exception {
        // No collections are seeded, so no month is listed when the transfer is made; the amount
        // is typed by hand as 500.
        MoneyReceivedActivity screen = moneyReceived();
        screen.findViewById(R.id.btnSaveCustomerPaymentToSalary).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPayUMoneyOption).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.etAmount)).setText("500");
        PayUmoneyFlowManager.approveNextPayment();
        amount.findViewById(R.id.btnOk).performClick();
        TextView transferred = screen.findViewById(R.id.tvTransferToAdminAmount);
        // The transferred total follows the paid 500 even with no month listed.
        AppHost.waitFor(() -> transferred.getText().toString().equals("Rs.500"));
        assertEquals(1, Backend.store.rows("transactions").size());
    }

    @Test
    public void addsCustomerDetailsWithSignatureAndCash() throws Exception {
        AddCustomerDetailsActivity add = addCustomerDetails(moneyReceived());
        AppHost.type(add, R.id.etCustomerName, "Ravi Kumar");
        AppHost.type(add, R.id.etCustomerMobile, "9123456780");
        AppHost.type(add, R.id.etProductName, "RO purifier");
        AppHost.type(add, R.id.etProductOrderNumber, "ORD-12");
        AppHost.type(add, R.id.etDocumentNumber, "DOC-7");
        AppHost.type(add, R.id.etAmountOfMoneyReceived, "1250");
        add.findViewById(R.id.cbCash).performClick();

        add.findViewById(R.id.btnDenomination).performClick();
        CashDenomationsActivity cash = AppHost.openNext(add);
        ListView notes = cash.findViewById(R.id.lvDenominations);
        // Counts are typed into rows 1 and 2 of the visible list; index 7 of the saved counts is
        // filled by the screen with what remains of the amount.
        count(notes, 1, "2");
        count(notes, 2, "1");
        cash.findViewById(R.id.btnDenominationSave).performClick();
        AppHost.returnResult(add, cash);

        add.findViewById(R.id.btnGetSignature).performClick();
        SignatureActivity sign = AppHost.openNext(add);
        View pad = sign.findViewById(R.id.signature_pad);
        // A down, move and up stroke draws on the pad so there is a signature for the done button
        // to send back.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 30, 0));
        sign.findViewById(R.id.ivDoneSigning).performClick();
        AppHost.returnResult(add, sign);
        ImageView signature = add.findViewById(R.id.ivSignature);
        // The signature image appears only after the result goes back, so the test polls for a
        // drawable.
        AppHost.waitFor(() -> signature.getDrawable() != null);

        add.findViewById(R.id.btnSaveDetails).performClick();
        AppHost.waitFor(add::isFinishing);
        JSONObject row = Backend.store.rows("money_received").get(0);
        assertEquals("Ravi Kumar", row.getString("cust_name"));
        assertEquals("cash", row.getString("payment_type"));
        JSONArray notesSent = new JSONArray(row.getString("denominations"));
        // Counts come back as decimal text: row 1 holds 2.0, and index 7 holds the 50.0 left over
        // from 1250.
        assertEquals("2.0", notesSent.getJSONObject(1).getString("count"));
        assertEquals("50.0", notesSent.getJSONObject(7).getString("count"));
        // The stored sign value points at the upload script, and one upload is kept in
        // money_received_signs.
        assertTrue(row.getString("sign").contains("money_received_sign.php"));
        assertEquals(1, Backend.store.rows("money_received_signs").size());
        // The form hands RESULT_OK back to the money-received screen after saving.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void countsStayWithTheirNotesWhenTheListScrolls() throws Exception {
        CashDenomationsActivity cash = cashDenominations(addCustomerDetails(moneyReceived()), "1250");
        ListView notes = cash.findViewById(R.id.lvDenominations);
        count(notes, 1, "2");
        count(notes, 2, "1");
        // Scrolling 400 pixels recycles rows; subtracting the first visible position turns adapter
        // position 6 into its current child index.
        scroll(notes, 400);
        count(notes, 6 - notes.getFirstVisiblePosition(), "3");
        // Scrolled back so saving reads the rows where they began; setting row 6 to 3 takes index
        // 7 from 50.0 to 20.0.
        scroll(notes, -400);
        JSONArray saved = save(cash);
        assertEquals("2.0", saved.getJSONObject(1).getString("count"));
        assertEquals("3.0", saved.getJSONObject(6).getString("count"));
        assertEquals("20.0", saved.getJSONObject(7).getString("count"));
    }

    @Test
    public void everyNoteCountCanBeTypedAfterTheListScrolls() throws Exception {
        CashDenomationsActivity cash = cashDenominations(addCustomerDetails(moneyReceived()), "1250");
        ListView notes = cash.findViewById(R.id.lvDenominations);
        scroll(notes, 400);
        scroll(notes, -400);
        // After the scroll there and back, every row's count field on screen must still take
        // input.
        for (int row = 0; row < notes.getChildCount(); row++) {
            assertTrue(notes.getChildAt(row).findViewById(R.id.etDenominationCount).isEnabled());
        }
    }

    @Test
    public void changeFollowsACorrectedAmount() throws Exception {
        AddCustomerDetailsActivity add = addCustomerDetails(moneyReceived());
        CashDenomationsActivity cash = cashDenominations(add, "1250");
        ListView notes = cash.findViewById(R.id.lvDenominations);
        count(notes, 1, "2");
        count(notes, 2, "1");
        save(cash);
        // The first counts are returned to the form before the screen is opened again.
        AppHost.returnResult(add, cash);

        // Reopened for 1300: the extra 50 on the amount shows up one for one at index 7, from 50.0
        // to 100.0.
        cash = cashDenominations(add, "1300");
        assertEquals("100.0", save(cash).getJSONObject(7).getString("count"));
    }

    private static MoneyReceivedActivity moneyReceived() throws Exception {
        MainActivity home = AppHost.start();
        return AppHost.menu(home, "Money received");
    }

    private static AddCustomerDetailsActivity addCustomerDetails(MoneyReceivedActivity screen) throws Exception {
        screen.findViewById(R.id.ivAddCustomerDetails).performClick();
        return AppHost.openNext(screen);
    }

    /** A collection the logged-in employee has received, as the backend keeps it. */
    private static void collection(String customer, String amount, String month) throws Exception {
        // Takes the first user row as the logged-in employee, so the collection is listed for
        // them.
        String empId = Backend.store.rows("users").get(0).getString("id");
        Backend.store.insert("money_received", new JSONObject().put("emp_id", empId).put("month_year", month)
                .put("cust_name", customer).put("prod_name", "RO purifier").put("doc_no", "DOC-7")
                .put("ammnt_received", amount).put("payment_type", "cash").put("mobile", "9123456780")
                .put("orderno", "ORD-12").put("cheque_no", "").put("cards_bank_name", "").put("denominations", "")
                .put("sign", ""));
    }

    /** Sends the collected money on to the company through PayUmoney, for the amount the screen offers. */
    private static void payByPayUMoney(MoneyReceivedActivity screen) {
        screen.findViewById(R.id.btnSaveCustomerPaymentToSalary).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPayUMoneyOption).performClick();
        AppHost.idle();
        Dialog amount = ShadowDialog.getLatestDialog();
        // The dialog offers the month's received total; this helper fits only tests whose
        // collections add up to 1250.
        assertEquals("1250", ((EditText) amount.findViewById(R.id.etAmount)).getText().toString());
        amount.findViewById(R.id.btnOk).performClick();
    }

    /** Opens the cash denominations for the amount received. */
    private static CashDenomationsActivity cashDenominations(AddCustomerDetailsActivity add, String amount) throws Exception {
        // The amount is typed before the screen opens, because the denominations are worked out
        // from it.
        AppHost.type(add, R.id.etAmountOfMoneyReceived, amount);
        add.findViewById(R.id.btnDenomination).performClick();
        return AppHost.openNext(add);
    }

    /** Saves the denominations and gives back the counts the screen returns. */
    private static JSONArray save(CashDenomationsActivity cash) throws Exception {
        cash.findViewById(R.id.btnDenominationSave).performClick();
        // The screen returns its counts as JSON text in the "denominationJSONStringArray" extra of
        // its result.
        return new JSONArray(shadowOf(cash).getResultIntent().getStringExtra("denominationJSONStringArray"));
    }

    /** Scrolls the list by the distance, a little at a time as a finger does. */
    private static void scroll(ListView notes, int distance) {
        // Moves in 20-pixel steps with idling after each, so the list lays out and recycles rows
        // between steps; 400 gives 20 steps.
        for (int moved = 0; moved < Math.abs(distance); moved += 20) {
            notes.scrollListBy(Integer.signum(distance) * 20);
            AppHost.idle();
        }
    }

    /** Types a count into the denominations list's row. */
    private static void count(ListView notes, int row, String count) {
        ((EditText) notes.getChildAt(row).findViewById(R.id.etDenominationCount)).setText(count);
        // Idles so any work the typed text sets off has run before the next step.
        AppHost.idle();
    }
}
