/*
 * Sets up a video call in a fixed order in onCreate: build the call client from the keys and the
 * user name, put the local camera view on screen, subscribe to the standby channel, then post the
 * call request. Subscribing first means the channel is already being watched when the office is
 * notified. The listener joins the call as soon as a message names a user. The POST handler
 * updates the status text only while no peer is connected, and onDestroy hangs up however the
 * screen was left.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

import videocall.VideoCallClient;

/**
 * Video call with the office: shows the camera's picture, waits on the user's standby channel
 * (user name + STDBY_SUFFIX) and asks the server to notify the office; the office calls back by
 * sending the user to call under JSON_CALL_USER on that channel, and the call is joined.
 */
public class VideoChatActivity extends Activity {

    ZWTSharedPreferences sharedPref;
    VideoCallClient callClient;
    /**
     * Set for the call request and cleared by its success or failure handler.
     */
    AsyncHttpClient activeHttpClient = null;
    TextView tvCallStatus;
    String username;
    /**
     * The user name plus STDBY_SUFFIX. It is both the channel listened on and the value sent to
     * the server, so the two always agree.
     */
    String stdByChannel;

    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(VideoChatActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat);
        sharedPref = ZWTSharedPreferences.getInstance(this);
        username = sharedPref.getUserName();
        stdByChannel = username + ZWTConstants.STDBY_SUFFIX;

        tvCallStatus = (TextView) findViewById(R.id.tvCallStatus);
        TextView tvVideoChatTitle = (TextView) findViewById(R.id.tvVideoChatTitle);
        Button btnEndCall = (Button) findViewById(R.id.btnEndCall);
        Typeface robotoBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        tvVideoChatTitle.setTypeface(robotoBoldFont);
        btnEndCall.setTypeface(robotoBoldFont);

        callClient = new VideoCallClient(this, ZWTConstants.PUB_KEY, ZWTConstants.SUB_KEY, username);
        FrameLayout flLocalVideo = (FrameLayout) findViewById(R.id.flLocalVideo);
        // The camera view is attached before any call, so the user sees it while waiting.
        flLocalVideo.addView(callClient.startLocalVideo());
        callClient.listenOn(stdByChannel, new VideoCallClient.Listener() {
            @Override
            public void onMessage(JSONObject message) {
                // The office answers with the user to call; other messages are not for this screen.
                String callUser = message.optString(ZWTConstants.JSON_CALL_USER);
                // optString gives an empty string for a missing key, so messages without a user to
                // call are ignored.
                if (callUser.isEmpty()) {
                    return;
                }
                callClient.connect(callUser);
                // The status shows the user named in the message, e.g. "In call with" followed by
                // that name.
                tvCallStatus.setText("In call with " + callUser);
            }
        });

        btnEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending only finishes the activity, and the hang-up itself happens in onDestroy.
                finish();
            }
        });
        ImageView ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        postVideoCallRequest();
    }

    /**
     * Asks the server to notify the office that this user waits for a call on its standby channel.
     */
    private void postVideoCallRequest() {
        // Without a connection, the camera and the channel listener stay active but the office is
        // never notified.
        if (!Utility.showInternetNotAvailableDialog(this)) {
            tvCallStatus.setText("Call could not be placed");
            return;
        }
        tvCallStatus.setText("Calling the office...");
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put(ZWTConstants.USER_NAME, username);
            // The standby channel, not a user, goes under JSON_CALL_USER, telling the office where
            // to answer.
            jsonParams.put(ZWTConstants.JSON_CALL_USER, stdByChannel);

            activeHttpClient = new AsyncHttpClient();
            // Two retries and a 10000 ms timeout, the same as the app's other requests.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
            String url = ZWTConstants.BASE_URL + ZWTConstants.POST_VIDEO_CALL;
            Log.d(VideoChatActivity.class.getSimpleName(), url + " " + jsonParams);
            activeHttpClient.post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    try {
                        JSONObject responseJson = new JSONObject(new String(responseBody));
                        if (responseJson.getString("response").equals("success")) {
                            // A call that the office already answered keeps its status.
                            if (callClient.peer() == null) {
                                tvCallStatus.setText("Waiting for the office to answer...");
                            }
                        } else {
                            tvCallStatus.setText("Call could not be placed");
                            showCenterToast("Request Failed");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvCallStatus.setText("Call could not be placed");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    tvCallStatus.setText("Call could not be placed");
                    showCenterToast("Request Failed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            tvCallStatus.setText("Call could not be placed");
        }
    }

    @Override
    protected void onDestroy() {
        // This ends the call whichever control, or the system, closed the screen.
        callClient.hangUp();
        super.onDestroy();
    }
}
