/*
 * Collects a customer payment record (customer name, mobile, product, order and document numbers,
 * amount, payment mode, signature and cash denominations) and sends it as JSON to a server
 * endpoint. In new-entry mode the Save button runs addCustomerDetailsValidation, which copies
 * trimmed field text into the activity's string fields. sendCustomerDetailsRequest then posts
 * those fields. In edit mode, chosen by the "EditMode" intent extra, getSingleCustomerDetails
 * fetches the stored record by moneyId and fills the form. Signature and denomination data arrive
 * through onActivityResult from two child screens and are kept in fields that both save requests
 * read.
 */
package com.renrorio.www.zwtappnew.employer.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerDetailsActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener
{
    /**
     * Form inputs assigned in onCreate; validation, both save requests and the fetch callback all
     * read or fill them.
     */
    EditText etCustomerName,
            etProductName,
            etProductOrderNumber,
            etDocumentNumber,
            etAmountOfMoneyReceived,
            etCustomerMobile,
            etChequeNo,
            etCardBankName;
    Button btnSearchOrder,
            btnGetSignature,
            btnSaveDetails,
            btnDenomination;
    /**
     * The three boxes act as one single-choice group: each listener unchecks the other two and
     * sets pay_mode, so at most one stays checked.
     */
    CheckBox cbCash,
            cbCheque,
            cbCard;
    ImageView ivSignature;
    /**
     * rlMainCustomerDetailsView has its opacity reset to full when a save response cannot be
     * parsed.
     */
    RelativeLayout rlMainCustomerDetailsView,rlProgressView;
    ZWTSharedPreferences sharedPref;

    /**
     * Set only by addCustomerDetailsValidation from the order-number field;
     * sendCustomerDetailsRequest sends this value, while updateCustomerDetailsRequest reads the
     * field directly.
     */
    private String orderNo;

    /**
     * Request code passed to startActivityForResult for the denomination screen and matched in
     * onActivityResult; the signature screen uses the literal 2 instead.
     */
    final int DENOMINATION_START_ACTIVITY_RESULT_CODE = 323;

    /**
     * moneyId comes from the launching intent. pay_mode is set by the checkbox listeners and
     * signatureFilepath by onActivityResult. addCustomerDetailsValidation fills the rest from the
     * form, and the save requests put them into the JSON body.
     */
    String moneyId,c_name = "",product_name = "", doc_no = "",rcvd_money = "",pay_mode = "",mobile = "",signatureFilepath = "";
    /**
     * Non-null only while a request is in flight; every success and failure callback sets it back
     * to null, and onNetworkConnectionChanged shuts down its connection manager when the network
     * drops.
     */
    AsyncHttpClient activeHttpClient;
    /**
     * Created lazily by whichever request runs first and reused by later ones.
     */
    ZWTProgressDialogView zwtProgressView = null;
    /**
     * Filled from getBooleanExtra with a default of false, so a launch without the extra means
     * new-entry mode.
     */
    Boolean editMode = false;

    /**
     * Decides what the "sign" key holds. Only the exact value "base 64", set after a new signature
     * is captured, makes the save requests read the file and Base64-encode it. Any other value,
     * such as the initial one or "url" after a server fetch, sends signatureFilepath as it is. The
     * value itself is also sent as "sign_datatype".
     */
    String signatureDatatype = "base64";

    /**
     * JSON text of the denomination breakdown, sent as a plain string under "denominations". It is
     * filled from the denomination screen's result or from the fetched record, and passed back to
     * that screen as "oldDenominations".
     */
    String denominationJSONStringArray = "";

    /**
     * Posts the toast through runOnUiThread, so network callbacks and the main thread can both
     * call it.
     */
    private void showCenterToast(final String msg)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Toast toast = Toast.makeText(AddCustomerDetailsActivity.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Posts a new record using c_name, product_name, doc_no, rcvd_money, mobile and orderNo. Only
     * addCustomerDetailsValidation fills these from the form, so this must run after a successful
     * validation, as the Save listener does. It returns at once, without showing progress, when
     * Utility.showInternetNotAvailableDialog returns false.
     */
    private void sendCustomerDetailsRequest()
    {
        if(!Utility.showInternetNotAvailableDialog(this))
        {
            return;
        }

        if(zwtProgressView == null)
        {
            zwtProgressView  = new ZWTProgressDialogView(this);
        }

        zwtProgressView.showProgressView("Saving Data","Please Wait....");

        // Defaults to the path text. It is replaced by the file's Base64 content only in the "base
        // 64" case below, and getBase64Encode gives an empty string if the file cannot be opened.
        String signature = signatureFilepath;

        if(signatureDatatype.equals("base 64"))
        {
            signature = getBase64Encode(signatureFilepath);
        }
        // Saving Customer Details.........
        try
        {
            // Cheque and bank fields are read untrimmed and sent whatever the payment mode, so
            // text typed before switching mode still goes out.
            String chequeNo = etChequeNo.getText().toString();
            String cardBankName = etCardBankName.getText().toString();

            // One flat JSON object; "emp_id" comes from the employee's server id in shared
            // preferences rather than from the form.
            JSONObject postData = new JSONObject();
            postData.put("cust_name",c_name);
            postData.put("emp_id",sharedPref.getSignupServerId());
            postData.put("prod_name",product_name);
            postData.put("doc_no",doc_no);
            postData.put("ammnt_received",rcvd_money);
            postData.put("payment_type",pay_mode);
            postData.put("sign",signature);
            postData.put("mobile",mobile);
            postData.put("orderno",orderNo);
            postData.put("cheque_no",chequeNo);
            postData.put("cards_bank_name",cardBankName);
            postData.put("denominations",denominationJSONStringArray);
            postData.put("sign_datatype", signatureDatatype);

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000); // timeout after 10sec.
            StringEntity entity = new StringEntity(postData.toString(), "UTF-8");
            String urlToLoad = "https://zwt-server.example/water_purifier/API/money_recieved.php";

            activeHttpClient.post(this, urlToLoad, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    // Cleared first so onNetworkConnectionChanged no longer tries to shut down a
                    // finished request.
                    activeHttpClient = null;

                    // new String(response) decodes with the platform default charset. The body
                    // must be a JSON object with a "response" key, or the catch below runs.
                    String res = new String(response);
                    Log.d("customerDetailsresres", res);
                    try
                    {
                        JSONObject responseObj = new JSONObject(res);

                        String status = responseObj.getString("response");
                        Log.d("customerDetailsResponse","response"+ status);

                        // Success also needs a "result" object with an "id". That id goes back to
                        // the caller under "id" with a "dummy" flag, and the activity closes with
                        // RESULT_OK.
                        if(status.equals("success"))
                        {
                            JSONObject data = responseObj.getJSONObject("result");
                            String customerId = data.getString("id");
                            Log.d("Customer","Customer id"+ customerId);
                            zwtProgressView.closeProgressView();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("id",customerId);
                            returnIntent.putExtra("dummy",true);
                            setResult(RESULT_OK,returnIntent);
                            finish();
                        }
                        else
                        {
                            // Any status other than "success" keeps the form open for another try,
                            // after a toast.
                            Toast toast = Toast.makeText(AddCustomerDetailsActivity.this,"Customer Details failed",Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            zwtProgressView.closeProgressView();
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        // Reached when the body is not JSON or lacks a key. On the UI thread it
                        // restores the main view's full opacity and closes the progress view.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // Removing Blurr whatsoever the result.
                                rlMainCustomerDetailsView.setAlpha(1f);
                                zwtProgressView.closeProgressView();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable)
                {
                    // HTTP errors and timeouts end here after the client's retries; only the
                    // progress view is closed, with no message.
                    activeHttpClient = null;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            zwtProgressView.closeProgressView();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Covers errors while building the JSON body or the entity, before anything is sent.
            zwtProgressView.closeProgressView();
        }
    }

    /**
     * Sends the edited record with a PUT to the same endpoint as the insert, adding moneyId as
     * "collection_id". The other values still come from the fields that
     * addCustomerDetailsValidation fills, so the same call order applies.
     */
    private void updateCustomerDetailsRequest()
    {
        if(!Utility.showInternetNotAvailableDialog(this))
        {
            return;
        }

        if(zwtProgressView == null)
        {
            zwtProgressView  = new ZWTProgressDialogView(this);
        }

        zwtProgressView.showProgressView("Saving Data","Please Wait....");

        String signature = signatureFilepath;

        if(signatureDatatype.equals("base 64"))
        {
            signature = getBase64Encode(signatureFilepath);
        }

        // Read untrimmed straight from the fields, unlike the values validation trims.
        String orderNumber = etProductOrderNumber.getText().toString();
        String chequeNo = etChequeNo.getText().toString();
        String cardBankName = etCardBankName.getText().toString();
        // Saving Customer Details.........
        Log.d("paymentType", "PaymentType"+pay_mode);
        Log.d("sign", "sign"+signature);
        try
        {

            JSONObject postData = new JSONObject();
            postData.put("cust_name",c_name);
            postData.put("prod_name",product_name);
            postData.put("doc_no",doc_no);
            postData.put("emp_id",sharedPref.getSignupServerId());
            postData.put("ammnt_received",rcvd_money);
            postData.put("payment_type",pay_mode);
            postData.put("sign",signature);
            postData.put("mobile",mobile);
            postData.put("collection_id",moneyId);
            postData.put("orderno",orderNumber);
            postData.put("cheque_no",chequeNo);
            postData.put("cards_bank_name",cardBankName);
            postData.put("denominations",denominationJSONStringArray);
            postData.put("sign_datatype", signatureDatatype);


            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000); // timeout after 10sec.
            StringEntity entity = new StringEntity(postData.toString(), "UTF-8");
            String urlToLoad = "https://zwt-server.example/water_purifier/API/money_recieved.php";

            activeHttpClient.put(this, urlToLoad, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    activeHttpClient = null;

                    String res = new String(response);
                    Log.d("customerDetailsresres", res);
                    try
                    {
                        JSONObject responseObj = new JSONObject(res);

                        String status = responseObj.getString("response");
                        Log.d("customerDetailsResponse","response"+ status);

                        if(status.equals("success"))
                        {
                            JSONObject data = responseObj.getJSONObject("result");

                            String customerId = data.getString("id");

                            // Stores the returned customer id in shared preferences. It then
                            // returns moneyId, not that id, to the caller, with "EditMode" set to
                            // true.
                            sharedPref.setCustomerId(customerId);

                            Log.d("Customer", "Customer id:"+customerId+", moneyId: "+moneyId);
                            zwtProgressView.closeProgressView();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("id",moneyId);
                            returnIntent.putExtra("EditMode",true);
                            setResult(RESULT_OK,returnIntent);
                            finish();
                        }
                        else
                        {
                            // Only the exact status "Failed" closes the progress view here; any
                            // other non-success status leaves it shown.
                            if(status.equals("Failed"))
                            {
                                zwtProgressView.closeProgressView();
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // Removing Blurr whatsoever the result.
                                rlMainCustomerDetailsView.setAlpha(1f);
                                zwtProgressView.closeProgressView();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable)
                {
                    activeHttpClient = null;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            zwtProgressView.closeProgressView();
                        }
                    });
                }
            });
        } catch (Exception e) {
            zwtProgressView.closeProgressView();
        }
    }

    /**
     * Loads one stored record for edit mode, sending the employee's server id and moneyId as query
     * parameters, and fills the form from it. A network error, a non-success status or a malformed
     * body each show "Request Failed" and end the screen with RESULT_CANCELED.
     */
    public void getSingleCustomerDetails()
    {
        if(!Utility.showInternetNotAvailableDialog(this))
        {
            return;
        }

        try
        {
            if(zwtProgressView == null)
            {
                zwtProgressView = new ZWTProgressDialogView(this);
            }

            zwtProgressView.showProgressView("Fetching data from server","Please Wait");

            String urlToLoad = "https://zwt-server.example/water_purifier/API/money_recieved_details.php?emp_id="+sharedPref.getSignupServerId()+"&id="+moneyId;

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000); // timeout after 10sec.

            Log.d(getLocalClassName(), "Calling test api");

            activeHttpClient.get(urlToLoad, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    // The progress view closes before parsing, so it is already gone for every
                    // outcome below; the JSONException branch closes it again.
                    activeHttpClient = null;

                    zwtProgressView.closeProgressView();

                    try
                    {
                        String res = new String(response);

                        JSONObject serverResp = new JSONObject(res);

                        Log.d("ADD_CUST_DETAILS_API", "res:"+res);

                        if (serverResp.getString("response").equals("success"))
                        {
                            JSONObject result = serverResp.getJSONObject("result");

                            // Every listed key must be present: getString throws JSONException for
                            // a missing key, which sends the whole load to the failure branch.
                            String collection_id = result.getString("collection_id");
                            final String mobile = result.getString("mobile");
                            String orderno = result.getString("orderno");
                            final String cust_name = result.getString("cust_name");
                            final String prod_name = result.getString("prod_name");
                            final String doc_no = result.getString("doc_no");
                            final String ammount_recived = result.getString("ammnt_received");
                            final String cards_bank_name = result.getString("cards_bank_name");
                            final String cheque_no = result.getString("cheque_no");
                            final String payment_type = result.getString("payment_type");
                            final String sign = result.getString("sign");
                            final String denominations = result.getString("denominations");

                            // Marks the signature as a URL, so a later save sends
                            // signatureFilepath as text unless a new capture switches this back to
                            // "base 64".
                            signatureDatatype = "url";
                            denominationJSONStringArray = denominations;
                            Log.d("denominations", "denominationJSONStringArray:"+denominationJSONStringArray);

                            // Views may be touched only on the UI thread, so the parsed values are
                            // held in final locals and applied inside this Runnable.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    etCustomerName.setText(cust_name);
                                    etCustomerMobile.setText(mobile);
                                    etProductName.setText(prod_name);
                                    etProductOrderNumber.setText(orderno);
                                    etDocumentNumber.setText(doc_no);
                                    etAmountOfMoneyReceived.setText(ammount_recived);

                                    // Checking a box fires its listener, which unchecks the
                                    // others, sets pay_mode and shows the matching cheque or bank
                                    // field. A payment_type other than the three known strings
                                    // leaves every box unchecked.
                                    if( payment_type.equals("cash"))
                                    {
                                        cbCash.setChecked(true);

                                    }
                                    else if(payment_type.equals("cheque"))
                                    {
                                        cbCheque.setChecked(true);

                                        etChequeNo.setText(cheque_no);
                                    }
                                    else if(payment_type.equals("card"))
                                    {
                                        cbCard.setChecked(true);
                                        etCardBankName.setText(cards_bank_name);
                                    }

                                    // Loads the "sign" value into ivSignature. This also gives the
                                    // view the drawable that addCustomerDetailsValidation checks
                                    // for.
                                    Glide.with(AddCustomerDetailsActivity.this)
                                            .load(sign)
                                            .asBitmap()
                                            .into(ivSignature);
                                }
                            });

                        } else
                        {
                            // Reached for any "response" other than "success"; the screen closes
                            // with RESULT_CANCELED after the toast is posted.
                            showCenterToast("Request Failed");
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                    catch(JSONException ex)
                    {
                        ex.printStackTrace();

                        zwtProgressView.closeProgressView();
                        showCenterToast("Request Failed");
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {

                    Log.d(getLocalClassName(),"onFailure");

                    activeHttpClient = null;

                    zwtProgressView.closeProgressView();

                    showCenterToast("Request Failed");
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
        catch(Exception ex)
        {
            // Catches errors in starting the request. The progress view is already shown by then,
            // so it is closed here too.
            ex.printStackTrace();

            setResult(RESULT_CANCELED);
            finish();
            zwtProgressView.closeProgressView();

            showCenterToast("Request Failed");
        }
    }

    /**
     * Applies Roboto Medium and Bold, loaded from the assets folder, to the labels, inputs and
     * buttons. Most views are looked up again into locals that shadow the fields. etChequeNo and
     * etCardBankName, though, are the fields themselves, so this must run after onCreate assigns
     * them.
     */
    private void setFontsToTextviews()
    {
        Typeface RobotoMedium = Typeface.createFromAsset( getAssets(),"fonts/Roboto-Medium.ttf" );
        Typeface RobotoBold = Typeface.createFromAsset( getAssets(),"fonts/Roboto-Bold.ttf" );

        TextInputLayout tvCustomerName = (TextInputLayout)findViewById(R.id.tvCustomerName);
        TextInputLayout tvProductName = (TextInputLayout)findViewById(R.id.tvProductName);
        TextInputLayout tvDocumentNumber = (TextInputLayout)findViewById(R.id.tvDocumentNumber);
        TextInputLayout tvAmountOfMoneyReceived = (TextInputLayout)findViewById(R.id.tvAmountOfMoneyReceived);
        TextInputLayout tvCustomerMobile = (TextInputLayout)findViewById(R.id.tvCustomerMobile);
        TextInputLayout tvProductOrderNumber = (TextInputLayout)findViewById(R.id.tvProductOrderNumber);
        TextInputLayout tvChequeNo = (TextInputLayout)findViewById(R.id.tvChequeNo);
        TextInputLayout tvCardBankName = (TextInputLayout)findViewById(R.id.tvCardBankName);

        EditText etCustomerName = (EditText)findViewById(R.id.etCustomerName);
        EditText etCustomerMobile = (EditText)findViewById(R.id.etCustomerMobile);
        EditText etProductName = (EditText)findViewById(R.id.etProductName);
        EditText etProductOrderNumber = (EditText)findViewById(R.id.etProductOrderNumber);
        EditText etDocumentNumber = (EditText)findViewById(R.id.etDocumentNumber);
        EditText etAmountOfMoneyReceived = (EditText)findViewById(R.id.etAmountOfMoneyReceived);

        TextView tvPaymentMethod = (TextView)findViewById(R.id.tvPaymentMethod);
        TextView btnCash = (TextView)findViewById(R.id.btnCash);
        TextView btnCheque = (TextView)findViewById(R.id.btnCheque);
        TextView btnCard = (TextView)findViewById(R.id.btnCard);

        Button btnGetSignature = (Button)findViewById(R.id.btnGetSignature);
        Button btnSaveDetails = (Button)findViewById(R.id.btnSaveDetails);
        Button btnDenomination = (Button)findViewById(R.id.btnDenomination);

        tvCustomerName.setTypeface(RobotoMedium);
        tvProductName.setTypeface(RobotoMedium);
        tvDocumentNumber.setTypeface(RobotoMedium);
        tvAmountOfMoneyReceived.setTypeface(RobotoMedium);
        tvCustomerMobile.setTypeface(RobotoMedium);
        tvProductOrderNumber.setTypeface(RobotoMedium);
        etCustomerName.setTypeface(RobotoMedium);
        etCustomerMobile.setTypeface(RobotoMedium);
        etProductName.setTypeface(RobotoMedium);
        etProductOrderNumber.setTypeface(RobotoMedium);
        etDocumentNumber.setTypeface(RobotoMedium);
        etAmountOfMoneyReceived.setTypeface(RobotoMedium);
        etChequeNo.setTypeface(RobotoMedium);
        etCardBankName.setTypeface(RobotoMedium);

        tvPaymentMethod.setTypeface(RobotoBold);
        tvCardBankName.setTypeface(RobotoBold);
        tvChequeNo.setTypeface(RobotoBold);

        btnCash.setTypeface(RobotoMedium);
        btnCheque.setTypeface(RobotoMedium);
        btnCard.setTypeface(RobotoMedium);
        btnGetSignature.setTypeface(RobotoBold);
        btnSaveDetails.setTypeface(RobotoBold);
        btnDenomination.setTypeface(RobotoBold);
    }

    /**
     * Builds the form, reads "moneyId" and "EditMode" from the intent, then wires the listeners.
     * In edit mode the Save button is hidden and the record is fetched at once; otherwise the
     * button reads "Save".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_customer_details);

        etCustomerName = (EditText)findViewById(R.id.etCustomerName);
        etProductName = (EditText)findViewById(R.id.etProductName);
        etDocumentNumber = (EditText)findViewById(R.id.etDocumentNumber);
        sharedPref = ZWTSharedPreferences.getInstance(this);
        etAmountOfMoneyReceived = (EditText)findViewById(R.id.etAmountOfMoneyReceived);
        etCustomerMobile = (EditText)findViewById(R.id.etCustomerMobile);
        etChequeNo = (EditText)findViewById(R.id.etChequeNo);
        etCardBankName = (EditText)findViewById(R.id.etCardBankName);

        btnSaveDetails = (Button)findViewById(R.id.btnSaveDetails);

        cbCash = (CheckBox)findViewById(R.id.cbCash);

        cbCheque = (CheckBox)findViewById(R.id.cbCheque);
        cbCard = (CheckBox)findViewById(R.id.cbCard);

        cbCash = (CheckBox)findViewById(R.id.cbCash);

        cbCheque = (CheckBox)findViewById(R.id.cbCheque);
        cbCard = (CheckBox)findViewById(R.id.cbCard);
        ivSignature = (ImageView)findViewById(R.id.ivSignature);

        final TextInputLayout tvChequeNo = (TextInputLayout)findViewById(R.id.tvChequeNo);
        final TextInputLayout tvCardBankName = (TextInputLayout)findViewById(R.id.tvCardBankName);

        etProductOrderNumber = (EditText)findViewById(R.id.etProductOrderNumber);



        Intent intent = getIntent();

        moneyId = intent.getStringExtra("moneyId");
        editMode = intent.getBooleanExtra("EditMode",false);


        // Read right after the layout is inflated, so these hold only the layout's initial text;
        // addCustomerDetailsValidation overwrites them before any save.
        c_name = etCustomerName.getText().toString();
        product_name = etProductName.getText().toString();
        doc_no = etDocumentNumber.getText().toString();

        if(editMode)
        {
            btnSaveDetails.setVisibility(View.GONE);
            getSingleCustomerDetails();
        } else
        {
            btnSaveDetails.setText("Save");
            btnSaveDetails.setVisibility(View.VISIBLE);
        }

        final AddCustomerDetailsActivity activity = this;

        // Validation fills the fields the request sends. In edit mode a valid form does nothing
        // here, because only the insert path is wired to this button.
        btnSaveDetails.setOnClickListener( (v) -> {

            boolean validationSuccess = addCustomerDetailsValidation();

            if(validationSuccess)
            {
                // only new entries are saved from here
                if(!editMode)
                {
                    //call insert request
                    sendCustomerDetailsRequest();
                }
                else
                {
                    return;
                }
            }

        } );

        btnDenomination = (Button)findViewById(R.id.btnDenomination);
        btnDenomination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddCustomerDetailsActivity.this,CashDenomationsActivity.class);
                rcvd_money = etAmountOfMoneyReceived.getText().toString();
                Log.d("rcvd_money", "rcvd_money"+rcvd_money);
                // Text that does not parse as a float, including an empty field, counts as 0. For
                // example, "abc" gives 0 and "1500" gives 1500.0.
                float floatValue = 0;
                try
                {
                    floatValue = Float.parseFloat(rcvd_money);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    floatValue = 0;
                }
                // Exactly zero, such as "0" or "0.00", is refused with an alert and a field error.
                // Any other number, even a negative one, opens the denomination screen with the
                // raw amount text and the current denomination JSON.
                if( floatValue == 0.0F )
                {
                    Utility.showAlertDialog(AddCustomerDetailsActivity.this, "Please enter some amount");
                    etAmountOfMoneyReceived.setError("Please enter some amount");
                }
                else
                {
                    intent.putExtra("receivedMoney", rcvd_money);
                    intent.putExtra("oldDenominations", denominationJSONStringArray);
                    startActivityForResult(intent, DENOMINATION_START_ACTIVITY_RESULT_CODE);
                }
            }
        });

        // Payment Statuses............
        cbCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Unchecking does nothing, so clearing the only checked box leaves pay_mode at its
                // last value; validation then rejects the form because no box is checked. Setting
                // the other boxes to false fires their listeners with isChecked false, and those
                // return at once.
                if(isChecked)
                {
                    cbCheque.setChecked(false);
                    cbCard.setChecked(false);

                    pay_mode = "cash";

                    btnDenomination.setVisibility(View.VISIBLE);
                    tvChequeNo.setVisibility(View.GONE);
                    tvCardBankName.setVisibility(View.GONE);
                }
            }
        });

        // Same single-choice rule as cash. Cheque mode hides the denomination button and shows
        // only the cheque number field.
        cbCheque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    cbCash.setChecked(false);
                    cbCard.setChecked(false);

                    pay_mode = "cheque";

                    btnDenomination.setVisibility(View.GONE);
                    tvChequeNo.setVisibility(View.VISIBLE);
                    tvCardBankName.setVisibility(View.GONE);
                }
            }
        });

        // Card mode hides the denomination button and shows only the bank name field, which
        // validation then requires.
        cbCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    cbCheque.setChecked(false);
                    cbCash.setChecked(false);

                    pay_mode = "card";

                    btnDenomination.setVisibility(View.GONE);
                    tvCardBankName.setVisibility(View.VISIBLE);
                    tvChequeNo.setVisibility(View.GONE);
                }
            }
        });

        btnGetSignature = (Button)findViewById(R.id.btnGetSignature);
        ivSignature = (ImageView)findViewById(R.id.ivSignature);

        ImageView ivBackArrow = (ImageView)findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AddCustomerDetailsActivity.this.finish();
            }
        });

        rlMainCustomerDetailsView = (RelativeLayout)findViewById(R.id.rlMainCustomerDetailsView);
        rlProgressView = (RelativeLayout)findViewById(R.id.rlProgressView);

        sharedPref = ZWTSharedPreferences.getInstance(this);

        setFontsToTextviews();

        // Starts the signature screen with request code 2 and a customer id of 0; the captured
        // path comes back through onActivityResult.
        btnGetSignature.setOnClickListener((View v) -> {
                    Intent getSignature = new Intent(activity,SignatureActivity.class);
                    getSignature.putExtra("customerid",0);
                    activity.startActivityForResult(getSignature,2);
                }
        );
    }

    /**
     * Copies the trimmed form text into the fields the save requests send, then checks them in a
     * fixed order. It stops at the first failure and marks and focuses that field. The order is
     * name, mobile, product, order number, document number, amount, payment mode, cheque number or
     * bank name when those modes are chosen, and finally the signature.
     */
    private boolean addCustomerDetailsValidation()
    {
        c_name = etCustomerName.getText().toString().trim();
        product_name = etProductName.getText().toString().trim();
        orderNo = etProductOrderNumber.getText().toString().trim();
        doc_no = etDocumentNumber.getText().toString().trim();
        rcvd_money = etAmountOfMoneyReceived.getText().toString().trim();
        mobile = etCustomerMobile.getText().toString().trim();
        String chequeNo = etChequeNo.getText().toString().trim();
        String cardBankName = etCardBankName.getText().toString().trim();

    if(c_name.isEmpty())
        {
            etCustomerName.setError(getString(R.string.please_enter_name));
            etCustomerName.requestFocus();
            return false;
        }
        else if(mobile.isEmpty() || mobile.length() < 10)
        {
            // Only length is checked, not content: "98765" fails with 5 characters, while any text
            // of 10 or more characters passes.
            etCustomerMobile.setError(getString(R.string.mobile_number_validation));
            etCustomerMobile.requestFocus();
            return false;
        }
        else if(product_name.isEmpty())
        {
            etProductName.setError(getString(R.string.product_name_validation));
            etProductName.requestFocus();
            return false;
        }
        else if(TextUtils.isEmpty(orderNo))
        {
            etProductOrderNumber.requestFocus();
            etProductOrderNumber.setError(getString(R.string.order_number_validation));
            return false;
        }
        else if(doc_no.isEmpty())
        {
            etDocumentNumber.setError(getString(R.string.document_number_validation));
            etDocumentNumber.requestFocus();
            return false;
        }
        else if(rcvd_money.isEmpty())
        {
            etAmountOfMoneyReceived.setError(getString(R.string.total_amount_validation));
            etAmountOfMoneyReceived.requestFocus();
            return false;
        }
        else if( (!cbCard.isChecked()) && (!cbCash.isChecked()) && (!cbCheque.isChecked()) )
        {
            // Payment mode and signature have no text field to mark, so they report through a
            // toast instead of setError.
            Toast.makeText(this,R.string.payment_mode_validation,Toast.LENGTH_LONG).show();
            return false;
        }
        else if( cbCheque.isChecked() && (TextUtils.isEmpty(chequeNo)) )
        {
            etChequeNo.setError(getString(R.string.cheque_number_validation));
            etChequeNo.requestFocus();
            return false;
        }
        else if( cbCard.isChecked() && (TextUtils.isEmpty(cardBankName)) )
        {
            etCardBankName.setError(getString(R.string.bank_name_validation));
            etCardBankName.requestFocus();
            return false;
        }
        else if(ivSignature.getDrawable() == null)
        {
            // A signature counts as present once the image view holds any drawable, whether from a
            // new capture or loaded from the server.
            Toast.makeText(this, R.string.signature_validation,Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Reads the whole file into memory and returns its Base64 text. A file that cannot be opened
     * gives an empty string, and an IOException mid-read stops the loop so only the bytes read so
     * far are encoded.
     */
    private String getBase64Encode(String filepath)
    {
        String strSignatureBase64 = "";
        try
        {
            InputStream inputStream  = new FileInputStream(filepath);

            byte[] bytes;

            // Copies in chunks of up to 8192 bytes; read returns -1 at end of file, which ends the
            // loop.
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream signByteBuff = new ByteArrayOutputStream();
            int bytesRead = 0;
            try
            {
                while ((bytesRead = inputStream.read(buffer)) != -1)
                {
                    signByteBuff.write(buffer, 0, bytesRead);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            bytes = signByteBuff.toByteArray();

            // Base64.DEFAULT output includes line breaks, and that text is what goes into the
            // "sign" key.
            strSignatureBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return strSignatureBase64;
    }

    /**
     * Routes the two child screens by request code; a result other than RESULT_OK leaves the
     * stored signature and denominations unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("OnActivityResult", "onActivityResultonActivityResult");

        if( requestCode == 2 )
        {
            if(resultCode == RESULT_OK)
            {
                // The signature screen returns its file path under "signPath"; that same path is
                // shown in the image view and kept for encoding.
                String path = data.getStringExtra("signPath");
                Log.d(AddCustomerDetailsActivity.class.getSimpleName(),"Signature Done: Path: "+path);

                // Setting loaded signature in the signature Image view
                Glide.with(this)
                        .load(path)
                        .into(ivSignature);
                // Storing the path and switching the type to "base 64" makes the next save read
                // this file and send its encoded content.
                signatureFilepath = path;
                signatureDatatype = "base 64";
            }
        }
        else if( requestCode == DENOMINATION_START_ACTIVITY_RESULT_CODE )
        {
            if( resultCode == RESULT_OK )
            {
                // Replaces any earlier denominations, including those loaded from the server in
                // edit mode.
                denominationJSONStringArray = data.getStringExtra("denominationJSONStringArray");
                Log.d("denominationArray", "denominationJSONStringArray"+denominationJSONStringArray);
            }
        }
    }

    /**
     * Receives the connectivity state. On loss it shuts down the connection manager of any request
     * still in flight and warns the user; when the connection returns it only shows a notice.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        if(isConnected)
        {
            showCenterToast("Internet is available now");
        }
        else
        {
            if(activeHttpClient != null)
            {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }
}
