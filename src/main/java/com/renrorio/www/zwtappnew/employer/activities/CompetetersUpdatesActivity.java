/*
 * Collects a competitor product's name, price, optional dimensions and images, and posts them to a
 * server as one JSON body. Images come from ImagePickActivity as file paths in mImageList, which
 * the inner grid adapter shows with a delete button on each. Saving checks the inputs and
 * connectivity, then shows a progress view. A background thread reads and base64-encodes every
 * file and starts the HTTP post, and the reply is handled on the main thread. activeHttpClient is
 * shared with the connectivity callback so that losing the network can shut the upload down. A
 * "success" reply ends the activity with RESULT_OK.
 */
package com.renrorio.www.zwtappnew.employer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.model.CompeterImageItem;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetetersUpdatesActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {


    GridView gdProducts;
    /**
     * This is the single list behind both the grid and the upload. Picks append to it, and the
     * delete buttons remove from it.
     */
    ArrayList<CompeterImageItem> mImageList;
    CopetetersUpdatesGridAdapter gridAdapter;
    ImageView ivAddImages;
    final int SELECT_MULTIPLE_IMAGES = 1;
    String filePath;
    ZWTProgressDialogView zwtProgressView = null;
    EditText etCompeterProductDimensions,etCompetersPrice,etCompetersProductName;

    /**
     * Reads the whole file into memory in 8 KB chunks and returns it base64-encoded, so memory use
     * grows with file size. If opening the file fails, the result is an empty string. If a read
     * fails partway, only the bytes read so far are encoded.
     */
    private String getBase64Encode(String imagePath)
    {
        String encodedBase64 = "";

        try {


            Log.d(CompetetersUpdatesActivity.class.getSimpleName(), ""+imagePath);
            InputStream inputStream = new FileInputStream(imagePath);
            byte[] bytes;
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();


            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            bytes = output.toByteArray();
            // With DEFAULT flags, Android's Base64 inserts line breaks into the output, and these
            // end up inside the JSON string.
            encodedBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return encodedBase64;
    }

    private void sendCompeteterUpdatesRequest() {

        String name = etCompetersProductName.getText().toString();
        String price = etCompetersPrice.getText().toString();
        String dimensions = etCompeterProductDimensions.getText().toString();

        // The checks run in this order: name, price, at least one image, then connectivity. Each
        // failure stops the request before any progress view or network work. Dimensions may be
        // empty.
        if(name.isEmpty())
        {
            etCompetersProductName.setError("Product name can not be empty");
            return;
        }

        if(price.isEmpty())
        {
            etCompetersPrice.setError("Price can not be empty");
            return;
        }

        if(mImageList == null || mImageList.size() == 0)
        {
            Utility.showAlertDialog(this, "Please add at least one image...   ");
            return;
        }

        // A false result from Utility ends the request here.
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }

        try {

            // The progress view is made once and reused on later saves.
            if (zwtProgressView == null)
                zwtProgressView = new ZWTProgressDialogView(CompetetersUpdatesActivity.this);

            zwtProgressView.showProgressView("Uploading images and data...","It may take longer. Please wait...");

            // Text fields are read on the UI thread. Only the image encoding and the post move to
            // the worker thread, which fills imageArray before attaching it as "images".
            final JSONObject object = new JSONObject();
            object.put("name", name);
            object.put("price", price);
            object.put("dimensions",dimensions);
            final JSONArray imageArray = new JSONArray();

            // Every image is read and encoded off the UI thread, behind the progress view; the
            // reply comes back on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Images go in list order, so the position of each image in the JSON array
                        // matches its cell in the grid.
                        for(int i=0;i<mImageList.size();i++)
                        {
                            String file = mImageList.get(i).getImage();
                            String encodeBase64 = getBase64Encode(file);
                            Log.d("EncodedBase64","EncodedBase64"+encodeBase64);
                            imageArray.put(encodeBase64);
                        }
                        Log.d("imageArray","imageArray"+imageArray.length());
                        object.put("images", imageArray);
                        String POST_URL = "https://api.example/water_purifier/API/competetor_updates.php";

                        Log.d(CompetetersUpdatesActivity.class.getSimpleName(), "Post URL: " + POST_URL);
                        Log.d(CompetetersUpdatesActivity.class.getSimpleName(), "object: " + object.toString());
                        // The client is stored in the field so that onNetworkConnectionChanged can
                        // reach it. Both callbacks set it back to null, so it is non-null only
                        // while a request is in flight.
                        activeHttpClient = new AsyncHttpClient();

                        // This asks the library for up to 2 retries, with 10000 ms as its timeout
                        // setting.
                        activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
                        StringEntity entity = new StringEntity(object.toString(), "UTF-8");
                        // Giving the handler the main looper delivers onSuccess and onFailure on
                        // the UI thread, where the progress view is closed and finish() is called.
                        activeHttpClient.post(CompetetersUpdatesActivity.this, POST_URL, entity, "application/json", new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                activeHttpClient = null;
                                try {
                                    String responseMessage = new String(responseBody);

                                    JSONObject jsonObject = new JSONObject(responseMessage);
                                    String responseCode = jsonObject.getString("response");
                                    Log.d("LoginResponse", "response" + responseMessage);

                                    // The reply must hold a "response" field. On "success" it must
                                    // also hold a "result" object. If that object is missing, the
                                    // catch below runs and the screen stays open.
                                    if (responseCode.equals("success")) {
                                        jsonObject.getJSONObject("result");
                                        zwtProgressView.closeProgressView();
                                        setResult(Activity.RESULT_OK);
                                        finish();

                                    } else if (responseCode.equals("Failed")) {

                                        // On "Failed" the screen stays open with its inputs and
                                        // images kept, so the user can save again.
                                        zwtProgressView.closeProgressView();
                                    }
                                } catch (Exception exception) {
                                    // A reply that is not valid JSON, or that lacks "response",
                                    // lands here.
                                    exception.printStackTrace();
                                    zwtProgressView.closeProgressView();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                // On a network or HTTP error, only the progress view is closed and
                                // nothing is cleared, which allows a retry.
                                activeHttpClient = null;

                                try {
                                    zwtProgressView.closeProgressView();
                                } catch (Exception ex) {

                                    ex.printStackTrace();
                                    zwtProgressView.closeProgressView();
                                }
                            }

                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }
                }
            }).start();
        }catch (Exception ex){
            ex.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }

    /**
     * This holds the in-flight upload client between its creation in the worker thread and its
     * callbacks.
     */
    AsyncHttpClient activeHttpClient;
    ZWTSharedPreferences sharedPref;

    private void setFontToTextViews()
    {

        Typeface Roboto_Medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface Roboto_Bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        TextInputLayout tvCompetersProductName = (TextInputLayout) findViewById(R.id.tvCompetersProductName);
        TextInputLayout tvCompetersPrice = (TextInputLayout) findViewById(R.id.tvCompetersPrice);
        TextInputLayout tvCompeterProductDimensions = (TextInputLayout) findViewById(R.id.tvCompeterProductDimensions);
        TextView tvAddImages= (TextView) findViewById(R.id.tvAddImages);

        tvAddImages.setTypeface(Roboto_Bold);
        tvCompetersProductName.setTypeface(Roboto_Medium);
        tvCompetersPrice.setTypeface(Roboto_Medium);
        tvCompeterProductDimensions.setTypeface(Roboto_Medium);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competeters_updates);

        mImageList = new ArrayList<>();

        gdProducts = (GridView)findViewById(R.id.gdProducts);

        etCompetersProductName = (EditText) findViewById(R.id.etCompetersProductName);
        etCompetersPrice = (EditText)findViewById(R.id.etCompetersPrice);
        etCompeterProductDimensions = (EditText)findViewById(R.id.etCompeterProductDimensions);

        setFontToTextViews();
        ivAddImages = (ImageView)findViewById(R.id.ivAddImages);

        sharedPref = ZWTSharedPreferences.getInstance(CompetetersUpdatesActivity.this);

        ImageView ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gridAdapter = new CopetetersUpdatesGridAdapter(this);
        gdProducts.setAdapter(gridAdapter);

        ivAddImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This passes 5 as the picker's "MaxNumber" extra. Each pick appends to the images
                // already chosen.
                Intent intent = new Intent(CompetetersUpdatesActivity.this, ImagePickActivity.class);
                intent.putExtra("MaxNumber", 5);
                startActivityForResult(intent, 256);
            }
        });

        Button btnSave = (Button)findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCompeteterUpdatesRequest();
            }
        });
    }

    /**
     * Posts the toast through runOnUiThread, so it can be called from any thread.
     */
    private void showCenterToast(final String message)
    {
        CompetetersUpdatesActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast toast = Toast.makeText(CompetetersUpdatesActivity.this, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected)
            showCenterToast("Internet is available now");
        else {

            // Losing the network while an upload runs shuts down that client's connection manager,
            // which ends the request.
            if (activeHttpClient != null) {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }

            showCenterToast("Check your internet please");
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {


        // 256 is the request code used when starting the picker.
        if (requestCode == 256) {
            if(resultCode == RESULT_OK)
            {
                Log.d("OnActivityResult","OnActivityResult");
                try {

                    // A null list or missing data throws here and is caught, so nothing is added.
                    ArrayList<ImageFile> imagePathList = data.getParcelableArrayListExtra("ResultPickImage");

                    for(int i=0;i<imagePathList.size();i++)
                    {
                        ImageFile imageFile = imagePathList.get(i);
                        String fileName = imageFile.getName();
                        String filePath = imageFile.getPath();

                        Log.d(CompetetersUpdatesActivity.class.getSimpleName(), "file name: "+fileName);
                        Log.d(CompetetersUpdatesActivity.class.getSimpleName(), "file path: "+filePath);


                        final CompeterImageItem imageItem = new CompeterImageItem();
                        imageItem.setImage(filePath);

                        // Each picked path is wrapped as its own item and added on the UI thread,
                        // and the grid is refreshed after each one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mImageList.add(imageItem);
                                gridAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * A grid adapter that reads the enclosing activity's mImageList directly, so any change to
     * that list followed by notifyDataSetChanged redraws the grid. Every cell is enabled. getItem
     * and getItemId return fixed values because nothing here looks items up through them.
     */
    public class CopetetersUpdatesGridAdapter extends BaseAdapter {

            Context mContext;

        CopetetersUpdatesGridAdapter (Context context) {
            mContext = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final CompeterImageItem imageItem = mImageList.get(i);

            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

            // Reuses a recycled cell when one is given, and inflates a new cell otherwise.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.competers_updates_images_gridview, null);

            }

            ImageView ivImages = (ImageView) view.findViewById(R.id.ivProductsGrid);

            final ImageView ivDeleteImage = (ImageView) view.findViewById(R.id.ivDeleteImage);

            // The listener is set again on every bind, so a recycled cell deletes the item it
            // currently shows rather than the one it showed before.
            ivDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mImageList.remove(imageItem);
                    notifyDataSetChanged();
                }
            });


            // Glide loads the stored file path as a bitmap into the cell.
            Glide.with(CompetetersUpdatesActivity.this)
                    .load(imageItem.getImage())
                    .asBitmap()
                    .into(ivImages);

            return view;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }

        @Override
        public int getCount() {

            return mImageList.size();

        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }


}
