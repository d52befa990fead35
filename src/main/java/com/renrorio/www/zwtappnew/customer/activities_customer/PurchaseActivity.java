/*
 * Shows a signed-in customer's past purchases in a vertical list, plus an action-bar badge with
 * the number of items in the active cart. onCreate binds the badge, then initiate looks up the
 * list and icons, gets the stored customer id through ZWTSharedPreferences and starts the
 * purchase-history GET. The cart-count GET runs from onCreate and again from every onResume. Both
 * requests use loopj's AsyncHttpClient and expect a JSON body whose "response" field equals
 * "success". Failed requests and malformed JSON put "0" in the badge.
 */
package com.renrorio.www.zwtappnew.customer.activities_customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.LinkandKeys;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.renrorio.www.zwtappnew.customer.adapters_customer.PurchaseDetailsViewCustomAdapter;
import com.renrorio.www.zwtappnew.customer.model_customer.PurchageModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends Activity {

    LinearLayoutManager linearLayoutManager;
    PurchaseDetailsViewCustomAdapter adapter;
    RecyclerView recyclerView;
    ImageView ivBackArrow, ivOrderDetailsActionBarCart;
    /**
     * Created once in initiate and only appended to by the purchase-history callback before being
     * handed to the adapter.
     */
    List<PurchageModel> purchageModels;

    ZWTSharedPreferences sharedPref;

    /**
     * Shared by getCartItemCount and getPurchaseHistory, so it holds whichever client was created
     * last; every success or failure callback sets it back to null.
     */
    AsyncHttpClient activeCartCountAsyncHttpClient;
    TextView tvCartItemCount;

    /**
     * Requests the active cart's item count for the stored customer id and writes it into the
     * badge. Example: a body {"response":"success","result":{"count":3}} shows "3". Any other
     * status leaves the badge as it was. A parse error or failed request shows "0".
     */
    private void getCartItemCount() {
        // No request is sent when this utility check returns false.
        if (!Utility.showInternetNotAvailableDialog(PurchaseActivity.this)) {
            return;
        }

        // The id goes in as a query parameter, e.g. GET_CART_ITEM_COUNT + "?customerID=42".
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
                        // count is final so the Runnable below can capture it; a missing "result"
                        // or "count" key throws JSONException and lands in the catch instead.
                        final int count = jsonObjectResult2.getInt("count");


                        // The badge text is set through runOnUiThread, which runs the update on
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stuff that updates the UI
                                tvCartItemCount.setText(count + "");
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    tvCartItemCount.setText("0");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(PurchaseActivity.this.getLocalClassName(), "get cart item count onFailure");
                activeCartCountAsyncHttpClient = null;
                tvCartItemCount.setText("0");
            }
        });
    }

    @Override
    protected void onResume() {
        // Refetches the count each time the screen returns to the foreground, including after the
        // CartActivity that the cart icon opens; on first launch this follows the request already
        // made in onCreate.
        getCartItemCount();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchagehistory);

        // Bound before initiate starts any request, so both network callbacks find the badge
        // assigned.
        tvCartItemCount = (TextView) findViewById(R.id.tvCartItemCount);

        // Must precede the listeners below because it assigns sharedPref, ivBackArrow and
        // ivOrderDetailsActionBarCart.
        initiate();
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivOrderDetailsActionBarCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PurchaseActivity.this, CartActivity.class);
                startActivity(i);
            }
        });

        // sharedPref is set by initiate at this point, so the URL can be built with the stored
        // customer id.
        getCartItemCount();
    }

    private void initiate() {

        sharedPref = ZWTSharedPreferences.getInstance(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_purchage);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView its own size does not depend on adapter contents.
        recyclerView.setHasFixedSize(true);

        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow_purchage);
        ivOrderDetailsActionBarCart = (ImageView) findViewById(R.id.ivOrdersCart_purchage);
        purchageModels = new ArrayList<>();


        getPurchaseHistory();
    }

    /**
     * Fetches the customer's purchases and attaches a new adapter over purchageModels. Each
     * element of the "data" array yields one PurchageModel with eight string fields. A missing key
     * throws JSONException, which skips the adapter step, leaves the models already added in the
     * list and sets the badge to "0".
     */
    private void getPurchaseHistory() {
        if (!Utility.showInternetNotAvailableDialog(PurchaseActivity.this)) {
            return;
        }
        String idd = sharedPref.getSignupServerId();
        Log.d("customer_id", "customer_id" + idd);

        // Unlike the cart-count URL, the id is appended straight to the base URL with no parameter
        // name.
        String purchaseHistoryUrl = LinkandKeys.PURCHAGE_HISTORY + idd;

        activeCartCountAsyncHttpClient = new AsyncHttpClient();
        activeCartCountAsyncHttpClient.setMaxRetriesAndTimeout(2, 10000);
        activeCartCountAsyncHttpClient.get(purchaseHistoryUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                activeCartCountAsyncHttpClient = null;

                try {
                    String response = new String(responseBody);
                    Log.d("GET_CART_COUNT", response);

                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("response");
                    if (responseStatus.equals("success")) {
                        JSONArray purchasesArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < purchasesArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) purchasesArray.get(i);
                            String product_name = jsonObject1.getString("product_name");
                            String product_image = jsonObject1.getString("product_image");
                            String delivered_date = jsonObject1.getString("delivered_date");
                            String product_price = jsonObject1.getString("product_price");
                            String placed_at = jsonObject1.getString("placed_at");
                            String product_warrnty = jsonObject1.getString("product_warrnty");
                            String trans_id = jsonObject1.getString("trans_id");
                            String specifications = jsonObject1.getString("specifications");

                            PurchageModel model = new PurchageModel();
                            model.setSpecifications(specifications);
                            model.setDelivered_date(delivered_date);
                            model.setProduct_name(product_name);
                            model.setProduct_image(product_image);
                            model.setProduct_price(product_price);
                            model.setProduct_warrnty(product_warrnty);
                            model.setTrans_id(trans_id);
                            model.setPlaced_at(placed_at);

                            purchageModels.add(model);
                        }
                    } else {
                        // A non-success status shows the empty-purchases text; the adapter is
                        // still attached below over whatever the list holds.
                        TextView noOrders = (TextView) findViewById(R.id.nopurchage);
                        noOrders.setVisibility(View.VISIBLE);
                    }
                    // Each successful parse builds a fresh adapter that replaces the previous one
                    // on the RecyclerView.
                    adapter = new PurchaseDetailsViewCustomAdapter(purchageModels, PurchaseActivity.this);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvCartItemCount.setText("0");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(PurchaseActivity.this.getLocalClassName(), "get cart item count onFailure");
                activeCartCountAsyncHttpClient = null;
                // A failed history request touches only the badge, resetting it to "0"; the list
                // and empty-state text stay as they were.
                tvCartItemCount.setText("0");
            }
        });


    }
}
