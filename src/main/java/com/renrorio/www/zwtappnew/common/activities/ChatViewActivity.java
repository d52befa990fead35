/*
 * Runs a scripted support chat. A greeting and two prompts collect the user's details and query.
 * After that, each typed message and any picked gallery picture is posted as JSON to a server, and
 * replies are fetched by polling every three seconds. The send listener drives a small state
 * machine over step and myMessage, calling itself after each user entry so the scripted reply
 * follows at once. postMessage and the poll callbacks hand the turn back by clearing myMessage and
 * the adapter's shared forDots flag. Polling starts only when step moves from 2 to 3, and stops in
 * onDestroy or when the leave dialog is confirmed.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.adapters.Message_Adapter;
import com.renrorio.www.zwtappnew.common.models.Chat_Bubble;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.activities.AddExpenseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatViewActivity extends Activity {

    ListView lvChatView;
    ImageView ivChatViewSendMessages, ivChatViewCamera, ivChatViewBackArrow;
    EditText etChatViewKeyBoard;

    /**
     * Bubbles in display order, passed to the adapter at creation, so every add here is followed
     * by notifyDataSetChanged to show it.
     */
    private List<Chat_Bubble> ChatBubbles;
    private ArrayAdapter<Chat_Bubble> adapter;
    private final String LOG_TAG = ChatViewActivity.class.getSimpleName();

    Handler handler;
    /**
     * Client for the request in flight; it is replaced on each post or poll and set to null when
     * that request's success or failure callback runs.
     */
    AsyncHttpClient activeHttpClient;
    /**
     * Supplies the server id and user name sent with every post and poll.
     */
    ZWTSharedPreferences sharedPref = ZWTSharedPreferences.getInstance(this);

    /**
     * Heights in pixels read after layout: mainHeight is the whole screen, height1 the action bar,
     * height2 the input bar.
     */
    int mainHeight, height1, height2;
    /**
     * File path of the last picture picked from the gallery.
     */
    String snapFilePath = "";
    /**
     * Stage of the scripted conversation: 0 while only the greeting is shown, 1 after the details
     * prompt, 2 after the query prompt, 3 once the query is sent and polling has begun.
     */
    int step = 0;

    /**
     * Whose turn it is: true makes the next send tap add the app's scripted prompt, false makes it
     * read the user's text; the same value is passed to each new bubble as its side.
     */
    boolean myMessage = true;
    /**
     * Polling state: runOnce records that the first poll response has been stored as a baseline.
     */
    boolean runOnce = false;
    /**
     * prev holds the last response already shown as a bubble.
     */
    String prev = "";
    String firstResponse = "";

    /**
     * Applies the medium font from the app assets to the title and the input box; it also looks up
     * etChatViewKeyBoard, which the text watcher needs before onCreate finds the other views.
     */
    private void setFontToElements() {
        TextView tvChatViewCustomerName;

        tvChatViewCustomerName = (TextView) findViewById(R.id.tvChatViewCustomerName);
        etChatViewKeyBoard = (EditText) findViewById(R.id.etChatViewKeyBoard);

        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        tvChatViewCustomerName.setTypeface(mediumTypeface);
        etChatViewKeyBoard.setTypeface(mediumTypeface);
    }

    private void attachEtChatTextChangeListener() {
        etChatViewKeyBoard.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the picture button only while the input box is empty; the watcher reads
                // ivChatViewCamera only on a text change, by which time onCreate has looked it up.
                if (s.length() > 0) {
                    ivChatViewCamera.setVisibility(View.GONE);
                } else {
                    ivChatViewCamera.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_view);

        setFontToElements();
        // Must follow setFontToElements, which assigns the EditText this listener is attached to.
        attachEtChatTextChangeListener();

        etChatViewKeyBoard = (EditText) findViewById(R.id.etChatViewKeyBoard);
        lvChatView = (ListView) findViewById(R.id.lvChatView);
        ivChatViewSendMessages = (ImageView) findViewById(R.id.ivChatViewSendMessages);
        ivChatViewCamera = (ImageView) findViewById(R.id.ivChatViewCamera);
        etChatViewKeyBoard = (EditText) findViewById(R.id.etChatViewKeyBoard);
        ivChatViewBackArrow = (ImageView) findViewById(R.id.ivChatViewBackArrow);

        //Setting height of the listview
        setChatListViewHieght();
        // Asks for confirmation before leaving; the dialog is not cancelable, so only its two
        // buttons close it.
        ivChatViewBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dialog = new Dialog(ChatViewActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                //Using the custom dialog chat_dialog.xml
                dialog.setContentView(R.layout.chat_dialog);

                Button ok = (Button) dialog.findViewById(R.id.chatBtnOk);
                Button cancel = (Button) dialog.findViewById(R.id.chatBtnCancel);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        // Polling can only be running once step has passed 1, so the handler's
                        // queued runnable is removed to stop further requests.
                        if (step > 1 && handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                //Shows the custom dialog
                dialog.show();
            }
        });

        ChatBubbles = new ArrayList<>();
        adapter = new Message_Adapter(this, R.layout.left_chat_bubble, ChatBubbles);
        lvChatView.setAdapter(adapter);
        //transcriptMode set to always scroll to bottom
        lvChatView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // The greeting is added on the app's side with myMessage true; myMessage then turns false
        // so the first tap reads the user's text.
        Chat_Bubble chatBubble = new Chat_Bubble("Hello!!", myMessage, false, null);
        ChatBubbles.add(chatBubble);
        adapter.notifyDataSetChanged();

        myMessage = false;

        //Send button Click Listener
        ivChatViewSendMessages.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // App's turn: add the prompt for the current step, or at step 2 start polling; at
                // step 3 or above this branch adds nothing.
                if (myMessage) {

                    if (step == 0) {
                        Chat_Bubble chatBubble = new Chat_Bubble("Please enter your name and phone number to register with us.", myMessage, false, null);
                        ChatBubbles.add(chatBubble);
                        adapter.notifyDataSetChanged();
                        step = step + 1;
                        myMessage = false;
                    } else if (step == 1) {
                        Chat_Bubble chatBubble = new Chat_Bubble("Please enter your query.", myMessage, false, null);
                        ChatBubbles.add(chatBubble);
                        adapter.notifyDataSetChanged();
                        step = step + 1;
                        myMessage = false;
                    } else if (step == 2) {
                        // Moving to 3 before starting the loop means this branch runs once, so
                        // only one polling loop is ever created.
                        step = step + 1;
                        Log.d("myMessage is", String.valueOf(myMessage));
                        makeContinuousPostRequest();
                    }
                } else {

                    // Blank or whitespace-only input is refused and the turn stays with the user.
                    if (etChatViewKeyBoard.getText().toString().trim().equals("")) {
                        Toast.makeText(ChatViewActivity.this, "Please input some text...", Toast.LENGTH_SHORT).show();
                    } else {
                        // Before the query stage the text is only shown locally; from step 2 on it
                        // is also posted to the server.
                        if (step < 2) {
                            //add message to list
                            Chat_Bubble chatBubble = new Chat_Bubble(etChatViewKeyBoard.getText().toString(), myMessage, false, null);
                            ChatBubbles.add(chatBubble);
                            adapter.notifyDataSetChanged();


                            hideKeyboard(ChatViewActivity.this);
                            etChatViewKeyBoard.setText("");
                            myMessage = true;
                        } else {

                            Log.d("My message", String.valueOf(myMessage));
                            Chat_Bubble chatBubble = new Chat_Bubble(etChatViewKeyBoard.getText().toString(), myMessage, false, null);
                            ChatBubbles.add(chatBubble);

                            // Raised here and cleared by postMessage's callback once the server
                            // answers or the request fails.
                            Message_Adapter.forDots = true;
                            adapter.notifyDataSetChanged();

                            postMessage(etChatViewKeyBoard.getText().toString());

                            hideKeyboard(ChatViewActivity.this);
                            etChatViewKeyBoard.setText("");
                            // myMessage turns true so the self-call below takes the app's branch;
                            // postMessage's callback later sets it back to false.
                            myMessage = true;
                        }
                        // Re-enters this listener with myMessage now true, so the scripted reply
                        // for the current step is added at once. Trace: at step 0 the user's first
                        // entry is shown, then this call adds the details prompt and moves step to
                        // 1.
                        onClick(v);
                    }
                }
            }
        });

        ivChatViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Opens the gallery picker; request code 10 is the one matched in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, 10);
            }
        });
    }

    /**
     * Sizes the list to the space between the action bar and the input bar. Each height is read in
     * a runnable posted to its view, so it is taken on a later UI pass rather than during
     * onCreate, before measuring. The last runnable uses the two stored before it: 1920 total
     * minus 168 and 144 gives a list height of 1608.
     */
    private void setChatListViewHieght() {
        final RelativeLayout activity_chat;
        final RelativeLayout rlChatViewActionBar;
        final LinearLayout lletChatView;

        activity_chat = (RelativeLayout) findViewById(R.id.activity_chat);
        rlChatViewActionBar = (RelativeLayout) findViewById(R.id.rlChatViewActionBar);
        lletChatView = (LinearLayout) findViewById(R.id.lletChatView);

        /** RelativeLayout To Get Main Height */
        activity_chat.post(new Runnable() {
            @Override
            public void run() {
                mainHeight = activity_chat.getHeight();
                Log.d("Height is1:", String.valueOf(mainHeight));
            }
        });

        /** Action bar height */
        rlChatViewActionBar.post(new Runnable() {
            @Override
            public void run() {
                height1 = rlChatViewActionBar.getHeight();
                Log.d("Height is2:", String.valueOf(height1));
            }
        });

        /** Input bar height; the list gets the remaining space */
        lletChatView.post(new Runnable() {
            @Override
            public void run() {
                height2 = lletChatView.getHeight();
                Log.d("Height is3:", String.valueOf(height2));
                int height = mainHeight - (height1 + height2);
                // The cast requires the list's parent to be a LinearLayout; any other parent type
                // would throw ClassCastException here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvChatView.getLayoutParams();
                params.height = height;
                Log.d("Height is:", String.valueOf(params.height));
                lvChatView.setLayoutParams(params);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the gallery pick from the picture button is handled; a cancelled pick leaves the
        // chat unchanged.
        if (requestCode == 10 && resultCode == RESULT_OK) {

            Log.d(LOG_TAG, "onActivityResultchat requestCode:" + requestCode + ", resultCode:" + resultCode);

            Uri selectedImage = data.getData();
            // Resolves the content URI to a file path through the media store's DATA column, which
            // getBase64Encode then opens as a file.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

            String imgDecodableString = cursor.getString(columnIndex);
            Log.d("file Path", "Gallery: file_path:" + imgDecodableString);
            cursor.close();

            this.snapFilePath = imgDecodableString;

            // The whole picture is sent as a Base64 string in the message field; if the file
            // cannot be opened an empty string is sent.
            postMessage(getBase64Encode(snapFilePath));
            //add picture into chat bubble
            Chat_Bubble chatBubble = new Chat_Bubble(null, false, true, imgDecodableString);
            ChatBubbles.add(chatBubble);

            Message_Adapter.forDots = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the soft keyboard for whichever view has focus; with no focused view a new View is
     * created so the call still has a view to ask for a window token.
     */
    public static void hideKeyboard(Activity act) {
        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View currentFocusedView = act.getCurrentFocus();
        if (currentFocusedView == null)
            currentFocusedView = new View(act);
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Posts one message as JSON with the stored name and id and the given text, using two retries
     * and a ten second timeout. Every outcome clears forDots, refreshes the list and sets
     * myMessage false, handing the turn back to the user. This covers success, any other body, a
     * failure, or an exception while building the request.
     */
    public void postMessage(final String message) {
        String id = sharedPref.getSignupServerId();
        String userName = sharedPref.getUserName();

                /*For sending data to server**/
        Log.d(id, userName);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("name", userName);
            parameters.put("id", id);
            parameters.put("message", message);

            /*Create a new client*/
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10 * 1000);

            // The JSON is sent as a UTF-8 string body with content type application/json.
            StringEntity entity = new StringEntity(parameters.toString(), "UTF-8");
            String URI = "https://chat-server.example/water_purifier/API/sendmessage.php";

            activeHttpClient.post(ChatViewActivity.this, URI, entity,
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] response) {
                            activeHttpClient = null;
                            String res = new String(response);
                            Log.d("signUpActivityresres", res);

                            // Only the exact JSON string "success", quotes included, is logged as
                            // success; both branches then update the list and turn the same way.
                            if (res.equals("\"success\"")) {
                                Log.d("Post requst is a", "Success");
                                Message_Adapter.forDots = false;
                                adapter.notifyDataSetChanged();
                                myMessage = false;
                            } else {
                                Message_Adapter.forDots = false;
                                adapter.notifyDataSetChanged();
                                myMessage = false;
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] errorResponse, Throwable e) {
                            activeHttpClient = null;
                            Message_Adapter.forDots = false;
                            adapter.notifyDataSetChanged();
                            myMessage = false;

                        }
                    });
        } catch (Exception e) {
            Message_Adapter.forDots = false;
            adapter.notifyDataSetChanged();
            myMessage = false;

        }
    }

    /*
     * Method to make a continuous get request
     */
    public void makeContinuousPostRequest() {

        //Creating a handler
        handler = new Handler();
        // Every 3 second a get request is made
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself after each poll, so polls run every three seconds,
                // the first three seconds after start, until removeCallbacksAndMessages(null)
                // clears the handler.
                makeAGet();
                //same runnable is called again
                handler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    /*
     * Method to make a get request which will be continuously called in 3 seconds interval
     */
    public void makeAGet() {

        /*Create a new client*/
        activeHttpClient = new AsyncHttpClient();
        // Each poll gets a fresh client with two retries and a ten second timeout.
        activeHttpClient.setMaxRetriesAndTimeout(2, 10 * 1000);

        // The stored server id is sent as the id query parameter.
        String URL = "https://chat-server.example/water_purifier/API/getmessage.php?id=" + sharedPref.getSignupServerId();

        activeHttpClient.get(this, URL, null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        activeHttpClient = null;

                        // The first response is kept as a baseline and never shown; any later
                        // response equal to it is ignored.
                        if (!runOnce) {
                            firstResponse = new String(response);
                            runOnce = true;
                        } else {
                            String res = new String(response);
                            if (!firstResponse.equals(res)) {
                                // A repeat of the last shown reply means nothing new arrived, so
                                // forDots is cleared and the turn returns to the user.
                                if (prev.equals(res)) {
                                    Log.d("Again", "its the same");
                                    Message_Adapter.forDots = false;
                                    adapter.notifyDataSetChanged();
                                    myMessage = false;

                                } else {
                                    Log.d("Response changed to", res);
                                    // myMessage true puts the reply on the app's side; it stays
                                    // true until a later poll or post sets it false, and until
                                    // then a send tap at step 3 adds nothing.
                                    myMessage = true;

                                    // The body is read as a JSON string, so its first and last
                                    // characters, the quotes, are stripped: a body of "Hi" in
                                    // quotes becomes Hi.
                                    String msg = res.substring(1, res.length() - 1);
                                    Chat_Bubble chatBubble = new Chat_Bubble(msg, myMessage, false, null);
                                    ChatBubbles.add(chatBubble);

                                    Message_Adapter.forDots = true;
                                    adapter.notifyDataSetChanged();
                                    // Remembered so the same reply, returned again by later polls,
                                    // is not added twice.
                                    prev = res;

                                }

                            } else
                                Log.d("Response", "not changing");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        activeHttpClient = null;
                        // A failed poll clears forDots and hands the turn to the user; the loop
                        // keeps running because the runnable reposts itself regardless of the
                        // result.
                        Message_Adapter.forDots = false;
                        adapter.notifyDataSetChanged();
                        myMessage = false;
                    }
                });
    }

    /**
     * Reads the whole file in 8 KB chunks and returns it as Base64 with DEFAULT flags, which
     * insert line breaks. Returns an empty string if the file cannot be opened; a read error
     * part-way encodes only the bytes read before it.
     */
    private String getBase64Encode(String mPath) {
        String base64Encode = "";
        try {
            Log.d(AddExpenseActivity.class.getSimpleName(), "" + mPath);
            InputStream inputStream = new FileInputStream(mPath);
            byte[] bytes;
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bytes = output.toByteArray();
            base64Encode = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64Encode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop so no requests or list updates are scheduled after the activity
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Same confirm-before-leaving dialog as the back arrow, used in place of Back finishing
        // the activity at once.
        final Dialog dialog = new Dialog(ChatViewActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        //Using the custom dialog chat_dialog.xml
        dialog.setContentView(R.layout.chat_dialog);

        Button ok = (Button) dialog.findViewById(R.id.chatBtnOk);
        Button cancel = (Button) dialog.findViewById(R.id.chatBtnCancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                if (step > 1 && handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //Shows the custom dialog
        dialog.show();
    }
}
