/*
 * Shows a scrollable list of research items fetched from a remote JSON endpoint, and a row click
 * opens a detail screen for that item's id. onCreateView binds ResearchCustomAdapter to
 * mReasearchList and starts getReasearchList, whose HTTP callback parses each result into a
 * RandDItem and appends it on the UI thread before notifying the adapter. A progress overlay dims
 * the main layout while a request runs, and activeHttpClient holds that request's client until a
 * callback clears it. Connectivity changes either refetch an empty list or shut the running client
 * down, and the back arrow or Back key swaps in CompanyIntroFragment.
 */
package com.renrorio.www.zwtappnew.common.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.RAndDDetailsViewActivity;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.RandDItem;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RandDFragment extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    ListView listView;
    /**
     * Backing list read by the adapter. It is recreated empty on each onCreateView and only
     * appended to on the UI thread, so an empty list means nothing has loaded yet.
     */
    ArrayList<RandDItem> mReasearchList;
    ResearchCustomAdapter adapter;
    RelativeLayout rlProgressView;
    RelativeLayout rlReasearchMainView;
    /**
     * Non-null only between starting a request and its onSuccess or onFailure callback, so a lost
     * connection shuts down only a request that is still running.
     */
    AsyncHttpClient activeHttpClient;
    ZWTSharedPreferences sharedPref;

    //ProgressBar
    private void showProgressBar() {
        // Returns without doing anything when the fragment is detached. Otherwise it posts to the
        // UI thread, dims the main layout to 60% opacity, disables it and shows the overlay.
        final Activity ac = getActivity();
        if (ac == null) {
            return;
        }
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlReasearchMainView.setAlpha((float) 0.6);
                rlReasearchMainView.setEnabled(false);
                rlProgressView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Undoes showProgressBar by restoring full opacity, re-enabling the main layout and taking the
     * overlay out of layout with GONE; calling it twice has the same effect as calling it once.
     */
    private void hideProgressBar() {
        final Activity ac = getActivity();
        if (ac == null) {
            return;
        }
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlReasearchMainView.setAlpha(1);
                rlReasearchMainView.setEnabled(true);
                rlProgressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts a centred long-duration toast through the UI thread, so HTTP callbacks can call it;
     * the message is dropped when the fragment is not attached.
     */
    private void showCenterToast(final String msg) {
        final Activity ac = getActivity();
        if (ac == null) {
            return;
        }

        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * The connectivity check runs only when the fragment is attached. The return value of
     * Utility.showInternetNotAvailableDialog is taken as whether a connection exists, and false
     * ends the call before any request is made.
     */
    private void getReasearchList() {
        if (getActivity() != null) {
            boolean isInternetConnectionPresent = Utility.showInternetNotAvailableDialog(getActivity());
            if (!isInternetConnectionPresent) {  // If No Internet available then return
                return;
            }
        }

        try {
            //show progress bar
            showProgressBar();
            String strUrl = "https://api.example/water_purifier/API/research_dev_list.php";
            activeHttpClient = new AsyncHttpClient();
            // At most 2 retries, each attempt timing out after 10000 ms.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            activeHttpClient.get(strUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Cleared first so that a later connectivity loss does not try to shut down a
                    // client that has already finished.
                    activeHttpClient = null;
                    hideProgressBar();

                    String jsonResponse = null;
                    try {
                        // Decoded with the platform default charset; the log line prints the whole
                        // body, not its length.
                        jsonResponse = new String(responseBody);
                        Log.d("JSON-RESEARCH_API", "len:" + jsonResponse);

                        JSONObject obj = new JSONObject(jsonResponse);
                        // Any value other than "success" leaves the list unchanged and shows no
                        // message; the overlay was already hidden above.
                        if (obj.getString("response").equals("success")) {

                            JSONArray getListArray = obj.getJSONArray("result");
                            for (int i = 0; i < getListArray.length(); i++) {
                                JSONObject listObj = (JSONObject) getListArray.get(i);
                                // Each getString throws JSONException if its key is missing, which
                                // jumps to the catch below and stops the loop. Items already
                                // posted stay in the list, so a bad third entry still leaves two
                                // rows.
                                final String researchTopic = listObj.getString("research_topic");
                                final String researchDescription = listObj.getString("research_description");
                                final String startDate = listObj.getString("start_date");
                                final String researchStatus = listObj.getString("research_status");
                                final String researchImg = listObj.getString("research_image");
                                final String researchId = listObj.getString("id");

                                final RandDItem randDItem = new RandDItem();
                                randDItem.setResearchTopic(researchTopic);
                                randDItem.setResearchDescription(researchDescription);
                                randDItem.setStartDate(startDate);
                                randDItem.setResearchStatus(researchStatus);
                                randDItem.setResearchImg(researchImg);
                                randDItem.setResearchId(researchId);

                                // Each item is posted separately to the UI thread because the
                                // adapter reads the list there; if the fragment has detached, the
                                // item is dropped.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mReasearchList.add(randDItem);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }

                            }

                        }
                    } catch (JSONException e) {
                        // Reached on malformed JSON or a missing field. It shows a toast and, when
                        // the fragment is attached, an alert dialog.
                        e.printStackTrace();
                        showCenterToast("Request Failed");

                        if (getActivity() != null) {
                            Utility.showAlertDialog(getActivity(), "No Research found");
                        }

                        hideProgressBar();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    if (getActivity() != null) {
                        Log.d(getActivity().getLocalClassName(), "onFailure");
                    }
                    // Cleared so onNetworkConnectionChanged no longer sees a running request; the
                    // user sees no message on failure.
                    activeHttpClient = null;
                    hideProgressBar();
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or starting the request, so the overlay
            // shown above does not stay up.
            e.printStackTrace();
            hideProgressBar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rand_d, container, false);

        // A fresh empty list on every view creation means that returning to this screen reloads
        // from the server instead of reusing old rows.
        mReasearchList = new ArrayList<>();
        listView = view.findViewById(R.id.lvRAndD);
        rlProgressView = (RelativeLayout) view.findViewById(R.id.rlProgressView);
        rlReasearchMainView = (RelativeLayout) view.findViewById(R.id.rlReasearchMainView);
        sharedPref = ZWTSharedPreferences.getInstance(getActivity());

        adapter = new ResearchCustomAdapter(getActivity());
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_slide_right);

        // The adapter is bound before getReasearchList runs, so posted items appear as they
        // arrive.
        if (getActivity() != null) {
            listView.setLayoutAnimation(controller);
            listView.setAdapter(adapter);
        }

        getReasearchList();

        // Hides a view that MainActivity holds statically; backpressed makes it visible again.
        MainActivity.appbarhide.setVisibility(View.GONE);
        ImageView back = (ImageView) view.findViewById(R.id.ivBackArrow);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backpressed();
            }
        });

        // The root view must be focusable in touch mode and hold focus for its key listener to get
        // the Back key. Returning true consumes Back, so the activity does not handle it as well.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                backpressed();
                return true;
            }
            return false;
        });

        return view;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Refetches only while the list is empty, so reconnecting after a successful load does not
        // add duplicate rows.
        if (isConnected) {
            showCenterToast("Internet is available now");
            //Network is connected. load data if needed
            if (mReasearchList.size() == 0) {
                getReasearchList();
            }
        } else {
            //Network connection lost
            if (null != activeHttpClient) {
                // Closes the connection manager of the request still running, if there is one.
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }

    /**
     * Renders mReasearchList straight from the enclosing fragment. getItem returns null and
     * getItemId returns 0, so row data comes only from the list by position.
     */
    public class ResearchCustomAdapter extends BaseAdapter {

        Context mContext;

        ResearchCustomAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mReasearchList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final RandDItem randDItem = mReasearchList.get(i);

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled rows are reused as they are; new rows are inflated without a parent, so the
            // root layout parameters of the row layout are not applied.
            if (view == null) {
                //inflate layout
                view = inflater.inflate(R.layout.r_and_d_view, null);
            }

            // Set on every bind so a recycled row opens the item it now shows, passing that item's
            // id under the "researchId" extra.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), RAndDDetailsViewActivity.class);
                    intent.putExtra("researchId", randDItem.getResearchId());
                    startActivity(intent);
                }
            });

            // A new entry animation is loaded and attached each time a row is bound, including
            // while scrolling.
            Animation itemAnim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.item_animation_from_right);
            view.setAnimation(itemAnim);

            //load fonts and fetch layout elements
            final Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
            // Both fonts are read from assets on every bind and are not cached.
            final Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

            TextView tvResearchProductName = (TextView) view.findViewById(R.id.tvResearchProductName);
            TextView tvDescriptionName = (TextView) view.findViewById(R.id.tvDescriptionName);
            TextView tvResearchDate = (TextView) view.findViewById(R.id.tvResearchDate);
            TextView tvRAnDStatus = (TextView) view.findViewById(R.id.tvRAnDStatus);
            ImageView ivReserchImage = (ImageView) view.findViewById(R.id.ivReserchImage);

            tvResearchProductName.setTypeface(boldTypeface);
            tvDescriptionName.setTypeface(mediumTypeface);
            tvResearchDate.setTypeface(mediumTypeface);
            tvRAnDStatus.setTypeface(boldTypeface);

            tvResearchProductName.setText(randDItem.getResearchTopic());
            tvDescriptionName.setText(randDItem.getResearchDescription());
            tvResearchDate.setText(randDItem.getStartDate());
            tvRAnDStatus.setText(randDItem.getResearchStatus());

            // Glide loads the image URL as a bitmap into the row and shows default_research while
            // it loads; this is skipped when the fragment is detached.
            if (getActivity() != null) {

                Glide.with(getActivity())
                        .load(randDItem.getResearchImg())
                        .asBitmap()
                        .placeholder(R.drawable.default_research)
                        .into(ivReserchImage);
            }

            return view;
        }
    }


    /**
     * Restores the app bar and replaces whatever is in content_main with a new
     * CompanyIntroFragment. Nothing is added to the back stack, so Back does not return to this
     * fragment.
     */
    void backpressed() {

        MainActivity.appbarhide.setVisibility(View.VISIBLE);

        CompanyIntroFragment companyIntroFragment = new CompanyIntroFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_main, companyIntroFragment)
                .commit();
    }
}
