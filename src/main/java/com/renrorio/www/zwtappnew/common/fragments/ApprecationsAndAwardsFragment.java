/*
 * Shows a grid of award items fetched as JSON from a remote endpoint, each drawn as an image or a
 * PDF depending on its URL's extension. onCreateView builds the views, hides the main app bar,
 * takes over the back key and starts the request, whose handler appends items to mAwardsList on
 * the UI thread and refreshes the adapter. Tapping a cell opens a dialog that reloads the same
 * item with zoom and swipe enabled. A progress overlay covers the request, and connectivity
 * callbacks either retry an empty list or abort a request in flight.
 */
package com.renrorio.www.zwtappnew.common.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.barteksc.pdfviewer.PDFView;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.AwardsItem;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ApprecationsAndAwardsFragment extends Fragment implements AdapterView.OnItemClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    GridView listView;
    ArrayList<AwardsItem> mAwardsList;
    AwardsCustomAdapter adapter;
    /**
     * Set while a request is in flight and cleared in both response callbacks;
     * onNetworkConnectionChanged uses it to shut that request down.
     */
    AsyncHttpClient activeHttpClient;
    /**
     * rlProgressView is the spinner overlay; rlAwardsMainView is the content beneath it that gets
     * dimmed and disabled.
     */
    RelativeLayout rlProgressView, rlAwardsMainView;

    /**
     * Posted to the UI thread because it is also called from network callbacks; returns silently
     * when the fragment has no attached activity.
     */
    private void showProgressBar() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dims the content to 60% opacity and disables the container while the overlay is
                // visible.
                rlAwardsMainView.setAlpha(0.6f);
                rlAwardsMainView.setEnabled(false);
                rlProgressView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgressBar() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlAwardsMainView.setAlpha(1.0f);
                rlAwardsMainView.setEnabled(true);
                rlProgressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Long toast centred on screen, posted to the UI thread like the progress helpers and skipped
     * when detached.
     */
    private void showCenterToast(final String message) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void getAwardsList() {
        // A false result from Utility.showInternetNotAvailableDialog stops the request here; when
        // no activity is attached the check is skipped and the request still goes out.
        if (getActivity() != null && !Utility.showInternetNotAvailableDialog(getActivity())) {
            return;
        }

        try {
            showProgressBar();
            activeHttpClient = new AsyncHttpClient();
            // Allows 2 retries, with 10 * 1000 = 10,000 ms passed as the timeout value.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10 * 1000);
            activeHttpClient.get("https://awards-api.example/water_purifier/API/researcher_awards_image.php", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
                    // Clearing the reference first means a later loss of connectivity no longer
                    // tries to shut this finished request down.
                    activeHttpClient = null;
                    hideProgressBar();
                    try {
                        // The body is decoded with the platform default charset and must be an
                        // object whose response field is "success" and whose result array holds
                        // objects with an awards_image URL; any other response value adds nothing
                        // and shows no message.
                        final String data = new String(responseBody);
                        Log.d("JSON" + "-AWARDS_API", "len:" + data);
                        JSONObject responseObj = new JSONObject(data);
                        String msgFromJson = responseObj.getString("response");
                        if (msgFromJson.equals("success")) {
                            JSONArray awardsArray = responseObj.getJSONArray("result");

                            // Each entry is posted separately to the UI thread, so the list grows
                            // and the grid refreshes once per item; with three entries the adapter
                            // is notified three times.
                            for (int i = 0; i < awardsArray.length(); i++) {
                                JSONObject object = (JSONObject) awardsArray.get(i);
                                final String awardsImageUrl = object.getString("awards_image");
                                final AwardsItem item = new AwardsItem();
                                item.setImg(awardsImageUrl);
                                // Entries are dropped if the fragment detaches mid-loop, since
                                // there is then no activity to post to.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAwardsList.add(item);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // A missing field or malformed body lands here and shows the "No Awards
                        // found" alert; the progress bar is hidden a second time.
                        e.printStackTrace();
                        if (getActivity() != null) {
                            Utility.showAlertDialog(getActivity(), "No Awards found");
                        }
                        hideProgressBar();
                    }
                }

                // Network or HTTP error: logs, clears the client reference and removes the
                // overlay, without showing any message.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(ApprecationsAndAwardsFragment.class.getSimpleName(), "onFailure");
                    activeHttpClient = null;
                    hideProgressBar();
                }
            });
        } catch (Exception e) {
            // Covers failures while setting up the request itself, so the overlay shown above is
            // not left on screen.
            e.printStackTrace();
            hideProgressBar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Initialize the layout & properties.
        View rootView = inflater.inflate(R.layout.fragment_apprecations_and_awards, container, false);
        // Recreated on every view creation, so coming back to this fragment starts with an empty
        // list and fetches again.
        mAwardsList = new ArrayList<>();
        rlProgressView = (RelativeLayout) rootView.findViewById(R.id.rlProgressView);
        rlAwardsMainView = (RelativeLayout) rootView.findViewById(R.id.rlAwardsMainView);
        listView = (GridView) rootView.findViewById(R.id.lvAwards);

        //set the Layout Animation
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        // The adapter is only created when attached; the grid animates its cells with the
        // fall-down layout animation when they are laid out.
        if (getActivity() != null) {
            adapter = new AwardsCustomAdapter(getActivity());
            listView.setLayoutAnimation(animation);
            listView.setAdapter(adapter);
        }
        ImageView ivBackArrow = (ImageView) rootView.findViewById(R.id.ivBackArrow);
        // MainActivity.appbarhide is a static view; hiding it here is undone in backpressed.
        MainActivity.appbarhide.setVisibility(View.GONE);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backpressed();
            }
        });

        // Focusable in touch mode and focused so the root view receives key events, which lets the
        // back key be intercepted below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // Consumes the back key and navigates through backpressed; all other keys pass through.
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                backpressed();
                return true;
            } else {
                return false;
            }
        });

        //get Awards Api
        getAwardsList();

        return rootView;
    }

    /**
     * Reconnecting refetches only when nothing has loaded yet, so a filled grid is not duplicated;
     * losing the connection shuts down the in-flight client's connection manager, which stops its
     * pending request.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            showCenterToast("Internet is available now");
            if (mAwardsList.size() == 0) {
                getAwardsList();
            }
        } else {
            if (activeHttpClient != null) {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }

    /**
     * Restores the app bar hidden in onCreateView and replaces content_main with
     * CompanyIntroFragment; relies on an attached activity.
     */
    void backpressed() {
        MainActivity.appbarhide.setVisibility(View.VISIBLE);
        Fragment fragment = new CompanyIntroFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_main, fragment)
                .commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Adapter class for Awards List
     */
    public class AwardsCustomAdapter extends BaseAdapter {

        /**
         * Has to be an Activity: the PDF path casts it to post to the UI thread, and the detail
         * dialog is built with it.
         */
        Context mContext;

        AwardsCustomAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * The count follows mAwardsList directly, so notifyDataSetChanged after each add shows the
         * new cell.
         */
        @Override
        public int getCount() {
            return mAwardsList.size();
        }

        /**
         * getItem and getItemId carry no data; getView reads mAwardsList by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * type 0 loads an image and type 1 streams a PDF, while any other value leaves the views
         * unchanged; enableZoom false (grid cells) locks swipe and zoom to 1, true (the dialog)
         * allows swiping and zoom from 0.2 to 10.
         */
        private void loadImagesAndPdfs(final ImageView awardsImage, final PDFView pdfView, final RelativeLayout rlProgressView, final String finalUrl, boolean enableZoom, int type) {

            // Guard so Glide is never started without an attached activity.
            if (getActivity() == null) return;

            if (type == 0) {
                Log.d(ApprecationsAndAwardsFragment.class.getSimpleName(), "showing image");
                // Thumbnails are requested at 150 by 150 pixels without Glide's default
                // transformation; both listener outcomes hide the spinner and PDF view, and
                // returning false lets Glide still put the loaded image or its error drawable on
                // the target.
                Glide.with(getActivity()).load(finalUrl).dontTransform().override(150, 150).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        rlProgressView.setVisibility(View.GONE);
                        awardsImage.setVisibility(View.VISIBLE);
                        pdfView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        rlProgressView.setVisibility(View.GONE);
                        awardsImage.setVisibility(View.VISIBLE);
                        pdfView.setVisibility(View.GONE);
                        return false;
                    }
                }).into(awardsImage);

            } else if (type == 1) {
                Log.d(ApprecationsAndAwardsFragment.class.getSimpleName(), "showing pdf");

                // The connection is opened on a new thread because Android disallows network calls
                // on the main thread; only the open input stream is handed to the UI thread for
                // PDFView to read.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(finalUrl);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            final InputStream input = connection.getInputStream();

                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    awardsImage.setVisibility(View.GONE);
                                    pdfView.setVisibility(View.VISIBLE);
                                    rlProgressView.setVisibility(View.GONE);
                                    // A visible PDFView is recycled first, releasing its previous
                                    // document when a reused cell now shows a different PDF.
                                    if (pdfView.isShown()) {
                                        pdfView.recycle();
                                    }
                                    // Swipe and double-tap follow enableZoom in the load
                                    // configuration, then the zoom bounds and swipe are set
                                    // directly on the view.
                                    pdfView.fromStream(input).enableSwipe(enableZoom).enableDoubletap(enableZoom).load();

                                    if (!enableZoom) {
                                        pdfView.enableSwipe(false);
                                        pdfView.setMaxZoom(1);
                                        pdfView.setMinZoom(1);
                                    } else {
                                        pdfView.enableSwipe(true);
                                        pdfView.setMaxZoom(10);
                                        pdfView.setMinZoom(0.2f);
                                    }

                                    pdfView.setEnabled(enableZoom);
                                }
                            });

                        } catch (Exception e) {
                            // Any connection or stream error is only logged; the spinner stays
                            // visible and neither view is revealed.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is used as is; its image, PDF view and spinner are all
            // reconfigured below for the new item.
            final AwardsItem awardsItem = mAwardsList.get(position);

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.awards_appriciations_view, null);
            }

            String finalUrl = awardsItem.getImg();
            // The type comes from the text after the last dot: ".../award.PDF" gives "PDF", which
            // Utility.isEqualIgnoreCase compares with "pdf" to select type 1, while
            // ".../award.jpg" or a URL with no dot stays type 0.
            int dotIndex = finalUrl.lastIndexOf(".");
            int type = 0; // 0: Image, 1: PDF
            String extension;
            if (dotIndex != -1) {
                extension = finalUrl.substring(dotIndex + 1);
                Log.d(ApprecationsAndAwardsFragment.class.getSimpleName(), "adapter: sub: " + extension);

                if (Utility.isEqualIgnoreCase(extension, "pdf")) {
                    type = 1;
                }

            }

            ImageView awardsImage = convertView.findViewById(R.id.awardsImage);
            PDFView pdfView = convertView.findViewById(R.id.pdfView);
            RelativeLayout rlProgressView = convertView.findViewById(R.id.rlSignUpProgressView);
            loadImagesAndPdfs(awardsImage, pdfView, rlProgressView, finalUrl, false, type);
            //setting a method to open full screen image
            int finalType = type;
            convertView.setOnClickListener(v -> showDetailImageAndPdfDialog(finalUrl, finalType));

            return convertView;
        }

        /**
         * function for full screen image
         */
        private void showDetailImageAndPdfDialog(String fullScreenImageUrl, int type) {


            // Builds a full-width cancelable dialog and reloads the same URL into it with
            // enableZoom true, so the image or PDF can be enlarged; the close icon dismisses it.
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.awards_image_viewer_dialog);
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);

            ImageView awardsImage = dialog.findViewById(R.id.awardsImage);
            PDFView pdfView = dialog.findViewById(R.id.pdfView);
            RelativeLayout rlProgressView = dialog.findViewById(R.id.rlSignUpProgressView);
            loadImagesAndPdfs(awardsImage, pdfView, rlProgressView, fullScreenImageUrl, true, type);
            ImageView dialogButton = (ImageView) dialog.findViewById(R.id.ivClose);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
