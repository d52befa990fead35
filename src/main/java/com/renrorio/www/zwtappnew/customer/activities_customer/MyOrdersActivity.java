/*
 * Lists the customer's past orders and shows the number of items in the cart. initiate binds the
 * views and starts a Volley request for the order history, whose entries are mapped into result
 * objects for OrderViewCustomAdapter. The cart count comes from a separate AsyncHttpClient
 * request, made in onCreate and again in every onResume, so it refreshes after returning from the
 * CartActivity opened by the cart icon. Both requests read the customer id through sharedPref, so
 * initiate must set it before either one runs.
 */
package com.renrorio.www.zwtappnew.customer.activities_customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.LinkandKeys;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.renrorio.www.zwtappnew.customer.adapters_customer.OrderViewCustomAdapter;
import com.renrorio.www.zwtappnew.customer.model_customer.result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {

    RecyclerView recyclerView_myorder;
    OrderViewCustomAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    List<result> orderList;
    ImageView ivBackArrow;
    TextView empty_text;
    private int GET_MY_BOOKINGS_REQUEST_CODE = 1;
    int mCount = 5;
    ImageView ivOrdersCart;


    ZWTSharedPreferences sharedPref;
    /**
     * Holds the client of a running count request, and each callback sets it back to null.
     */
    AsyncHttpClient activeCartCountAsyncHttpClient;

    /**
     * Also runs right after onCreate, so on first launch the count is requested twice.
     */
    @Override
    protected void onResume() {
        getCartItemCount();
        super.onResume();
    }
    /**
     * GETs the cart count for this customer and writes it into tvCartItemCount. JSON errors and
     * network failures show "0".
     */
    private void getCartItemCount(){

        if( !Utility.showInternetNotAvailableDialog(this) ){
            return;
        }

        String customerID = sharedPref.getSignupServerId();

        // The customer id is sent as the customerID query parameter.
        String url = ZWTConstants.GET_CART_ITEM_COUNT + "?customerID=" + customerID;

        activeCartCountAsyncHttpClient = new AsyncHttpClient();
        activeCartCountAsyncHttpClient.setMaxRetriesAndTimeout(2,10*1000);
        activeCartCountAsyncHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                activeCartCountAsyncHttpClient = null;

                try {

                    String response = new String(responseBody);
                    Log.d("GET_CART_COUNT",response);

                    JSONObject respJSON = new JSONObject(response);

                    // Only "success" updates the text, so any other reply leaves the previous
                    // count on screen.
                    if( respJSON.getString("response").equals("success") ){
                        Log.d("Ran first time", "yes");
                        JSONObject result = respJSON.getJSONObject("result");

                        // For example, a count of 3 is shown as "3".
                        final int count = result.getInt("count");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView)findViewById(R.id.tvCartItemCount)).setText(""+count);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ((TextView)findViewById(R.id.tvCartItemCount)).setText("0");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Reached after two retries with a 10-second timeout. The badge falls back to "0".
                Log.d(getLocalClassName(),"get cart item count onFailure");
                activeCartCountAsyncHttpClient = null;

                ((TextView)findViewById(R.id.tvCartItemCount)).setText("0");

            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        initiate();

        //close this screen
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        ivOrdersCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyOrdersActivity.this,CartActivity.class);
                startActivity(intent);
            }
        });


        getCartItemCount();

    }


    /**
     * Binds views and sets up the list. It must run before the click listeners in onCreate,
     * because those use ivBackArrow and ivOrdersCart.
     */
    private void initiate() {

        sharedPref = ZWTSharedPreferences.getInstance(this);
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        ivOrdersCart = (ImageView) findViewById(R.id.ivOrdersCart);
        recyclerView_myorder = (RecyclerView) findViewById(R.id.recyclerView_myorder);
        empty_text = (TextView) findViewById(R.id.empty_text);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView_myorder.setLayoutManager(linearLayoutManager);
        recyclerView_myorder.setHasFixedSize(true);

        orderList = new ArrayList<>();

        // Starts the history request once the RecyclerView and the empty list are ready for its
        // callback.
        sendHistoryRequest();
    }



    /**
     * Makes a new Volley queue on every call and shows a progress dialog, which both the success
     * and error listeners dismiss.
     */
    private void sendHistoryRequest() {
        final ProgressDialog progressDialog = new ProgressDialog(MyOrdersActivity.this);
        progressDialog.setMessage("Fetching The File....");
        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String customerId = sharedPref.getSignupServerId();
        // The customer id is appended directly to the URL constant.
        String urls = LinkandKeys.MYBOOKING_URL+customerId;
        StringRequest landReq = new StringRequest(Request.Method.GET, urls,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        try {

                            JSONObject jsonObject1 = new JSONObject(response);

                            // A non-success reply shows empty_text. A successful reply with an
                            // empty array leaves empty_text as the layout sets it and shows an
                            // empty list.
                            if ((jsonObject1.getString("response")).equals("success")) {

                                JSONArray resultArray = jsonObject1.getJSONArray("result");

                                Log.wtf("response", response.toString());
                                // getString throws if any key is missing, which ends the loop.
                                // Orders added before that point are kept and still shown, because
                                // the adapter is built after the catch.
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject resultObject = resultArray.getJSONObject(i);
                                    result result = new result();

                                    String pdtid = resultObject.getString("productID");
                                    String orderId = resultObject.getString("id");
                                    String placedAt = resultObject.getString("placed_at");
                                    String orderStatus = resultObject.getString("order_status");
                                    String deliveryStatus = resultObject.getString("delivery_status");
                                    String deliveredDate = resultObject.getString("delivered_date");

                                    result.setCustomer_id(resultObject.getString("customerID"));
                                    result.setOrder_id(orderId);
                                    result.setOrder_date(placedAt);
                                    result.setOrder_status(orderStatus);
                                    result.setProduct_id(pdtid);
                                    result.setDelivery_date(deliveredDate);
                                    result.setDelivery_status(deliveryStatus);
                                    orderList.add(result);
                                }
                            }else{
                                ( (TextView)findViewById(R.id.empty_text)).setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Built after every parsed response, so the list may be partial or empty.
                        adapter = new OrderViewCustomAdapter(orderList, MyOrdersActivity.this);
                        recyclerView_myorder.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "Error :" + error.toString());
                // A network error only dismisses the dialog, so no adapter is set and empty_text
                // is not shown.
                progressDialog.dismiss();
            }
        });
        requestQueue.add(landReq);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
