/*
 * Stand-in for the video call's media (the camera and the call server that relays calls between
 * devices; a device and a server, not rebuilt): the local video is a plain view, and a message on
 * a channel, such as the office calling back, is what a test or run gives with deliver().
 */
package videocall;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VideoCallClient {

    /** Hears the messages sent on the channel that the client listens on. */
    public interface Listener {
        void onMessage(JSONObject message);
    }

    private static final Map<String, VideoCallClient> LISTENING = new HashMap<>();

    private final Context context;
    private final String userName;
    private String channel;
    private Listener listener;
    private String peer;

    public VideoCallClient(Context context, String publishKey, String subscribeKey, String userName) {
        this.context = context;
        this.userName = userName;
    }

    /** The camera's picture: a plain dark view. */
    public View startLocalVideo() {
        View localVideo = new View(context);
        localVideo.setBackgroundColor(Color.DKGRAY);
        localVideo.setContentDescription(userName);
        return localVideo;
    }

    public void listenOn(String channel, Listener listener) {
        this.channel = channel;
        this.listener = listener;
        LISTENING.put(channel, this);
    }

    /** Joins the call of that user. */
    public void connect(String user) {
        peer = user;
    }

    public void hangUp() {
        peer = null;
        if (channel != null && LISTENING.get(channel) == this) {
            LISTENING.remove(channel);
        }
    }

    /** The user in the call, or null. */
    public String peer() {
        return peer;
    }

    /** Sends a message on a channel, as the other side of a call would; false when nobody listens. */
    public static boolean deliver(String channel, final JSONObject message) {
        final VideoCallClient client = LISTENING.get(channel);
        if (client == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                client.listener.onMessage(message);
            }
        });
        return true;
    }
}
