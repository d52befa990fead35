/*
 * Shows the products of one order in a vertical list, fetched with the order ID from the launching
 * intent and the customer ID stored in shared preferences, and lets the user cancel selected
 * products. It also keeps a cart item count badge up to date on create and on every resume, and
 * opens the cart screen from the cart icon. The adapter is assigned only inside the callbacks of
 * sendHistoryRequest, and the selection button reads its rows from that adapter. Cancelling takes
 * two steps: a confirmation dialog, then a JSON PUT; rows are removed from the adapter only when
 * the server answers "success". intiate must run before anything that reads sharedPref or the
 * bound views.
 */
package com.renrorio.www.zwtappnew.customer.activities_customer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.LinkandKeys;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.renrorio.www.zwtappnew.customer.adapters_customer.OrderDetailsViewCustomAdapter;
import com.renrorio.www.zwtappnew.customer.model_customer.OrderDetails;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends Activity {
    String orderid;
    /**
     * Created lazily on the first cancel request and reused for later ones.
     */
    private ZWTProgressDialogView zwtProgreeview;
    /**
     * Handle of the in-flight cancel request; both response callbacks reset it to null.
     */
    private AsyncHttpClient activeHttpClient;
    RecyclerView recyclerView;
    /**
     * Backing list filled by the order product response and handed to the adapter.
     */
    List<OrderDetails> orderDetailsList;

    int mCount=5;
    String productid="";
    ImageView ivOrderDetailsActionBarCart,ivBackArrow;
    /**
     * Set during the selection click from the customer ID of the last selected row.
     */
    String customerID;
    /**
     * Handle of the in-flight cart count request; both callbacks reset it to null.
     */
    AsyncHttpClient activeCartCountAsyncHttpClient;
    LinearLayoutManager linearLayoutManager;
    ZWTSharedPreferences sharedPref;
    private Button btnSelection;
    OrderDetailsViewCustomAdapter adapter;
    private int GET_MY_BOOKINGS_REQUEST_CODE = 1;


    /**
     * Fetches the cart item count for the stored customer ID and writes it into tvCartItemCount. A
     * request failure or an unparsable body shows "0". A response other than "success" leaves the
     * badge as it was.
     */
    private void getCartItemCount() {
        // do nothing when no internet connection is available
        if (!Utility.showInternetNotAvailableDialog(OrderDetailsActivity.this)) {
            return;
        }

        // URL to get the count of cart item for a specific user
        String getCartItemCountURL = null;

        // Local variable that shadows the customerID field; the field is not changed here.
        String customerID = sharedPref.getSignupServerId();
        getCartItemCountURL = ZWTConstants.GET_CART_ITEM_COUNT+"?customerID="+customerID;

        // set up a new asynchttpclient for getting the cart count
        activeCartCountAsyncHttpClient = new AsyncHttpClient();
        // At most 2 retries, each with a 10000 ms timeout.
        activeCartCountAsyncHttpClient.setMaxRetriesAndTimeout(2, 10000);
        activeCartCountAsyncHttpClient.get(getCartItemCountURL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, final byte[] responseBody) {

                // clear the active request handle
                activeCartCountAsyncHttpClient = null;

                try {
                    String responseStr = new String(responseBody);

                    Log.d(OrderDetailsActivity.class.getSimpleName(), "Get Cart Count Res:" + responseStr);

                    // Expected shape is {"response":"success","result":{"count":N}}; for example,
                    // a count of 3 shows "3" on the badge.
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String responseString = jsonObject.getString("response");
                    if(responseString.equals("success")) {
                        Log.d("Ran first time", "yes");
                        JSONObject result_Json = jsonObject.getJSONObject("result");
                        final int count = result_Json.getInt("count");
                        // The TextView update is posted to the UI thread with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView tvCartItemCount = (TextView) findViewById(R.id.tvCartItemCount);
                                tvCartItemCount.setText(""+count);
                            }
                        });
                    }
                } catch (JSONException je) {
                    // A malformed body or a missing key ends up here, and the badge is reset to
                    // "0".
                    je.printStackTrace();
                    TextView tvCartItemCount = (TextView) findViewById(R.id.tvCartItemCount);
                    tvCartItemCount.setText("0");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(getLocalClassName(), "get cart item count onFailure");

                // clear the active request handle
                activeCartCountAsyncHttpClient = null;

                TextView tvCartItemCount = (TextView) findViewById(R.id.tvCartItemCount);
                tvCartItemCount.setText("0");
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Must come first: it sets sharedPref, which getCartItemCount reads, and binds the views
        // whose listeners are attached below.
        intiate();
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivOrderDetailsActionBarCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start cart activity
                Intent intent = new Intent(OrderDetailsActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });
        // onResume also calls this, so on first launch the count is requested twice.
        getCartItemCount();
        btnSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The order ID is read again from the launching intent on every click.
               Intent intent=getIntent();
                productid=null;
                orderid= intent.getStringExtra("orderID");
                Log.wtf("orderid",orderid);
                // The adapter exists only once sendHistoryRequest has received a response or an
                // error.
                List<OrderDetails> list = adapter.getOrderDetailsList();
                ArrayList<String> ids = new ArrayList<>();
                JSONArray ids1  = new JSONArray();
                JSONObject obj1 = new JSONObject();
                // Collects the IDs of the checked rows. For example, rows A (selected, id "7"), B
                // (not selected) and C (selected, id "9") give ids ["7","9"] and the JSON array
                // ["7","9"], and customerID is taken from row C.
                for (int i = 0; i < list.size(); i++) {
                    OrderDetails orderDetails = list.get(i);
                    if (orderDetails.isSelected() == true) {
                        productid = productid+","+orderDetails.getProduct_id().toString();
                        customerID=orderDetails.getCustomer_id();
                        ids.add(orderDetails.getProduct_id());
                        ids1.put(orderDetails.getProduct_id());

                    }
                }
                // Nothing is sent yet; this only opens the confirmation dialog, and it does so
                // even when no row is selected.
                SendCancelRequest(orderid,customerID,ids,ids1);

            }
        });

    }

    /**
     * Binds the views, sets up a vertical RecyclerView, and starts loading the order's products.
     */
    private void intiate() {
        // initialize shared preference object for accessing the app storage
        sharedPref = ZWTSharedPreferences.getInstance(OrderDetailsActivity.this);

        ivBackArrow=(ImageView) findViewById(R.id.ivBackArrow);
        ivOrderDetailsActionBarCart=(ImageView)findViewById(R.id.ivOrderDetailsActionBarCart);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        orderDetailsList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The load runs asynchronously, so the adapter is set later, after btnSelection has been
        // bound and onCreate has attached its listener.
        sendHistoryRequest();
        btnSelection=(Button)findViewById(R.id.btnShow);
    }


    @Override
    protected void onResume() {
        // Refreshes the badge when returning, for example from CartActivity opened by the cart
        // icon.
        getCartItemCount();
        super.onResume();
    }
    /**
     * GETs the product list for the stored customer ID and the intent's order ID. A ProgressDialog
     * is shown until either listener dismisses it.
     */
    private void sendHistoryRequest() {
        // A new Volley queue is created on each call.
        RequestQueue queue = Volley.newRequestQueue(this);
        String customerid = sharedPref.getSignupServerId();
        String orderid= getIntent().getStringExtra("orderID");
        String URL="https://shop.example/water_purifier/API/customer_api/order_product_list.php?customer_id="+customerid+"&order_id="+orderid;
        Log.wtf("ids",customerid+orderid);
        final ProgressDialog progressDialog;
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Fetching The File....");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // Expected shape is {"response":"success","result":[{...}]}, and every item
                    // needs all eleven string keys. A missing key makes getString throw, which
                    // stops the loop, and rows added before that are kept.
                    JSONObject jsonObject1 = new JSONObject(response);
                    String response_str = jsonObject1.getString("response");
                    if (response_str.equals("success")) {
                        JSONArray jsonArray = jsonObject1.getJSONArray("result");
                        Log.wtf("responsedetails",jsonArray.toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            OrderDetails orderDetails = new OrderDetails();
                            String id=jsonObject2.getString("id");
                            String order_image=jsonObject2.getString("img_url");
                            String product_name = jsonObject2.getString("product_name");
                            String sales_price=jsonObject2.getString("sales_price");
                            String regular_price=jsonObject2.getString("regular_price");
                            String stock_status=jsonObject2.getString("stock_status");
                            String availability_count=jsonObject2.getString("availability_count");
                            String features=jsonObject2.getString("features");
                            String specifications=jsonObject2.getString("specifications");
                            String shipping_fee=jsonObject2.getString("shipping_fee");
                            String quantity=jsonObject2.getString("quantity");

                            // The row stores the preference customer ID, which the selection click
                            // later copies into customerID.
                            orderDetails.setCustomer_id(customerid);
                            orderDetails.setProduct_id(id);
                            orderDetails.setOrder_image(order_image);
                            orderDetails.setProduct_name(product_name);
                            orderDetails.setSales_price(sales_price);
                            orderDetails.setRegular_price(regular_price);
                            orderDetails.setStock_status(stock_status);
                            orderDetails.setAvailability_count(availability_count);
                            orderDetails.setFeatures(features);
                            orderDetails.setSpecifications(specifications);
                            orderDetails.setShipping_fee(shipping_fee);
                            orderDetails.setQuantity(quantity);

                            orderDetailsList.add(orderDetails);

                        }

                    } else {
                        // On a non-success response the value is shown in a toast and no rows are
                        // added.
                        Toast.makeText(getApplicationContext(), "Response :" + response_str.toString(), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so an adapter is installed even after a non-success
                // response or a parse error.
                adapter =  new OrderDetailsViewCustomAdapter(orderDetailsList, OrderDetailsActivity.this);
                recyclerView.setAdapter(adapter);
                //Notify the adapter
                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "Error :" + error.toString());
                progressDialog.dismiss();
                // The error path also installs an adapter over the current list (empty on the
                // first load), so the selection click still finds one.
                adapter =  new OrderDetailsViewCustomAdapter(orderDetailsList, OrderDetailsActivity.this);
                recyclerView.setAdapter(adapter);
            }
        });
        queue.add(stringRequest);
    }
    /**
     * Shows a cancelable confirmation dialog. Only its OK button calls sendCancelRequest, whose
     * name differs from this method's only in case; dismissing the dialog sends nothing.
     */
    private void SendCancelRequest(final String orderid,final String customerid,final ArrayList<String> productIdList,final  JSONArray productList) {
        final Dialog dialog = new Dialog(OrderDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_confirmation);
        Button btnOk = (Button) dialog.findViewById(R.id.buttonOK);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is closed before the network call starts.
                dialog.dismiss();
                sendCancelRequest(orderid,customerid,productIdList,productList);
            }
        });
        dialog.show();
    }

    /**
     * PUTs a JSON cancel request to LinkandKeys.CANCEL_ORDER and, on a "success" reply, removes
     * the cancelled products from the adapter.
     */
    private void sendCancelRequest(String orderid, String customerID,final ArrayList<String> productIdList,final JSONArray productList) {
        Volley.newRequestQueue(this);
        String expenseRequestURL = LinkandKeys.CANCEL_ORDER;

        // Without a connection it returns before the progress view is shown.
        if (!Utility.showInternetNotAvailableDialog(OrderDetailsActivity.this)) {
            return;
        }
        if (zwtProgreeview == null) {
            zwtProgreeview = new ZWTProgressDialogView(OrderDetailsActivity.this);
        }
        zwtProgreeview.showProgressView("Canceling orders", "Please Wait....");

        try {
            //prepare the request parameters
            JSONObject expenseJsonObject = new JSONObject();

            // Body shape is {"customer_id":..., "order_id":..., "productID":[...]}. productIdList
            // is not sent; it is used only to remove rows after success.
            expenseJsonObject.put("customer_id", customerID);
            expenseJsonObject.put("order_id", orderid);
            expenseJsonObject.put("productID",productList);

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);

            // The body is sent as a UTF-8 string entity with the content type "application/json".
            StringEntity entity = new StringEntity(expenseJsonObject.toString(), "UTF-8");
            // These logs use the simple name of CheckOutActivity as their tag.
            Log.d(CheckOutActivity.class.getSimpleName(), expenseRequestURL);
            Log.d(CheckOutActivity.class.getSimpleName(), expenseJsonObject.toString());
            activeHttpClient.put(OrderDetailsActivity.this, expenseRequestURL, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    activeHttpClient = null;
                    try {
                        zwtProgreeview.closeProgressView();
                        String responseStr = new String(bytes);
                        JSONObject responseJson = new JSONObject(responseStr);

                        String status = responseJson.getString("response");

                        Log.d("AddExpenseResponse", "response" + responseStr);

                        // Rows are removed by product ID only on "success"; any other status just
                        // closes the progress view.
                        if (status.equals("success")){
                            adapter.removeOrders(productIdList);
                            Log.wtf("response",status.toString());
                        }

                    } catch (Exception e) {
                        // Any exception, including a JSON parse error, still closes the progress
                        // view.
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable errorResponse) {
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
            // An exception while building the body or the request closes the progress view opened
            // above.
            e.printStackTrace();
            zwtProgreeview.closeProgressView();
        }


    }
}
