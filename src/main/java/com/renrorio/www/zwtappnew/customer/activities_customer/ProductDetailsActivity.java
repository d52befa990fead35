/*
 * Shows one product's details to a customer. On creation it reads a product id from the launching
 * intent and fetches the product with an asynchronous HTTP GET, then fills the text views and an
 * image pager from the JSON reply. The pager's adapter wraps the activity's own list of image
 * addresses, so adding to that list and notifying the adapter makes pages appear, and the dot
 * indicator row is then built to match. Plus and minus buttons change the quantity field and send
 * it to the server, and buy-now and add-to-cart post a cart request. Each request stores its new
 * client in one shared field that its callbacks clear, so a lost connection can shut down whatever
 * request is in flight.
 */
package com.renrorio.www.zwtappnew.customer.activities_customer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity listener so that onNetworkConnectionChanged can refetch the details
 * on reconnect or stop the running request on disconnect.
 */
public class ProductDetailsActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {

    TextView tvFeaturesNames,tvSpecificationNames,tvSalesPrice,tvRegularPrice,tvInstock;
    /**
     * quantity holds the last quantity parsed from the quantity field. The text watcher and the
     * plus and minus handlers keep it updated.
     */
    int quantity,index;
    /**
     * Holds the image address most recently read from the product_images array while the fetch
     * reply is parsed.
     */
    String url;
    String product_id;
    RelativeLayout rlProgressView,relativeLayout;
    ZWTProgressDialogView zwtProgressView;
    ZWTSharedPreferences sharedPreferences;
    /**
     * Client of the latest request, or null once that request's success or failure callback has
     * run.
     */
    AsyncHttpClient activeHttpClient;
    ArrayList<String> productImage;
    /**
     * Image addresses shown by the pager. The adapter holds this same list instance, so entries
     * added here become pages after notifyDataSetChanged.
     */
    ArrayList <String> listOfItems;
    /**
     * One bullet view per pager page, built by updateDotsLayout. The array index matches the page
     * position.
     */
    private TextView[] dots;
    private MyViewPagerAdapter myViewPagerAdapter;
    TextView tvProductDetailsName,tvInstallationFee;
    EditText etQuantityValue;
    private LinearLayout dotsLayout;
    /**
     * Length of dots. The page listener uses it as its loop bound.
     */
    private int dotsCount;
    private ViewPager viewPager;

    /**
     * Highlights the dot of the selected page. For example, with three pages, selecting position 2
     * resets dots 0 to 2 to the inactive colour, then paints dot 2 with the active colour.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Relies on updateDotsLayout having sized dots, so position must be below dotsCount.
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
     * Runs on the UI thread because it creates and attaches views. It builds one bullet text view
     * per adapter page, appends each to the dots row and highlights the first one.
     */
    public void updateDotsLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
                // The count is taken when the runnable runs, so it reflects every image already
                // added to listOfItems by earlier posted runnables.
                dotsCount = myViewPagerAdapter.getCount();
                dots = new TextView[dotsCount];
                for (int i = 0; i < dotsCount; i++) {
                    dots[i] = new TextView(ProductDetailsActivity.this);
                    // Html.fromHtml renders the entity as a single bullet glyph, so each dot is a
                    // one-character text view.
                    dots[i].setText(Html.fromHtml("&#8226;"));
                    dots[i].setTextSize(30);
                    dots[i].setTextColor(Color.parseColor("#dddddd"));
                    dotsLayout.addView(dots[i]);
                }
                // With no images there is no element to highlight, and dots[0] would throw.
                if (dotsCount > 0) {
                    dots[0].setTextColor(Color.parseColor("#5d6eb4"));
                }
            }
        });
    }

    /**
     * Besides applying three asset typefaces, this binds the fields that getProductsDetails later
     * writes to, such as tvProductDetailsName, tvSalesPrice, tvInstock and the progress layouts.
     * onCreate therefore calls it before starting the fetch.
     */
    private void setFontToTextViews() {
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface semiBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldItalic.ttf");
        tvProductDetailsName =(TextView)findViewById(R.id.tvProductDetailsName);
        TextView tvProductDetailsPrice =(TextView)findViewById(R.id.tvProductDetailsPrice);
        tvSalesPrice =(TextView)findViewById(R.id.tvSalesPrice);
        tvRegularPrice =(TextView)findViewById(R.id.tvRegularPrice);
        TextView tvAvailability =(TextView)findViewById(R.id.tvAvailability);
        tvInstock =(TextView)findViewById(R.id.tvInstock);
        TextView tvFeatures =(TextView)findViewById(R.id.tvFeatures);
        tvFeaturesNames =(TextView)findViewById(R.id.tvFeaturesNames);
        TextView tvSpecification =(TextView)findViewById(R.id.tvSpecification);
        tvSpecificationNames =(TextView)findViewById(R.id.tvSpecificationNames);
        TextView tvQuantity =(TextView)findViewById(R.id.tvQuantity);
        EditText etQuantity =(EditText) findViewById(R.id.etQuantityValue);
        Button btnDetailsPageBuyNow =(Button) findViewById(R.id.btnDetailsPageBuyNow);
        Button btnAddToCart =(Button) findViewById(R.id.btnAddToCart);
        rlProgressView = (RelativeLayout)findViewById(R.id.rlProductsDetailsProgressView);
        relativeLayout = (RelativeLayout)findViewById(R.id.productDetailsRelativeLayout);
        TextView tvInstallationChargesTitle =(TextView)findViewById(R.id.tvInstallationChargesTitle);
        TextView tvInstallationFeeView =(TextView)findViewById(R.id.tvInstallationFee);


        tvProductDetailsName.setTypeface(titleFont );
        tvProductDetailsPrice.setTypeface(titleFont);
        tvSalesPrice.setTypeface(boldFont);
        tvRegularPrice.setTypeface(boldFont);
        tvAvailability.setTypeface(titleFont);
        tvInstock.setTypeface(titleFont);
        tvFeatures.setTypeface(titleFont);
        tvFeaturesNames.setTypeface(boldFont);
        tvSpecification.setTypeface(titleFont);
        tvSpecificationNames.setTypeface(boldFont);
        tvQuantity.setTypeface(titleFont);
        etQuantity.setTypeface(boldFont);
        btnDetailsPageBuyNow.setTypeface(titleFont);
        btnAddToCart.setTypeface(titleFont);
        tvInstallationChargesTitle.setTypeface(titleFont );
        tvInstallationFeeView.setTypeface(boldFont);
    }


    /**
     * Posts to the UI thread, so HTTP callbacks and listeners can call it from any thread. The
     * toast is centred on screen.
     */
    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                Toast toast = Toast.makeText(ProductDetailsActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * When Utility.showInternetNotAvailableDialog returns false, nothing is sent. Otherwise it
     * shows the progress view and issues a GET carrying the product and customer ids. On a
     * "success" reply it fills the screen and image list. A malformed reply, an HTTP failure or an
     * exception while building the request finishes the activity.
     */
    private void getProductsDetails() {
        try {
            if (!Utility.showInternetNotAvailableDialog(ProductDetailsActivity.this)) {
                return;
            }
            // The progress view is created lazily and shared by every request method in this
            // class.
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(ProductDetailsActivity.this);
            }
            zwtProgressView.showProgressView("Fetching data from server", "Please wait...");
            // Both ids are concatenated without escaping. A null product_id from the intent
            // becomes the literal text "null" in the query.
            String URL ="https://purifier-shop.example/water_purifier/API/customer_api/product_details.php?id="+product_id +"&customerID="+sharedPreferences.getSignupServerId();
            activeHttpClient = new AsyncHttpClient();
            // Allows up to two retries with a 5000 ms timeout, half the timeout used by the write
            // requests below.
            activeHttpClient.setMaxRetriesAndTimeout(2, 5000);

            Log.d(getLocalClassName(), "Calling test api");
            activeHttpClient.get(URL, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Clearing the field marks that no request is in flight, so a later disconnect
                    // does not shut down a finished client.
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                    try {
                        String responseText = new String(responseBody);
                        Log.d("JSON-GET DETAILS", "len:" + responseText);
                        JSONObject jsonObject = new JSONObject(responseText);
                        // getString throws JSONException when a key is absent, which takes the
                        // catch path that finishes the activity. A status other than "success"
                        // leaves the layout's default texts in place.
                        String responseStatus = jsonObject.getString("response");
                        if (responseStatus.equals("success")) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            final String productName = result.getString("product_name");
                            final String salesPrice = result.getString("sales_price");
                                final String regularPrice = result.getString("regular_price");
                            final String stockStatus = result.getString("stock_status");
                            final String availabilityCount = result.getString("availability_count");
                                final  String features = result.getString("features");
                                final String specifications = result.getString("specifications");
                                final String shippingFee = result.getString("shipping_fee");
                                final  String quantity = result.getString("quantity");
                                final String installationFee = result.getString("installation_charges");
                                final String wishlistStatus = result.getString("wishlist_status");
                                // Every key read above is required. A single missing key throws
                                // before any view is updated.
                                final JSONArray images = result.getJSONArray("product_images");
                                // Each address is handed to the UI thread in its own runnable,
                                // because listOfItems backs the adapter and must change where the
                                // pager reads it.
                                for (int i = 0; i < images.length(); i++) {
                                    url = images.getString(i);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listOfItems.add(url);
                                            myViewPagerAdapter.notifyDataSetChanged();
                                        }
                                    });

                                }

                            tvProductDetailsName.setText(productName);
                            tvSalesPrice.setText(salesPrice);
                            // Joins status and count with parentheses. For example, stock_status
                            // "In Stock" with availability_count "5" shows "In Stock(5)".
                            tvInstock.setText(stockStatus+"("+availabilityCount+")");
                            tvFeaturesNames.setText(features);
                            tvSpecificationNames.setText(specifications);
                            // The fee is shown with an "Rs." prefix. For example,
                            // installation_charges "250" displays "Rs.250".
                            tvInstallationFee.setText("Rs."+installationFee);
                            // Setting this text fires the quantity TextWatcher, which parses the
                            // server's quantity into the quantity field.
                            etQuantityValue.setText(quantity);
                            ImageView ivRupee = (ImageView)findViewById(R.id.ivRupee);

                           // The regular price is shown only when the reply gives a non-empty
                           // value. It is then struck through and greyed, along with the rupee
                           // icon, so it reads as crossed out beside the sales price.
                           if(!regularPrice.equals("")) {
                               tvRegularPrice.setText(regularPrice);
                               tvRegularPrice.setPaintFlags(tvRegularPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                               tvRegularPrice.setTextColor(Color.GRAY);
                               ivRupee.setColorFilter(Color.GRAY);
                           }
                           // runOnUiThread either runs at once on the UI thread or queues
                           // runnables in order. Either way, all image runnables above complete
                           // first, so the dots match the full image count.
                           runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myViewPagerAdapter.notifyDataSetChanged();
                                    updateDotsLayout();
                                }
                            });
                        }
                    } catch (JSONException e){
                        // A malformed reply closes the progress view and leaves the screen.
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
                    Log.d(getLocalClassName(), "onFailure");
                    activeHttpClient = null;
                    // A fetch that still fails after its retries closes the screen.
                    finish();
                }
            });
        } catch (Exception e) {
            // Any exception while preparing the request also leaves the screen.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Order matters. Fonts are applied first because setFontToTextViews binds the fields the fetch
     * fills. The adapter is installed before the fetch so image runnables find it. The fetch reply
     * arrives through the handler after onCreate returns, so the listeners attached below are in
     * place by then.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    @SuppressWarnings("deprecation")

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        sharedPreferences =ZWTSharedPreferences.getInstance(ProductDetailsActivity.this);
        setFontToTextViews();
        final LinearLayout llSalesPrice=(LinearLayout)findViewById(R.id.llSalesPrice);
        final TextView regularPrice=(TextView)findViewById(R.id.tvRegularPrice);
        tvFeaturesNames=(TextView)findViewById(R.id.tvFeaturesNames);
        final ImageView ivPlus=(ImageView)findViewById(R.id.ivPlus);
        final ImageView ivMinus=(ImageView)findViewById(R.id.ivMinus);
        etQuantityValue=(EditText)findViewById(R.id.etQuantityValue);
        tvInstallationFee=(TextView)findViewById(R.id.tvInstallationFee);


        // The product id comes only from this intent extra. Every request in this class sends it.
        product_id = getIntent().getStringExtra("product_id");
        Log.d("Product_id", "Product_id" + product_id);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter receives this list itself, not a copy, and the fetch appends to it.
        listOfItems = new ArrayList<>();
        myViewPagerAdapter = new MyViewPagerAdapter(listOfItems);
        viewPager.setAdapter(myViewPagerAdapter);
        myViewPagerAdapter.notifyDataSetChanged();
        // This is the deprecated setter, which the method's deprecation suppression covers.
        viewPager.setOnPageChangeListener(viewPagerPageChangeListener);
        getProductsDetails();
        ImageView ivBackArrow=(ImageView)findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Keeps quantity in step with the text. An empty field keeps the previous value: if the
        // field reads "3" and is cleared, quantity stays 3, and a later plus tap, which skips
        // reading an empty field, yields 4.
        etQuantityValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String val= charSequence.toString();
                if(val.isEmpty()){
                }else{
                    quantity = Integer.valueOf(val);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

            // Plus re-enables minus, reads the current field, increments it, writes it back (the
            // watcher re-parses the same value) and sends it to the server. For example, "2"
            // becomes "3" and updateQuantity sends "3".
            ivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivMinus.setEnabled(true);
                    if (etQuantityValue.getText().length() > 0) {
                        quantity = Integer.parseInt(etQuantityValue.getText().toString());
                    }
                    quantity = quantity + 1;
                    etQuantityValue.setText(""+quantity);
                    updateQuantity();
                }
            });
            // Minus never goes below 1. A field of "2" becomes "1" and disables the button. A
            // field of "1" returns without writing or sending anything.
            ivMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (etQuantityValue.getText().length() > 0) {
                        quantity = Integer.parseInt(etQuantityValue.getText().toString());
                    }
                    if(quantity<=1){
                        return;
                    }
                    quantity = quantity - 1;
                    // Disabling at 1 stops further taps until plus enables the button again.
                    if(quantity==1){
                        ivMinus.setEnabled(false);
                    }
                    etQuantityValue.setText(""+quantity);
                    updateQuantity();
                }
            });

        final Button btnDetailsPageBuyNow = (Button)findViewById(R.id.btnDetailsPageBuyNow);
        final Button btnAddToCart= (Button)findViewById(R.id.btnAddToCart);

        // Both buttons send the same request. They differ only in the message value and in whether
        // the cart screen opens on success.
        btnDetailsPageBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAddToCartRequest(true,"buy-now");
            }
        });
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAddToCartRequest(false,"add-cart");
            }
        });

    }

    /**
     * Posts the product id, customer id and the action string as JSON, with up to two retries and
     * a 10000 ms timeout. On a "success" reply, buy-now opens CartActivity, while add-cart reads
     * result.message. The progress view is closed on success, on "Failed" and on parse errors. An
     * HTTP failure shows a "Request Failed" toast.
     */
    private void sendAddToCartRequest(final boolean launchCart, String buyNow) {

        try {
            if (!Utility.showInternetNotAvailableDialog(ProductDetailsActivity.this)) {
                return;
            }
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(ProductDetailsActivity.this);
            }

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("product_id",product_id );
            jsonParams.put("customer_id", sharedPreferences.getSignupServerId());
            // Carries "buy-now" or "add-cart", as passed by the button handlers.
            jsonParams.put("message", buyNow);
            StringEntity jsonEntity = new StringEntity(jsonParams.toString(), "UTF-8");
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(getLocalClassName(), "Calling ADD To Cart api" +jsonEntity);

        activeHttpClient.post(this, "https://purifier-shop.example/water_purifier/API/customer_api/add_cart.php", jsonEntity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                activeHttpClient = null;
                try {
                    String responseText = new String(responseBody);
                    JSONObject jObject = new JSONObject(responseText);
                    String responseStatus = jObject.getString("response");
                    // The top-level message key is required even on success. Without it getString
                    // throws and only the catch runs.
                    String message = jObject.getString("message");
                    Log.d("Response", "response" + responseText);
                    if(responseStatus.equals("success")) {
                        if (launchCart) {
                            Intent cartIntent = new Intent(ProductDetailsActivity.this, CartActivity.class);
                            startActivity(cartIntent);
                        }else {

                            // An add-cart reply must contain a result object with a message key.
                            // Otherwise the catch runs instead of the close on the next line.
                            JSONObject result = jObject.getJSONObject("result");
                            String message1 = result.getString("message");
                        }
                        zwtProgressView.closeProgressView();
                    }else if(responseStatus.equals("Failed")){
                        zwtProgressView.closeProgressView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    zwtProgressView.closeProgressView();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
                Log.d(getLocalClassName(), "send add to cart request onFailure");
                activeHttpClient = null;
                showCenterToast("Request Failed");
            }
        });

        } catch (Exception e) {
            // A failure while building the body abandons the request without a toast and clears
            // the client field.
            e.printStackTrace();
            activeHttpClient = null;
        }

    }

    /**
     * Sends the wishlist status with a PUT. Its keys are productID and customerID, unlike the
     * product_id and customer_id keys of the cart request, so each endpoint gets its own spelling.
     */
    private void sendWishListStatusRequest(String status) {


        try {
            if (!Utility.showInternetNotAvailableDialog(ProductDetailsActivity.this)) {
                return;
            }
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(ProductDetailsActivity.this);
            }

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("wishlist_status",status );

            jsonParams.put("productID", product_id);
            jsonParams.put("customerID", sharedPreferences.getSignupServerId());
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            StringEntity jsonEntity = new StringEntity(jsonParams.toString(), "UTF-8");


            // Only a "success" or "Failed" status, or a parse error, closes the progress view. Any
            // other status leaves it as is.
            activeHttpClient.put(this,"https://purifier-shop.example/water_purifier/API/customer_api/update_wishlist.php", jsonEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    try {
                        String responseText = new String(responseBody);
                        JSONObject jObject = new JSONObject(responseText);
                        String responseStatus = jObject.getString("response");
                        Log.d("LoginResponse", "response" + responseText);
                        if(responseStatus.equals("success")) {
                            zwtProgressView.closeProgressView();

                        }else if(responseStatus.equals("Failed")){
                            zwtProgressView.closeProgressView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
                    Log.d(getLocalClassName(), "send wishlist status request onFailure");
                    activeHttpClient = null;
                    // A transport failure shows a centred "Request Failed" toast.
                    showCenterToast("Request Failed");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            activeHttpClient = null;
        }


    }




    /**
     * On reconnect, the details are fetched again, which appends that reply's image addresses to
     * listOfItems. On disconnect, the in-flight client's connection manager is shut down. Its
     * failure callback then clears the field.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        if (isConnected) {
            showCenterToast("Internet is available now");
            getProductsDetails();
        } else {
            // stop the running request if internet is not available.
            if (activeHttpClient != null) {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }

    /**
     * Pager adapter whose pages are image views, one per address in items. items is the activity's
     * listOfItems.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;
        private ArrayList<String> items;

        public MyViewPagerAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is looked up again from the application context on each call.
            layoutInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.view_pager_item, container, false);
            ImageView imageView=(ImageView)view.findViewById(R.id.ivPage);
            // Glide loads each address at a 200 by 200 override size.
            Glide.with(ProductDetailsActivity.this).load(items.get(position)).override(200,200).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the image preview with the whole address list and edit mode set
                    // to false.
                    Intent intent=new Intent(ProductDetailsActivity.this,ProductImagePreviewActivity.class);
                    intent.putExtra("EditModeProducts",false);
                    intent.putExtra("images",listOfItems);
                    startActivity(intent);
                }
            });
            ((ViewPager) container).addView(view);
            // The view itself is the page key, which isViewFromObject and destroyItem both rely
            // on.
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity comparison works because instantiateItem returns the inflated view as the
            // key.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the exact view returned by instantiateItem for this position.
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

    }


    /**
     * Sends the field's quantity text and the product id with a PUT, using up to two retries and a
     * 10000 ms timeout. No customer id is included. The progress view is closed for any parsed
     * status and on transport failure. An unparsable reply shows a "Failed." toast.
     */
    private void updateQuantity() {
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        if (zwtProgressView == null) {
            zwtProgressView = new ZWTProgressDialogView(this);
        }
        try {
            // Sends the raw field text, which plus and minus have just set, as a JSON string.
            final String temp_quantity = etQuantityValue.getText().toString();
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("quantity", temp_quantity);
            jsonParams.put("product_id",product_id);

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            StringEntity jsonEntity = new StringEntity(jsonParams.toString(), "UTF-8");

            activeHttpClient.put(this, "https://purifier-shop.example/water_purifier/API/customer_api/update_quantity.php", jsonEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    String responseText = new String(responseBody);
                    Log.d("resres", responseText);
                    try {
                        JSONObject jObject = new JSONObject(responseText);

                        String responseStatus = jObject.getString("response");
                        if (responseStatus.equals("success")) {
                            zwtProgressView.closeProgressView();
                        }else {
                            zwtProgressView.closeProgressView();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ProductDetailsActivity.this, "Failed.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
                    activeHttpClient = null;
                    String res = responseBody == null ? "" : new String(responseBody);
                    // Closes the progress view on the UI thread, since the view is touched from a
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            zwtProgressView.closeProgressView();
                        }
                    });
                }
            });
        }catch (Exception e){
            // zwtProgressView was created above, so this close cannot hit a null view.
            zwtProgressView.closeProgressView();

        }
    }
}
