/*
 * Lists products in a grid loaded from the customer products endpoint, and lets the user open a
 * product's details, toggle its wishlist state and go to the cart, while a badge shows the cart
 * item count. onCreate starts getFirstTime, which fetches the whole product array on a background
 * thread and appends it to the static mProductsList. Scrolling to the end then starts againGet,
 * which fetches the same array and keeps only the entries beyond the current list length. The
 * loadingMore flag gates these loads: it is true while a load runs or once paging has stopped, and
 * false when another load may start.
 */
package com.renrorio.www.zwtappnew.customer.activities_customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.renrorio.www.zwtappnew.customer.model_customer.ProductItem;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Static, so every instance shares this list and other classes can reach it; onCreate replaces
     * it with an empty list, and the adapter, the click handler and both loading tasks index into
     * it.
     */
    public static ArrayList<ProductItem> mProductsList;
    GridView gdProducts;
    ProductGridAdapter gridAdapter;
    RelativeLayout relativeLayout;
    RelativeLayout progress;
    /**
     * Starts true, so scroll events fired while the grid is still empty cannot start a paging load
     * before getFirstTime has finished.
     */
    Boolean loadingMore = true;
    /**
     * Holds the product request in flight, so onNetworkConnectionChanged can shut its connection
     * manager down when connectivity drops; the success and failure callbacks clear it.
     */
    SyncHttpClient activeHttpClient;
    AsyncHttpClient activeCartCountAsyncHttpClient;
    ZWTSharedPreferences sharedPreferences;
    private String pagingURL;
    private String URL;
    Boolean stopLoadingData = false;

    AsyncHttpClient activeAsyncHttpClient;
    ZWTProgressDialogView zwtProgressView;

    RelativeLayout rlProgressView;

    /**
     * Posts the toast to the UI thread so that callbacks running on other threads can call this;
     * the toast is centred instead of shown at the default bottom position.
     */
    private void showCenterToast(final String msg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ProductsActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    /**
     * Fetches the cart item count for the signed-in customer and writes it into tvCartItemCount. A
     * "success" response shows result.count, while a JSON parse error or a request failure shows
     * 0; any other response value leaves the badge unchanged.
     */
    private void getCartItemCount() {

        // Returns without sending a request when the connectivity check in Utility returns false.
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        String finalUrl = ZWTConstants.GET_CART_ITEM_COUNT + "?customerID=" + sharedPreferences.getSignupServerId();

        activeCartCountAsyncHttpClient = new AsyncHttpClient();
        // Two retries, with a timeout of 10000 ms per attempt.
        activeCartCountAsyncHttpClient.setMaxRetriesAndTimeout(2, 10000);
        activeCartCountAsyncHttpClient.get(finalUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Clearing the reference marks that no cart-count request is outstanding.
                activeCartCountAsyncHttpClient = null;

                String response = null;
                try {
                    response = new String(responseBody);
                    Log.d("GET_CART_COUNT", response);
                    final JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("response").equals("success")) {


                        Log.d("Ran first time", "yes");
                        final int count = jsonObject.getJSONObject("result").getInt("count");
                        // The count is applied on the UI thread, because views may only be changed
                        // there.
                        ProductsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView tvCartItemCount = (TextView) ProductsActivity.this.findViewById(R.id.tvCartItemCount);
                                tvCartItemCount.setText("" + count);
                                Log.d("CartItemCount", "CartItemCount" + count);

                            }
                        });


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TextView tvCartItemCount = (TextView) ProductsActivity.this.findViewById(R.id.tvCartItemCount);
                    tvCartItemCount.setText("0");
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(getLocalClassName(), "get cart item count onFailure");
                activeCartCountAsyncHttpClient = null;
                TextView tvCartItemCount = (TextView) ProductsActivity.this.findViewById(R.id.tvCartItemCount);
                tvCartItemCount.setText("0");

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        sharedPreferences = ZWTSharedPreferences.getInstance(this);
        rlProgressView = (RelativeLayout) findViewById(R.id.rlProductsProgressView);
        relativeLayout = (RelativeLayout) findViewById(R.id.ProductsRelativeLayout);

        progress = (RelativeLayout) findViewById(R.id.linlaProgressBar);
        gdProducts = (GridView) findViewById(R.id.gdProducts);
        gridAdapter = new ProductGridAdapter(this);
        // The list must exist before setAdapter, because the grid calls getCount, which reads
        // mProductsList.
        mProductsList = new ArrayList<>();
        gdProducts.setAdapter(gridAdapter);
        // The first load runs in an AsyncTask because it uses a blocking SyncHttpClient, which
        // must not run on the main thread.
        new getFirstTime().execute();


        gdProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Grid positions map straight into mProductsList, because the adapter's getCount
                // and getView index the same list; the details screen gets the product's id as
                // "product_id".
                ProductItem product = mProductsList.get(position);
                Intent i1 = new Intent(ProductsActivity.this, ProductDetailsActivity.class);
                i1.putExtra("product_id", product.getProductId());
                startActivity(i1);

            }
        });


        gdProducts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True once the last cell is on screen; for example, first visible 6 plus 4
                // visible reaches a total of 10. The flag is set before againGet starts, so scroll
                // events during the load cannot start a second task.
                if ((firstVisibleItem + visibleItemCount >= totalItemCount)) {

                    if (!loadingMore) {
                        Log.d("It ran again", "yes" + loadingMore);
                        loadingMore = true;
                        new againGet().execute();
                    }

                }

            }
        });

        ImageView ivBack=(ImageView)findViewById(R.id.ivBackArrow);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductsActivity.this.finish();
            }
        });

        ImageView ivCart=(ImageView)findViewById(R.id.ivProductsCart);
        ivCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProductsActivity.this, CartActivity.class);
                startActivity(i);
            }
        });
        gridAdapter.notifyDataSetChanged();

        getCartItemCount();
    }

    @Override
    protected void onResume() {
        // Refreshes the badge each time the activity comes back to the foreground, for example
        // after the cart was changed in CartActivity.
        getCartItemCount();
        super.onResume();
    }

    /**
     * On reconnect it refreshes the cart count only while no products have been loaded. On
     * disconnect it shuts down the connection manager of any product request in flight.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        if (isConnected) {
            showCenterToast("Internet is available now");
            if (mProductsList.size() == 0) {
                getCartItemCount();
            }

        } else {
            if (activeHttpClient != null) {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }

    }

    /**
     * Binds mProductsList entries to grid cells. getItem returns null and getItemId returns 0, so
     * the click handler reads the product from mProductsList by position instead.
     */
    public class ProductGridAdapter extends BaseAdapter {
        Context mContext;

        ProductGridAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mProductsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            final ProductItem productItem = mProductsList.get(position);

            // Cells are recycled, so each branch below sets both the shown and the hidden state,
            // which clears values left over from the previous product.
            View view = convertView;
            if (view == null) {


                view = layoutInflater
                        .inflate(R.layout.product_single_grid_view, null);
            }
            Typeface TypefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
            Typeface TypefaceRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
            Typeface TypefaceRobotoBoldItalic = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldItalic.ttf");

            ImageView ivProductsGrid = (ImageView) view.findViewById(R.id.ivProductsGrid);
            TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);
            TextView tvSalePrice = (TextView) view.findViewById(R.id.tvSalePrice);
            TextView tvRegularPrice = (TextView) view.findViewById(R.id.tvRegularPrice);

            final ImageView ivEmptyHeart = (ImageView) view.findViewById(R.id.ivWishlistEmptyHeart);
            final ImageView ivFillHeart = (ImageView) view.findViewById(R.id.ivWishlistFillHeart);

            ImageView rupeeView=(ImageView)view.findViewById(R.id.ivRupee1);
            tvProductName.setTypeface(TypefaceRobotoBold);
            tvSalePrice.setTypeface(TypefaceRobotoBold);
            tvRegularPrice.setTypeface(TypefaceRobotoBold);

            Glide.with(ProductsActivity.this)
                    .load(productItem.getImg())
                    .asBitmap()
                    .into(ivProductsGrid);
            // A non-empty regular price is shown struck through in grey beside a grey rupee icon,
            // next to the sale price; an empty one hides the icon and clears the text.
            if (!productItem.getRegularPrice().equals("")) {
                rupeeView.setVisibility(View.VISIBLE);
                tvRegularPrice.setText(productItem.getRegularPrice());
                tvRegularPrice.setPaintFlags(tvRegularPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvRegularPrice.setTextColor(Color.GRAY);
                rupeeView.setColorFilter(Color.GRAY);



            } else {
                rupeeView.setVisibility(View.GONE);
                tvRegularPrice.setText("");
            }

            tvProductName.setText(productItem.getProductName());
            tvSalePrice.setText(productItem.getSalePrice());

            Log.d("WishlistStatus", "WishlistStatus" + productItem.getWishListStatus());

            // Only the exact value "like" counts as wishlisted; any other status shows the empty
            // heart.
            if (productItem.getWishListStatus().equals("like")) {
                ivFillHeart.setVisibility(View.VISIBLE);
                ivEmptyHeart.setVisibility(View.GONE);
            } else {
                ivFillHeart.setVisibility(View.GONE);
                ivEmptyHeart.setVisibility(View.VISIBLE);
            }

            // Tapping the empty heart asks the server to mark the product liked, and tapping the
            // filled heart asks it to remove the like; the hearts swap only after the server
            // confirms.
            ivEmptyHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sendWishListStatusRequest(productItem, "like");

                }
            });

            ivFillHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sendWishListStatusRequest(productItem, "dislike");

                }
            });

            return view;
        }

        /**
         * Sends the new wishlist status as a JSON PUT body holding wishlist_status, productID and
         * customerID. On a "success" reply the item is updated on the UI thread and the grid is
         * redrawn. A "success" reply, a "Failed" reply and a parse error all close the progress
         * view, while other replies and transport failures leave it as it is.
         */
        private void sendWishListStatusRequest(final ProductItem productItem, final String status) {

            try {

                if (!Utility.showInternetNotAvailableDialog(mContext)) {

                    return;
                } else {
                    // The progress view is created once per activity and reused by later requests.
                    if (zwtProgressView == null) {
                        zwtProgressView = new ZWTProgressDialogView(ProductsActivity.this);
                    }
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("wishlist_status", status);
                jsonObject.put("productID", productItem.getProductId());
                jsonObject.put("customerID", sharedPreferences.getSignupServerId());

                activeAsyncHttpClient = new AsyncHttpClient();
                activeAsyncHttpClient.setMaxRetriesAndTimeout(2, 10000);

                // The body is sent as UTF-8 with an application/json content type.
                StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
                activeAsyncHttpClient.put(ProductsActivity.this, "https://shop.example/water_purifier/API/customer_api/update_wishlist.php",
                        stringEntity, "application/json", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                activeAsyncHttpClient = null;
                                try {
                                    String str = new String(responseBody);
                                    JSONObject jobj = new JSONObject(str);
                                    String indicator = jobj.getString("response");
                                    Log.d("LoginResponse", "response" + str);
                                    if (indicator.equals("success")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Changes the ProductItem shared with mProductsList,
                                                // so the new status is kept when the cell is bound
                                                // again.
                                                productItem.setWishListStatus(status);
                                                ProductGridAdapter.this.notifyDataSetChanged();

                                            }
                                        });
                                        zwtProgressView.closeProgressView();

                                    } else if (indicator.equals("Failed")) {

                                        zwtProgressView.closeProgressView();

                                    }
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                    zwtProgressView.closeProgressView();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Log.d(getLocalClassName(), "send wishlist status request onFailure");
                                activeAsyncHttpClient = null;
                            }
                        });

            } catch (Exception ex) {
                ex.printStackTrace();
                activeAsyncHttpClient = null;
            }

        }

        /**
         * Every cell reports itself enabled, so every position can be clicked.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
    }


    /**
     * Loads the next batch when the user scrolls to the end. The endpoint returns the full product
     * array each time, so the loop starts at the current list size and keeps only the tail: with
     * 10 products listed and 14 returned, indices 10 to 13 are added.
     */
    private class againGet extends AsyncTask<Void, Void, Void> {
        ArrayList<ProductItem> loaded = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... unused) {


            loadingMore = true;

            if (!Utility.showInternetNotAvailableDialog(ProductsActivity.this)) {
                return null;
            }

            // Makes the progress bar visible through onProgressUpdate on the UI thread before the
            // request starts.
            publishProgress();
            try {
                String HttpURL = "https://shop.example/water_purifier/API/customer_api/add_products.php?customerID=" + sharedPreferences.getSignupServerId();
                activeHttpClient = new SyncHttpClient();
                activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
                // SyncHttpClient runs the handler on this thread before get returns, so loaded is
                // complete when doInBackground finishes and onPostExecute reads it.
                activeHttpClient.get(HttpURL, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        activeHttpClient = null;
                        try {
                            String str = new String(responseBody);
                            Log.d("JSON-PRODUCTS_API", "len:" + str);
                            JSONObject obj = new JSONObject(str);
                            // Only a "success" response yields items; any other value leaves
                            // loaded empty.
                            String ServerResponse = obj.getString("response");
                            if (ServerResponse.equals("success")) {

                                JSONArray productsArray = obj.getJSONArray("result");
                                // The number of products already shown is the skip count; if the
                                // server returns that many or fewer, nothing is added.
                                int listed = mProductsList.size();
                                for (int i = listed; i < productsArray.length(); i++) {
                                    JSONObject childJSONObject = (JSONObject) productsArray.get(i);
                                    String img = childJSONObject.getString("product_image");
                                    String productName = childJSONObject.getString("product_name");
                                    String salePrice = childJSONObject.getString("sales_price");
                                    String regularPrice = childJSONObject.getString("regular_price");
                                    String wishListStatus = childJSONObject.getString("wishlist_status");
                                    String productId = childJSONObject.getString("id");


                                    ProductItem product = new ProductItem();

                                    product.setProductName(productName);
                                    product.setImg(img);
                                    product.setSalePrice(salePrice);
                                    product.setRegularPrice(regularPrice);
                                    product.setWishListStatus(wishListStatus);
                                    product.setProductId(productId);
                                    loaded.add(product);

                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingMore = true;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d(getLocalClassName(), "onFailure");
                        loadingMore = true;
                        activeHttpClient = null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                loadingMore = true;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {

            // New items are appended here, on the UI thread, not in the network callback.
            mProductsList.addAll(loaded);
            // Replacing the adapter scrolls the grid back to the top, so the first visible
            // position is saved and restored one item further on; for example, 8 becomes 9.
            int currentPosition = gdProducts.getFirstVisiblePosition();

            gridAdapter = new ProductGridAdapter(ProductsActivity.this);
            gdProducts.setAdapter(gridAdapter);
            gdProducts.setSelection(currentPosition + 1);
            progress.setVisibility(View.GONE);
            gridAdapter.notifyDataSetChanged();
            // An empty batch leaves loadingMore true, including the one from the early offline
            // return, so the scroll listener starts no further loads; any new items turn paging
            // back on.
            loadingMore = loaded.isEmpty();


        }

        @Override
        protected void onProgressUpdate(Void... values) {


            progress.setVisibility(View.VISIBLE);
            super.onProgressUpdate(values);


        }
    }

    /**
     * The initial load sends the same request as againGet but keeps every entry from index 0,
     * because the list is empty at this point.
     */
    private class getFirstTime extends AsyncTask<Void, Void, Void> {
        ArrayList<ProductItem> loaded = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... unused) {


            loadingMore = true;

            if (!Utility.showInternetNotAvailableDialog(ProductsActivity.this)) {
                return null;
            }
            try {
                String HttpURL = "https://shop.example/water_purifier/API/customer_api/add_products.php?customerID=" + sharedPreferences.getSignupServerId();
                activeHttpClient = new SyncHttpClient();
                activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
                Log.d("Ran once", "ran once" + loadingMore);
                activeHttpClient.get(HttpURL, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        activeHttpClient = null;
                        try {
                            String str = new String(responseBody);
                            Log.d("JSON-PRODUCTS_API", "len:" + str);
                            JSONObject obj = new JSONObject(str);
                            String ServerResponse = obj.getString("response");
                            if (ServerResponse.equals("success")) {
                                Log.d("Ran first time", "yes");
                                JSONArray productsArray = obj.getJSONArray("result");
                                for (int i = 0; i < productsArray.length(); i++) {
                                    JSONObject childJSONObject = (JSONObject) productsArray.get(i);
                                    String img = childJSONObject.getString("product_image");
                                    String productName = childJSONObject.getString("product_name");
                                    String salePrice = childJSONObject.getString("sales_price");
                                    String regularPrice = childJSONObject.getString("regular_price");
                                    String wishListStatus = childJSONObject.getString("wishlist_status");
                                    String productId = childJSONObject.getString("id");


                                    ProductItem product = new ProductItem();

                                    product.setProductName(productName);
                                    product.setImg(img);
                                    product.setSalePrice(salePrice);
                                    product.setRegularPrice(regularPrice);
                                    product.setWishListStatus(wishListStatus);
                                    product.setProductId(productId);
                                    loaded.add(product);

                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingMore = true;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d(getLocalClassName(), "onFailure");
                        loadingMore = true;
                        activeHttpClient = null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception makes the progress bar visible, and onPostExecute hides it again.
                publishProgress();
                loadingMore = true;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {

            mProductsList.addAll(loaded);
            int currentPosition = gdProducts.getFirstVisiblePosition();

            gridAdapter = new ProductGridAdapter(ProductsActivity.this);
            gdProducts.setAdapter(gridAdapter);
            // The adapter is replaced and the first visible position restored in the same way as
            // in againGet.
            gdProducts.setSelection(currentPosition + 1);
            progress.setVisibility(View.GONE);
            gridAdapter.notifyDataSetChanged();
            // Paging is turned on after the first load however many items arrived, including none.
            loadingMore = false;


        }

        @Override
        protected void onProgressUpdate(Void... values) {


            progress.setVisibility(View.VISIBLE);
            super.onProgressUpdate(values);


        }
    }

}
