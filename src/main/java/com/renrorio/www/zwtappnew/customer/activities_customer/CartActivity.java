/*
 * Shows the cart of the customer whose server id is kept in ZWTSharedPreferences. Items are
 * fetched from the server into mCartList, listed in a RecyclerView and totalled. The Continue
 * Shopping button passes the list, the joined product ids and the displayed total to
 * CheckOutActivity. The adapter reports changes through updateCartView, which either sends a
 * delete to the server or recomputes the total, and updateQuantity sends a quantity change before
 * calling the adapter's updatePrice for that row. Server callbacks change mCartList in place
 * because the adapter and the checkout intent use that same list. The fetch and the quantity
 * update share one progress view and record their request in activeHttpClient, so a lost
 * connection can shut that request down.
 */
package com.renrorio.www.zwtappnew.customer.activities_customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.renrorio.www.zwtappnew.customer.adapters_customer.CartShowRecyclerAdapter;
import com.renrorio.www.zwtappnew.customer.model_customer.CartItem;
import com.renrorio.www.zwtappnew.customer.model_customer.UpdateUiCartView;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends Activity implements UpdateUiCartView, ConnectivityReceiver.ConnectivityReceiverListener {

    RecyclerView listView;
    Button btnContShopping;
    RelativeLayout rlContShopping;
    ImageView ivBackArrow;
    CartShowRecyclerAdapter adapter;

    ZWTSharedPreferences sharedPref;

    /**
     * Created empty in intitViews and filled by the fetch callback. The same instance is handed to
     * the adapter and to the checkout intent, so removals made here show up in the list once
     * notifyDataSetChanged is called.
     */
    ArrayList<CartItem> mCartList;

    /**
     * Holds the client of a running fetch or quantity update. Each callback sets it back to null,
     * so a non-null value means such a request may still be in flight, which
     * onNetworkConnectionChanged relies on.
     */
    AsyncHttpClient activeHttpClient;


    /**
     * Created lazily by the first request that needs it, then reused by every later fetch and
     * quantity update.
     */
    ZWTProgressDialogView zwtProgressView = null;

    /**
     * Sets the font to text views.
     */
    private void setFontToTextViews() {

        Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface type4 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        ((TextView) findViewById(R.id.tvShoppingCart)).setTypeface(type2);
        ((Button) findViewById(R.id.btnContShopping)).setTypeface(type2);
        ((TextView) findViewById(R.id.tvTotalPriceBottom)).setTypeface(type2);
        ((TextView) findViewById(R.id.tvViewTotalPrice)).setTypeface(type4);
    }


    /**
     * Written on the worker thread started by calculateTotalPrice and read inside the runnable it
     * posts to the UI thread.
     */
    double totalPrice = 0;
    double totalDelivery = 0;
    double totalPaybleAmount = 0;
    /**
     * Comma-joined product ids of the fetched items, with a trailing comma, e.g. "12,15,". It
     * stays null until a fetch succeeds and is sent to checkout as the "product" extra.
     */
    String productID;
    TextView tvTotalPriceBottom;
    Integer value;

    /**
     * Sums unit price times quantity on a worker thread, then posts to the UI thread to show or
     * hide the checkout bar and write the total. For example, items at 250.0 x 2 and 100.0 x 1
     * give 600.0, shown as "600.0" because a double is joined to a string. An empty list resets
     * the totals to zero and hides the bar, but leaves the total text as it was.
     */
    public void calculateTotalPrice(final ArrayList<CartItem> mCartList) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (mCartList != null && mCartList.size() != 0) {

                    totalPrice = 0;
                    totalPaybleAmount = 0;
                    for (int i = 0; i < mCartList.size(); i++) {
                        CartItem item = mCartList.get(i);
                        totalPrice += (item.getSingleItemPrice() * item.getQuantity());

                    }
                    totalPaybleAmount = (totalPrice);
                    CartActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCartList.size() > 0) {
                                rlContShopping.setVisibility(View.VISIBLE);
                            } else {
                                rlContShopping.setVisibility(View.GONE);
                            }
                            tvTotalPriceBottom.setText((totalPaybleAmount) + "");
                        }
                    });
                } else {
                    totalPrice = 0;
                    totalPaybleAmount = (0);
                    CartActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCartList.size() > 0) {
                                rlContShopping.setVisibility(View.VISIBLE);
                            } else {
                                rlContShopping.setVisibility(View.GONE);
                            }
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        intitViews();        // initialize views
        createCartList();    //Create cart list by fetching items from server and showing to listview
        OnclickEvent();     // OnclickEvent for widgets
        // createCartList has only started its request at this point, so this call sees the
        // still-empty list and hides the bar. The fetch callback calls it again once the items
        // arrive.
        calculateTotalPrice(mCartList);     //Calculate total price
    }

    private void intitViews() {

        // Must exist before createCartList runs, because the fetch callback appends to this list.
        mCartList = new ArrayList<>();


        sharedPref = ZWTSharedPreferences.getInstance(this);

        // Looks views up by id, so it only works after setContentView has run in onCreate.
        setFontToTextViews();
        btnContShopping = (Button) findViewById(R.id.btnContShopping);
        rlContShopping = (RelativeLayout) findViewById(R.id.rlContShopping);

        tvTotalPriceBottom = (TextView) findViewById(R.id.tvTotalPriceBottom);
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);

        listView = (RecyclerView) findViewById(R.id.lvCart);
    }


    /**
     * Fetches the cart with a GET and builds a CartItem from each JSON entry. It then attaches the
     * adapter and recomputes the total. A parse error or a network failure closes the progress
     * view and finishes the activity.
     */
    private void createCartList() {



        // When this returns false, no request is made and no progress view is shown.
        if( !Utility.showInternetNotAvailableDialog(this) ){
            return;
        }

        if (zwtProgressView == null) {
            zwtProgressView = new ZWTProgressDialogView(CartActivity.this);
        }
        // Show progress dailog
        zwtProgressView.showProgressView("Fetching data from server", "Please wait...");


        String customerID =  sharedPref.getSignupServerId();
        String urls = "https://zwtapp.example/water_purifier/API/customer_api/" +ZWTConstants.GET_CART_LIST +"?customer_id=" + customerID;
        activeHttpClient = new AsyncHttpClient();
        // Two retries with a 10-second timeout, so a dead server causes a delay before onFailure
        // runs.
        activeHttpClient.setMaxRetriesAndTimeout(2, 10 * 1000);
        Log.d(CartActivity.this.getLocalClassName(), "Calling test api");
        Log.wtf("customerID",customerID);
        activeHttpClient.get(urls, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Cleared so that a later disconnect does not try to shut down a client that has
                // already finished.
                activeHttpClient = null;
                try {
                    String responseResult = new String(responseBody);
                    Log.d("responseResult",""+"responseResult"+responseResult);


                    JSONObject reader = new JSONObject(responseResult);


                    //get response from server
                    String response = reader.getString("response");
                    // Any value other than "success" (case ignored) is shown as the alert text,
                    // and the list stays empty.
                    if (!response.equalsIgnoreCase("success")) {
                        Utility.showAlertDialog(CartActivity.this, response);
                        zwtProgressView.closeProgressView();
                        return;
                    }
                    zwtProgressView.closeProgressView();

                    JSONArray cartItemsArray = reader.getJSONArray("result");


                    StringBuilder builder = new StringBuilder();
                    // A missing key, or an id, quantity or price that is not numeric, throws here.
                    // The catch below then closes the screen, even if earlier items were already
                    // added.
                    for (int i = 0; i < cartItemsArray.length(); i++) {

                        JSONObject cartItemJson = (JSONObject) cartItemsArray.get(i);

                        String id = cartItemJson.get("id").toString();
                        String image = cartItemJson.get("product_image").toString();
                        String productName = cartItemJson.get("product_name").toString();
                        String price = cartItemJson.get("product_price").toString();
                        String quantity = cartItemJson.get("quantity").toString();
                        String product_id = cartItemJson.get("product_id").toString();
                        String installation_charges = cartItemJson.get("installation_charges").toString();

                        // Every id is followed by a comma, including the last one.
                        builder.append(product_id + ",");


                        CartItem cartItem = new CartItem();

                            cartItem.setId(Integer.valueOf(id));

                        cartItem.setName(productName);

                        cartItem.setQuantity(Integer.valueOf(quantity));

                        cartItem.setSingleItemPrice(Double.valueOf(price));
                        cartItem.setProductId(product_id);

                        // The line total comes from the parsed strings, e.g. price "250.0" and
                        // quantity "2" give 500.0.
                        cartItem.setTotal_price(Double.valueOf(price) * Integer.valueOf(quantity));
                                cartItem.setImg(image);
                                cartItem.setInstallation_charges(installation_charges);
                                // Items are appended without clearing the list first.
                                // onNetworkConnectionChanged refetches only when the list is
                                // empty, so that path cannot add the same items twice.
                                mCartList.add(cartItem);
                            }




                    productID= builder.toString();

                    //Set to UI

                    listView.setHasFixedSize(true);
                    // The adapter gets the same list instance and this activity, through which it
                    // calls back into updateCartView.
                    adapter = new CartShowRecyclerAdapter(mCartList, CartActivity.this, listView);
                    listView.setLayoutManager(new LinearLayoutManager(CartActivity.this, LinearLayoutManager.VERTICAL, false));
                    listView.setAdapter(adapter);


                    // Recomputed here because the call in onCreate ran before any items existed.
                    calculateTotalPrice(mCartList);

                } catch (Exception e) {
                    e.printStackTrace();
                    zwtProgressView.closeProgressView();
                    // A malformed response closes the cart screen instead of showing a partial
                    // list.
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(CartActivity.this.getLocalClassName(), "onFailure");
                activeHttpClient = null;
                zwtProgressView.closeProgressView();
                // Reached after the retries run out, and it also closes the screen.
                finish();
            }
        });



    }


    /**
     * Onclick event.
     */
    private void OnclickEvent() {
        btnContShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartActivity.this, CheckOutActivity.class);

                intent.putParcelableArrayListExtra("productList",mCartList);
                intent.putExtra("product", productID);
                // Sends the displayed text, e.g. "600.0", not the double field.
                intent.putExtra("total_price", tvTotalPriceBottom.getText().toString());
                startActivity(intent);

            }
        });

        rlContShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCartList != null){
                    // Scrolls the list toward its end.
                    listView.smoothScrollToPosition(mCartList.size());
                }

            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Posts to the UI thread, so it can be called from network callbacks or worker threads. The
     * toast is centred on screen.
     */
    private void showCenterToast(final String msg) {

        CartActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }
    /**
     * An action of "delete" (case ignored) goes to the server, and the row is removed only after
     * the server confirms. Any other action just recomputes the totals from the list passed in,
     * which shadows the field.
     */
    @Override
    public void updateCartView(ArrayList<CartItem> mCartList, CartItem cartItem, final int adapterPosition, String action) {

        if (action.equalsIgnoreCase("delete")) {

            deleteCartItemFromServer(cartItem, adapterPosition);
        } else {

            calculateTotalPrice(mCartList);
        }
    }

    /**
     * Sends a PUT with a JSON body holding "quantity" and "product_id". Only a "success" reply
     * updates the item and refreshes its row. Other replies and errors only close the progress
     * view.
     */
    public void updateQuantity(final CartItem cartItem, final int pos, final String quantity) {

        if( !Utility.showInternetNotAvailableDialog(this) ){
            return;
        }

        if (zwtProgressView == null) {
            zwtProgressView = new ZWTProgressDialogView(CartActivity.this);
        }
        // Show progress dailog
        zwtProgressView.showProgressView("Updating quantity", "Please wait..");

        try {

            JSONObject data = new JSONObject();

            data.put("quantity", quantity);
            data.put("product_id", cartItem.getProductId());

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10 * 1000);
            StringEntity entity = new StringEntity(data.toString(), "UTF-8");
            String url = "https://zwtapp.example/water_purifier/API/customer_api/update_quantity.php";

            activeHttpClient.put(CartActivity.this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    String res = new String(responseBody);
                    Log.d("resres", "" + res);
                    try {


                        JSONObject postObject = new JSONObject(res);
                        if (postObject.getString("response").equals("success")) {

                            // The local quantity changes only after the server accepts it. A
                            // quantity string that is not an integer throws here and is caught
                            // below.
                            cartItem.setQuantity(Integer.parseInt(quantity));

                            zwtProgressView.closeProgressView();
                            CartActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the UI thread because the adapter's views may only
                                    // be touched there.
                                    adapter.updatePrice(pos);
                                }
                            });
                        } else {

                            zwtProgressView.closeProgressView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    new String(responseBody == null ? new byte[0] : responseBody);

                    CartActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            zwtProgressView.closeProgressView();
                        }
                    });



                }
            });

        } catch (Exception e) {

            // Any error while building the JSON body or the entity ends here, and no request is
            // sent.
            zwtProgressView.closeProgressView();
        }


    }

    /**
     * Sends a PUT carrying product_id, customer_id and the cart row id. The client is local and
     * not stored in activeHttpClient, so a disconnect does not shut it down, and no progress view
     * is shown.
     */
    public void deleteCartItemFromServer(final CartItem cartItem, final int adapterPosition) {
        sharedPref = ZWTSharedPreferences.getInstance(this);
        String customerID =  sharedPref.getSignupServerId();

        JSONObject data = new JSONObject();
        try {
            data.put("product_id", cartItem.getProductId());
            data.put("customer_id", customerID);
            data.put("id", cartItem.getId());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setMaxRetriesAndTimeout(2, 10 * 1000);
            StringEntity entity = new StringEntity(data.toString(), "UTF-8");
            String url = "https://zwtapp.example/water_purifier/API/customer_api/get_cart.php";

            client.put(CartActivity.this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String res = new String(responseBody);
                    Log.d("Cart activityres", "" + res);
                    // Starts empty, so a body that is not JSON makes the getString below throw.
                    // That exception is caught, and nothing changes.
                    JSONObject postObject = new JSONObject();
                    try {
                        postObject = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (postObject.getString("response").equals("success")) {
                            Log.d("Post requst is a", "Success");
                            // Removes by object rather than by adapterPosition.
                            // notifyDataSetChanged then redraws every row.
                            if (mCartList.size() > 0) {
                                mCartList.remove(cartItem);
                            }

                            adapter.notifyDataSetChanged();
                            // When the last item goes, the recompute hides the checkout bar.
                            calculateTotalPrice(mCartList);
                        } else {


                            // Any non-success reply keeps the item in the list.
                            Toast.makeText(CartActivity.this, "Cart item not removed !", Toast.LENGTH_SHORT).show();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                }
            });

        } catch (Exception e) {


            Toast.makeText(CartActivity.this, "Cart item not removed !", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * On reconnect it refetches only when nothing was loaded. On disconnect it shuts down the
     * connection manager of a running fetch or quantity update, if there is one.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        if(isConnected){

            showCenterToast("Internet is available now");

            if(mCartList.size() == 0){

                createCartList();
            }



        }else{

            if( activeHttpClient != null ){
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }

            showCenterToast("Check your internet please");
        }
    }
}
