/*
 * Shows one research project, fetched by the id passed in the intent: its topic, description,
 * status, start date, an image carousel with page dots, and how much of its funding target has
 * been raised. It also asks the server for the user's KYC status, and the fund button is enabled
 * only when that status is approved. Pressing the button opens a gateway choice (Paytm or
 * PayUMoney), then an amount dialog, then the chosen gateway flow. A successful payment is posted
 * to the server, after which the activity finishes with RESULT_OK. The state the steps share lives
 * in fields: server amounts feed the percentage and the amount dialog, and the payment mode,
 * amount and transaction id gathered along the way are read by sendPaymentRequest.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.activities.MoneyReceivedActivity;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RAndDDetailsViewActivity extends Activity implements PaytmPaymentTransactionCallback, ConnectivityReceiver.ConnectivityReceiverListener {

    TextView tvResearchTopicName;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private ArrayList<String> listOfItems;
    private TextView[] dots;
    private int dotsCount;
    private LinearLayout dotsLayout;
    /**
     * Research id read from the "researchId" intent extra; it goes into both the details URL and
     * the payment record's "id" field.
     */
    String researchId;
    /**
     * Client of the most recently started request. Each callback nulls it, and
     * onNetworkConnectionChanged shuts down its connection manager when connectivity drops. A
     * later request overwrites the reference, so only the latest request can be shut down this
     * way.
     */
    AsyncHttpClient activeHttpClient;
    Handler handler = new Handler();
    RelativeLayout rlProgressView, rlResearchMainView;
    /**
     * Created lazily by whichever request runs first, then shared by all requests in this
     * activity.
     */
    ZWTProgressDialogView zwtProgressView = null;
    ZWTSharedPreferences sharedPref;
    Button btnFundRiser;
    /**
     * Human-readable gateway label chosen in the payment dialog and sent to the server as
     * "mode_of_payment".
     */
    String modeOfPayment = "";
    Long longtotalFundRaised, longMaximumFundRequired;
    /**
     * Exactly one flag is set by the payment dialog; showAmountDialog reads them to pick the
     * gateway.
     */
    boolean isPaytmOptionSelected = false, isPayuMoneyOptionSelected = false;
    EditText etPhoneNumber, etAmount;
    /**
     * Raw amount text taken from the amount dialog and passed as the transaction amount to both
     * gateways.
     */
    String totalPayableAmount;

    String sMobileNo="5550100100";

    int serverRequestsInProgress = 0;

    /**
     * Filled from the server, either when details load or after a payment is recorded. A failed
     * parse keeps the previous value, which starts at 0f.
     */
    float fundRaised, totalFundRequired;
    TextView tvfundRiser, tvFundPercentage;

    String email = "user@mail.example";
    /**
     * Set by the gateway step (Paytm order id or PayUMoney transaction id) and sent as
     * "transaction_id" when the payment is recorded.
     */
    String transaction_id = "";
    private String paymentOrderId = "";
    private String sCustId = "CUST00026111991";

    TextView tvKYCPendingText;


    /*
    View pager on change listener
    */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Resets every dot to the inactive color, then highlights the selected page. The dots
        // array must have been rebuilt by updateDotsLayout for the current page count, or
        // dots[position] can go out of range.
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i].setTextColor(Color.parseColor("#dddddd"));
            }

            dots[position].setTextColor(Color.parseColor("#5d6eb4"));

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Rebuilds one dot per adapter page and marks the first one as current. It runs on the UI
     * thread because it is called from network callbacks.
     */
    public void updateDotsLayout() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
                dotsLayout.removeAllViews();
                dotsCount = myViewPagerAdapter.getCount();

                dots = new TextView[dotsCount];

                // Each dot is a TextView showing a single dot glyph rendered from an HTML entity,
                // so the count of views equals getCount().
                for (int i = 0; i < dotsCount; i++) {
                    dots[i] = new TextView(RAndDDetailsViewActivity.this);
                    dots[i].setText(Html.fromHtml("&#8226;"));
                    dots[i].setTextSize(30);
                    dots[i].setTextColor(Color.parseColor("#dddddd"));

                    dotsLayout.addView(dots[i]);
                }

                // With no images there are no dots, so the first one is only highlighted when at
                // least one exists.
                if (dotsCount > 0)
                    dots[0].setTextColor(Color.parseColor("#5d6eb4"));

            }
        });
    }

    /*View pager adapter*/
    public class MyViewPagerAdapter extends PagerAdapter {
        private ArrayList<String> items;
        private LayoutInflater layoutInflater;

        /**
         * The list is held by reference. It is the activity's listOfItems, so clearing and
         * refilling that list changes what getCount reports.
         */
        public MyViewPagerAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reads the activity's listOfItems, which is the same list object passed to the
            // constructor in onCreate.
            String imageUrl = listOfItems.get(position);
            layoutInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.view_pager_item, container, false);

            final ImageView ivPage = (ImageView) view.findViewById(R.id.ivPage);

            // Glide loads the URL into the page image, sized to 200 by 200 pixels.
            Glide
                    .with(RAndDDetailsViewActivity.this)
                    .load(imageUrl)
                    .override(200, 200)
                    .into(ivPage);

            // Tapping any page opens the preview screen with the whole URL list in read-only mode
            // ("EditModResearch" false).
            ivPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent imagePreviewIntent = new Intent(RAndDDetailsViewActivity.this, ResearchImagePreviewActivity.class);
                    imagePreviewIntent.putExtra("EditModResearch", false);
                    imagePreviewIntent.putExtra("images", listOfItems);
                    startActivity(imagePreviewIntent);
                }
            });

            // The inflated view itself is returned as the page key, which is why isViewFromObject
            // compares by identity.
            container.addView(view);

            return view;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

    }

    /**
     * Showing small message as center toast
     */
    private void showCenterToast(final String message) {
        // Posts to the UI thread so it can be called from any callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(RAndDDetailsViewActivity.this, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void setFontToElements(){
        // Both typefaces are loaded from the app assets on every call.
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        TextView tvResearchTopic = (TextView) findViewById(R.id.tvResearchTopic);
        TextView tvStatus = (TextView) findViewById(R.id.tvRAnDDetailsStatus);

        TextView tvResearchTopicName = (TextView) findViewById(R.id.tvResearchTopicName);
        TextView tvResearchDescription = (TextView) findViewById(R.id.tvResearchDescription);
        TextView tvResearchDescriptionPara = (TextView) findViewById(R.id.tvResearchDescriptionPara);
        TextView tvDateTitle = (TextView) findViewById(R.id.tvResearchDetailsDateTitle);
        TextView tvDateName = (TextView) findViewById(R.id.tvResearchDateName);
        TextView tvfundRiser = (TextView) findViewById(R.id.tvfundRiser);

        TextView tvKYCPendingText = (TextView) findViewById(R.id.tvKYCPendingText);

        Button btnFundRiser = (Button) findViewById(R.id.btnFundRiser);
        TextView tvFundPercentage = (TextView) findViewById(R.id.tvFundPercentage);

        tvResearchTopic.setTypeface(boldTypeface);
        tvStatus.setTypeface(mediumTypeface);
        tvResearchTopicName.setTypeface(mediumTypeface);
        tvResearchDescription.setTypeface(boldTypeface);
        tvResearchDescriptionPara.setTypeface(mediumTypeface);
        tvDateTitle.setTypeface(boldTypeface);
        tvDateName.setTypeface(mediumTypeface);
        tvfundRiser.setTypeface(boldTypeface);
        btnFundRiser.setTypeface(mediumTypeface);
        tvFundPercentage.setTypeface(boldTypeface);
        tvKYCPendingText.setTypeface(boldTypeface);
    }

    /**
     * Updating fund raiser progress bar status percentage text
     */

    private void updateFundRaiserTextView(){
        // The float division is cast down to a whole percent. For example, 2500 raised of 10000
        // gives (2500*100)/10000 = 25, shown as "25%". Similarly, 2999 of 10000 gives 29.99, which
        // is truncated to 29. If the target is 0 and something has been raised, the result is
        // Infinity, which casts to Integer.MAX_VALUE. If both are 0, the result is NaN, which
        // casts to 0.
        int percent = (int) ((fundRaised * 100) / totalFundRequired);

        String textToShow = percent + "%";
        Log.d("percent", "percent"+textToShow);
        tvFundPercentage.setText(textToShow);

        // Once the target is reached, the fund button stays disabled even if KYC is approved. The
        // message replaces the fund raiser label.
        if (percent >= 100 ) {
            btnFundRiser.setEnabled(false);
            tvfundRiser.setText("Complete Fund has been raised. No need to add more now.");
        }
    }

    /**
     * Requires listOfItems, the adapter, tvFundPercentage and btnFundRiser. onCreate calls this
     * before assigning some of them, but the async handler's callback is delivered on the main
     * thread after onCreate returns, by which point they exist.
     */
    private void getReasearchDetails(){

        try {
            // Returns without requesting when the utility reports no connection.
            if (!Utility.showInternetNotAvailableDialog(RAndDDetailsViewActivity.this)) {
                return;
            }

            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(RAndDDetailsViewActivity.this);
            }

            zwtProgressView.showProgressView("Fetching data from server", "Please wait...");


            Log.d("ResearchId", "ResearchId"+researchId);

            String strRequestUrl = "https://api.backend.example/water_purifier/API/research_dev_details.php?id=" + researchId;
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(getLocalClassName(), "Calling test api");

            activeHttpClient.get(strRequestUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The request is finished, so there is nothing left for
                    // onNetworkConnectionChanged to shut down. The progress view is closed before
                    // parsing, for every response.
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                    String responseString;
                    JSONObject joMainObject;

                    try {
                        responseString = new String(bytes);
                        Log.d("JSON-GET RESEARCH", "len:" + responseString);
                        joMainObject = new JSONObject(responseString);

                        String strResponse = joMainObject.getString("response");

                        // Only a "success" response fills the screen; any other value leaves the
                        // views unchanged.
                        if (strResponse.equals("success")) {

                            String strRAndDStatus;
                            JSONObject joResultObj = joMainObject.getJSONObject("result");
                            String strResearchTopic = joResultObj.getString("research_topic");
                            String strResearchDescription = joResultObj.getString("research_description");
                            String strResearchDateName = joResultObj.getString("start_date");
                            strRAndDStatus = joResultObj.getString("research_status");
                            String strResearchId = joResultObj.getString("research_id");

                            JSONArray jsonImageArray = joResultObj.getJSONArray("researche_image");

                            // Replaces the image list in place so the adapter, which holds the
                            // same list, sees the new URLs.
                            listOfItems.clear();
                            for(int j = 0; j < jsonImageArray.length(); j++) {
                                String strImageUrl = jsonImageArray.getString(j);
                                listOfItems.add(strImageUrl);
                            }

                            // Defaults of "0" cover missing keys. For example, a result with no
                            // "total_raised_amount" yields fundRaised 0.
                            String strRaisedAmount = "0", strTotalRequiredAmount = "0";
                            try {
                                strRaisedAmount = joResultObj.getString("total_raised_amount");
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }

                            try {
                                strTotalRequiredAmount = joResultObj.getString("research_amount");
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }

                            try {
                                fundRaised = Float.parseFloat(strRaisedAmount);

                                Log.d("fundRaised", "fundRaised"+fundRaised);

                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                            try {
                                totalFundRequired = Float.parseFloat(strTotalRequiredAmount);

                                Log.d("totalFundRequired", "totalFundRequired"+totalFundRequired);

                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }

                            // Runs after both amounts are parsed, so the percentage uses the new
                            // pair.
                            updateFundRaiserTextView();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter is notified before the dots are rebuilt, so the
                                    // dot count matches the refreshed page count.
                                    myViewPagerAdapter.notifyDataSetChanged();
                                    updateDotsLayout();
                                }
                            });

                            tvResearchTopicName = (TextView) findViewById(R.id.tvResearchTopicName);
                            TextView tvStatus = (TextView) findViewById(R.id.tvRAnDDetailsStatus);
                            TextView tvResearchDescriptionPara = (TextView) findViewById(R.id.tvResearchDescriptionPara);
                            TextView tvDateName = (TextView) findViewById(R.id.tvResearchDateName);

                            tvResearchTopicName.setText(strResearchTopic);
                            tvResearchDescriptionPara.setText(strResearchDescription);
                            tvStatus.setText(strRAndDStatus);
                            tvDateName.setText(strResearchDateName);

                        }

                    } catch (JSONException e) {
                        // Unparsable JSON or a missing required key ends the screen.
                        e.printStackTrace();

                        zwtProgressView.closeProgressView();

                        finish();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Log.d(getLocalClassName(), "onFailure");

                    activeHttpClient = null;

                    // A failed request also closes the screen.
                    finish();
                }
            });

        } catch (Exception ee) {
            ee.printStackTrace();

            finish();
        }
    }
    /**
     * On reconnect, the details are fetched again. On loss, the connection manager of the active
     * client is shut down to drop the pending request.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {

            showCenterToast("Internet is available now");

            getReasearchDetails();

        } else {
            if (activeHttpClient != null) {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }

            showCenterToast("Check your internet please");
        }
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {

        Log.d(MoneyReceivedActivity.class.getSimpleName(), "paytm transaction response " + bundle.toString() );

        // The constant is on the left, so a bundle without "STATUS" simply counts as not
        // successful. Only TXN_SUCCESS goes on to record the payment.
        if ("TXN_SUCCESS".equals(bundle.getString("STATUS"))) {
            sendPaymentRequest();
        } else {
            showCenterToast("paytm failed");
        }
    }

    @Override
    public void networkNotAvailable() {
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
        // Shows the gateway's cancel message followed by the bundle contents.
        Toast.makeText(this, s + bundle.toString(), Toast.LENGTH_LONG).show();
    }

    enum KYC_STATUS {
        KYC_PENDING,
        KYC_IN_PROCESS,
        KYC_APPROVED
    }
    /**
     * Hides all three KYC panels and disables the fund button first, then reveals only the panel
     * for the given status. The button ends up enabled only for KYC_APPROVED. Needs
     * tvKYCPendingText to be assigned, as onCreate does before its first call.
     */
    private void updateKYCView(KYC_STATUS kycst, String statusString){
        RelativeLayout rlKYCPending = (RelativeLayout) findViewById(R.id.rlKYCPending);
        RelativeLayout rlKYCProcesing = (RelativeLayout) findViewById(R.id.rlKYCProcessing);
        RelativeLayout rlKYCApproved = (RelativeLayout) findViewById(R.id.rlKYCApproved);
        Button btnFundRiser = (Button) findViewById(R.id.btnFundRiser);

        /* Pending hide, Processing hide, Approved hide*/
        rlKYCPending.setVisibility(View.GONE);
        rlKYCProcesing.setVisibility(View.GONE);
        rlKYCApproved.setVisibility(View.GONE);

        btnFundRiser.setEnabled(false);

        // Every case writes statusString into the same tvKYCPendingText view.
        switch (kycst){
            case KYC_PENDING:
                /*
                1. Make pending description visible
                2. Disable Go to fund riser
                */
                rlKYCPending.setVisibility(View.VISIBLE);
                btnFundRiser.setEnabled(false);
                tvKYCPendingText.setText(statusString);
                break;

            case KYC_IN_PROCESS:
                /*
                 * 1. Make Processing description visible
                 * 2. Disable Go to fund riser button
                 */
                rlKYCProcesing.setVisibility(View.VISIBLE);
                btnFundRiser.setEnabled(false);
                tvKYCPendingText.setText(statusString);
                break;

            case KYC_APPROVED:
                /*
                1. Make Approved Description visible
                2. Enable Go to fund riser button
                */
                rlKYCApproved.setVisibility(View.VISIBLE);
                btnFundRiser.setEnabled(true);
                tvKYCPendingText.setText(statusString);
                break;
        }
    }

    /**
     * on Activity create
     */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rand_ddetails_view);

        rlProgressView = (RelativeLayout) findViewById(R.id.rlProgressView);
        rlResearchMainView = (RelativeLayout) findViewById(R.id.rlResearchMainView);

        sharedPref = ZWTSharedPreferences.getInstance(this);

        tvfundRiser = (TextView) findViewById(R.id.tvfundRiser);
        tvFundPercentage = (TextView) findViewById(R.id.tvFundPercentage);


        ImageView ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Null if the caller did not supply the extra; the value is then concatenated into the URL
        // as "null".
        researchId = intent.getStringExtra("researchId");

        Log.d("researchId", "researchId: " + researchId);

        tvKYCPendingText = (TextView) findViewById(R.id.tvKYCPendingText);
        // Starts the async details request; its results are applied later in the callback.
        getReasearchDetails();

        setFontToElements();

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        listOfItems = new ArrayList<>();

        myViewPagerAdapter = new MyViewPagerAdapter(listOfItems);
        // The adapter starts empty; getReasearchDetails fills the shared list and notifies it.
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.setOnPageChangeListener(viewPagerPageChangeListener);

        Button btnKYCUpload = (Button) findViewById(R.id.btnKYCUpload);
        btnKYCUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent kycUploadIntent = new Intent(RAndDDetailsViewActivity.this, KYCUploadActivity.class);
                // The result is matched against KYC_UPLOAD_RESULT_CODE in onActivityResult, which
                // re-queries the status.
                startActivityForResult(kycUploadIntent, KYC_UPLOAD_RESULT_CODE);
            }
        });

        // This is async. The pending view set on the next line shows immediately and is replaced
        // when the status response arrives.
        sendKycGetStatusRequest();

        updateKYCView(KYC_STATUS.KYC_PENDING, "KYC is Pending. It is required for raising Fund. Please Upload");

        // Assigned here, after both requests start. The callbacks that use this field run later on
        // the main thread.
        btnFundRiser = (Button) findViewById(R.id.btnFundRiser);
        btnFundRiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentDialog();
            }
        });
    }

    /**
     * Request code for the KYC upload screen; used only to recognize its result.
     */
    final int KYC_UPLOAD_RESULT_CODE = 1223;
    /**
     * Fetches the KYC status for the stored user id and role and maps it onto the three UI states.
     * No progress view is shown for this request.
     */
    private void sendKycGetStatusRequest(){
        String strUserid = sharedPref.getSignupServerId();

        if (!Utility.showInternetNotAvailableDialog(RAndDDetailsViewActivity.this)) {
            return;
        }

        try {
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(RAndDDetailsViewActivity.this);
            }

            String strRequestUrl = "https://api.backend.example/water_purifier/API/kyc_api.php?" +
                    "user_id=" + strUserid +
                    "&role=" + sharedPref.getUserType();

            Log.d(RAndDDetailsViewActivity.class.getSimpleName(), "Post URL: " + strRequestUrl);

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);

            activeHttpClient.get(RAndDDetailsViewActivity.this, strRequestUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    activeHttpClient = null;

                    String responseString;
                    JSONObject joMainObject;
                    String strKYCStatus = null, strKYCReason = null;
                    try {
                        responseString = new String(bytes);
                        joMainObject = new JSONObject(responseString);

                        String strResponse = joMainObject.getString("response");
                        Log.d("KYCUpload", "response"+responseString);

                        if (strResponse.equals("success")) {

                            JSONObject joResultObj = joMainObject.getJSONObject("result");

                            strKYCStatus = joResultObj.getString("status");

                            Log.d("kycStatus", "kycStatus"+strKYCStatus);


                            try {
                                strKYCReason = joResultObj.getString("reason");
                            } catch(Exception ee) {
                                ee.printStackTrace();
                                strKYCReason = "KYC is Pending. It is required for raising Fund. Please Upload";
                            }

                            /*
                                The status Rejected of API and Pending Status of Ui are same
                             */
                            if(strKYCStatus.equals("Rejected")){
                                strKYCStatus = "Pending";
                            }

                            // Any status other than "Processing" or "Approved" falls back to
                            // pending. The reason text comes from the server, or the default
                            // message when "reason" is missing.
                            KYC_STATUS kycst = KYC_STATUS.KYC_PENDING;

                            if(strKYCStatus.equals("Processing")){
                                kycst = KYC_STATUS.KYC_IN_PROCESS;
                            } else if(strKYCStatus.equals("Approved")){
                                kycst = KYC_STATUS.KYC_APPROVED;
                            }

                            updateKYCView(kycst, strKYCReason);

                        } else if(strResponse.equals("Failed")){

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    activeHttpClient = null;
                }
            });

        } catch (Exception ee) {
            ee.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }

    /**
     * Handling result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Two flows return here. A successful KYC upload triggers a fresh status check. A
        // PayUMoney payment with data is inspected for its outcome.
        if(resultCode == Activity.RESULT_OK && requestCode == KYC_UPLOAD_RESULT_CODE){
            sendKycGetStatusRequest();
        } else if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {

                    sendPaymentRequest();

                } else {
                    showCenterToast("payumoney failed");
                }

            } else if (resultModel != null && resultModel.getError() != null) {

                showCenterToast("Payment Error response : " + resultModel.getError().getTransactionResponse());

            } else {
                showCenterToast("payumoney error");
            }
        }
    }

    /**
     * First step of paying: chooses the gateway. Each button sets the mode label and flags, then
     * opens the amount dialog.
     */
    private void showPaymentDialog(){
        if (getAssets() == null)
            return;

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.payment_selector_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        Button btnPaytm = (Button) dialog.findViewById(R.id.btnPaytmOption);
        Button btnPayu = (Button) dialog.findViewById(R.id.btnPayUMoneyOption);

        btnPaytm.setTypeface(face);
        btnPayu.setTypeface(face);

        btnPaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modeOfPayment = "Paytm Gateway";
                isPaytmOptionSelected = true;
                isPayuMoneyOptionSelected = false;

                showAmountDialog();
                dialog.dismiss();
            }
        });

        btnPayu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click already runs on the UI thread, so runOnUiThread executes at once. The
                // amount dialog therefore opens before this one is dismissed, the same order as
                // the Paytm branch.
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
     * Second step: asks for the amount, prefilled with what is still needed, then starts the
     * gateway chosen by the flags.
     */
    private void showAmountDialog(){
        if (getAssets() == null)
            return;

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.payment_amount_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        // Kept in a field because sendPaymentRequest later reads the amount from this field after
        // the dialog is dismissed.
        etAmount = (EditText) dialog.findViewById(R.id.etAmount);

        btnOk.setTypeface(face);
        btnCancel.setTypeface(face);

        etAmount.setTypeface(face);

        // For example, a target of 10000 with 2500 raised prefills "7500.0". A remaining amount of
        // exactly 0 still opens the dialog, but its prefill "0.0" is rejected by the zero check.
        float maxAmountToAllow =  totalFundRequired - fundRaised;

        // When more has been raised than required, an alert is shown and the dialog is never
        // displayed.
        if (maxAmountToAllow < 0) {
            Utility.showAlertDialog(RAndDDetailsViewActivity.this, "Max Fund Amount Reached. No need to raise fund now");
            return;
        }

        etAmount.setText("" + maxAmountToAllow);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                totalPayableAmount = etAmount.getText().toString();

                if (totalPayableAmount.isEmpty()) {
                    etAmount.setError("Set some amount");
                    return;
                }
                // Text that does not parse leaves fAmount at 0, so it is rejected by the same
                // check as an explicit zero.
                float fAmount = 0;
                try {
                    fAmount = Float.parseFloat(totalPayableAmount);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (fAmount == 0) {
                    etAmount.setError("Set some non zero amount");
                    return;
                }

                // If neither flag is set, no gateway starts, but the dialog still closes.
                if (isPayuMoneyOptionSelected)
                    payByPayUMoney();
                else if(isPaytmOptionSelected)
                    generateCheckSum();

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sending payment data
     */
    private void sendPaymentRequest(){

        if (!Utility.showInternetNotAvailableDialog(RAndDDetailsViewActivity.this)) {
            return;
        }

        try {
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(RAndDDetailsViewActivity.this);
            }

            zwtProgressView.showProgressView("Sending payment data...", "It may take longer. Please wait...");

            /*Building Object*/
            JSONObject object = new JSONObject();
            object.put("userid", sharedPref.getSignupServerId());
            object.put("mode_of_payment", modeOfPayment);
            object.put("transaction_id", transaction_id);
            // The amount is read again from the amount dialog's field rather than from
            // totalPayableAmount; both hold the text confirmed with OK.
            object.put("amount", etAmount.getText().toString());
            object.put("user_name", sharedPref.getUserName());
            object.put("role", sharedPref.getUserType());
            object.put("email", sharedPref.getEmailId());
            object.put("id", researchId);

            String strRequestUrl = "https://api.backend.example/water_purifier/API/raise_fund.php";

            Log.d(MoneyReceivedActivity.class.getSimpleName(), "Post URL: " + strRequestUrl);
            Log.d(MoneyReceivedActivity.class.getSimpleName(), "object: " + object.toString());

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);

            // The JSON body is sent as UTF-8 with an application/json content type.
            StringEntity stringEntity = new StringEntity(object.toString(), "UTF-8");

            activeHttpClient.post(this, strRequestUrl, stringEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    activeHttpClient = null;

                    String responseString;
                    JSONObject joMainObject;
                    String strFundRaised = null, strRequired = null;
                    try {
                        responseString = new String(bytes);
                        joMainObject = new JSONObject(responseString);

                        String strResponse = joMainObject.getString("response");

                        Log.d("Response", "response"+responseString);

                        if (strResponse.equals("success")) {
                            JSONObject kycObj = joMainObject.getJSONObject("result");

                            // Missing keys leave empty strings. Parsing "" throws, which is
                            // caught, so the previous float values are kept.
                            strFundRaised = "";


                            try {
                                strFundRaised = kycObj.getString("total_fund_raised");
                            } catch(Exception ee) {
                                ee.printStackTrace();
                            }

                            try {
                                strRequired = kycObj.getString("max_fund_required");
                            } catch(Exception ee) {
                                ee.printStackTrace();
                                strRequired = "";
                            }

                            try {
                                fundRaised = Float.parseFloat(strFundRaised);
                                Log.d("fundRaised", "fundRaised"+fundRaised);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                            try {
                                totalFundRequired = Float.parseFloat(strRequired);
                                Log.d("totalFundRequired", "totalFundRequired"+totalFundRequired);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }

                            // Refreshes the percentage with the server's new totals just before
                            // the screen closes.
                            updateFundRaiserTextView();

                            zwtProgressView.closeProgressView();

                            // RESULT_OK tells the caller the payment was recorded.
                            setResult(Activity.RESULT_OK);
                            finish();

                        } else if(strResponse.equals("Failed")){
                            zwtProgressView.closeProgressView();
                            showCenterToast("Payment done, but it could not be recorded. Please contact us");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    activeHttpClient = null;

                    try {
                        zwtProgressView.closeProgressView();
                        showCenterToast("Payment done, but it could not be recorded. Please contact us");

                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }

                }
            });


        } catch (Exception ee) {
            ee.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }

    /**
     * Asks the backend, via Retrofit and Gson, for a Paytm checksum over the order parameters,
     * then starts the Paytm payment with that checksum.
     */
    private void generateCheckSum() {

        String amount = totalPayableAmount + "";

        //creating retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/water_purifier/API//paytm/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //creating our api
        final Api api = retrofit.create(Api.class);

        //creating paytm object
        //containing all the values required
        final Paytm paytm = new Paytm(
                "YOUR_PAYTM_MERCHANT_ID",
                "WAP",
                amount,
                "APP_STAGING",
                "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp",
                "Retail"
        );

        //creating a call object from the api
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

        //making the call to generate checksum
        call.enqueue(new Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {

                //once we get the checksum we will initiate the payment.
                if (response.body() == null) {
                    showCenterToast("paytm failed");
                    return;
                }
                initializePaytmPayment(response.body().getChecksumHash(), paytm);
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the Paytm order map from the checksummed parameters and starts the transaction, with
     * this activity as the callback. onTransactionResponse and the error methods above receive the
     * outcome.
     */
    private void initializePaytmPayment(String checksumHash, Paytm paytm) {

        //getting paytm service
        PaytmPGService Service = PaytmPGService.getStagingService();

        //creating a hashmap and adding all the values required
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("MID", "YOUR_PAYTM_MERCHANT_ID");
        paramMap.put("ORDER_ID", paytm.getOrderId());
        // The order id is kept as the transaction id recorded later by sendPaymentRequest.
        transaction_id=  paytm.getOrderId();
        paramMap.put("CUST_ID", paytm.getCustId());
        paramMap.put("CHANNEL_ID", paytm.getChannelId());
        paramMap.put("TXN_AMOUNT", paytm.getTxnAmount());
        paramMap.put("WEBSITE", paytm.getWebsite());
        paramMap.put("CALLBACK_URL", paytm.getCallBackUrl());
        paramMap.put("CHECKSUMHASH", checksumHash);
        paramMap.put("INDUSTRY_TYPE_ID", paytm.getIndustryTypeId());

        //creating a paytm order object using the hashmap
        PaytmOrder order = new PaytmOrder(paramMap);

        //intializing the paytm service
        Service.initialize(order, null);

        //finally starting the payment transaction
        Service.startPaymentTransaction(this, true, true, this);
    }

    /**
     * Starts the PayUMoney flow through the helper, with the user's name, email and phone from
     * preferences and the confirmed amount. The outcome comes back through onActivityResult under
     * PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
     */
    public void payByPayUMoney() {
        String amount =  totalPayableAmount + "";

        PayBuPayUMoney payBuPayUMoney = new PayBuPayUMoney(RAndDDetailsViewActivity.this, MoneyReceivedActivity.class, R.style.AppTheme_default);
        payBuPayUMoney.mFirstName = sharedPref.getUserName();
        payBuPayUMoney.mEmail = sharedPref.getEmailId();
        payBuPayUMoney.mobile = sharedPref.getPhoneNumber();
        payBuPayUMoney.totalPayableAmount = amount;

        payBuPayUMoney.produceInfo = "collect money from customer";
        payBuPayUMoney.launchPayUMoneyFlow();
        // The helper's transaction id is read after launch and kept for the payment record.
        transaction_id=  payBuPayUMoney.getmTxnId();
    }
}
