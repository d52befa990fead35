/*
 * Shows the customer's wishlist in a vertical list and the active cart item count in the action
 * bar. onCreate calls initiate, which gets the stored customer id, configures the RecyclerView and
 * starts a Volley GET for the wishlist behind a progress dialog. The cart count is fetched with
 * loopj's AsyncHttpClient from onCreate and again on every onResume. Both responses are JSON
 * objects whose "response" field must equal "success". Wishlist rows come from a "result" array
 * and become WishlistModel objects shown through WishlistCustomAdapter. The cart icon opens
 * CartActivity and closes this screen, while the back arrow only closes it.
 */
package com.renrorio.www.zwtappnew.customer.activities_customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.renrorio.www.zwtappnew.customer.adapters_customer.WishlistCustomAdapter;
import com.renrorio.www.zwtappnew.customer.model_customer.WishlistModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishlistActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {

    WishlistCustomAdapter adapter;
    RecyclerView listView;
    /**
     * Created empty in initiate before the request starts, then appended to by the Volley
     * listener.
     */
    private List<WishlistModel> wishlist;
    ImageView ivWishlistActionBarCart, ivBackArrow;
    /**
     * Holds the in-flight cart-count client; both the success and failure callbacks reset it to
     * null.
     */
    AsyncHttpClient activeCartCountAsyncHttpClient;
    LinearLayoutManager linearLayoutManager;
    ZWTSharedPreferences sharedPref;


    private void setFontToTextViews() {
        Typeface robotoBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    protected void onResume() {
        // Refetches the badge count whenever the screen comes back to the foreground; on first
        // launch this follows the call in onCreate.
        getCartItemCount();
        super.onResume();
    }

    /**
     * Requests the active cart's item count for the stored customer id and writes it into the
     * badge TextView. Example: {"response":"success","result":{"count":5}} shows "5". A different
     * status leaves the badge unchanged. A parse error or failed request writes "0".
     */
    private void getCartItemCount() {
        // Returns without a request when this utility check returns false.
        if (!Utility.showInternetNotAvailableDialog(WishlistActivity.this)) {
            return;
        }

        String activeCartItemCountUrl = ZWTConstants.GET_CART_ITEM_COUNT + "?customerID=" + sharedPref.getSignupServerId();

        activeCartCountAsyncHttpClient = new AsyncHttpClient();
        // At most two retries, each allowed a 10000 ms timeout.
        activeCartCountAsyncHttpClient.setMaxRetriesAndTimeout(2, 10000);
        activeCartCountAsyncHttpClient.get(activeCartItemCountUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                activeCartCountAsyncHttpClient = null;
                try {
                    String response = new String(responseBody);
                    Log.d("GET_CART_COUNT", response);

                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("response");
                    if (responseStatus.equals("success")) {
                        Log.d("Ran first time","yes");
                        JSONObject jsonObjectResult2 = jsonObject.getJSONObject("result");
                        // Declared final so the UI Runnable can capture it; a missing "result" or
                        // "count" key throws JSONException and goes to the catch.
                        final int count = jsonObjectResult2.getInt("count");


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stuff that updates the UI
                                TextView tvCartItemCount = (TextView) findViewById(R.id.tvCartItemCount);
                                // The badge is looked up by id on each update rather than held in
                                // a field.
                                tvCartItemCount.setText(count + "");
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    TextView tvCartItemCount = (TextView) findViewById(R.id.tvCartItemCount);
                    tvCartItemCount.setText("0");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(WishlistActivity.this.getLocalClassName(), "get cart item count onFailure");
                activeCartCountAsyncHttpClient = null;
                TextView tvCartItemCount = (TextView) findViewById(R.id.tvCartItemCount);
                // Any failed request, including an error status or timeout after retries, shows
                // "0" in the badge.
                tvCartItemCount.setText("0");
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        // Must come before the listeners and the count request, because it assigns ivBackArrow and
        // sharedPref, which they use.
        initiate();
        setFontToTextViews();

        listView = (RecyclerView) findViewById(R.id.lvWishlist);
        sharedPref = ZWTSharedPreferences.getInstance(this);

        //If actionbar cart icon is clicked. Then go to cart page
        ImageView ivActionBarCart = (ImageView) findViewById(R.id.ivWishlistActionBarCart);
        // Opening the cart also finishes this activity, so going back from the cart does not
        // return to the wishlist.
        ivActionBarCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WishlistActivity.this, CartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Uses sharedPref, which initiate assigned above.
        getCartItemCount();
    }

    private void initiate() {
        sharedPref = ZWTSharedPreferences.getInstance(this);

        ivWishlistActionBarCart = (ImageView) findViewById(R.id.ivWishlistActionBarCart);
        listView = (RecyclerView) findViewById(R.id.lvWishlist);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(linearLayoutManager);
        listView.setHasFixedSize(true);
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        wishlist= new ArrayList<>();
        // Called last, after sharedPref is set, because the request URL needs the stored customer
        // id.
        SendVolleyRequest();
    }



    /**
     * Shows a progress dialog, GETs the wishlist and fills the RecyclerView. The dialog is
     * dismissed in both the response and the error listener. Volley delivers these callbacks on
     * the main thread, so views are updated directly. A new RequestQueue is created on every call.
     */
    private void SendVolleyRequest() {

        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Fetching The File....");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this);// Instantiate the RequestQueue

        String idd = sharedPref.getSignupServerId();

        // The parameter is appended with no separator, so whatever precedes "customerID=" must
        // come from WHISING_LIST; with id 42 the URL ends in "customerID=42".
        String url = LinkandKeys.WHISING_LIST + "customerID=" + idd;

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before parsing, so the dialog closes even when the body is not
                        // valid JSON.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String responseStatus = jsonObject.getString("response");
                            // Rows are read only for a "success" status; any other status goes to
                            // the alert below.
                            if (responseStatus.equals("success")) {


                                //Getting the array of products
                                JSONArray wishlistObj = jsonObject.getJSONArray("result");
                                Log.wtf("response", response.toString());
                                //Traversing through the array
                                for (int i = 0; i < wishlistObj.length(); i++) {

                                    // Each element supplies ten string fields; a missing key
                                    // throws JSONException and ends the loop, keeping the rows
                                    // added so far.
                                    JSONObject jsonObject1 = wishlistObj.getJSONObject(i);
                                    //Creating a object of the product
                                    WishlistModel model = new WishlistModel();

                                    String productID = jsonObject1.getString("productID");
                                    String id = jsonObject1.getString("id");
                                    String specifications = jsonObject1.getString("specifications");
                                    String quantity = jsonObject1.getString("quantity");
                                    String product_name = jsonObject1.getString("product_name");
                                    String wishlist_status = jsonObject1.getString("wishlist_status");
                                    String customerID = jsonObject1.getString("customerID");
                                    String product_image = jsonObject1.getString("product_image");
                                    String sales_price = jsonObject1.getString("sales_price");
                                    String regular_price = jsonObject1.getString("regular_price");

                                    model.setCustomerID(customerID);
                                    model.setId(id);
                                    model.setProduct_name(product_name);
                                    model.setSpecifications(specifications);
                                    model.setQuantity(quantity);
                                    model.setProductID(productID);
                                    model.setWishlist_status(wishlist_status);
                                    model.setProduct_image(product_image);
                                    model.setSales_price(sales_price);
                                    model.setRegular_price(regular_price);

                                    wishlist.add(model);
                                }
                            }
                            else {
                                // The alert shows the status text itself, e.g. "failed", not a
                                // separate server message.
                                Utility.showAlertDialog(WishlistActivity.this, responseStatus.toString());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //Creating adapter object and setting it to recyclerview
                        adapter = new WishlistCustomAdapter(WishlistActivity.this,wishlist);
                        // Runs after a JSONException or a non-success status too, so the list
                        // shows whatever rows were parsed, possibly none.
                        listView.setAdapter( adapter);
                        adapter.notifyDataSetChanged();
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error","Error:"+error.toString());
                // On a network or HTTP error only the dialog is closed; no adapter is attached, so
                // the list stays empty.
                progressDialog.dismiss();
            }
        }
        );

        // Adding the request to the queue starts it; neither listener can run before this line.
        requestQueue.add(stringRequest);

    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }
}
