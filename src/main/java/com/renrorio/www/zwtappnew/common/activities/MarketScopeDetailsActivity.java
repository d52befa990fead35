/*
 * Shows the details of one market-scope entry. onCreate reads the entry's id from the launching
 * intent, and getMarketScopeDetails fetches the entry as JSON over HTTP. A successful reply fills
 * the name and description views and refills the image list that is shared with the inner pager
 * adapter. The adapter is then notified and one dot is rebuilt per image, while the page-change
 * listener moves the highlight between the dots. A lost connection shuts down the request in
 * flight through activeHttpClient, a regained one starts a new fetch, and tapping any page opens a
 * preview of the whole image list.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketScopeDetailsActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {


    Handler handler = new Handler();
    private ViewPager viewPager;
    MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Holds one view per page; updateDotsLayout replaces it along with dotsCount, and the
     * page-change listener indexes it by page position.
     */
    private TextView[] dots;
    private int dotsCount;
    /**
     * Backs the pager. onCreate creates it once and hands the same instance to the adapter, so
     * refilling it in place is what changes the pages.
     */
    private ArrayList<String> listOfItems;
    ZWTProgressDialogView zwtProgressView = null;
    /**
     * Holds the client of the request in flight, or null once that request has answered; the
     * disconnect handler uses it to shut the connection manager down.
     */
    AsyncHttpClient activeHttpClient;
    /**
     * Taken from the launching intent and appended to the request URL as the id query parameter.
     */
    String marketScopeId;
    RelativeLayout rlProgressView;


    /**
     * Builds one dot per page and highlights the first, in place of the dots of an earlier fetch.
     */
    public void updateDotsLayout(final int size) {

        // Posting through runOnUiThread lets any thread call this. On the UI thread, as from the
        // fetch callback, the runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dotsLayout = findViewById(R.id.viewPagerCountDots);
                // Clearing first keeps a refetch from appending a second row of dots after the
                // first.
                dotsLayout.removeAllViews();
                dotsCount = size;
                dots = new TextView[dotsCount];

                for (int i = 0; i < dotsCount; i++) {
                    dots[i] = new TextView(MarketScopeDetailsActivity.this);
                    dots[i].setText(Html.fromHtml("&#8226;"));
                    dots[i].setTextSize(30);
                    dots[i].setTextColor(Color.parseColor("#dddddd"));
                    dotsLayout.addView(dots[i]);
                }

                // With zero images the array has no element 0, so the highlight is skipped.
                if (dotsCount > 0) {
                    dots[0].setTextColor(Color.parseColor("#5d6eb4"));
                }
            }
        });

    }


    /**
     * Resets every dot to the inactive colour and then highlights the selected one; with 3 images,
     * selecting position 2 highlights the third dot. The position stays below dotsCount because
     * the dots are rebuilt from the same list the adapter counts.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i].setTextColor(Color.parseColor("#dddddd"));
            }

            dots[position].setTextColor(Color.parseColor("#5d6eb4"));
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    /**
     * Looks the views up, so it needs setContentView to have run. Both titles get the bold asset
     * font, and the name and description text get the medium one.
     */
    private void setFontsToTextviews() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        TextView tvProductName = findViewById(R.id.tvProductTopic);
        TextView tvProducDetailsName = findViewById(R.id.tvProducDetailsName);
        TextView tvProductDescriptionTitle = findViewById(R.id.tvProductDescriptionTitle);
        TextView tvProductDescriptionPara = findViewById(R.id.tvProductDescriptionPara);
        tvProductName.setTypeface(typefaceBold);
        tvProducDetailsName.setTypeface(typeface);
        tvProductDescriptionTitle.setTypeface(typefaceBold);
        tvProductDescriptionPara.setTypeface(typeface);
    }

    /**
     * Callbacks on other threads can call this safely because the toast is posted through
     * runOnUiThread.
     */
    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(MarketScopeDetailsActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_scope_details);
        ImageView ivBackArrow = findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setFontsToTextviews();

        Intent intent = getIntent();
        marketScopeId = intent.getStringExtra("marketScopeId");
        ArrayList<String> listOfItems = (ArrayList<String>) intent.getSerializableExtra("images");
        Log.d("marketScopeId", "marketScopeId" + marketScopeId);


        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The pager starts with an empty list; pages appear only after a fetch refills this same
        // instance.
        this.listOfItems = new ArrayList<>();
        myViewPagerAdapter = new MyViewPagerAdapter(this.listOfItems);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.setOnPageChangeListener(viewPagerPageChangeListener);


        getMarketScopeDetails();
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Regaining a connection re-requests the details, whose images replace the ones shown.
        if (isConnected == true) {
            showCenterToast("Internet is available now");
            getMarketScopeDetails();
        } else {
            // Both callbacks clear this field, so it is null when no request is outstanding.
            // Shutting down the connection manager aborts the request under way.
            if (activeHttpClient != null) {
                activeHttpClient.getHttpClient()
                        .getConnectionManager()
                        .shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }

    private void getMarketScopeDetails() {


        try {
            // When the availability check returns false, the fetch is skipped and no progress view
            // is shown.
            if (Utility.showInternetNotAvailableDialog(MarketScopeDetailsActivity.this) == false) {
                return;
            }

            // Created once and reused across refetches.
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(MarketScopeDetailsActivity.this);
            }
            zwtProgressView.showProgressView("Fetching data from server", "Please wait...");

            String url = "https://backend.example/water_purifier/API/market_scope_details.php?id="+
                    marketScopeId;
            activeHttpClient = new AsyncHttpClient();
            // Allows up to 2 retries, with a 10000 ms timeout for each attempt.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(getLocalClassName(), "Calling test api");
            activeHttpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responsePayload) {
                    // Cleared first so that a later disconnect does not try to shut down a
                    // finished client.
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                    try {
                        String responseString = new String(responsePayload);
                        Log.d("JSON-SCOPE_DETAILS_API", "len:" + responseString);
                        JSONObject object = new JSONObject(responseString);
                        // Any other response value leaves the views untouched; the progress view
                        // is already closed by this point.
                        if(object.getString("response").equals("success")){

                            JSONObject jsonObject=object.getJSONObject("result");

                            final String prod_name=jsonObject.getString("prod_name");
                            final String prod_des=jsonObject.getString("prod_des");
                            final String id=jsonObject.getString("id");

                            JSONArray jsonArrayImage=jsonObject.getJSONArray("market_scope_image");

                            // Cleared before refilling so a repeat fetch replaces the pages rather
                            // than appending; 3 old URLs and 2 new ones leave 2 pages.
                            listOfItems.clear();
                            for(int i=0;i<jsonArrayImage.length();i++){
                                String imageUrl=jsonArrayImage.getString(i);
                                listOfItems.add(imageUrl);
                            }

                            // The adapter must be notified after the list changes, and the dot
                            // count comes from the same list, so the page-change listener never
                            // indexes past the dots array.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myViewPagerAdapter.notifyDataSetChanged();
                                    updateDotsLayout(listOfItems.size());

                                }
                            });


                            TextView tvProducDetailsName = findViewById(R.id.tvProducDetailsName);
                            TextView tvProductDescriptionPara = findViewById(R.id.tvProductDescriptionPara);
                            tvProducDetailsName.setText(prod_name);
                            tvProductDescriptionPara.setText(prod_des);
                        }

                    } catch (JSONException ex) {
                        // A missing key or a malformed body lands here. The activity closes and a
                        // toast reports the failure.
                        ex.printStackTrace();
                        zwtProgressView.closeProgressView();
                        finish();
                        showCenterToast("Request Failed");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responsePayload, Throwable error) {
                    Log.d(getLocalClassName(), "onFailure");
                    // Any HTTP or connection failure, after the retries, clears the client and
                    // closes the activity.
                    activeHttpClient = null;
                    finish();
                }
            });

        } catch (Exception ex) {
            // Errors raised while starting the request also close the activity.
            ex.printStackTrace();
            finish();
        }
    }


    /**
     * Inflates one image page per URL. getCount reads items while instantiateItem reads the outer
     * listOfItems, and onCreate wires both to the same list.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private ArrayList<String> items;
        private LayoutInflater layoutInflater;


        public MyViewPagerAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String imageItem = listOfItems.get(position);
            layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.view_pager_item, container, false);
            ImageView ivPage = view.findViewById(R.id.ivPage);
            // Glide loads the URL into the page at 200 by 200 and shows a placeholder until the
            // image arrives.
            Glide.with(MarketScopeDetailsActivity.this)
                    .load(imageItem)
                    .override(200,200)
                    .placeholder(R.drawable.market_scope_placeholder)
                    .into(ivPage);

            ivPage.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    // Every page opens the preview with the full URL list, not only the tapped
                    // image.
                    Intent intent = new Intent(MarketScopeDetailsActivity.this, ResearchImagePreviewActivity.class);
                    intent.putExtra("EditModeMarketScope", true);
                    intent.putExtra("images", MyViewPagerAdapter.this.items);
                    startActivity(intent);
                }
            });

            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page is keyed by its own view, because instantiateItem returns the view itself.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }



}
