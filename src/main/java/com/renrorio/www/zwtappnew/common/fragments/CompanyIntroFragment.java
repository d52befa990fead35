/*
 * Shows a company introduction screen with contact details, website and video links, and a list of
 * YouTube videos. onCreateView inflates the scrolling layout, creates the list adapter and starts
 * setUpVideoList, which uses a background thread to build one holder per entry in gVideoIds. For
 * each holder it asks YouTube's oEmbed endpoint for the video title, then hands the holder to the
 * adapter on the UI thread, so the list grows one row at a time. The same method also wires taps,
 * applies bundled Roboto typefaces and underlines the link texts. Taps open a website, a video,
 * the phone dialer or WhatsApp through implicit intents.
 */
package com.renrorio.www.zwtappnew.common.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.NonScrollListView;
import com.renrorio.www.zwtappnew.common.adapters.IntoVideoListAdapter;
import com.renrorio.www.zwtappnew.common.models.IntoVideoInfoHolder;
import com.renrorio.www.zwtappnew.common.models.ZWTUtility;

import org.json.JSONObject;

/**
 * Silences the lint check that flags fragment classes it judges unsafe for the framework to
 * re-create.
 */
@SuppressLint("ValidFragment")
public class CompanyIntroFragment extends Fragment implements View.OnClickListener{

    /**
     * Video list that shows the rows held by mAdapter.
     */
    NonScrollListView lvIntoVideos;

    /**
     * Null until onCreateView runs. After that, setUpVideoList appends to its items list on the UI
     * thread, and the item click listener reads from it by position.
     */
    IntoVideoListAdapter mAdapter = null;

    /**
     * Outer scroll view of the layout, assigned in onCreateView.
     */
    ScrollView sl;

    /**
     * Video IDs in display order. The worker posts holders in loop order, so list row i
     * corresponds to entry i here. An ID listed twice yields two separate rows.
     */
    final String[] gVideoIds={
            "LUaL5l_dsv4",
            "r8e-EXJwwsg",
            "-6EEqTH-a3I",
            "VUOVDe8Su-E",
            "nGRrSsQYwBM",
            "0G0eJ6ivPRE",
            "fcjTi3-GA44",
            "j3hBOawq1oU",
            "r8e-EXJwwsg",
            "0XfyQmf5zGo",
            "Qed1mq5DYx0",
            "sn6QpxYq63g"
    };

    @Override
    public void onResume() {
        // onCreateView runs before onResume in the fragment lifecycle, so sl is already assigned
        // here. Scrolling to (0, 0) shows the top of the page every time the fragment returns to
        // the foreground.
        sl.scrollTo(0, 0);
        super.onResume();
    }

    private void setUpVideoList(){
        // Copies the adapter into a final local so both runnables below keep feeding this adapter,
        // even if a later onCreateView replaces mAdapter.
        final IntoVideoListAdapter adapter = mAdapter;
        // Network requests must run off the main thread on Android. The loop is sequential, so the
        // twelve oEmbed requests run one after another and rows appear in array order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(CompanyIntroFragment.class.getSimpleName(), "setUpVideoList");
                for(int i=0;i<gVideoIds.length;i++) {
                    final IntoVideoInfoHolder finalHolder = new IntoVideoInfoHolder();
                    finalHolder.setVideoId(gVideoIds[i]);
                    // This placeholder is what the row keeps if the title lookup below fails.
                    finalHolder.setVideoTitle("Video Title Fetching...");
                    // The watch URL is the watch-page prefix with the ID appended. The thumbnail
                    // URL puts the ID in the image path and ends in "/0.jpg", so both depend only
                    // on the ID.
                    finalHolder.setVideoURL("http://www.youtube.com/watch?v=" + gVideoIds[i]);
                    finalHolder.setVideoThumbnailUrl("http://img.youtube.com/vi/" + finalHolder.getVideoId() + "/0.jpg");
                    // fetch the video title via oEmbed; the placeholder title stays on failure
                    try {
                        ZWTUtility zwtUtility = new ZWTUtility();
                        // Queries oEmbed with the short-link form of the video address and asks
                        // for JSON. The reply is parsed as an object and its "title" string is
                        // read.
                        String ytUrl = "http://www.youtube.com/oembed?url=youtu.be/" + finalHolder.getVideoId()
                                + "&format=json";
                        // Any exception is caught below and the placeholder title stays: one
                        // thrown by this request, malformed JSON, or a missing "title" key, on
                        // which getString throws JSONException.
                        String strJson = zwtUtility.getResponse(ytUrl);

                        JSONObject jsonRoot = new JSONObject(strJson);

                        String videoTitle = jsonRoot.getString("title");

                        finalHolder.setVideoTitle(videoTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // getActivity returns null once the fragment is detached. In that case the
                    // holder is dropped, but the loop keeps making the remaining requests.
                    if(getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The add and the notify both run on the main thread, so the
                                // ListView never sees the item list change between layout passes.
                                // notifyDataSetChanged makes it redraw with the new row.
                                adapter.items.add(finalHolder);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Loads four typefaces from the assets "fonts" folder and applies them to the intro, contact,
     * tax-number and link text views. It also attaches the WhatsApp tap handler. It needs an
     * attached activity for getAssets, which is why onCreateView calls it.
     */
    private void setFontToTextviews(View v){
        AssetManager assetManager = getActivity().getAssets();
        Typeface robotoMedium = null;
        Typeface robotoBold = null;
        Typeface robotoMediumItalic = null;
        Typeface robotoBoldItalic = null;

        robotoMedium = Typeface.createFromAsset(assetManager,
                "fonts/Roboto-Medium.ttf");
        robotoBold = Typeface.createFromAsset(assetManager,
                "fonts/Roboto-Bold.ttf");
        robotoMediumItalic = Typeface.createFromAsset(assetManager,
                "fonts/Roboto-MediumItalic.ttf");
        robotoBoldItalic = Typeface.createFromAsset(assetManager,
                "fonts/Roboto-BoldItalic.ttf");

        // Each lookup expects its ID in the inflated layout. A missing view returns null, and the
        // setTypeface call below would then throw.
        TextView tvIntroTitle = (TextView)v.findViewById(R.id.tvIntroTitle);
        TextView tvIntroCompanyStandard = (TextView)v.findViewById(R.id.tvIntroCompanyStandard);
        TextView tvIntroCompanySubStandard = (TextView)v.findViewById(R.id.tvIntroCompanySubStandard);
        TextView tvIntroCompanyOwnerName = (TextView)v.findViewById(R.id.tvIntroCompanyOwnerName);
        TextView tvCompanyPhoneNumberTitle = (TextView)v.findViewById(R.id.tvCompanyPhoneNumberTitle);
        TextView tvCompanyPhoneNumber = (TextView)v.findViewById(R.id.tvCompanyPhoneNumber);
        TextView tvCompanyWhatsAppNumberTitle = (TextView)v.findViewById(R.id.tvCompanyWhatsAppNumberTitle);
        TextView tvCompanyWhatsappNumber = (TextView)v.findViewById(R.id.tvCompanyWhatsappNumber);
        TextView tvCompanySkypeIdTitle = (TextView)v.findViewById(R.id.tvCompanySkypeIdTitle);
        TextView tvCompanySkypeId = (TextView)v.findViewById(R.id.tvCompanySkypeId);
        TextView tvCompanyWebsitesTitle = (TextView)v.findViewById(R.id.tvCompanyWebsitesTitle);
        TextView tvCompanyWebsite1 = (TextView)v.findViewById(R.id.tvCompanyWebsite1);
        TextView tvCompanyWebsite2 = (TextView)v.findViewById(R.id.tvCompanyWebsite2);
        TextView tvCompanyGstNoKarNaTaKa = (TextView)v.findViewById(R.id.tvCompanyGstNoKarNaTaKa);
        TextView tvCompanyGstNoChatisGhar = (TextView)v.findViewById(R.id.tvCompanyGstNoChatisGhar);

        TextView tvYouTubeLink1 = (TextView)v.findViewById(R.id.tvYouTubeLink1);
        TextView tvYouTubeLink2 = (TextView)v.findViewById(R.id.tvYouTubeLink2);
        TextView tvYouTubeLink3 = (TextView)v.findViewById(R.id.tvYouTubeLink3);
        TextView tvYouTubeLink4 = (TextView)v.findViewById(R.id.tvYouTubeLink4);
        TextView tvYouTubeLink5 = (TextView)v.findViewById(R.id.tvYouTubeLink5);
        TextView tvYouTubeLink6 = (TextView)v.findViewById(R.id.tvYouTubeLink6);
        TextView tvYouTubeLink7 = (TextView)v.findViewById(R.id.tvYouTubeLink7);
        TextView tvYouTubeLink8 = (TextView)v.findViewById(R.id.tvYouTubeLink8);
        TextView tvYouTubeLink9 = (TextView)v.findViewById(R.id.tvYouTubeLink9);
        TextView tvYouTubeLink10 = (TextView)v.findViewById(R.id.tvYouTubeLink10);
        TextView tvYouTubeLink11 = (TextView)v.findViewById(R.id.tvYouTubeLink11);
        TextView tvYouTubeLink12 = (TextView)v.findViewById(R.id.tvYouTubeLink12);

        // The styling follows a simple scheme: headings in bold, values in medium, and links in
        // medium italic.
        tvIntroTitle.setTypeface(robotoBoldItalic);
        tvIntroCompanyStandard.setTypeface(robotoMediumItalic);
        tvIntroCompanySubStandard.setTypeface(robotoMedium);
        tvIntroCompanyOwnerName.setTypeface(robotoBold);
        tvCompanyPhoneNumberTitle.setTypeface(robotoBold);
        tvCompanyPhoneNumber.setTypeface(robotoMedium);
        tvCompanyWhatsAppNumberTitle.setTypeface(robotoBold);
        tvCompanyWhatsappNumber.setTypeface(robotoMedium);
        tvCompanySkypeIdTitle.setTypeface(robotoBold);
        tvCompanySkypeId.setTypeface(robotoMedium);
        tvCompanyWebsitesTitle.setTypeface(robotoBold);
        tvCompanyWebsite1.setTypeface(robotoMediumItalic);
        tvCompanyWebsite2.setTypeface(robotoMediumItalic);
        tvCompanyGstNoKarNaTaKa.setTypeface(robotoBold);
        tvCompanyGstNoChatisGhar.setTypeface(robotoBold);

        tvYouTubeLink1.setTypeface(robotoMediumItalic);
        tvYouTubeLink2.setTypeface(robotoMediumItalic);
        tvYouTubeLink3.setTypeface(robotoMediumItalic);
        tvYouTubeLink4.setTypeface(robotoMediumItalic);
        tvYouTubeLink5.setTypeface(robotoMediumItalic);
        tvYouTubeLink6.setTypeface(robotoMediumItalic);
        tvYouTubeLink7.setTypeface(robotoMediumItalic);
        tvYouTubeLink8.setTypeface(robotoMediumItalic);
        tvYouTubeLink9.setTypeface(robotoMediumItalic);
        tvYouTubeLink10.setTypeface(robotoMediumItalic);
        tvYouTubeLink11.setTypeface(robotoMediumItalic);
        tvYouTubeLink12.setTypeface(robotoMediumItalic);
        // The lambda passes a fixed number to openWhatsApp. Lambda syntax requires Java 8 language
        // support in the build.
        final CompanyIntroFragment mainFragment = this;
        tvCompanyWhatsappNumber.setOnClickListener(
                (view) ->{
                    mainFragment.openWhatsApp("9000000001");
                }
        );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_company_intro, container, false);

        lvIntoVideos = (NonScrollListView)rootView.findViewById(R.id.lvIntoVideos);
        // The adapter must exist before setUpVideoList runs. The worker captures mAdapter when it
        // starts, so a null captured here would fail later, at items.add on the UI thread.
        mAdapter = new IntoVideoListAdapter(getActivity());
        lvIntoVideos.setAdapter(mAdapter);

        sl = (ScrollView)rootView.findViewById(R.id.sl);
        TextView tvCompanyPhoneNumber = (TextView)rootView.findViewById(R.id.tvCompanyPhoneNumber);

        lvIntoVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mAdapter.items directly, which matches the on-screen order
                // because rows are only ever appended. The watch URL goes out as ACTION_VIEW. If
                // no app can handle it, startActivity throws ActivityNotFoundException.
                IntoVideoInfoHolder selIntoVideoInfo = mAdapter.items.get(position);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selIntoVideoInfo.getVideoURL()));
                CompanyIntroFragment.this.startActivity(intent);
            }
        });
        // Runs on every view creation. Coming back after the view is destroyed fetches all titles
        // again into the new adapter.
        setUpVideoList();

        TextView tvCompanyWebsite1 = (TextView)rootView.findViewById(R.id.tvCompanyWebsite1);
        // The fragment itself is the listener, and onClick tells the links apart by view ID.
        tvCompanyWebsite1.setOnClickListener(this);

        TextView tvCompanyWebsite2 = (TextView)rootView.findViewById(R.id.tvCompanyWebsite2);
        tvCompanyWebsite2.setOnClickListener(this);

        TextView tvYouTubeLink1 = (TextView)rootView.findViewById(R.id.tvYouTubeLink1);
        tvYouTubeLink1.setOnClickListener(this);

        TextView tvYouTubeLink2 = (TextView)rootView.findViewById(R.id.tvYouTubeLink2);
        tvYouTubeLink2.setOnClickListener(this);

        TextView tvYouTubeLink3 = (TextView)rootView.findViewById(R.id.tvYouTubeLink3);
        tvCompanyWebsite1.setOnClickListener(this);

        tvYouTubeLink3.setOnClickListener(this);
        TextView tvYouTubeLink4 = (TextView)rootView.findViewById(R.id.tvYouTubeLink4);
        tvYouTubeLink4.setOnClickListener(this);

        TextView tvYouTubeLink5 = (TextView)rootView.findViewById(R.id.tvYouTubeLink5);
        tvYouTubeLink5.setOnClickListener(this);

        TextView tvYouTubeLink6 = (TextView)rootView.findViewById(R.id.tvYouTubeLink6);
        tvYouTubeLink6.setOnClickListener(this);

        TextView tvYouTubeLink7 = (TextView)rootView.findViewById(R.id.tvYouTubeLink7);
        tvYouTubeLink7.setOnClickListener(this);

        TextView tvYouTubeLink8 = (TextView)rootView.findViewById(R.id.tvYouTubeLink8);
        tvYouTubeLink8.setOnClickListener(this);

        TextView tvYouTubeLink9 = (TextView)rootView.findViewById(R.id.tvYouTubeLink9);
        tvYouTubeLink9.setOnClickListener(this);

        TextView tvYouTubeLink10 = (TextView)rootView.findViewById(R.id.tvYouTubeLink10);
        tvYouTubeLink10.setOnClickListener(this);

        TextView tvYouTubeLink11 = (TextView)rootView.findViewById(R.id.tvYouTubeLink11);
        tvYouTubeLink11.setOnClickListener(this);

        TextView tvYouTubeLink12 = (TextView)rootView.findViewById(R.id.tvYouTubeLink12);
        tvYouTubeLink12.setOnClickListener(this);

        // Fonts are applied once every link view has been looked up. This call also installs the
        // WhatsApp handler, so it must stay inside onCreateView.
        setFontToTextviews(rootView);

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the flags already set, such as anti-aliasing.
        // Assigning the flag alone would clear them.
        tvCompanyWebsite1.setPaintFlags(tvCompanyWebsite1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCompanyWebsite2.setPaintFlags(tvCompanyWebsite2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink1.setPaintFlags(tvYouTubeLink1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink2.setPaintFlags(tvYouTubeLink2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink3.setPaintFlags(tvYouTubeLink3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink4.setPaintFlags(tvYouTubeLink4.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink5.setPaintFlags(tvYouTubeLink5.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink6.setPaintFlags(tvYouTubeLink6.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink7.setPaintFlags(tvYouTubeLink7.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink8.setPaintFlags(tvYouTubeLink8.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink9.setPaintFlags(tvYouTubeLink9.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink10.setPaintFlags(tvYouTubeLink10.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink11.setPaintFlags(tvYouTubeLink11.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvYouTubeLink12.setPaintFlags(tvYouTubeLink12.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        final CompanyIntroFragment mainFragment = this;
        tvCompanyPhoneNumber.setOnClickListener(
                (view) ->{
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:9000000002"));
                    mainFragment.startActivity(intent);
                }
        );
        return rootView;
    }


    /**
     * Each link ID maps to a fixed URL written inline here. These URLs are not read from
     * gVideoIds, so changing the array does not change where these links go. A view with no
     * matching case does nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Switching on R.id values compiles because resource IDs are constant in an application
        // module. In a library module they are not constant, and this would have to become an if
        // chain.
        switch (view.getId()) {
            case R.id.tvCompanyWebsite1:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sample-company.example"));
                startActivity(intent);
                break;
            case R.id.tvCompanyWebsite2:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sample-company-in.example"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink1:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=LUaL5l_dsv4"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink2:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=r8e-EXJwwsg"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink3:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=-6EEqTH-a3I"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink4:
                // From this link on, the targets use the short youtu.be form. It resolves through
                // ACTION_VIEW just like the full watch URL.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/VUOVDe8Su-E"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink5:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/nGRrSsQYwBM"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink6:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/0G0eJ6ivPRE"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink7:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/fcjTi3-GA44"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink8:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/j3hBOawq1oU"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink9:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/sn6QpxYq63g"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink10:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/r8e-EXJwwsg"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink11:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/0XfyQmf5zGo"));
                startActivity(intent);
                break;
            case R.id.tvYouTubeLink12:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/Qed1mq5DYx0"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends an ACTION_SENDTO intent with a "smsto:" URI and an empty body, for example "smsto:"
     * plus the number plus "?body=". setPackage limits delivery to WhatsApp.
     */
    public void openWhatsApp(String phoneNum) {
        PackageManager packageManager = this.getContext().getPackageManager();
        try {
            String url = "smsto:" + phoneNum + "?body=";
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            intent.setPackage("com.whatsapp");
            // If WhatsApp is not installed, no activity matches the pinned package and
            // startActivity throws ActivityNotFoundException. The catch below turns that into a
            // long toast.
            startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getContext(), "Whats app not installed", Toast.LENGTH_LONG).show();
        }
    }

}
