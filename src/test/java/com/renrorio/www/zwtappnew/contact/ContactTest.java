/*
 * Drives the Contact us screen under Robolectric: the query form dialog, the offices map, the chat
 * and the video call. Every test starts from a new app with a logged-in customer and the contact
 * screen opened from the main menu. Results are read back from Backend.store rows and from the
 * views, and AppHost.waitFor gates each check on the condition it needs. PlacesGeocoder replaces
 * the platform Geocoder, so the map's address lookups resolve only the names a test puts in
 * PLACES, and it records the thread that did the lookup. Two chat tests read private
 * ChatViewActivity fields by reflection, so renaming those fields breaks them.
 */
package com.renrorio.www.zwtappnew.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.ChatViewActivity;
import com.renrorio.www.zwtappnew.common.activities.ContactUsActivity;
import com.renrorio.www.zwtappnew.common.activities.MapActivity;
import com.renrorio.www.zwtappnew.common.activities.VideoChatActivity;
import com.renrorio.www.zwtappnew.common.models.Chat_Bubble;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend;
import videocall.VideoCallClient;

/** Contact us: a query, the offices' map, the chat and the video call. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContactTest.PlacesGeocoder.class)
public class ContactTest {

    /** The device's geocoder, which finds the places that a test names. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Maps a place name to its latitude and longitude, in that order. It is static, so every
         * test in the JVM shares it; officesArePlaces fills it, and repeated puts of the same
         * names just overwrite.
         */
        static final Map<String, double[]> PLACES = new HashMap<>();
        /**
         * Written on the lookup's thread and read on the test thread; volatile makes the write
         * visible there. It stays null until the first lookup.
         */
        static volatile Thread lookedUpOn;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Recorded before the name is checked, so a lookup of an unknown name is noted too.
            lookedUpOn = Thread.currentThread();
            double[] place = PLACES.get(name);
            if (place == null) {
                return Collections.emptyList();
            }
            // Only latitude and longitude are set; the address lines stay empty.
            Address address = new Address(Locale.getDefault());
            address.setLatitude(place[0]);
            address.setLongitude(place[1]);
            return Collections.singletonList(address);
        }
    }

    private ContactUsActivity contact;

    /**
     * Runs before every test, so each one gets a new app, a logged-in customer and the contact
     * screen opened from the main menu.
     */
    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
        AppHost.loggedIn("Customer");
        contact = AppHost.menu(AppHost.<MainActivity>start(), "Contact us");
    }

    /** Opens the query form and fills all but the email. */
    private Dialog queryDialog(String name, String lastName, String query) {
        contact.findViewById(R.id.btnAskQuery).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the latest dialog is the query form and not some other dialog shown earlier.
        assertNotNull(dialog.findViewById(R.id.etQueryForm));
        type(dialog, R.id.etName, name);
        type(dialog, R.id.etLastName, lastName);
        // The contact number is fixed; only the email differs between tests, so each caller
        // decides whether to fill it.
        type(dialog, R.id.etContactNumber, "9876543210");
        type(dialog, R.id.etQueryForm, query);
        return dialog;
    }

    /**
     * Sets the text directly, so any text watchers on the field fire but no key events are sent.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void queryIsSent() throws Exception {
        Dialog dialog = queryDialog("Asha", "Rao", "Do you service UV purifiers?");
        type(dialog, R.id.etQueryEmail, "asha@example.com");
        dialog.findViewById(R.id.btnSubmitQuery).performClick();
        // The contact screen finishing marks the query as accepted; the row is read only after
        // that.
        AppHost.waitFor(contact::isFinishing);

        // Expects the sent query to be the first row in queries.
        JSONObject query = Backend.store.rows("queries").get(0);
        assertEquals("Rao", query.getString("last_name"));
        assertEquals("Do you service UV purifiers?", query.getString("query_content"));
    }

    @Test
    public void queryInHindiIsSentAsWritten() throws Exception {
        // Devanagari text checks that the name and the query reach the backend exactly as typed.
        Dialog dialog = queryDialog("आशा", "राव", "क्या आप यूवी प्यूरीफायर की सर्विस करते हैं?");
        type(dialog, R.id.etQueryEmail, "asha@example.com");
        dialog.findViewById(R.id.btnSubmitQuery).performClick();
        AppHost.waitFor(contact::isFinishing);

        JSONObject query = Backend.store.rows("queries").get(0);
        assertEquals("आशा", query.getString("name"));
        assertEquals("क्या आप यूवी प्यूरीफायर की सर्विस करते हैं?", query.getString("query_content"));
    }

    @Test
    public void queryWithoutEmailIsRefused() throws Exception {
        Dialog dialog = queryDialog("Asha", "Rao", "Do you service UV purifiers?");
        dialog.findViewById(R.id.btnSubmitQuery).performClick();
        // With no finishing to wait for, the test idles the main looper once and then checks that
        // nothing was sent.
        AppHost.idle();

        // The missing email shows as an error on its field, the screen stays open and no row is
        // stored.
        assertNotNull(((EditText) dialog.findViewById(R.id.etQueryEmail)).getError());
        assertFalse(contact.isFinishing());
        assertTrue(Backend.store.rows("queries").isEmpty());
    }

    /**
     * The three office addresses the map looks up, with their coordinates; this must run before
     * the map opens so the lookups succeed.
     */
    private static void officesArePlaces() {
        PlacesGeocoder.PLACES.put("Jayanagar, Bengaluru, Karnataka", new double[]{12.93, 77.58});
        PlacesGeocoder.PLACES.put("T. Nagar, Chennai, Tamil Nadu", new double[]{13.04, 80.23});
        PlacesGeocoder.PLACES.put("Madhapur, Hyderabad, Telangana", new double[]{17.45, 78.39});
    }

    @Test
    public void mapShowsTheOfficesAndTheTappedOnesAddress() throws Exception {
        officesArePlaces();
        // Granting coarse location up front lets the map turn on its my-location layer without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        contact.findViewById(R.id.llCompanyAllPlaces).performClick();
        MapActivity map = AppHost.openNext(contact);
        GoogleMap googleMap = googleMap(map);
        // Three markers mean all three offices were found.
        AppHost.waitFor(() -> googleMap.getMarkers().size() == 3);

        // The camera target's latitude and its zoom are both pinned exactly.
        assertEquals(12.91, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(5f, googleMap.getCameraPosition().zoom, 0f);
        assertTrue(googleMap.isMyLocationEnabled());
        // The second marker is expected to be the Chennai office, so tapping it writes that
        // address into tvAddress.
        googleMap.clickMarker(googleMap.getMarkers().get(1));
        assertEquals("T. Nagar, Chennai, Tamil Nadu", ((TextView) map.findViewById(R.id.tvAddress)).getText().toString());
    }

    @Test
    public void mapLooksTheOfficesUpOffTheMainThread() throws Exception {
        officesArePlaces();
        contact.findViewById(R.id.llCompanyAllPlaces).performClick();
        MapActivity map = AppHost.openNext(contact);
        GoogleMap googleMap = googleMap(map);
        AppHost.waitFor(() -> googleMap.getMarkers().size() == 3);
        // A lookup on the main thread would block the UI; the recorded thread must be a different
        // one.
        assertNotSame(Looper.getMainLooper().getThread(), PlacesGeocoder.lookedUpOn);
    }

    @Test
    public void mapShowsTheOfficesThatArriveBeforeIt() throws Exception {
        officesArePlaces();
        // Holding the next map back means the offices are looked up before the map is ready; the
        // markers must still appear and the activity must stay open.
        MapFragment.delayNextMap(5000);
        contact.findViewById(R.id.llCompanyAllPlaces).performClick();
        MapActivity map = AppHost.openNext(contact);
        GoogleMap googleMap = googleMap(map);
        AppHost.waitFor(() -> googleMap.getMarkers().size() == 3);
        assertFalse(map.isFinishing());
    }

    @Test
    public void mapTakesTheSystemsAnswerBeforeItAndAsksNoMore() throws Exception {
        // With the map held back, the permission answer reaches the activity before the map does.
        MapFragment.delayNextMap(5000);
        contact.findViewById(R.id.llCompanyAllPlaces).performClick();
        MapActivity map = AppHost.openNext(contact);
        // ACCESS_COARSE_LOCATION is not in the manifest: the system refuses it at once, unasked.
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // The answers mirror the request in the same order: coarse location denied, every other
        // requested permission granted.
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = asked.requestedPermissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // The same request object means the activity asked for nothing more after the answer.
        assertSame(asked, shadowOf(map).getLastRequestedPermission());

        GoogleMap googleMap = googleMap(map);
        // The my-location layer still comes on once the map is ready, using the answer given
        // earlier.
        AppHost.waitFor(googleMap::isMyLocationEnabled);
    }

    /**
     * Gets the GoogleMap from the activity's map fragment. The one-element array lets the callback
     * set a value that a lambda could not assign to a local. Idling runs the callback; if it has
     * not run, null is returned.
     */
    private static GoogleMap googleMap(MapActivity map) throws Exception {
        MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.main_screen_map_fragment);
        GoogleMap[] ready = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> ready[0] = googleMap);
        AppHost.idle();
        return ready[0];
    }

    @Test
    public void chatSendsTheQueryAndShowsTheOfficesReply() throws Exception {
        contact.findViewById(R.id.ivContactUsChat).performClick();
        ChatViewActivity chat = AppHost.openNext(contact);
        // The bubble list, read later to see the office's reply appear.
        ListView bubbles = chat.findViewById(R.id.lvChatView);
        // Three sends: a greeting, a name with a phone number, then the query.
        for (String message : new String[]{"Hi", "Asha 9876543210", "My purifier leaks"}) {
            ((EditText) chat.findViewById(R.id.etChatViewKeyBoard)).setText(message);
            chat.findViewById(R.id.ivChatViewSendMessages).performClick();
        }
        // Of the three sends, only one row reaches chat_messages, and it carries the third
        // message.
        AppHost.waitFor(() -> Backend.store.rows("chat_messages").size() == 1);
        JSONObject sent = Backend.store.rows("chat_messages").get(0);
        assertEquals("My purifier leaks", sent.getString("message"));
        // The stored name is the full name, although only the first name was typed.
        assertEquals("Asha Rao", sent.getString("name"));

        // The chat asks the server every 3 seconds; a reply after its first answer is shown.
        java.lang.reflect.Field firstAnswer = ChatViewActivity.class.getDeclaredField("runOnce");
        // runOnce is private and is read by reflection; the test polls it until it turns true.
        firstAnswer.setAccessible(true);
        AppHost.waitFor(() -> {
            try {
                return firstAnswer.getBoolean(chat);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The count is taken before the reply is inserted, so the new bubble is expected at index
        // shown.
        int shown = bubbles.getAdapter().getCount();
        Backend.store.insert("chat_messages", new JSONObject().put("user_id", sent.getString("user_id"))
                .put("name", "ZWT office").put("message", "A technician will call you today").put("sender", "office"));
        // The office row reuses the sent message's user_id, so the chat's next poll picks it up.
        AppHost.waitFor(() -> bubbles.getAdapter().getCount() == shown + 1);
        assertEquals("A technician will call you today", ((Chat_Bubble) bubbles.getAdapter().getItem(shown)).getMsgContent());
    }

    /**
     * Sends each message in order through the keyboard field and the send icon.
     */
    private static void send(ChatViewActivity chat, String... messages) {
        for (String message : messages) {
            ((EditText) chat.findViewById(R.id.etChatViewKeyBoard)).setText(message);
            chat.findViewById(R.id.ivChatViewSendMessages).performClick();
        }
    }

    @Test
    public void chatSendsAMessageInHindiAsWritten() throws Exception {
        contact.findViewById(R.id.ivContactUsChat).performClick();
        ChatViewActivity chat = AppHost.openNext(contact);
        send(chat, "नमस्ते", "आशा 9876543210", "मेरा प्यूरीफायर लीक हो रहा है");
        AppHost.waitFor(() -> Backend.store.rows("chat_messages").size() == 1);
        assertEquals("मेरा प्यूरीफायर लीक हो रहा है", Backend.store.rows("chat_messages").get(0).getString("message"));
    }

    @Test
    public void chatStopsAskingTheServerWhenItsScreenIsDestroyed() throws Exception {
        contact.findViewById(R.id.ivContactUsChat).performClick();
        ActivityController<ChatViewActivity> screen =
                Robolectric.buildActivity(ChatViewActivity.class, AppHost.nextStarted(contact).intent).setup();
        // Built through a controller with the intent the contact screen started, so the test can
        // drive its lifecycle down to destroy.
        send(screen.get(), "Hi", "Asha 9876543210", "My purifier leaks");
        AppHost.waitFor(() -> Backend.store.rows("chat_messages").size() == 1);
        // handler is private; it is read by reflection to check what is queued on it.
        java.lang.reflect.Field poller = ChatViewActivity.class.getDeclaredField("handler");
        poller.setAccessible(true);
        Handler handler = (Handler) poller.get(screen.get());
        // Runnables posted to a Handler carry what 0, so hasMessages(0) sees the pending poll.
        assertTrue(handler.hasMessages(0));

        screen.pause().stop().destroy();
        // The next ask, a runnable on the chat's handler, is no longer waiting.
        assertFalse(handler.hasMessages(0));
    }

    @Test
    public void videoCallAsksTheOfficeAndJoinsWhenItCallsBack() throws Exception {
        contact.findViewById(R.id.ivContactUsVideoCall).performClick();
        VideoChatActivity call = AppHost.openNext(contact);
        TextView status = call.findViewById(R.id.tvCallStatus);
        // The status changes to a Waiting text once the request has been sent.
        AppHost.waitFor(() -> status.getText().toString().startsWith("Waiting"));
        JSONObject request = Backend.store.rows("video_calls").get(0);
        // The name on the request row is the logged-in user's full name.
        assertEquals("Asha Rao", request.getString("user_name"));

        // Delivers the office's answer to the channel named by the request's call_user; the call
        // must return true, and after idling the status names the caller.
        assertTrue(VideoCallClient.deliver(request.getString("call_user"), new JSONObject().put("call_user", "office")));
        AppHost.idle();
        assertEquals("In call with office", status.getText().toString());
    }
}
