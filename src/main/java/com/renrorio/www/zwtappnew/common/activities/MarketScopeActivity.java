/*
 * Lists market-scope products fetched from the server and opens a details screen for the tapped
 * one. onCreate creates the backing list and attaches the adapter, then calls getMarketScopeList.
 * That method requests the JSON and, for each product, appends a MarketScopeItem to
 * mMarketScopeList on the UI thread and notifies the adapter. The adapter reads mMarketScopeList
 * directly, so the list must exist before the adapter is used. A connectivity callback refetches
 * while the list is still empty and shuts down an in-flight request when the network drops.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.MarketScopeItem;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketScopeActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener
{

    ListView listView;
    MarketScopeCustomAdapter adapter;
    /**
     * Only getMarketScopeList adds to it, and nothing here clears it, so each successful fetch
     * appends its rows after any existing ones.
     */
    ArrayList<MarketScopeItem> mMarketScopeList;

    /**
     * Set while a request is in flight and cleared by both callbacks, so a disconnect after the
     * reply has nothing to shut down.
     */
    AsyncHttpClient activeHttpClient;

    ZWTSharedPreferences sharedPref;
    ZWTProgressDialogView zwtProgressView = null;


    /**
     * Posts to the UI thread, so callbacks on any thread can use it. The toast is long and
     * centered on screen.
     */
    private void showCenterToast(final String msg) {
        MarketScopeActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(MarketScopeActivity.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Returns without a request when Utility.showInternetNotAvailableDialog returns false.
     * Otherwise it shows the shared progress view and starts the GET.
     */
    private void getMarketScopeList() {
        if (!Utility.showInternetNotAvailableDialog(MarketScopeActivity.this)) {
            return;
        }
        try {
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(MarketScopeActivity.this);
            }
            zwtProgressView.showProgressView("Fetching data from server", "Please wait...");
            activeHttpClient = new AsyncHttpClient();
            // Sets at most 2 retries and a 10000 ms timeout value before onFailure is reached.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            activeHttpClient.get("https://server.example/water_purifier/API/market_scope.php", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    // Closed before parsing, so the progress view is gone after any success reply,
                    // whatever its status.
                    zwtProgressView.closeProgressView();
                    try {
                        String response = new String(responseBody);
                        Log.d("JSON-MARKETSCOPE_API", "len:" + response);
                        JSONObject responseObj = new JSONObject(response);
                        String responseStatus = responseObj.getString("response");
                        // Any other status adds no rows and shows no message.
                        if (responseStatus.equals("success")) {
                            JSONArray jsonResult = responseObj.getJSONArray("result");
                            for (int n = 0; n < jsonResult.length(); n++) {

                                JSONObject obj = (JSONObject) jsonResult.get(n);
                                String productName = obj.getString("prod_name");
                                String productDescription = obj.getString("prod_des");
                                String mScopeId = obj.getString("id");
                                String imgUrl = obj.getString("images");
                                final MarketScopeItem marketScopeItem = new MarketScopeItem();
                                marketScopeItem.setProductName(productName);
                                marketScopeItem.setProductDescription(productDescription);
                                marketScopeItem.setMscopeId(mScopeId);
                                marketScopeItem.setImg(imgUrl);

                                // Each product is posted separately and the adapter notified each
                                // time, so a reply of ten products queues ten UI updates. If
                                // parsing throws at the third product, the first two are already
                                // queued and stay in the list.
                                MarketScopeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMarketScopeList.add(marketScopeItem);
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not JSON or lacks any of the prod_name,
                        // prod_des, id or images keys. The user gets a toast and an alert with a
                        // fixed message.
                        e.printStackTrace();
                        showCenterToast("Request Failed");
                        Utility.showAlertDialog(MarketScopeActivity.this,"No any data found");
                        zwtProgressView.closeProgressView();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(getLocalClassName(), "onFailure");
                    showCenterToast("Request Failed");
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }

    /**
     * getItem and getItemId return null and 0 for every position, so row data comes only from
     * mMarketScopeList by position.
     */
    public class MarketScopeCustomAdapter extends BaseAdapter {
        Context mContext;

        MarketScopeCustomAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mMarketScopeList.size();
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
            final MarketScopeItem marketScopeItem = mMarketScopeList.get(position);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses a recycled row when one is given. Otherwise it inflates a new one without a
            // parent.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.market_scope_view, null);
            }
            // Set again on every bind because the listener captures this position's item. A
            // recycled row would otherwise open the product it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MarketScopeActivity.this, MarketScopeDetailsActivity.class);
                    intent.putExtra("marketScopeId", marketScopeItem.getMscopeId());
                    startActivity(intent);
                }
            });

            // The fall-down animation is attached on every bind, recycled rows included.
            convertView.setAnimation(AnimationUtils.loadAnimation(MarketScopeActivity.this, R.anim.item_animation_fall_down));

            // Loads both typefaces from assets on every getView call; boldTypeface is not used.
            Typeface mediumTypeface = Typeface.createFromAsset(MarketScopeActivity.this.getAssets(), "fonts/Roboto-Medium.ttf");
            Typeface boldTypeface = Typeface.createFromAsset(MarketScopeActivity.this.getAssets(), "fonts/Roboto-Bold.ttf");

            TextView tvProdName = convertView.findViewById(R.id.tvproductName);
            TextView tvDescriptiontName = convertView.findViewById(R.id.tvDescriptionName);
            ImageView ivProdImage = convertView.findViewById(R.id.ivMarketScopeImage);
            tvProdName.setTypeface(mediumTypeface);
            tvDescriptiontName.setTypeface(mediumTypeface);

            tvProdName.setText(marketScopeItem.getProductName());
            tvDescriptiontName.setText(marketScopeItem.getProductDescription());

            // Loads the image URL as a bitmap and shows the placeholder until it arrives. Glide's
            // into replaces any load still pending on a recycled ImageView.
            Glide.with(MarketScopeActivity.this).load(marketScopeItem.getImg())
                    .asBitmap()
                    .placeholder(R.drawable.market_scope_placeholder)
                    .into(ivProdImage);

            return convertView;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_scope);

        // Created before the adapter, because getCount reads it.
        mMarketScopeList = new ArrayList<>();

        ImageView ivBackArrow = findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.lvMarketScope);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        if (getAssets() != null) {
            adapter = new MarketScopeCustomAdapter(MarketScopeActivity.this);
            listView.setLayoutAnimation(controller);
            listView.setAdapter(adapter);
        }
        getMarketScopeList();



        // Opens the details screen without the marketScopeId extra that the row listener set in
        // getView passes.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(MarketScopeActivity.this,MarketScopeDetailsActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Refetches only when the list is empty, because onSuccess appends without clearing and a
     * refetch with rows present would list them twice. On disconnect it shuts down the in-flight
     * client's connection manager.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if(isConnected)
        {
            showCenterToast("Internet is available now");
            if(mMarketScopeList.size() == 0)
            {
                getMarketScopeList();
            }
        } else{
            if(activeHttpClient != null)
            {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }
}
