/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the "images" extra, with a
 * row of bullet dots that marks the current page. onCreate reads the list and closes the screen
 * when it is empty. It then builds one dot per image and attaches a pager adapter that inflates
 * one page per URL and loads the image with Glide. The page-change listener recolours the dots, so
 * the dots array must have exactly as many entries as the adapter has pages. The cancel icon
 * finishes the activity.
 */
package com.renrorio.www.zwtappnew.customer.activities_customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;

import java.util.ArrayList;

public class ProductImagePreviewActivity extends Activity {
    /**
     * One bullet TextView per image, indexed by page position; dotsCount holds the array's length
     * and bounds the recolouring loop.
     */
    TextView[] dots;
    int dotsCount;
    private ArrayList<String> listOfItems;
    private MyViewPagerAdapter myViewPagerAdapter;
    private ViewPager viewPager;

    /**
     * Builds n grey bullet dots in the viewPagerCountDots layout and highlights the first one, to
     * match the pager's starting page 0. With n of 0 the activity closes instead, because dots[0]
     * would not exist.
     */
    private void updateDotsLayout(int n) {
        if(n == 0) {
            finish();
            return;
        }
        LinearLayout dotsLayout = (LinearLayout) this.findViewById(R.id.viewPagerCountDots);

        this.dotsCount = n;
        dots = new TextView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));

            dots[i].setTextSize(30);
            dots[i].setTextColor(Color.parseColor("#dddddd"));
            dotsLayout.addView(dots[i]);

        }
        dots[0].setTextColor(Color.parseColor("#5d6eb4"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_image_preview);

        ImageView ivCancel = (ImageView) this.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent i = getIntent();
        Boolean flag = i.getBooleanExtra("EditModeMarketScope", false);
        Boolean flag1 = i.getBooleanExtra("EditModResearch", true);
        // Expected to be an ArrayList of image URL strings; each entry becomes one page and one
        // dot.
        ArrayList images = (ArrayList<String>) i.getSerializableExtra("images");

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        listOfItems = images;
        if(listOfItems.size() == 0) {
            finish();
            return;
        }
        // The dots are built before the adapter is attached, so dots[position] is already filled
        // whenever onPageSelected runs.
        updateDotsLayout(listOfItems.size());

        myViewPagerAdapter = new MyViewPagerAdapter(listOfItems);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(viewPagerPageChangeListener);
    }

    /**
     * Resets every dot to grey and then colours the selected one; for example, moving to page 2 of
     * 4 leaves dots 0, 1 and 3 grey and highlights dot 2.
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
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    public class MyViewPagerAdapter extends PagerAdapter {
        private ArrayList<String> items;

        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter(ArrayList<String> items) {
            this.items = items;
        }

        /**
         * Inflates a page and starts an asynchronous Glide load of the URL at this position,
         * scaled to 200 by 200 pixels. It adds the page to the pager itself, and the returned view
         * doubles as the page key that isViewFromObject and destroyItem later receive.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(R.layout.research_view_pager_item_large_view, container, false);

            ImageView image = (ImageView) view.findViewById(R.id.ivPage);

            Glide.with(ProductImagePreviewActivity.this)
                    .load(items.get(position))
                    .override(200, 200)
                    .into(image);

            ViewPager vp = (ViewPager) container;
            vp.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Pages are keyed by their own view, so an identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ViewPager vp = (ViewPager) container;
            vp.removeView(view);
        }
    }
}
