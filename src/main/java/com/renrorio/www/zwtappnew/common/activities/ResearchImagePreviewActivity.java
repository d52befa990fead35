/*
 * Shows a list of image sources, passed in the "images" extra, as swipeable full pages with a row
 * of bullet dots that marks the current page. onCreate reads the list and closes the screen if it
 * is empty. Otherwise it builds the dots, then attaches the adapter and a page listener that
 * recolours the dots. The dots array and dotsCount are shared by updateDotsLayout and the
 * listener, so the dots must exist before any page is selected. Pages are inflated and filled by
 * Glide as the pager asks for them, and are removed when the pager destroys them.
 */
package com.renrorio.www.zwtappnew.common.activities;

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

public class ResearchImagePreviewActivity extends Activity {


    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private ArrayList<String> listOfItems;

    public ResearchImagePreviewActivity() {
    }


    TextView[] dots;
    int dotsCount;

    /**
     * Adds one bullet TextView per image to viewPagerCountDots and highlights the first one. A
     * count of zero closes the screen instead, which also prevents dots[0] from being read on an
     * empty array.
     */
    private void updateDotsLayout(int dotCount){
        if(dotCount==0){ finish(); return;}
        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        this.dotsCount = dotCount;
        dots = new TextView[this.dotsCount];

        for(int i = 0; i < this.dotsCount; i++){
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(30);
            dots[i].setTextColor(Color.parseColor("#dddddd"));

            dotsLayout.addView(dots[i]);
        }
        // The first dot starts highlighted because the pager opens at position 0.
        dots[0].setTextColor(Color.parseColor("#5d6eb4"));

    }

    /**
     * On each selection every dot is reset to grey and then dots[position] is highlighted.
     * Position indexes the array directly, so the dot count must equal the adapter count; both
     * come from listOfItems.size().
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            for(int i=0; i< dotsCount; i++){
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_research_image_preview);

        ImageView ivCancel = (ImageView) findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent callingActivity = getIntent();
        Boolean EditModeMarketScope = callingActivity.getBooleanExtra("EditModeMarketScope",false);
        Boolean EditModResearch = callingActivity.getBooleanExtra("EditModResearch",true);

        // The image list arrives as a serialized ArrayList<String> under the "images" key.
        ArrayList<String> tmp = (ArrayList<String>)callingActivity.getSerializableExtra("images");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        listOfItems = tmp;


        // An empty list closes the screen before any dots or adapter are created.
        if(listOfItems.size()==0){ finish(); return; }

        // The dots are built before the listener is attached, because onPageSelected indexes dots.
        updateDotsLayout(listOfItems.size());
        myViewPagerAdapter = new MyViewPagerAdapter(listOfItems);
        viewPager.setAdapter(myViewPagerAdapter);

        // Set the default Position as 0
        viewPager.setCurrentItem(0);

        // Add an change event handler
        viewPager.setOnPageChangeListener(viewPagerPageChangeListener);
    }



    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;
        private ArrayList<String> items;

        public MyViewPagerAdapter(ArrayList<String> items) {
            this.items=items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            layoutInflater = (LayoutInflater) ResearchImagePreviewActivity.this.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.research_view_pager_item_large_view, container, false);

            ImageView imageView = (ImageView) view.findViewById(R.id.ivPage);
            Glide.with(ResearchImagePreviewActivity.this).load(items.get(position))
                            .override(200,200).into(imageView);


            ViewPager vp = (ViewPager) container;
            vp.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            ViewPager vp = (ViewPager) container;
            vp.removeView(v);
        }

    }
}
