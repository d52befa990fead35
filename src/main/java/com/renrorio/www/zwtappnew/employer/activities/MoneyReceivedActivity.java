/*
 * Shows an employee's money collected from customers for a chosen month and lets them pay the
 * collected balance onward through a payment gateway. onCreate wires the views, and onResume loads
 * the month list from the server into the spinner. Each spinner selection fetches that month's
 * totals and collection rows into mCustomerDetailsList, which CustomerCustomAdapter renders. The
 * pay button opens a gateway picker and then an amount dialog; a successful Paytm or PayUMoney
 * result calls sendPaymentRequest, which reports the transaction and refreshes the totals. Network
 * calls share the activeHttpClient field and the zwtProgreeview indicator, and all list and
 * adapter changes are posted to the UI thread.
 */
package com.renrorio.www.zwtappnew.employer.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.ChatViewActivity;
import com.renrorio.www.zwtappnew.common.activities.VideoChatActivity;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.customer.model_customer.CustomerDetailsItem;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own Paytm transaction callback and connectivity listener, so gateway results and
 * network changes arrive as methods on this activity rather than on separate objects.
 */
public class MoneyReceivedActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener, PaytmPaymentTransactionCallback {

    TextView tvTotalPurchasePrice;
    Spinner spDateYear;
    private FragmentTransaction transaction;
    private FragmentManager manager;
    ArrayAdapter<String> DateMonthArrayAdapter;
    EditText etAmount;
    /**
     * Boxed totals parsed from the server; null means the last response had no parseable number.
     * showAmountDialog subtracts them to prefill the amount, so a null in either leaves the
     * prefill at "0".
     */
    Long longTotalMoneyReceived, longTotalMoneyTransferedToAdmin;

    ListView listView;
    RelativeLayout rlMainMoneyReceivedView, rlCustomerDetailsView, rlNoExpensesView;
    ImageView ivAddCustomerDetails;
    RelativeLayout rlProgressView;
    ZWTProgressDialogView zwtProgreeview;
    ArrayList<CustomerDetailsItem> mCustomerDetailsList;
    CustomerCustomAdapter adapter;
    /**
     * modeOfPayment starts empty, is set by the gateway picker, and is sent as mode_of_payment in
     * sendPaymentRequest.
     */
    String customerId, modeOfPayment = "", id;
    boolean isFragmentDestroyed = false;
    ZWTSharedPreferences sharedPref;
    /**
     * totalPayableAmount holds the text accepted by the amount dialog and becomes the transaction
     * amount for both gateway flows.
     */
    String date = "", totalPayableAmount;
    /**
     * Each picker button sets one flag true and the other false, and the amount dialog's OK
     * handler uses them to choose which gateway to start.
     */
    boolean isPaytmOptionSelected = false, isPayuMoneyOptionSelected = false;
    /**
     * Backing list of the month spinner's adapter. getMonthList fills it, and the spinner listener
     * indexes into it by the selected position, so its order must match the spinner rows.
     */
    ArrayList<String> dateMonthArray = new ArrayList<>();

    //Transaction Id
    String transaction_id;

    /**
     * Applies the bold asset font to the summary labels and amounts. It must run after
     * setContentView, because it looks these views up in the inflated layout.
     */
    private void setFontsToTextviews() {
        Typeface fontRobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface fontRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        TextView tvTotalMoneyReceived = (TextView) findViewById(R.id.tvTotalMoneyReceived);
        TextView tvTotalCustomerMoney = (TextView) findViewById(R.id.tvTotalCustomerMoney);
        TextView tvTransferedToAdmin = (TextView) findViewById(R.id.tvTransferedToAdmin);
        TextView tvTransferToAdminAmount = (TextView) findViewById(R.id.tvTransferToAdminAmount);
        TextView tvMoneyReceivedByCustomer = (TextView) findViewById(R.id.tvMoneyReceivedByCustomer);

        tvTotalMoneyReceived.setTypeface(fontRobotoBold);
        tvTotalCustomerMoney.setTypeface(fontRobotoBold);
        tvTransferedToAdmin.setTypeface(fontRobotoBold);
        tvTransferToAdminAmount.setTypeface(fontRobotoBold);
        tvMoneyReceivedByCustomer.setTypeface(fontRobotoBold);
    }

    /**
     * Runs after onCreate and again each time the activity returns to the front, including when
     * AddCustomerDetailsActivity finishes. The rows are emptied and the month list is reloaded
     * from the server, and the details are fetched again when the spinner reports a selection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mCustomerDetailsList.clear();
        adapter.notifyDataSetChanged();
        getMonthList();
    }

    /**
     * Wraps the toast in runOnUiThread so network callbacks and other threads can call it.
     */
    private void showCenterToast (final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast= Toast.makeText(MoneyReceivedActivity.this,
                        msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0,0);
                toast.show();
            }
        });
    }

    /**
     * Tracks the most recent request so onNetworkConnectionChanged can shut down its connection
     * manager. Each new request overwrites it, and the details and payment handlers set it back to
     * null when they complete.
     */
    AsyncHttpClient activeHttpClient = null;
    /**
     * Loads one month's collection totals and rows. The guard returns early with no request when
     * Utility reports no internet. Otherwise the list is emptied before the indicator is shown, so
     * rows from the previously selected month never mix with the new ones.
     */
    public void getCustomerDetailsRequest(String monthYear) {

        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }

        try {
            if (zwtProgreeview == null) {
                zwtProgreeview = new ZWTProgressDialogView(this);
            }

            mCustomerDetailsList.clear();
            adapter.notifyDataSetChanged();

            zwtProgreeview.showProgressView("Fetching data from server", "Please Wait");

            // monthYear is appended as-is, so it must be the exact string the month list endpoint
            // returned; the spinner listener passes dateMonthArray entries.
            String url = "https://api.example/water_purifier/API/collect_money_details.php?emp_id=" + sharedPref.getSignupServerId() + "&month_year=" + monthYear;

            activeHttpClient = new AsyncHttpClient();
            // Two retries with a 5000 ms timeout; the other requests in this activity use 10000
            // ms.
            activeHttpClient.setMaxRetriesAndTimeout(2, 5000);
            Log.d(getLocalClassName(), "Calling test api");
            activeHttpClient.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Clearing the field first means a later connectivity loss won't try to shut
                    // down a request that has already finished.
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();
                    try {
                        String str = new String(responseBody);
                        JSONObject response = new JSONObject(str);
                        Log.d("getSalaryDetails", "res:" + str);
                        String responseStatus = response.getString("response");

                        // Any status other than success leaves the list empty and the totals
                        // unchanged, with only the indicator closed above.
                        if (responseStatus.equals("success")) {

                            String total_money_received = "";
                            try {
                                total_money_received = response.getString("total_money_received");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String total_money_transfered = "";
                            try {
                                total_money_transfered = response.getString("total_money_transfered");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Both totals are reset to null before parsing, so a failed parse
                            // can't leave the previous month's figures in place. Both parses share
                            // one try: with received "1200" and transferred "", the first becomes
                            // 1200 while the second stays null, and showAmountDialog later falls
                            // back to "0".
                            longTotalMoneyReceived = longTotalMoneyTransferedToAdmin = null;
                            try {
                                longTotalMoneyReceived = Long.valueOf(total_money_received);
                                longTotalMoneyTransferedToAdmin = Long.valueOf(total_money_transfered);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            final String finalTotal_money_received = total_money_received;
                            final String finalTotal_money_transfered = total_money_transfered;
                            // The raw strings, not the parsed Longs, are shown, so a missing total
                            // appears as "Rs." with nothing after it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TextView tvCustomerMoney = (TextView) findViewById(R.id.tvTotalCustomerMoney);
                                    TextView tvTransferAmount = (TextView) findViewById(R.id.tvTransferToAdminAmount);
                                    tvCustomerMoney.setText("Rs." + finalTotal_money_received);
                                    tvTransferAmount.setText("Rs." + finalTotal_money_transfered);
                                }
                            });

                            try {
                                JSONArray result = response.getJSONArray("result");

                                // Each row is posted to the UI thread on its own, because the
                                // adapter's list must only change there. Every listed key is read
                                // with getString, so a row missing one throws and stops the loop.
                                // Rows already posted stay, and the alert below is shown.
                                for (int i=0; i<result.length(); i++) {
                                    // Access the row at the ith position in res.
                                    JSONObject res = (JSONObject) result.get(i);

                                    String customer_name = res.getString("cust_name");
                                    String prod_name = res.getString("prod_name");
                                    String payment_type = res.getString("payment_type");
                                    String doc_no = res.getString("doc_no");
                                    String ammnt_received = res.getString("ammnt_received");
                                    String collection_id = res.getString("collection_id");
                                    String sign_url = res.getString("sign");

                                    // A new final item is made for each row so the posted Runnable
                                    // can capture it.
                                    final CustomerDetailsItem item = new CustomerDetailsItem();
                                    item.setCustomerName(customer_name);
                                    item.setProductName(prod_name);
                                    item.setReceivedMoney(ammnt_received);
                                    item.setPaymentMode(payment_type);
                                    item.setDocumentNumber(doc_no);
                                    item.setImgUrl(sign_url);
                                    item.setMoneyId(collection_id);

                                    runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          mCustomerDetailsList.add(item);
                                                          adapter.notifyDataSetChanged();
                                                      }
                                                  });

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utility.showAlertDialog(MoneyReceivedActivity.this, "Customer Details not found");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

                // On transport failure the list stays empty and no message is shown; only the
                // indicator is closed.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(getLocalClassName(), "onFailure");
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();
                }
            });

        } catch (Exception e) {
            // A failure while building or sending the request ends the activity with
            // RESULT_CANCELED. finish only schedules the teardown, so the indicator close and
            // toast after it still run.
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            zwtProgreeview.closeProgressView();
            showCenterToast("Request Failed");
        }
    }

    /**
     * Asks for INTERNET at runtime when checkSelfPermission does not report it granted. TargetApi
     * only tells lint that the use of API 23 methods is intended.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        if (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.INTERNET}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("<>", "onRequestPermissionsResult");
        Log.d("<>", "onRequestPermissionsResult");
        for (int i=0; i<grantResults.length; i++) {
            if (permissions[i].equals(Manifest.permission.INTERNET)) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    requestPermission();
                }
                break;
            }
        }
    }

    /**
     * Gateway picker. The transparent window background lets the layout's own background show
     * instead of the default dialog frame. Choosing Paytm records the mode and shows Utility's
     * not-available dialog without reaching the amount dialog. Choosing PayUMoney records the mode
     * and opens showAmountDialog.
     */
    private void showPaymentDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.payment_selector_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Button btnPaytmOption = (Button) dialog.findViewById(R.id.btnPaytmOption);
        Button btnPayUMoneyOption = (Button) dialog.findViewById(R.id.btnPayUMoneyOption);

        btnPaytmOption.setTypeface(fontBold);
        btnPayUMoneyOption.setTypeface(fontBold);

        btnPaytmOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeOfPayment = "Paytm Gateway";
                isPaytmOptionSelected = true;
                isPayuMoneyOptionSelected = false;
                dialog.dismiss();
                Utility.showPaytmPaymentNotAvailableDialog(MoneyReceivedActivity.this);
            }
        });
        btnPayUMoneyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handlers already run on the UI thread, where runOnUiThread executes the
                // Runnable at once, so the amount dialog opens before this picker is dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        modeOfPayment = "PayU Money Direct Transfer";
                        isPayuMoneyOptionSelected = true;
                        isPaytmOptionSelected = false;
                        showAmountDialog();
                    }
                });

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Prefills the amount as received minus transferred: with 5000 received and 3000 transferred,
     * the field shows "2000". If either Long is null, unboxing throws a NullPointerException, the
     * catch swallows it, and the field shows "0".
     */
    private void showAmountDialog() {
        if (getAssets() == null) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.payment_amount_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        String amount = "0";
        try {
            amount = String.valueOf(longTotalMoneyReceived - longTotalMoneyTransferedToAdmin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button btnOK = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        // etAmount is kept as a field because sendPaymentRequest later reads the amount from it;
        // it is replaced each time this dialog opens.
        etAmount = (EditText) dialog.findViewById(R.id.etAmount);
        etAmount.setText(amount);

        btnOK.setTypeface(fontBold);
        btnCancel.setTypeface(fontBold);
        etAmount.setTypeface(fontBold);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK validates the amount before paying. Empty text sets an error and keeps the
                // dialog open. Text that doesn't parse as a float, such as "abc", leaves amount at
                // 0 and fails the non-zero check. Only then do the flags choose the gateway, and
                // the dialog is dismissed even if starting the payment throws.
                totalPayableAmount = etAmount.getText().toString();
                if (totalPayableAmount.isEmpty()) {
                    etAmount.setError("Set some amount");
                    return;
                }
                float amount = 0;
                try {
                    amount = Float.parseFloat(totalPayableAmount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (amount == 0f) {
                    etAmount.setError("Set some non zero amount");
                    return;
                }
                try {
                    if (isPayuMoneyOptionSelected) {
                        payByPayUMoney();
                    } else if (isPaytmOptionSelected) {
                        generateCheckSum();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reports a completed gateway payment to the server. It is called only from the Paytm success
     * callback and the PayUMoney success branch of onActivityResult. It depends on modeOfPayment,
     * transaction_id and etAmount having been set earlier in the flow.
     */
    private void sendPaymentRequest() {

        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }

        try {
            if (zwtProgreeview == null) {
                zwtProgreeview = new ZWTProgressDialogView(this);
            }
            zwtProgreeview.showProgressView("Sending payment data...", "It may take longer. Please wait...");
            JSONObject object = new JSONObject();
            object.put("emp_id", sharedPref.getSignupServerId());
            object.put("mode_of_payment", modeOfPayment);
            object.put("transaction_id", transaction_id);
            // The amount is read from the dialog's EditText, which still holds the text that was
            // validated into totalPayableAmount.
            object.put("amount", etAmount.getText().toString());
            String strURL = "https://api.example/water_purifier/API/transaction_complete.php";
            Log.d(MoneyReceivedActivity.class.getSimpleName(), "Post URL: " + strURL);
            Log.d(MoneyReceivedActivity.class.getSimpleName(), "object: " + object.toString());

            activeHttpClient = new AsyncHttpClient();
            // Two retries with a 10000 ms timeout.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            // The body is sent as UTF-8 JSON with an application/json content type.
            StringEntity postData = new StringEntity(object.toString(), "UTF-8");
            activeHttpClient.post(MoneyReceivedActivity.this, strURL, postData, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] b) {
                    activeHttpClient = null;

                    try {
                        String str = new String(b);
                        Log.d("Response", "response" + str);
                        JSONObject response = new JSONObject(str);
                        String responseStatus = response.getString("response");
                        if (responseStatus.equals("success")) {
                            // On success the rows are reloaded for the spinner's current month.
                            // The selected item is the month string from dateMonthArray, so
                            // toString gives the same value the spinner listener would pass.
                            if (spDateYear.getSelectedItem() != null) {
                                getCustomerDetailsRequest(spDateYear.getSelectedItem().toString());
                            }
                            // This response nests the totals under result and uses different key
                            // names from the details endpoint. A missing key leaves the string
                            // empty, and a failed parse skips the remaining assignment, so a Long
                            // field keeps its earlier value.
                            JSONObject result = response.getJSONObject("result");

                            String total_payment_recived_from_customer = "";
                            try {
                                total_payment_recived_from_customer = result.getString("total_payment_recived_from_customer");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String total_money_sent_to_admin = "";
                            try {
                                total_money_sent_to_admin = result.getString("total_money_sent_to_admin");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                longTotalMoneyReceived = Long.valueOf(total_payment_recived_from_customer);
                                longTotalMoneyTransferedToAdmin = Long.valueOf(total_money_sent_to_admin);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            final String finalTotal_money_received = total_payment_recived_from_customer;
                            final String finalTotal_money_transfered = total_money_sent_to_admin;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TextView tvCustomerMoney = (TextView) findViewById(R.id.tvTotalCustomerMoney);
                                    TextView tvTransferAmount = (TextView) findViewById(R.id.tvTransferToAdminAmount);
                                    tvCustomerMoney.setText("Rs." + finalTotal_money_received);
                                    tvTransferAmount.setText("Rs." + finalTotal_money_transfered);
                                }
                            });

                            zwtProgreeview.closeProgressView();
                        } else if (responseStatus.equals("Failed")) {

                            // A "Failed" status closes the indicator without showing the user any
                            // message.
                            zwtProgreeview.closeProgressView();

                        }
                    } catch (Exception e) {
                        // Any parse error, including a missing result object, shows the "Failed"
                        // toast and closes the indicator.
                        Toast.makeText(MoneyReceivedActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    try {
                        Toast.makeText(MoneyReceivedActivity.this, "Failed", Toast.LENGTH_LONG).show();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_received);

        sharedPref = ZWTSharedPreferences.getInstance(this);

        listView = (ListView) findViewById(R.id.lvCustomerDetails);
        rlMainMoneyReceivedView = (RelativeLayout) findViewById(R.id.rlMainMoneyReceivedView);
        rlCustomerDetailsView = (RelativeLayout) findViewById(R.id.rlCustomerDetailsView);
        spDateYear = (Spinner) findViewById(R.id.spDateYear);
        setDateMonthSpinner();
        rlNoExpensesView = (RelativeLayout) findViewById(R.id.rlNoExpensesView);
        ivAddCustomerDetails = (ImageView) findViewById(R.id.ivAddCustomerDetails);
        rlProgressView = (RelativeLayout) findViewById(R.id.rlProgressView);

        customerId = sharedPref.getCustomerId();

        mCustomerDetailsList = new ArrayList<>();

        if (getAssets() != null) {
            adapter = new CustomerCustomAdapter(this);
            listView.setAdapter(adapter);
        }

        requestPermission();

        setFontsToTextviews();

        // Each selection looks the month up in dateMonthArray by position and fetches that month's
        // details. onNothingSelected does nothing.
        spDateYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String monthYear = dateMonthArray.get(spDateYear.getSelectedItemPosition());
                getCustomerDetailsRequest(monthYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Request code 1 is shared with row edits from CustomerCustomAdapter. onActivityResult
        // only logs that result, and onResume reloads the list when this activity returns.
        ivAddCustomerDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start new list activity
                Intent i = new Intent(MoneyReceivedActivity.this, AddCustomerDetailsActivity.class);
                startActivityForResult(i, 1);
            }
        });

        Button btnSaveCustomerPaymentToSalary = (Button) findViewById(R.id.btnSaveCustomerPaymentToSalary);
        // Starts the gateway picker, which leads to the amount dialog and then to a payment flow.
        btnSaveCustomerPaymentToSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentDialog();
            }
        });

        ImageView ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivMoneyReceivedVideoCall = (ImageView) findViewById(R.id.ivMoneyReceivedVideoCall);
        ImageView ivMoneyReceivedChat = (ImageView) findViewById(R.id.ivMoneyReceivedChat);
        ivMoneyReceivedChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MoneyReceivedActivity.this, ChatViewActivity.class);
                startActivity(i);
            }
        });
        ivMoneyReceivedVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MoneyReceivedActivity.this, VideoChatActivity.class);
                startActivity(i);
            }
        });

        // getSupportActionBar returns null when the theme has no action bar, and the catch absorbs
        // the resulting NullPointerException.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the network connectivity changes
     * @param isConnected
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // On reconnect the current month is fetched again. On loss, the most recent in-flight
        // request, if any, is aborted by shutting down its client's connection manager.
        if (isConnected) {
            showCenterToast("Internet is available now");
            if (spDateYear.getSelectedItem() != null)
                getCustomerDetailsRequest(spDateYear.getSelectedItem().toString());
        } else {
            if (activeHttpClient != null)
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            showCenterToast("Check your internet please");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    //Paytm On Transaction  Callback Method
    @Override
    public void onTransactionResponse(Bundle bundle) {
        Log.d(MoneyReceivedActivity.class.getSimpleName(), "paytm payment is successful " + bundle.toString());
        Toast.makeText(this, bundle.toString(), Toast.LENGTH_LONG).show();
        // Treats the payment as a success only when STATUS is TXN_SUCCESS and ORDERID is absent or
        // equal to transaction_id, which initializePaytmPayment set for this order. For example,
        // "TXN_SUCCESS" with the matching order id reports the payment to the server, while
        // "TXN_FAILURE" or a different order id shows the failure toast. The constant comes first
        // in equals, so a null STATUS counts as failure.
        String status = bundle.getString("STATUS");
        String orderId = bundle.getString("ORDERID");
        if ("TXN_SUCCESS".equals(status)
                && (orderId == null || orderId.equals(transaction_id))) {
            sendPaymentRequest();
        } else {
            showCenterToast("paytm payment failed");
        }
    }

    @Override
    public void networkNotAvailable() {
        // The remaining Paytm callbacks only show the SDK's message in a toast. None of them
        // reports anything to the server or changes state.
        Toast.makeText(this, "Network error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void clientAuthenticationFailed(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void someUIErrorOccurred(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressedCancelTransaction() {
        Toast.makeText(this, "Back Pressed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        Toast.makeText(this, s + bundle.toString(), Toast.LENGTH_LONG).show();
    }

    //Main method to generate checksum
    private void generateCheckSum() {

        //getting the transaction amount first.
        String txnAmount = totalPayableAmount+"";

        //creating a retrofit object.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/water_purifier/API//paytm/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //creating paytm object
        //containing all the values required
        final Paytm paytm = new Paytm(
                "YOUR_PAYTM_MERCHANT_ID",
                "WAP",
                txnAmount,
                "APP_STAGING",
                "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp",
                "Retail"
        );

        //creating the api service.
        Api api = retrofit.create(Api.class);

        // Sends the Paytm object's fields for the checksum. initializePaytmPayment later reuses
        // the same object, so the order and the checksum request carry the same values.
        Call<Checksum> call = api.getChecksum(
                paytm.getmId(),
                paytm.getOrderId(),
                paytm.getCustId(),
                paytm.getChannelId(),
                paytm.getTxnAmount(),
                paytm.getWebsite(),
                paytm.getCallBackUrl(),
                paytm.getIndustryTypeId()
        );

        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callback on
        // the main thread, so initializePaytmPayment can start the SDK screen directly. A failure
        // is ignored and no payment starts.
        call.enqueue(new Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {

                //once we get the checksum we will initiailize the payment.
                //the method is taking the checksum we got and the paytm object as the parameter
                initializePaytmPayment(response.body().getChecksumHash(), paytm);
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the order parameters under the key names the Paytm SDK expects, using the SDK's
     * staging service. ORDER_ID is stored in transaction_id before the transaction starts, so
     * onTransactionResponse can match the reply and sendPaymentRequest can report it.
     */
    private void initializePaytmPayment(String checksumHash, Paytm paytm) {
        PaytmPGService Service = PaytmPGService.getStagingService();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put( "MID" , "YOUR_PAYTM_MERCHANT_ID");
        paramMap.put( "ORDER_ID" , paytm.getOrderId());
        transaction_id = paytm.getOrderId();
        paramMap.put( "CUST_ID" , paytm.getCustId());
        paramMap.put( "CHANNEL_ID" , paytm.getChannelId());
        paramMap.put( "TXN_AMOUNT" , paytm.getTxnAmount());
        paramMap.put( "WEBSITE" , paytm.getWebsite());
        paramMap.put( "CALLBACK_URL" , paytm.getCallBackUrl());
        paramMap.put( "CHECKSUMHASH" , checksumHash);
        paramMap.put( "INDUSTRY_TYPE_ID" , paytm.getIndustryTypeId());

        PaytmOrder Order = new PaytmOrder(paramMap);
        // initialize must come before startPaymentTransaction, which uses this activity as both
        // the context and the transaction callback.
        Service.initialize(Order, null);
        // start payment service call here
        Service.startPaymentTransaction(this, true, true,this);
    }

    /**
     * Fills the helper's public fields from the stored profile and the validated amount before
     * launching the flow. The result comes back through onActivityResult under
     * PayUmoneyFlowManager.REQUEST_CODE_PAYMENT. transaction_id is read from the helper after the
     * launch call so sendPaymentRequest can report it.
     */
    public void payByPayUMoney () {
        String txnAmount = totalPayableAmount+"";
        PayBuPayUMoney payBuPayUMoney = new PayBuPayUMoney(this, MoneyReceivedActivity.class, R.style.AppTheme_default);
        payBuPayUMoney.mFirstName = sharedPref.getUserName(); //user name
        payBuPayUMoney.mEmail = sharedPref.getEmailId(); //email Id
        payBuPayUMoney.mobile = sharedPref.getPhoneNumber(); // Mobile Number
        payBuPayUMoney.totalPayableAmount = txnAmount; // Amount
        payBuPayUMoney.produceInfo = "collect money from customer";
        payBuPayUMoney.launchPayUMoneyFlow();
        transaction_id = payBuPayUMoney.getmTxnId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to

        Log.d("MainActivity", "request code " + requestCode + " resultcode " + resultCode);
        // Reports the payment to the server only for a SUCCESSFUL transaction status. A result
        // without RESULT_OK or without data shows the retry toast, and an error ResultModel shows
        // its transaction response text.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {

            /**
             * If a TransactionResponse comes back, its status tells whether the payment succeeded.
             * Otherwise a non-null ResultModel carries the error description.
             */

            if (resultCode == RESULT_OK && data != null) {
                TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
                ResultModel resultModel = data.getParcelableExtra("result");

                // Check which object is non-null
                if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {

                    if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {

                        //Success Transaction
                        sendPaymentRequest();

                    } else {
                        //Failure Transaction
                        showCenterToast("payumoney failed");
                    }

                } else if (resultModel != null && resultModel.getError() != null) {
                    showCenterToast("Payment Error response : " + resultModel.getError().getTransactionResponse());
                } else {
                    showCenterToast("payumoney error");
                }
            } else {
                Toast.makeText(this, "Payment Failed please retry.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // A return from AddCustomerDetailsActivity only logs the id and EditMode extras. No
            // row is changed here, because onResume reloads everything.
            Log.d("onActivityResult", "onActivityResultonActivityResult");
            String moneyId = data.getStringExtra("id");
            Log.d("MoneyId", "MoneyId: "+moneyId);

            boolean editMode = data.getBooleanExtra("EditMode", false);
            Log.d("editmode", "editmode: "+editMode);
        }
    }

    /**
     * Fetches one collection record by moneyId. It writes the record into oldItem in place, or
     * into a new item appended to the list when oldItem is null. A non-success status, a parse
     * error or a transport failure finishes the activity with RESULT_CANCELED.
     */
    public void getSingleCustomerDetails(String moneyId, final CustomerDetailsItem oldItem) {

        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }

        try {
            if (zwtProgreeview == null) {
                zwtProgreeview = new ZWTProgressDialogView(this);
            }

            zwtProgreeview.showProgressView("Fetching data from server", "Please Wait");

            String url = "https://api.example/water_purifier/API/money_recieved_details.php?emp_id=" + sharedPref.getSignupServerId() + "&&id="+moneyId;

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(getLocalClassName(), "Calling test api");
            activeHttpClient.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();
                    try {
                        String str = new String(responseBody);
                        JSONObject response = new JSONObject(str);
                        Log.d("JSON-RES_Candidate_API", "res:" + str);
                        String responseStatus = response.getString("response");

                        if (responseStatus.equals("success")) {

                            // Every field is read with getString, so mobile, orderno,
                            // cards_bank_name, cheque_no and denominations must be present even
                            // though they are not copied into the item. A missing one throws
                            // JSONException and finishes the activity.
                            JSONObject result = response.getJSONObject("result");
                            String collection_id = result.getString("collection_id");
                            String mobile_no = result.getString("mobile");
                            String orderno = result.getString("orderno");
                            String cust_name = result.getString("cust_name");
                            String prod_name = result.getString("prod_name");
                            String doc_no = result.getString("doc_no");
                            String ammnt_received = result.getString("ammnt_received");
                            String cards_bank_name = result.getString("cards_bank_name");
                            String cheque_no = result.getString("cheque_no");
                            String payment_type = result.getString("payment_type");
                            String image_url = result.getString("sign");
                            String denominations = result.getString("denominations");

                            CustomerDetailsItem item = oldItem;
                            if (item == null) {
                                item = new CustomerDetailsItem();
                            }

                            item.setCustomerName(cust_name);
                            item.setProductName(prod_name);
                            item.setReceivedMoney(ammnt_received);
                            item.setPaymentMode(payment_type);
                            item.setMoneyId(collection_id);
                            item.setDocumentNumber(doc_no);
                            item.setImgUrl(image_url);

                            final CustomerDetailsItem finalItem = item;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An edited oldItem is already in the list, so it is only
                                    // redrawn; adding it again would show the row twice.
                                    if (oldItem == null) {
                                        mCustomerDetailsList.add(finalItem);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });


                        } else {
                            showCenterToast("Request Failed");
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                        showCenterToast("Request Failed");
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(getLocalClassName(), "onFailure");
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();
                    showCenterToast("Request Failed");
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            zwtProgreeview.closeProgressView();
            showCenterToast("Request Failed");
        }
    }

    /**
     * Empties the spinner's data first, so with no internet the spinner stays empty and no details
     * are fetched. Each month string from result is posted to the UI thread and appended in server
     * order, which fixes the position the spinner listener uses.
     */
    private void getMonthList() {
        dateMonthArray.clear();
        DateMonthArrayAdapter.notifyDataSetChanged();
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        try {
            String  url = "https://api.example/water_purifier/API/month_mrlist.php?emp_id="+sharedPref.getSignupServerId();

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(SalaryCalculatorActivity.class.getSimpleName(), "get month title lIST: url:" + url);
            activeHttpClient.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String str = new String(responseBody);
                        Log.d("get Month Titles", "res:" + str);
                        JSONObject response = new JSONObject(str);
                        String responseStatus = response.getString("response");

                        if (responseStatus.equals("success")) {
                            JSONArray result = response.getJSONArray("result");

                            for (int i=0; i<result.length(); i++) {
                                final String month_title = result.getString(i);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dateMonthArray.add(month_title);
                                        DateMonthArrayAdapter.notifyDataSetChanged();
                                    }
                                });
                            }


                        } else {
                            Utility.showAlertDialog(MoneyReceivedActivity.this, "No Months Found");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Utility.showAlertDialog(MoneyReceivedActivity.this, "No Job Titles Found");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter wraps dateMonthArray itself, so getMonthList changes the spinner through that
     * list and then calls notifyDataSetChanged. getView styles the closed spinner and
     * getDropDownView styles the open list the same way. Both cast the row to TextView, so
     * spinner_row must inflate to a TextView.
     */
    private void setDateMonthSpinner() {

        DateMonthArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_row, dateMonthArray) {

            @NonNull
            @Override
            public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {

                // Get the Item from ListView
                View view = super.getView(position, convertView, parent);

                // When isFragmentDestroyed is true, the default row is returned unstyled, which
                // skips the asset and resource lookups.
                if (isFragmentDestroyed)
                    return view;

                // Initialize a TextView for ListView each Item
                TextView tv = (TextView) view;

                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

                // Set the item text style to bold
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                tv.setTextSize(18f);
                tv.setPadding(12, 0, 10, 0);
                tv.setTypeface(font);

                // returning the TextView
                return view;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view =  super.getDropDownView(position, convertView, parent);

                if (isFragmentDestroyed)
                    return view;

                // Initialize a TextView for ListView each Item
                TextView tv = (TextView) view;

                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

                // Set the item text style to bold
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                tv.setTextSize(18f);
                tv.setPadding(12, 0, 10, 0);
                tv.setTypeface(font);

                return view;
            }
        };

        spDateYear.setAdapter(DateMonthArrayAdapter);
    }

    /**
     * Renders mCustomerDetailsList directly, so the list must only change on the UI thread and be
     * followed by notifyDataSetChanged, as every caller in this activity does.
     */
    public class CustomerCustomAdapter extends BaseAdapter {

        Context mContext;

        CustomerCustomAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            // getCount also toggles the empty placeholder. The ListView calls it whenever the data
            // changes, so a size of 0 shows rlNoExpensesView and any rows hide it.
            int size = mCustomerDetailsList.size();

            // check list size and set visibility for no records
            if (size == 0) {
                rlNoExpensesView.setVisibility(View.VISIBLE);
            } else
                rlNoExpensesView.setVisibility(View.GONE);

            return size;
        }

        @Override
        public Object getItem(int position) {

            // getItem returns null and getItemId returns 0 for every row; getView reads rows
            // straight from mCustomerDetailsList by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final CustomerDetailsItem item = mCustomerDetailsList.get(position);

            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows are reused as they are, so every text, font and listener below is set
            // again for each position to overwrite the previous row's values.
            if (convertView == null) {
                convertView = li.inflate(R.layout.add_customer_details_view, null);
            }

            // Tapping a row opens AddCustomerDetailsActivity in edit mode with the row's money id,
            // under the same request code 1 used for adding.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(MoneyReceivedActivity.this, AddCustomerDetailsActivity.class);
                    i.putExtra("moneyId", item.getMoneyId());
                    i.putExtra("EditMode", true);
                    startActivityForResult(i, 1);

                }
            });

            // set Fonts
            Typeface fontMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
            Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

            TextView tvCustomerNameTitle = (TextView) convertView.findViewById(R.id.tvCustomerNameTitle);
            TextView tvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
            TextView tvProductNameTitle = (TextView) convertView.findViewById(R.id.tvProductNameTitle);
            TextView tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            TextView tvMoneyReceivedTitle = (TextView) convertView.findViewById(R.id.tvMoneyReceived);
            TextView tvMoneyReceived = (TextView) convertView.findViewById(R.id.tvCustomerAmount);
            TextView tvPaymentModeTitle = (TextView) convertView.findViewById(R.id.tvPaymentModeTitle);
            TextView tvPaymentMode = (TextView) convertView.findViewById(R.id.tvPaymentMethodName);
            TextView tvDocumentNumberTitle = (TextView) convertView.findViewById(R.id.tvDocumentNumberTitle);
            TextView tvDocumentNumber = (TextView) convertView.findViewById(R.id.tvDocumentNumber);
            TextView tvCustomerSignatureTitle = (TextView) convertView.findViewById(R.id.tvCustomerSignatureTitle);
            final ImageView ivCustomersSignature = (ImageView) convertView.findViewById(R.id.ivCustomersSignature);

            tvCustomerNameTitle.setTypeface(fontBold);
            tvCustomerName.setTypeface(fontMedium);
            tvProductNameTitle.setTypeface(fontBold);
            tvProductName.setTypeface(fontMedium);
            tvMoneyReceivedTitle.setTypeface(fontBold);
            tvMoneyReceived.setTypeface(fontMedium);
            tvPaymentModeTitle.setTypeface(fontBold);
            tvPaymentMode.setTypeface(fontMedium);
            tvDocumentNumberTitle.setTypeface(fontBold);
            tvDocumentNumber.setTypeface(fontMedium);
            tvCustomerSignatureTitle.setTypeface(fontBold);

            tvCustomerName.setText(item.getCustomerName());
            tvProductName.setText(item.getProductName());
            tvDocumentNumber.setText(item.getDocumentNumber());
            tvPaymentMode.setText(item.getPaymentMode());
            tvMoneyReceived.setText(item.getReceivedMoney());

            // Glide loads the signature URL as a bitmap into this row's ImageView. getView already
            // runs on the UI thread, so the Runnable executes at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(MoneyReceivedActivity.this)
                            .load(item.getImgUrl())
                            .asBitmap()
                            .into(ivCustomersSignature);
                }
            });


            return convertView;
        }


    }
}
