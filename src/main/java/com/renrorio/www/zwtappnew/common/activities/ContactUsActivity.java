/*
 * Contact screen that styles its text with bundled Roboto fonts and wires taps to outside actions:
 * two web pages, the phone dialer, and the chat, video call and map activities. The ask-query
 * button opens a dialog. Opening that dialog binds the five EditText fields, so showAskQueryPopUp
 * must run before sendQueryRequest reads them. Submitting validates the fields, shows a progress
 * view and posts a JSON body with AsyncHttpClient; the result callbacks close that view.
 * activeHttpClient holds the request in flight, so a connectivity-loss notification can shut down
 * its connection manager.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.employer.activities.AddExpenseActivity;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;


public class ContactUsActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * Assigned only in showAskQueryPopUp, again each time a dialog opens, so sendQueryRequest
     * always reads the most recently shown dialog; all five are null before the first popup.
     */
    EditText etContactNumber,etLastName,etQueryForm,etQueryEmail,etName;
    /**
     * Created lazily on the first submission that passes validation and reused for later ones;
     * every exit path of the request closes it.
     */
    ZWTProgressDialogView zwtProgreeview=null;
    Button btnAskQuery ;
    ImageView ivContactChat;
    /**
     * Set just before a post and cleared at the start of both response callbacks, so it is
     * non-null only while a query request is outstanding.
     */
    AsyncHttpClient activeHttpClient=null;
    /**
     * Looks views up in the activity layout, so it needs setContentView to have run first; any id
     * missing from that layout makes a setTypeface call throw NullPointerException.
     */
    private  void setFontOfElements(){
        String robotoMediumFontPath = "fonts/Roboto-Medium.ttf";
        Typeface robotoMedimFont = Typeface.createFromAsset(getAssets(), robotoMediumFontPath);
        String robotoBoldFontPath = "fonts/Roboto-Bold.ttf";
        Typeface robotoBoldFont = Typeface.createFromAsset(getAssets(), robotoBoldFontPath);
        String robotoMediumItalicFontPath = "fonts/Roboto-MediumItalic.ttf";
        Typeface robotoMediumItalicFont = Typeface.createFromAsset(getAssets(), robotoMediumItalicFontPath);

        TextView tvContactUsTitle = (TextView)findViewById(R.id.tvContactUsTitle);
        TextView tvContactUsCompanyStandard = (TextView)findViewById(R.id.tvContactUsCompanyStandard);
        TextView tvContactUsCompanySubStandard = (TextView)findViewById(R.id.tvContactUsCompanySubStandard);
        TextView tvContactUsCompanyOwnerName = (TextView)findViewById(R.id.tvContactUsCompanyOwnerName);
        TextView tvContactUsCompanyPhoneNumber = (TextView)findViewById(R.id.tvContactUsCompanyPhoneNumber);
        TextView tvContactUsCompanyWhatsappNumber = (TextView)findViewById(R.id.tvContactUsCompanyWhatsappNumber);
        TextView txt1=(TextView)findViewById(R.id.txt1);
        TextView txt2=(TextView)findViewById(R.id.txt2);
        txt2.setTypeface(robotoBoldFont);
        txt1.setTypeface(robotoBoldFont);
        TextView tvContactUsCompanySkypeId = (TextView)findViewById(R.id.tvContactUsCompanySkypeId);
        TextView tvContactUsCompanyWebsite1 = (TextView)findViewById(R.id.tvContactUsCompanyWebsite1);
        TextView tvContactUsCompanyWebsite2 = (TextView)findViewById(R.id.tvContactUsCompanyWebsite2);
        TextView tvAllCompanyLocations = (TextView)findViewById(R.id.tvAllCompanyLocations);
        // This local is separate from the btnAskQuery field, which onCreate assigns later.
        Button btnAskQuery = (Button)findViewById(R.id.btnAskQuery);


        tvContactUsTitle.setTypeface(robotoBoldFont);
        tvContactUsCompanyStandard.setTypeface(robotoMedimFont);
        tvContactUsCompanySubStandard.setTypeface(robotoMedimFont);
        tvContactUsCompanyOwnerName.setTypeface(robotoBoldFont);
        tvContactUsCompanyPhoneNumber.setTypeface(robotoMedimFont);
        tvContactUsCompanyWhatsappNumber.setTypeface(robotoMedimFont);
        tvContactUsCompanySkypeId.setTypeface(robotoMedimFont);
        tvContactUsCompanyWebsite1.setTypeface(robotoMediumItalicFont);
        tvContactUsCompanyWebsite2.setTypeface(robotoMediumItalicFont);
        tvAllCompanyLocations.setTypeface(robotoBoldFont);
        btnAskQuery.setTypeface(robotoBoldFont);

    }


    /**
     * Posts to the UI thread so the HTTP callbacks and the connectivity listener can call it
     * safely from any thread; the toast is centred with no offset.
     */
    private void showCenterToast(final String theMessage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ContactUsActivity.this, theMessage, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });

    }

    /**
     * Checks the fields in form order and stops at the first empty one, marking only that field.
     * For example, with both name and email blank, only etName shows an error. Only when all five
     * have text does it check connectivity, show progress and post.
     */
    private void sendQueryRequest(){
        final String name = etName.getText().toString();
        final String lastName = etLastName.getText().toString();
        final String email = etQueryEmail.getText().toString();
        final String contactNumber = etContactNumber.getText().toString();
        final String queryForm = etQueryForm.getText().toString();
        // isEmpty only rejects zero-length text, so a field of spaces passes.
        if(name.isEmpty()){
            etName.setError("Name can not be null");
            return;
        }
        if(lastName.isEmpty()){
            etLastName.setError("Last Name can not be null");
            return;
        }
        if(email.isEmpty()){
            etQueryEmail.setError("Email can not be null");
            return;
        }
        if(contactNumber.isEmpty()){
            etContactNumber.setError("Contact Number can not be null");
            return;
        }
        if(queryForm.isEmpty()){
            etQueryForm.setError("Query Form can not be null");
            return;
        }
        // The request proceeds only when this returns true; a false result returns before any
        // progress view is shown.
        if(!Utility.showInternetNotAvailableDialog(this)){
            return;
        }
        if(zwtProgreeview==null){
            zwtProgreeview = new ZWTProgressDialogView(this);
        }

        zwtProgreeview.showProgressView("Sending Query to server","Please Wait....");
        try {
            // Key names in the posted body; each value is the raw field text.
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("name",name);
            jsonParams.put("last_name",lastName);
            jsonParams.put("email",email);
            jsonParams.put("contact_number",contactNumber);
            jsonParams.put("query_content",queryForm);

            AsyncHttpClient adRequestHttpClient = new AsyncHttpClient();
            // Kept so onNetworkConnectionChanged can shut this client down if connectivity drops
            // mid-request.
            activeHttpClient = adRequestHttpClient;
            // Allows up to 2 retries, with a 10000 ms timeout per attempt.
            adRequestHttpClient.setMaxRetriesAndTimeout(2, 10000);

            // The JSON text is encoded as UTF-8, and the post call declares it as
            // application/json.
            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
            Log.d(AddExpenseActivity.class.getSimpleName(),"https://api.example/water_purifier/API/add_query.php");
            Log.d(AddExpenseActivity.class.getSimpleName(),jsonParams.toString());
            adRequestHttpClient.post(this,"https://api.example/water_purifier/API/add_query.php",entity,"application/json",new AsyncHttpResponseHandler() {

                // Parses the body as JSON and branches on its "response" string. On "success" it
                // shows a toast, finishes the activity and closes progress. On "Failed" it only
                // closes progress, leaving the dialog open for another try.
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    activeHttpClient=null;
                    try {
                        // new String(byte[]) decodes with the platform default charset.
                        String strResponse = "" + new String(responseBody);
                        JSONObject responseJson = new JSONObject(strResponse);
                        // getString throws JSONException when the key is absent; a non-JSON body
                        // makes the line above throw. The catch below closes progress in both
                        // cases.
                        String response = responseJson.getString("response");
                        Log.d("AddExpenseResponse", "response" + strResponse);

                        if(response.equals("success")) {
                            showCenterToast("Your Query has been submitted successfully");

                            // finish ends this screen. The toast was posted through runOnUiThread
                            // just before.
                            finish();
                            zwtProgreeview.closeProgressView();

                        }else if(response.equals("Failed")){
                            zwtProgreeview.closeProgressView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

                // Runs for a non-2xx status or a transport error once retries are used up; here it
                // only clears the client and closes progress.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when the request fails
                    activeHttpClient=null;
                    try {

                        zwtProgreeview.closeProgressView();

                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();

                    }
                }

            });
        } catch (Exception e) {
            // Reached if building the JSON or the entity throws before the post; progress was
            // already shown, so it is closed here.
            e.printStackTrace();
            zwtProgreeview.closeProgressView();
        }
    }

    /**
     * Each call builds a new Dialog from ask_query_dialog and rebinds the activity's EditText
     * fields to its views. Its submit button calls sendQueryRequest, which reads those fields.
     */
    private void showAskQueryPopUp(){
        if(getAssets()==null){return;}
        final Dialog askQueryDialog = new Dialog(this);
        askQueryDialog.setContentView(R.layout.ask_query_dialog);
        // A transparent window background means only what the dialog layout itself draws is
        // visible.
        askQueryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        String robotoMediumFontPath = "fonts/Roboto-Medium.ttf";
        Typeface robotoMedimFont = Typeface.createFromAsset(getAssets(), robotoMediumFontPath);

        etName = (EditText)askQueryDialog.findViewById(R.id.etName);
        etLastName = (EditText)askQueryDialog.findViewById(R.id.etLastName);;
        etQueryEmail = (EditText)askQueryDialog.findViewById(R.id.etQueryEmail);;
        etContactNumber = (EditText)askQueryDialog.findViewById(R.id.etContactNumber);;
        etQueryForm = (EditText)askQueryDialog.findViewById(R.id.etQueryForm);
        Button btnSubmitQuery = (Button)askQueryDialog.findViewById(R.id.btnSubmitQuery);

        etName.setTypeface(robotoMedimFont);
        etLastName.setTypeface(robotoMedimFont);
        etQueryEmail.setTypeface(robotoMedimFont);
        etContactNumber.setTypeface(robotoMedimFont);
        etQueryForm.setTypeface(robotoMedimFont);
        btnSubmitQuery.setTypeface(robotoMedimFont);
        btnSubmitQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQueryRequest();
            }
        });

        askQueryDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before setFontOfElements and the lookups below, since they
        // search this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        setFontOfElements();

        TextView tvContactUsCompanyWebsite1 = (TextView)findViewById(R.id.tvContactUsCompanyWebsite1);
        TextView tvContactUsCompanyWebsite2 = (TextView)findViewById(R.id.tvContactUsCompanyWebsite2);
        TextView tvContactUsCompanyPhoneNumber = (TextView)findViewById(R.id.tvContactUsCompanyPhoneNumber);
        TextView tvContactUsCompanyWhatsappNumber = (TextView)findViewById(R.id.tvContactUsCompanyWhatsappNumber);

        tvContactUsCompanyWebsite1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an https Uri hands the address to whatever app handles web
                // links, usually a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company-one.example"));
                startActivity(browserIntent);
            }
        });

        tvContactUsCompanyWebsite2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company-two.example"));
                startActivity(browserIntent);
            }
        });

        tvContactUsCompanyPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:5550100000"));
                startActivity(intent);
            }
        });

        // Assigns the field, unlike the local of the same name in setFontOfElements.
        btnAskQuery = (Button)findViewById(R.id.btnAskQuery);
        btnAskQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAskQueryPopUp();
            }
        });

        ImageView ivBackArrow = (ImageView)findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends this activity, returning to the one beneath it in the back stack.
                finish();
            }
        });

        LinearLayout ivContactUsChat =(LinearLayout) findViewById(R.id.ivContactUsChat);
        ivContactUsChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat screen on top of this one, which stays in the back stack.
                Intent intent = new Intent(ContactUsActivity.this,ChatViewActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout ivContactUsVideoCall =(LinearLayout) findViewById(R.id.ivContactUsVideoCall);
        ivContactUsVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactUsActivity.this,VideoChatActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout llCompanyAllPlaces =(LinearLayout) findViewById(R.id.llCompanyAllPlaces);
        llCompanyAllPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactUsActivity.this,MapActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if(isConnected){
            showCenterToast("Internet is available now");
        }
        else{
            if(activeHttpClient!=null){
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }
}
