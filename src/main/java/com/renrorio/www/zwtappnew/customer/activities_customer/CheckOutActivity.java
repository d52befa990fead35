/*
 * Runs a checkout screen that collects a billing address, shows a price breakdown, takes payment
 * through Paytm or PayUmoney, then posts the order and clears the customer's cart on the server.
 * The cart total, the product string and the cart items arrive as intent extras. Tapping the
 * complete button validates the form, adds installation charges and a fixed delivery charge into
 * totalm, and opens a breakdown dialog that copies that sum into cal. Confirming opens a gateway
 * chooser: Paytm first fetches a checksum over Retrofit and then starts the SDK, which reports to
 * onTransactionResponse, while PayUmoney reports through onActivityResult. A successful payment in
 * either path calls sendPaymentRequest(), which posts the order and, on a success reply, returns
 * the new order id to the caller and calls ProductRemove_cart.
 */
package com.renrorio.www.zwtappnew.customer.activities_customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.LinkandKeys;
import com.renrorio.www.zwtappnew.customer.model_customer.CartItem;
import com.renrorio.www.zwtappnew.employer.activities.AddExpenseActivity;
import com.renrorio.www.zwtappnew.paytmTransactions.Api;
import com.renrorio.www.zwtappnew.paytmTransactions.Checksum;
import com.renrorio.www.zwtappnew.paytmTransactions.Paytm;
import com.renrorio.www.zwtappnew.payumoney.PayBuPayUMoney;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implementing PaytmPaymentTransactionCallback lets initializePaytmPayment pass this activity to
 * the Paytm SDK as the receiver of the payment result. Implementing ConnectivityReceiverListener
 * lets it be handed to a ConnectivityReceiver, whose reports arrive in onNetworkConnectionChanged.
 */
public class CheckOutActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback,
        ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * setFontToTextViews binds these fields, and the order requests read their text when the order
     * is sent. addValidationToViews checks only some of them; company name, address line two and
     * email can be left empty.
     */
    EditText etFirstName, etLastName, etCompanyName, etStreetAddress,
            etAddressLine2, etCountryName, etStateName, etCityName, etPostalCode, etPhoneNumber, etEmailId;
    TextView tvCheckOutFirstName, tvCheckoutLastName, tvCompanyName
            , tvCountryName, tvStateName, tvCityName, tvPostalCode
            , tvPhoneNumber, tvEmailId, tvTotalPurchasePrice, tvTotalPrice, tvApplyCouponDescription;
    Button btApplyCoupon, btnCompleteShopping;
    String productID;

    private String merchantKey = "YOUR_MERCHANT_KEY";
    double totalPayableAmount = 0.0;
    String sMobileNo = "9000000000";
    /**
     * amount holds the raw "total_price" extra. It is shown as the product price and parsed with
     * Double.valueOf at checkout, so it must be a numeric string there.
     */
    private String amount, product;
    /**
     * While a Paytm checksum or payment is in progress, the main view is dimmed and disabled and
     * the progress overlay is shown. A checksum failure or any onTransactionResponse puts both
     * back.
     */
    RelativeLayout rlSignUpProgressView, rlSignUpMainView;
    /**
     * activeHttpClient holds the client of the loopj request in flight, and each of its callbacks
     * sets it back to null.
     */
    private AsyncHttpClient activeHttpClient;
    /**
     * zwtProgreeview is created on first use and reused. Its "Saving Data" view is closed only by
     * the request callbacks or the catch blocks.
     */
    private ZWTProgressDialogView zwtProgreeview;
    /**
     * cal is the amount sent to both gateways. Only SendCancelRequest assigns it (from totalm), so
     * a gateway started before that dialog would send "null".
     */
    Double cal;

    private AwesomeValidation awesomeValidation;
    ZWTSharedPreferences sharedPref;
    int serverRequestsInProgress = 0;
    String email = "test@gmail.com";
    /**
     * transaction_id takes the Paytm order id or the PayUmoney transaction id, depending on which
     * gateway ran, and is posted with the order.
     */
    String transaction_id = "";
    private String paymentOrderId = "";
    private String sCustId = "1";
    /**
     * mode_of_Pay is set by the gateway buttons before payment starts, and the order request sends
     * it as "mode_of_payment".
     */
    private String userCredentials, mode_of_Pay = "";


    /**
     * productList holds the cart items from the "productList" extra. Installation charges are
     * summed from it, and it becomes the product_list array of the order.
     */
    private ArrayList<CartItem> productList;
    /**
     * totalm is the order total: installation charges plus 10 for delivery plus the parsed amount.
     * The breakdown dialog and the order request both use it.
     */
    Double totalm;


    /**
     * Binds the labels, the form fields and the complete button, and sets their fonts. It needs
     * setContentView to have run first, and it must run before any order is sent, because the
     * order requests read the EditText fields it assigns.
     */
    private void setFontToTextViews() {
        Typeface mediumTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        tvCheckOutFirstName = findViewById(R.id.tvCheckOutFirstName);
        tvCheckoutLastName = findViewById(R.id.tvCheckoutLastName);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvCountryName = findViewById(R.id.tvCountryName);
        tvStateName = findViewById(R.id.tvStateName);
        tvCityName = findViewById(R.id.tvCityName);
        tvPostalCode = findViewById(R.id.tvPostalCode);
        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvEmailId = findViewById(R.id.tvEmailId);
        tvTotalPurchasePrice = findViewById(R.id.tvTotalPurchasePrice);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);


        // The labels get the bold font, and the input fields below get the medium one.
        tvCheckOutFirstName.setTypeface(boldTypeface);
        tvCheckoutLastName.setTypeface(boldTypeface);
        tvCompanyName.setTypeface(boldTypeface);
        tvCountryName.setTypeface(boldTypeface);
        tvStateName.setTypeface(boldTypeface);
        tvCityName.setTypeface(boldTypeface);
        tvPostalCode.setTypeface(boldTypeface);
        tvPhoneNumber.setTypeface(boldTypeface);
        tvEmailId.setTypeface(boldTypeface);
        tvTotalPurchasePrice.setTypeface(boldTypeface);
        tvTotalPrice.setTypeface(boldTypeface);


        //apply typeface to EditText Views
        etFirstName = findViewById(R.id.etFirstName);
        etFirstName.setTypeface(mediumTypeFace);
        etLastName = findViewById(R.id.etLastName);
        etLastName.setTypeface(mediumTypeFace);
        etCompanyName = findViewById(R.id.etCompanyName);
        etCompanyName.setTypeface(mediumTypeFace);
        etStreetAddress = findViewById(R.id.etStreetAddress);
        etStreetAddress.setTypeface(mediumTypeFace);
        etAddressLine2 = findViewById(R.id.etAddressLine2);
        etAddressLine2.setTypeface(mediumTypeFace);
        etCountryName = findViewById(R.id.etCountryName);
        etCountryName.setTypeface(mediumTypeFace);
        etStateName = findViewById(R.id.etStateName);
        etStateName.setTypeface(mediumTypeFace);
        etCityName = findViewById(R.id.etCityName);
        etCityName.setTypeface(mediumTypeFace);
        etPostalCode = findViewById(R.id.etPostalCode);
        etPostalCode.setTypeface(mediumTypeFace);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etPhoneNumber.setTypeface(mediumTypeFace);
        etEmailId = findViewById(R.id.etEmailId);
        etEmailId.setTypeface(mediumTypeFace);

        //apply font to the Button
        btnCompleteShopping = findViewById(R.id.btnCompleteShopping);
        btnCompleteShopping.setTypeface(boldTypeface);
    }

    /**
     * Shows the gateway chooser after the price breakdown is confirmed. Each button records
     * mode_of_Pay, starts its payment path and closes the dialog. If getAssets() returns null, the
     * method returns and no dialog appears.
     */
    private void showPaymentDialog() {
        if (getAssets() == null)
            return;

        final Dialog dialog = new Dialog(CheckOutActivity.this);
        dialog.setContentView(R.layout.payment_selector_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //apply typeface to Views
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Button PaytmOption = (Button) dialog.findViewById(R.id.btnPaytmOption);
        Button PayumoneyOption = (Button) dialog.findViewById(R.id.btnPayUMoneyOption);

        PaytmOption.setTypeface(typeface);
        PayumoneyOption.setTypeface(typeface);

        PaytmOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is dimmed and disabled and the progress overlay is shown before the
                // checksum request starts. The Retrofit callbacks or onTransactionResponse reset
                // it later.
                rlSignUpMainView.setAlpha(0.7f);
                rlSignUpMainView.setEnabled(false);
                rlSignUpProgressView.setVisibility(View.VISIBLE);

                // The checksum setup runs on a new thread. The Retrofit call inside enqueues
                // asynchronously, and its callbacks switch to the UI thread (through the library
                // on Android, or through runOnUiThread on failure).
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mode_of_Pay = "Paytm Gateway";
                        generateCheckSum();
                    }
                }).start();
                dialog.dismiss();
            }
        });

        PayumoneyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The onClick handler already runs on the UI thread, so runOnUiThread executes
                // this right away. The PayUmoney SDK is launched from here, and its result comes
                // back in onActivityResult.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mode_of_Pay = "PayUmoney";
                        payByPayUMoney();
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the screen, registers the field validations, reads the cart extras and wires the
     * complete button. intiView and setFontToTextViews must run before the button listener can be
     * used, because it relies on the views they bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        getSupportActionBar().hide();

        intiView();
        setFontToTextViews();


        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        addValidationToViews();

        Intent intent = getIntent();
        amount = intent.getStringExtra("total_price");
        product = intent.getStringExtra("product");
        // productList may be null if the extra is missing. The installation-charge loop allows for
        // that, but the order request's item loop does not.
        productList = intent.getParcelableArrayListExtra("productList");

        tvTotalPurchasePrice.setText(amount);
        btnCompleteShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The charges are computed only when every validated field has a non-blank value.
                // Example: amount "500" with two items whose installation charges are "100" and
                // "50" gives otherCharges 150, so totalm is 150 + 10 + 500 = 660.0. Double.valueOf
                // throws on a null or non-numeric charge or amount.
                if (awesomeValidation.validate()) {
                    double otherCharges = 0;
                    if (productList != null) {
                        for (CartItem item : productList) {
                            otherCharges += Double.valueOf(item.getInstallation_charges());
                        }
                    }
                    double deliveryCharges = 10;
                    totalm = otherCharges + deliveryCharges + Double.valueOf(amount);
                    Log.wtf("totalprice", String.valueOf(totalm));

                    String price = product;
                    // The displayed product price, the fixed delivery charge of 10 and the
                    // installation sum are passed to the breakdown dialog, which copies totalm
                    // into cal. The fourth argument is not shown in the dialog.
                    SendCancelRequest(tvTotalPurchasePrice.getText().toString(), 10, otherCharges, price);
                }
            }
        });
    }

    //intial the all view
    private void intiView() {
        // Gets the shared preferences that later supply the user name, email, phone and server
        // customer id. It also binds the progress overlay and main view used during Paytm, and
        // makes the back arrow finish the activity.
        sharedPref = ZWTSharedPreferences.getInstance(CheckOutActivity.this);
        rlSignUpProgressView = (RelativeLayout) findViewById(R.id.rlSignUpProgressView);
        rlSignUpMainView = (RelativeLayout) findViewById(R.id.rlSignUpMainView);
        btnCompleteShopping = (Button) findViewById(R.id.btnCompleteShopping);

        ImageView backArrow = (ImageView) findViewById(R.id.ivBackArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each rule uses the same pattern, which needs at least one non-whitespace character. An empty
     * or all-blank field fails and shows R.string.invalid_name, even for postal code and phone,
     * which are not checked for format.
     */
    private void addValidationToViews() {
        awesomeValidation.addValidation(CheckOutActivity.this, R.id.etFirstName, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.invalid_name);
        awesomeValidation.addValidation(CheckOutActivity.this, R.id.etLastName, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.invalid_name);
        awesomeValidation.addValidation(CheckOutActivity.this, R.id.etStreetAddress, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.invalid_name);
        awesomeValidation.addValidation(CheckOutActivity.this, R.id.etCountryName, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.invalid_name);
        awesomeValidation.addValidation(CheckOutActivity.this, R.id.etStateName, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.invalid_name);
        awesomeValidation.addValidation(CheckOutActivity.this, R.id.etCityName, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.invalid_name);
        awesomeValidation.addValidation(CheckOutActivity.this, R.id.etPostalCode, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.invalid_name);
        awesomeValidation.addValidation(CheckOutActivity.this, R.id.etPhoneNumber, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.invalid_name);
    }

    /*For Paytm*/
    private void generateCheckSum() {
        // cal must already be set by SendCancelRequest. With cal at 660.0, the transaction amount
        // string becomes "660.0".
        String tempTotalCost = String.valueOf(cal);
        // server calling to generate checksum
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://shop.example/water_purifier/API//paytm/")
                .addConverterFactory(GsonConverterFactory.create())    // use json response
                .build();

        //creating the interface object
        Api api = retrofit.create(Api.class);

        //creating paytm object
        //containing all the parameters to pass to order object
        final Paytm paytm = new Paytm("YOUR_PAYTM_MID",
                "WAP",
                tempTotalCost,                                     //amount
                "APP_STAGING",
                "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp",
                "Retail");


        //creating the retrofit api service
        Call<Checksum> call = api.getChecksum(paytm.getmId(), paytm.getOrderId(), paytm.getCustId(), paytm.getChannelId(), paytm.getTxnAmount(), paytm.getWebsite(), paytm.getCallBackUrl(), paytm.getIndustryTypeId());
        // The checksum response drives the next step: a body with a hash goes on to
        // initializePaytmPayment, and a missing body is handled like a network failure.
        call.enqueue(new retrofit2.Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {
                // An error status yields no body, so it is sent to onFailure with a message such
                // as "HTTP 500". The overlay is reset and the toast is shown in that case too.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                initializePaytmPayment(response.body().getChecksumHash(), paytm);
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlSignUpMainView.setAlpha(1f);
                        rlSignUpMainView.setEnabled(true);
                        rlSignUpProgressView.setVisibility(View.GONE);
                    }
                });
                showCenterToast("paytm failed");
            }
        });

    }

    /**
     * Builds the Paytm order from the same Paytm object whose values were signed, plus the
     * server's checksum, and starts the staging payment flow. This activity is passed as the
     * callback. Every value other than the hash must match the checksum request, or the hash would
     * not cover them.
     */
    private void initializePaytmPayment(String checksumHash, Paytm paytm) {
        PaytmPGService Service;

        //Staging Service
        Service = PaytmPGService.getStagingService();


        //creating a hashmap and adding all the values required
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID", "YOUR_PAYTM_MID");
        paramMap.put("ORDER_ID", paytm.getOrderId());
        // The order id is kept in transaction_id so that sendPaymentRequest can post it after a
        // successful payment.
        transaction_id = paytm.getOrderId();

        paramMap.put("CUST_ID", paytm.getCustId());
        paramMap.put("CHANNEL_ID", paytm.getChannelId());
        paramMap.put("TXN_AMOUNT", paytm.getTxnAmount());
        paramMap.put("WEBSITE", paytm.getWebsite());
        paramMap.put("CALLBACK_URL", paytm.getCallBackUrl());
        paramMap.put("CHECKSUMHASH", checksumHash);
        paramMap.put("INDUSTRY_TYPE_ID", paytm.getIndustryTypeId());


        //creating a paytm order object using the hashmap
        PaytmOrder order = new PaytmOrder((HashMap<String, String>) paramMap);

        //intializing the paytm service
        Service.initialize(order, null);

        //finally starting the payment transaction
        Service.startPaymentTransaction(this, true, true, this);

    }

    /**
     * Receives the Paytm result and restores the form first, whatever the status is. Only a STATUS
     * of "TXN_SUCCESS" places the order. Any other status, or a missing STATUS, shows the failure
     * toast.
     */
    @Override
    public void onTransactionResponse(Bundle bundle) {
        rlSignUpMainView.setAlpha(1f);
        rlSignUpMainView.setEnabled(true);
        rlSignUpProgressView.setVisibility(View.GONE);
        if ("TXN_SUCCESS".equals(bundle.getString("STATUS"))) {
            sendPaymentRequest();
        } else {
            showCenterToast("paytm failed");
        }
    }

    /**
     * These SDK callbacks take no action. Only onTransactionResponse restores the progress overlay
     * or places an order.
     */
    @Override
    public void networkNotAvailable() {
    }


    @Override
    public void onErrorLoadingWebPage(int iError, String strDesc, String strFailingUrl) {
    }

    @Override
    public void onBackPressedCancelTransaction() {
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
    }

    @Override
    public void clientAuthenticationFailed(String s) {
    }

    @Override
    public void someUIErrorOccurred(String s) {
    }


    //For payu
    public void payByPayUMoney() {
        String tempTotalCost = "" + cal;

        PayBuPayUMoney buPayUMoney = new PayBuPayUMoney(CheckOutActivity.this, CheckOutActivity.class, R.style.AppTheme_default);

        buPayUMoney.mFirstName = sharedPref.getUserName();
        buPayUMoney.mEmail = sharedPref.getEmailId();
        buPayUMoney.mobile = sharedPref.getPhoneNumber();
        buPayUMoney.totalPayableAmount = tempTotalCost;
        buPayUMoney.produceInfo = "collect money from customer";
        buPayUMoney.launchPayUMoneyFlow();

        transaction_id = buPayUMoney.getmTxnId();
    }

    /**
     * Posts the toast to the UI thread, so it can be called from Retrofit failures and from
     * network callbacks alike. The toast is centred and shown for the long duration.
     */
    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(CheckOutActivity.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });
    }

    /**
     * Handles only a PayUmoney result that has RESULT_OK and non-null data. A SUCCESSFUL
     * transaction status places the order. A failed transaction, an error result model, or neither
     * object gives a toast and no order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Result Code is -1 send from Payumoney activity
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            Log.wtf("intentdata", String.valueOf(data));
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    sendPaymentRequest();

                } else {
                    showCenterToast("payumoney failed");
                    //Failure Transaction
                }

            } else if (resultModel != null && resultModel.getError() != null) {
                showCenterToast("Payment Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                showCenterToast("payumoney error");
            }
        }
    }

    /**
     * Shows the price breakdown and sets cal from totalm, which the click handler has just
     * computed. That makes this the step that fixes the amount both gateways charge. Pressing OK
     * opens the gateway chooser. The dialog is cancelable, so dismissing it any other way ends the
     * checkout without payment.
     */
    private void SendCancelRequest(String itemprice, double tax, double otherCharges, String price) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.price_dialog);
        TextView priceonly = (TextView) dialog.findViewById(R.id.firstprice);
        TextView priceTotal = (TextView) dialog.findViewById(R.id.total_price);
        priceonly.setText("Product Price: " + itemprice + ",\n" +
                "delivery Charge : " + String.valueOf(tax) + ",\n" +
                "Installation Charge : " + String.valueOf(otherCharges));

        cal = totalm;
        Log.wtf("cal", String.valueOf(cal));
        priceTotal.setText("Total Cost:" + cal);

        Button deletereq = (Button) dialog.findViewById(R.id.buttonOK);

        deletereq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                showPaymentDialog();

            }
        });
        dialog.show();

    }


    /**
     * Posts a flat order map with Volley to PLACE_ORDER_URL. The name is first and last name
     * joined without a space, so "Ann" and "Lee" become "AnnLee". The response is only logged, and
     * the progress dialog is dismissed on both reply and error.
     */
    private void sendPaymentRequest(String idsArray, String Price) {
        final ProgressDialog progressfile;
        //progress bar data
        progressfile = new ProgressDialog(this);
        progressfile.setMessage("Fetching The File....");
        progressfile.show();
        RequestQueue requestQueue = Volley.newRequestQueue(CheckOutActivity.this);
        String URL = LinkandKeys.PLACE_ORDER_URL;

        HashMap<String, String> hashMap = new HashMap<>();

        String user_id = sharedPref.getSignupServerId();
        Log.wtf("customer", user_id);
        hashMap.put("customerID", user_id);
        hashMap.put("productID", idsArray);

        hashMap.put("name", etFirstName.getText().toString() + etLastName.getText().toString());
        hashMap.put("company_name", etCompanyName.getText().toString());
        hashMap.put("street_address", etStreetAddress.getText().toString());
        hashMap.put("country", etCountryName.getText().toString());
        hashMap.put("state", etStateName.getText().toString());
        hashMap.put("city", etCityName.getText().toString());
        hashMap.put("postal_code", etPostalCode.getText().toString());
        hashMap.put("phone_number", etPhoneNumber.getText().toString());
        hashMap.put("emailID", etEmailId.getText().toString());
        hashMap.put("coupon_code", "aaaa");
        hashMap.put("transaction_id", transaction_id);
        hashMap.put("amount", Price);
        hashMap.put("mode_of_payment", mode_of_Pay);


        Log.wtf("jsondata", hashMap.toString());

        //request the server for the data using volley library
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(hashMap), new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressfile.dismiss();

                Log.i("Response", String.valueOf(response));

                try {
                    String networkResponse = response.getString("response");
                    if (networkResponse.equals("success")) {
                        String strResponse = response.toString();
                        Log.wtf("response", strResponse.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "Error :" + error.toString());
                progressfile.dismiss();
            }
        });

        requestQueue.add(jsonObjectRequest);
    }


    /**
     * When connectivity returns, this shows a toast and calls sendPaymentRequest(), which posts an
     * order with the current form, transaction_id and totalm. When the connection is lost, it only
     * shows a toast.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            showCenterToast("Internet is available now");
            sendPaymentRequest();

        } else {
            showCenterToast("Check your internet please");
        }
    }

    //remove all the product in the cart
    private void ProductRemove_cart() {
        final ProgressDialog progressfile;
        //progress bar data
        progressfile = new ProgressDialog(this);
        progressfile.setMessage("Fetching The File....");
        progressfile.show();
        RequestQueue requestQueue = Volley.newRequestQueue(CheckOutActivity.this);
        String URL = LinkandKeys.DELETE_TOTAL_ORDER;
        JSONObject jsonObject = null;


        HashMap<String, String> hashMap = new HashMap<>();


        String user_id = sharedPref.getSignupServerId();

        hashMap.put("customerID", user_id);

        Log.wtf("jsondata", hashMap.toString());

        // The connectivity check comes before the progress view is created and shown, so an
        // offline call returns without showing it.
        boolean isConnectedToNetwork = Utility.showInternetNotAvailableDialog(this);
        if (!isConnectedToNetwork) {
            return;
        }
        if (zwtProgreeview == null) {
            //show dialog
            zwtProgreeview = new ZWTProgressDialogView(this);
        }
        zwtProgreeview.showProgressView("Saving Data", "Please Wait....");
        try {

            jsonObject = new JSONObject();
            jsonObject.put("customerID", user_id);

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            Log.d(CheckOutActivity.class.getSimpleName(), LinkandKeys.DELETE_TOTAL_ORDER);
            Log.d(CheckOutActivity.class.getSimpleName(), jsonObject.toString());
            activeHttpClient.put(CheckOutActivity.this, LinkandKeys.DELETE_TOTAL_ORDER, stringEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;

                    try {
                        String strResponse = new String(responseBody);
                        JSONObject jsonResponse = new JSONObject(strResponse);
                        String networkResponse = jsonResponse.getString("response");
                        Log.d("AddExpenseResponse", "response" + strResponse);
                        if (networkResponse.equals("success")) {
                            Log.wtf("response", networkResponse.toString());
                        } else if (networkResponse.equals("failed")) {
                            zwtProgreeview.closeProgressView();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;

                    try {
                        zwtProgreeview.closeProgressView();

                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            zwtProgreeview.closeProgressView();
        }
    }


    //ordr page
    private void sendPaymentRequest() {
        final ProgressDialog progressfile;
        //progress bar data
        progressfile = new ProgressDialog(this);
        progressfile.setMessage("Fetching The File....");
        progressfile.show();
        RequestQueue requestQueue = Volley.newRequestQueue(CheckOutActivity.this);
        String URL = LinkandKeys.PLACE_ORDER_URL;
        JSONObject jsonObject = null;

// If the utility reports no network, the progress dialog just shown is dismissed and nothing is
// sent. Otherwise the shared progress view is created if needed and shown alongside it.
if(!Utility.showInternetNotAvailableDialog(this)){
    progressfile.dismiss();
    return ;
}else {
    if (zwtProgreeview == null) {
        //show dialog
        zwtProgreeview = new ZWTProgressDialogView(this);
    }
    zwtProgreeview.showProgressView("Saving Data", "Please Wait....");
}
        try {
            JSONArray jsonArray = new JSONArray();
            for (CartItem item : productList) {

                JSONObject object = new JSONObject();
                object.put("productID",item.getProductId());
                object.put("quantity",item.getQuantity());
                jsonArray.put(object);
            }

                JSONObject jsonObject_Order = new JSONObject();
                String user_id = sharedPref.getSignupServerId();
                String productId_Full = getIntent().getStringExtra("product");
                Log.wtf("customer", user_id);
                jsonObject = new JSONObject();
                jsonObject.put("customerID", user_id);
                Log.wtf("product",productId_Full);
                jsonObject.put("name", etFirstName.getText().toString() + etLastName.getText().toString());
                jsonObject.put("company_name", etCompanyName.getText().toString());
                jsonObject.put("street_address", etStreetAddress.getText().toString());
                jsonObject.put("country", etCountryName.getText().toString());
                jsonObject.put("state", etStateName.getText().toString());
                jsonObject.put("city", etCityName.getText().toString());
                jsonObject.put("postal_code", etPostalCode.getText().toString());
                jsonObject.put("phone_number", etPhoneNumber.getText().toString());
                jsonObject.put("emailID", etEmailId.getText().toString());
                jsonObject.put("mode_of_payment", mode_of_Pay);
                jsonObject.put("transaction_id", transaction_id);
                // The amount posted is totalm, the same sum copied into cal and charged by the
                // gateway. For the example above, that is "660.0".
                jsonObject.put("amount", String.valueOf(totalm));
                jsonObject.put("coupon_code", "");
                jsonObject.put("product_list",jsonArray);



        Log.wtf("jsondata", jsonObject.toString());

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");

            Log.d(AddExpenseActivity.class.getSimpleName(), LinkandKeys.PLACE_ORDER_URL);
            Log.d(AddExpenseActivity.class.getSimpleName(), jsonObject.toString());

            activeHttpClient.post(CheckOutActivity.this, LinkandKeys.PLACE_ORDER_URL, stringEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    progressfile.dismiss();

                    try {
                        String strResponse = new String(responseBody);
                        JSONObject jsonResponse = new JSONObject(strResponse);
                        String networkResponse = jsonResponse.getString("response");
                        Log.d("AddExpenseResponse", "response" + strResponse);
                        // Only a "success" reply reads result.id, returns it as the "id" extra
                        // with RESULT_OK, finishes the activity and then requests the cart
                        // deletion for the same customer. A missing result object throws, and the
                        // catch closes the progress view.
                        if (networkResponse.equals("success")) {
                        String  serviceRecordId = jsonResponse.getJSONObject("result").getString("id");
                            Intent intent = new Intent();
                            // Add dummy data to intent
                            intent.putExtra("id", serviceRecordId);
                            intent.putExtra("dummy", true);
                            setResult(RESULT_OK, intent);
                            CheckOutActivity.this.finish();
                            zwtProgreeview.closeProgressView();
                            ProductRemove_cart();
                        } else if (networkResponse.equalsIgnoreCase("failed")) {
                            zwtProgreeview.closeProgressView();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    progressfile.dismiss();

                    try {
                        zwtProgreeview.closeProgressView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            progressfile.dismiss();
            zwtProgreeview.closeProgressView();
        }
    }

}
