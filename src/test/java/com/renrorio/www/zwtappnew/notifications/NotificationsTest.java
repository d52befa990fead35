/*
 * Robolectric tests of the Firebase messaging code. A token picked up by
 * MyFirebaseInstanceIDService before sign-up must be stored as the new user's token_id.
 * MyFirebaseMessagingService turns a message into a notification whose content intent opens a
 * screen chosen by the message's "title". Each message is delivered by calling onMessageReceived
 * on a freshly built service, and tapping is simulated by opening the saved intent of the
 * notification's PendingIntent.
 */
package com.renrorio.www.zwtappnew.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.Notifications.MyFirebaseInstanceIDService;
import com.renrorio.www.zwtappnew.common.Notifications.MyFirebaseMessagingService;
import com.renrorio.www.zwtappnew.common.activities.AmcActivity;
import com.renrorio.www.zwtappnew.common.activities.CreateAndDisplayAmcCmcActivity;
import com.renrorio.www.zwtappnew.common.activities.OTPScreenActivity;
import com.renrorio.www.zwtappnew.common.activities.ServiceRequestActivity;
import com.renrorio.www.zwtappnew.common.activities.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Job 12: the messaging token reaches the backend; each message kind opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
    }

    @Test
    public void tokenGivenAtFirstStartIsRegisteredAtSignUp() throws Exception {
        // The token is set and refreshed before any user exists, so it must be kept until the
        // sign-up below creates the user row.
        FirebaseInstanceId.setToken("token-4711");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        SignUpActivity signUp = AppHost.start();
        AppHost.fillSignUp(signUp, "9123456789");
        OTPScreenActivity otp = AppHost.submitSignUp(signUp);
        // The OTP is read from the backend row that sign-up created for this mobile number.
        AppHost.type(otp, R.id.etEnterOtp, Backend.store.first("otp", "mobile", "9123456789").getString("otp"));
        otp.findViewById(R.id.btnSubmit).performClick();
        // The user row is written asynchronously after OTP submission, so the test polls for it.
        AppHost.waitFor(() -> Backend.store.first("users", "mobile", "9123456789") != null);

        assertEquals("token-4711", Backend.store.first("users", "mobile", "9123456789").getString("token_id"));
    }

    @Test
    public void eachMessageKindOpensItsScreen() throws Exception {
        AppHost.loggedIn("Customer");
        AppHost.start();

        // WARRANTY opens CreateAndDisplayAmcCmcActivity and WARRANTY_EXPIRE opens AmcActivity.
        // SERVICE opens ServiceRequestActivity with NotiModeTrue set and the message's id and pid
        // as extras.
        assertEquals(CreateAndDisplayAmcCmcActivity.class, tapNotificationOf("WARRANTY").getClass());
        assertEquals(AmcActivity.class, tapNotificationOf("WARRANTY_EXPIRE").getClass());
        Activity service = tapNotificationOf("SERVICE");
        assertEquals(ServiceRequestActivity.class, service.getClass());
        assertTrue(service.getIntent().getBooleanExtra("NotiModeTrue", false));
        assertEquals("31", service.getIntent().getStringExtra("id"));
        assertEquals("P-9", service.getIntent().getStringExtra("pid"));
    }

    @Test
    public void messageWithoutItsIdShowsNothing() throws Exception {
        AppHost.loggedIn("Customer");
        AppHost.start();
        // The message has every field except "id", and no notification may be posted for it.
        receive(new RemoteMessage.Builder("app").addData("title", "WARRANTY").addData("message", "Due")
                .addData("user_id", "1").addData("pid", "P-9").build());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    /** The message arrives, and the user taps the notification that it shows. */
    private static Activity tapNotificationOf(String kind) throws Exception {
        receive(new RemoteMessage.Builder("app").addData("title", kind).addData("message", "Your " + kind + " notice")
                .addData("id", "31").addData("user_id", "1").addData("pid", "P-9").build());
        Notification shown = shadowOf(notifications()).getNotification(0);
        // The message body is shown as the notification's info text.
        assertEquals("Your " + kind + " notice", shown.extras.getString(Notification.EXTRA_INFO_TEXT));
        // The saved intent is the one the notification's PendingIntent would start; AppHost.open
        // starts that activity.
        return AppHost.open(shadowOf(shown.contentIntent).getSavedIntent());
    }

    private static void receive(RemoteMessage message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
