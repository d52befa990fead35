package com.renrorio.www.zwtappnew.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.employer.activities.AddCustomerDetailsActivity;
import com.renrorio.www.zwtappnew.employer.activities.CashDenomationsActivity;
import com.renrorio.www.zwtappnew.employer.activities.SignatureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/** Job 19: money received by month, a customer's details with signature and cash, a transfer to the company. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyReceivedTest {

    @Before
    public void setUp() throws Exception {
        AppHost.newApp();
        AppHost.loggedIn("Employer");
    }

    @Test
    public void addsCustomerDetailsWithSignatureAndCash() throws Exception {
        AddCustomerDetailsActivity add = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AddCustomerDetailsActivity.class));
        fill(add, R.id.etCustomerName, "Ravi Kumar");
        fill(add, R.id.etCustomerMobile, "9123456780");
        fill(add, R.id.etProductName, "RO purifier");
        fill(add, R.id.etProductOrderNumber, "ORD-12");
        fill(add, R.id.etDocumentNumber, "DOC-7");
        fill(add, R.id.etAmountOfMoneyReceived, "1250");
        add.findViewById(R.id.cbCash).performClick();

        add.findViewById(R.id.btnDenomination).performClick();
        CashDenomationsActivity cash = AppHost.openNext(add);
        ListView notes = cash.findViewById(R.id.lvDenominations);
        count(notes, 1, "2");
        count(notes, 2, "1");
        cash.findViewById(R.id.btnDenominationSave).performClick();
        returnResult(add, cash);

        add.findViewById(R.id.btnGetSignature).performClick();
        SignatureActivity sign = AppHost.openNext(add);
        View pad = sign.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 30, 0));
        sign.findViewById(R.id.ivDoneSigning).performClick();
        returnResult(add, sign);
        ImageView signature = add.findViewById(R.id.ivSignature);
        AppHost.waitFor(() -> signature.getDrawable() != null);

        add.findViewById(R.id.btnSaveDetails).performClick();
        AppHost.waitFor(add::isFinishing);
        JSONObject row = Backend.store.rows("money_received").get(0);
        assertEquals("Ravi Kumar", row.getString("cust_name"));
        assertEquals("cash", row.getString("payment_type"));
        JSONArray notesSent = new JSONArray(row.getString("denominations"));
        assertEquals("2.0", notesSent.getJSONObject(1).getString("count"));
        assertEquals("50.0", notesSent.getJSONObject(7).getString("count"));
        assertTrue(row.getString("sign").contains("money_received_sign.php"));
        assertEquals(1, Backend.store.rows("money_received_signs").size());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types a count into the denominations list's row. */
    private static void count(ListView notes, int row, String count) {
        ((EditText) notes.getChildAt(row).findViewById(R.id.etDenominationCount)).setText(count);
        AppHost.idle();
    }

    /** Hands the finished screen's result back to the one that started it, as the system does. */
    private static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
