/*
 * Robolectric tests of service requests for a logged-in Customer: creating one from the service
 * list, refusing an empty field or an unregistered mobile, editing a pending request, and rating a
 * completed one reached through a SERVICE notification. Requests are checked as rows in
 * Backend.store. Tests hand a finished form's result back to the list, which then reloads. The
 * rating test keeps the objects returned by Backend.store.insert and expects the app's updates to
 * appear in those same objects.
 */
package com.renrorio.www.zwtappnew.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.Notifications.MyFirebaseMessagingService;
import com.renrorio.www.zwtappnew.common.activities.ServiceListActivity;
import com.renrorio.www.zwtappnew.common.activities.ServiceRequestActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Service requests: the list, a new request, an existing one changed, a completed one rated. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    /**
     * The logged-in Customer; its "id" must match each service row's user_id.
     */
    private JSONObject customer;

    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
        customer = AppHost.loggedIn("Customer");
    }

    /** The alert dialog on screen, or null. */
    private static Dialog alert() {
        // Only a dialog that is showing and has a tvDialogMsg view counts. A dialog without that
        // view, or one already closed, gives null, so waits on alert() stop only when the message
        // box is up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvDialogMsg) != null ? dialog : null;
    }

    @Test
    public void newRequestIsSentAndListed() throws Exception {
        ServiceListActivity list = AppHost.menu(AppHost.<MainActivity>start(), "Service requests");
        list.findViewById(R.id.btnCreateService).performClick();
        ServiceRequestActivity request = AppHost.openNext(list);
        // The form opens with the mobile field already filled in, so only the product and problem
        // need typing.
        assertEquals("9876543210", AppHost.text(request, R.id.etServiceMobile));
        AppHost.type(request, R.id.etServiceProductName, "Aqua RO 7");
        AppHost.type(request, R.id.etServiceProductId, "RO7-1042");
        AppHost.type(request, R.id.etServiceProblem, "Water tastes salty");
        request.findViewById(R.id.btnSubmitServiceRequest).performClick();
        AppHost.waitFor(request::isFinishing);

        // The first services row must belong to this customer, carry the typed product id and
        // start as Pending.
        JSONObject service = Backend.store.rows("services").get(0);
        assertEquals(customer.getString("id"), service.getString("user_id"));
        assertEquals("RO7-1042", service.getString("pid"));
        assertEquals("Pending", service.getString("status"));
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());

        // Handing the result back makes the list reload. Its RecyclerView must then show exactly
        // one row with the typed name and status.
        AppHost.returnResult(list, request);
        RecyclerView rows = list.findViewById(R.id.recyclerShowPdf);
        AppHost.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Aqua RO 7", ((TextView) rows.getChildAt(0).findViewById(R.id.tvServiceRequestTitle)).getText().toString());
        assertEquals("Pending", ((TextView) rows.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void emptyFieldOrUnknownMobileIsRefused() throws Exception {
        ServiceListActivity list = AppHost.menu(AppHost.<MainActivity>start(), "Service requests");
        list.findViewById(R.id.btnCreateService).performClick();
        ServiceRequestActivity request = AppHost.openNext(list);
        // The product name is left empty, so submitting must put an error on that field before
        // anything is sent.
        AppHost.type(request, R.id.etServiceProductId, "RO7-1042");
        AppHost.type(request, R.id.etServiceProblem, "Water tastes salty");
        request.findViewById(R.id.btnSubmitServiceRequest).performClick();
        assertNotNull(((EditText) request.findViewById(R.id.etServiceProductName)).getError());

        AppHost.type(request, R.id.etServiceProductName, "Aqua RO 7");
        // An unregistered number passes the field checks but brings up the alert. After OK, no row
        // exists and the form stays open.
        AppHost.type(request, R.id.etServiceMobile, "9000000000");
        request.findViewById(R.id.btnSubmitServiceRequest).performClick();
        AppHost.waitFor(() -> alert() != null);
        assertEquals("This mobile number is not registered with us", ((TextView) alert().findViewById(R.id.tvDialogMsg)).getText().toString());
        alert().findViewById(R.id.btnOk).performClick();
        assertTrue(Backend.store.rows("services").isEmpty());
        assertFalse(request.isFinishing());
    }

    @Test
    public void requestFromListIsChangedAndNotifiedCompletedOneIsRated() throws Exception {
        // Two requests for this customer: a pending one to edit and a completed one to rate, both
        // with empty rating and feedback.
        JSONObject pending = Backend.store.insert("services", new JSONObject().put("user_id", customer.getString("id"))
                .put("mobile", "9876543210").put("pname", "Aqua RO 7").put("pid", "RO7-1042")
                .put("problem", "Leaks").put("status", "Pending").put("rating", "").put("feedback", ""));
        JSONObject done = Backend.store.insert("services", new JSONObject().put("user_id", customer.getString("id"))
                .put("mobile", "9876543210").put("pname", "Aqua UV 3").put("pid", "UV3-220")
                .put("problem", "No flow").put("status", "Completed").put("rating", "").put("feedback", ""));
        ServiceListActivity list = AppHost.menu(AppHost.<MainActivity>start(), "Service requests");
        RecyclerView rows = list.findViewById(R.id.recyclerShowPdf);
        // Both rows must be on screen; child 0 is expected to be the pending request.
        AppHost.waitFor(() -> rows.getChildCount() == 2);

        rows.getChildAt(0).findViewById(R.id.rl_card).performClick();
        ServiceRequestActivity edit = AppHost.openNext(list);
        AppHost.waitFor(() -> AppHost.text(edit, R.id.etServiceProblem).equals("Leaks"));
        // A pending request opens with the rating section hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.llServiceRating).getVisibility());
        AppHost.type(edit, R.id.etServiceProblem, "Leaks from the tap");
        edit.findViewById(R.id.btnSubmitServiceRequest).performClick();
        AppHost.waitFor(edit::isFinishing);
        // Still two rows, so saving the edit changed the existing request instead of adding one.
        assertEquals(2, Backend.store.rows("services").size());
        assertEquals("Leaks from the tap", pending.getString("problem"));

        // The office tells the customer that the service is done; the notification opens it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("app").addData("title", "SERVICE").addData("message", "Please rate our visit")
                        .addData("id", done.getString("id")).addData("user_id", customer.getString("id"))
                        .addData("pid", "UV3-220").build());
        // The SERVICE message carries the completed request's id. Opening its notification loads
        // that request with the rating section shown and the submit button hidden.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceRequestActivity rate = AppHost.open(shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent());
        AppHost.waitFor(() -> rate.findViewById(R.id.llServiceRating).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rate.findViewById(R.id.btnSubmitServiceRequest).getVisibility());
        ((RatingBar) rate.findViewById(R.id.rbServiceRating)).setRating(4);
        // The rating of 4 is stored as the string "4.0", and the feedback is stored as typed.
        AppHost.type(rate, R.id.etServiceFeedback, "Quick visit");
        rate.findViewById(R.id.btnSubmitRating).performClick();
        AppHost.waitFor(rate::isFinishing);
        assertEquals("4.0", done.getString("rating"));
        assertEquals("Quick visit", done.getString("feedback"));
    }
}
