/*
 * Robolectric tests of the QR scan flow for a logged-in Customer. The QR screen's button starts
 * ScanActivity, and ZXingScannerView.scan supplies a JSON string as the scanned text. In both
 * tests the scan screen then finishes. The QR screen shows the branch, expiry date and installer
 * only when the code's "type" is "Warranty Data"; the Invoice code leaves the branch field gone.
 */
package com.renrorio.www.zwtappnew.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.QrCodeScannerActivity;
import com.renrorio.www.zwtappnew.common.activities.ScanActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QR scan: the camera reads a warranty code and the scanner screen shows its details. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
        AppHost.loggedIn("Customer");
    }

    @Test
    public void warrantyCodeShowsItsDetails() throws Exception {
        QrCodeScannerActivity qr = AppHost.menu(AppHost.<MainActivity>start(), "QR scan");
        qr.findViewById(R.id.btnScanQrcode).performClick();
        ScanActivity scan = AppHost.openNext(qr);

        // The scanned text is a JSON object, and its warranty_date, installed_person_name and
        // branch_name must appear unchanged on the QR screen.
        ZXingScannerView.scan(new JSONObject().put("type", "Warranty Data").put("warranty_date", "31-03-2027")
                .put("installed_person_name", "Ravi Kumar").put("installed_person_number", "9000000001")
                .put("branch_name", "Jayanagar").toString());
        // Idle runs the queued handling of the scan, so the scan screen has finished and the QR
        // screen has its values before the asserts.
        AppHost.idle();

        assertTrue(scan.isFinishing());
        TextView branch = qr.findViewById(R.id.tvBranchName);
        assertEquals(View.VISIBLE, branch.getVisibility());
        assertEquals("Jayanagar", branch.getText().toString());
        assertEquals("31-03-2027", ((TextView) qr.findViewById(R.id.tvExpiryDateValue)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) qr.findViewById(R.id.tvInstalledPersonName)).getText().toString());
    }

    @Test
    public void otherCodeLeavesTheDetailsHidden() throws Exception {
        QrCodeScannerActivity qr = AppHost.menu(AppHost.<MainActivity>start(), "QR scan");
        qr.findViewById(R.id.btnScanQrcode).performClick();
        ScanActivity scan = AppHost.openNext(qr);

        // This code carries a branch_name but a different type, so the branch must stay hidden.
        ZXingScannerView.scan(new JSONObject().put("type", "Invoice").put("branch_name", "Jayanagar").toString());
        AppHost.idle();

        assertTrue(scan.isFinishing());
        assertEquals(View.GONE, qr.findViewById(R.id.tvBranchName).getVisibility());
    }
}
