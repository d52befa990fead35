/*
 * Shows an attendance screen with a month or week fragment plus Check-In and Check-Out buttons
 * that post the user's current address to a server. A button opens a yes/no dialog whose "yes"
 * stores the action in lastRequestCode and calls currentLocationRequested. That method checks
 * location permission and whether a provider is on, reads the last known fix, and hands it to
 * getAddress, which reverse-geocodes it and then dispatches on lastRequestCode to
 * sendCheckInRequest or sendCheckOutRequest. Those requests run asynchronously, keep their client
 * in activeHttpClient until a callback clears it, and dim the main layout behind a progress
 * overlay meanwhile. Provider updates reach locationListener from onCreate until onDestroy removes
 * it.
 */
package com.renrorio.www.zwtappnew.employer.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.fragments.MonthAttendanceFragment;
import com.renrorio.www.zwtappnew.employer.fragments.WeekAttendanceFragment;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AttendanceActivity extends FragmentActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener,ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * The main layout is disabled and half-transparent while a request runs; the progress layout
     * is the overlay shown over it.
     */
    RelativeLayout rlAttendanceMainView,rlProgressView;

    ZWTSharedPreferences sharedPref;

    /**
     * Of these address fields only address, city and subAddress are read in this class; subAddress
     * holds the geocoded first address line sent as "location" by both requests.
     */
    String address = "";
    String placeName = "";
    String street;
    String city;
    String state;
    String country;
    String postalCode;
    String knownName;
    String subAddress, subCity;
    /**
     * Coordinates of the last fix that getAddress geocoded without an exception.
     */
    double selectedLongitude;
    double seletedLatitude;
    /**
     * getAddress re-shows this toast on a geocoding failure only when it is non-null and its view
     * is currently shown; otherwise it shows a fresh short toast.
     */
    Toast mToast;

    public ZWTProgressDialogView zwtProgressView = null;

    /**
     * Set when a request starts and cleared to null in both response callbacks, so non-null means
     * a request is in flight; onNetworkConnectionChanged uses that to shut its connections down.
     */
    AsyncHttpClient activeHttpClient = null;

    /**
     * Auto-managed client used by enableLocationSetting for the location settings check.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Becomes true once currentLocationRequested finds a provider enabled; while true,
     * onLocationChanged ignores fixes, so the listener only drives lookups until location is found
     * on.
     */
    boolean isLocationEnabled = false;

    /**
     * Static, so these hold the buttons of the most recently created instance; setFontToTextViews
     * reads btnCheckOut through this field.
     */
    public static Button btnCheckIn,btnCheckOut;

    /**
     * Underline views marking the selected tab; onClick shows one and hides the other.
     */
    View vWeekSelection, vMonthSelection;

    /**
     * Request code passed to startResolutionForResult when the system location dialog is shown.
     */
    private int REQUEST_CHECK_SETTINGS = 2;
    /**
     * Fragment currently placed in fmAttendance, replaced on every tab switch.
     */
    Fragment oldFragment = null;
    public static Button btnWeek, btnMonth;
    /**
     * True while the month fragment is shown; onClick uses it to ignore a tap on the tab that is
     * already selected.
     */
    boolean isOldMonthFragment = true;

    /**
     * Action to send once the address is resolved; NONE means no request is pending.
     */
    enum apiRequestCode {
        CHECK_IN_REQUESTED,
        CHECK_OUT_REQUESTED,
        NONE,
    }

    /**
     * Set by a dialog's yes button before the location lookup and read by getAddress after
     * geocoding. A sent request does not reset it; only the exception paths set it back to NONE.
     */
    apiRequestCode lastRequestCode = apiRequestCode.NONE;

    /**
     * Loads a medium and a bold typeface from assets; the tab buttons get the medium one, check-in
     * and check-out the bold one. btnCheckOut must already be assigned, which onCreate does before
     * calling this.
     */
    private void setFontToTextViews()
    {
        Typeface customFont = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
        Typeface customFontBold = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Bold.ttf");
        Typeface.createFromAsset(getAssets(),"fonts/Roboto-BoldItalic.ttf");

        Button weekButton =(Button)findViewById(R.id.btnWeek);
        Button monthButton =(Button)findViewById(R.id.btnMonth);
        Button checkInButton =(Button) findViewById(R.id.btnCheckIn);

        weekButton.setTypeface(customFont);
        monthButton.setTypeface(customFont);
        checkInButton.setTypeface(customFontBold);
        btnCheckOut.setTypeface(customFontBold);
    }

    /**
     * Wrapped in runOnUiThread so callers on any thread can use it; the layout is disabled and
     * faded while the overlay becomes visible.
     */
    private void showProgressView()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlAttendanceMainView.setEnabled(false);
                rlAttendanceMainView.setAlpha(0.5f);
                rlProgressView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Undoes showProgressView: re-enables the layout, restores full opacity and removes the
     * overlay from layout with GONE.
     */
    private void closeProgressView()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlAttendanceMainView.setEnabled(true);
                rlAttendanceMainView.setAlpha(1.0f);
                rlProgressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Long toast centred on screen, posted to the UI thread so response callbacks and exception
     * handlers can call it.
     */
    private void showCenterToast(final String msg)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AttendanceActivity.this,msg,Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });
    }

    /**
     * Returns false at the first of seven permissions not granted and true only when all are
     * granted; Activity.checkSelfPermission exists from API 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPersmissionValues()
    {
        int result = 0;
        result = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if(result != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }

        result = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(result != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        result = checkSelfPermission(android.Manifest.permission.INTERNET);
        if(result != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        result = checkSelfPermission(android.Manifest.permission.CAMERA);
        if(result != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        result = checkSelfPermission(android.Manifest.permission.CAPTURE_VIDEO_OUTPUT);
        if(result != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }

        result = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if(result != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }

        result = checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if(result != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        return true;
    }

    /**
     * Asks for all seven permissions in one request with code 1, and only when at least one is
     * missing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission()
    {
        if(!checkPersmissionValues()) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.CAPTURE_VIDEO_OUTPUT,
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.INTERNET},
                    1);
        }
    }

    /**
     * requestCode is ignored, so results for code 1 and code 100 are handled alike. Only a denied
     * storage or INTERNET entry re-prompts; each denied entry calls requestPermission again, so
     * two denials in one result issue two requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        for(int i=0;i<permissions.length;i++)
        {
            if(permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermission();
                }
            }
            else if(permissions[i].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermission();
                }
            }
            else  if(permissions[i].equals(android.Manifest.permission.INTERNET))
            {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermission();
                }
            }
        }
    }

    /**
     * Returns early when Utility.showInternetNotAvailableDialog returns false. Otherwise it posts
     * {"emp_id", "checkin":"checkIn", "location"} as UTF-8 JSON and keeps the overlay up until a
     * callback closes it.
     */
    private void sendCheckInRequest()
    {
        if(!Utility.showInternetNotAvailableDialog(this))
        {
            return;
        }
        showProgressView();
        try
        {
            JSONObject requestData = new JSONObject();

            requestData.put("emp_id",sharedPref.getSignupServerId());
            requestData.put("checkin","checkIn");
            // subAddress was filled by getAddress just before it dispatched here, so it holds the
            // address of this lookup.
            requestData.put("location",subAddress);

            String apiUrl = "https://attendance.example/water_purifier/API/add_attendance.php";

            activeHttpClient = new AsyncHttpClient();
            // Up to 2 retries, each with a 10000 ms (10 s) timeout.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            StringEntity entity = new StringEntity(requestData.toString(), "UTF-8");

            activeHttpClient.post(AttendanceActivity.this,apiUrl, entity, "application/json", new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    activeHttpClient = null;
                    try
                    {
                        String responseData = new String(responseBody);
                        JSONObject responseJson = new JSONObject(responseData);
                        String response = responseJson.getString("response");
                        android.util.Log.d("CheckInResponse","response" + responseData);
                        if(response.equals("success"))
                        {
                            JSONObject result = responseJson.getJSONObject("result");
                            closeProgressView();
                        }
                        else if(response.equals("failed"))
                        {
                            JSONObject result = responseJson.getJSONObject("result");
                            String responseMsg = result.getString("message");
                            closeProgressView();
                            showCenterToast(responseMsg);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    activeHttpClient = null;
                    try
                    {
                        closeProgressView();
                        showCenterToast("Request Failed");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        closeProgressView();
                    }
                }
            });
        }
        catch (Exception e)
        {
            lastRequestCode = apiRequestCode.NONE;
            e.printStackTrace();
            closeProgressView();
        }
    }

    /**
     * Same flow and endpoint as sendCheckInRequest, but the body carries the key "checkout" with
     * "checkOut" and the response is logged under a different tag.
     */
    private void sendCheckOutRequest()
    {
        if(!Utility.showInternetNotAvailableDialog(this))
        {
            return;
        }
        showProgressView();
        try
        {
            JSONObject requestData = new JSONObject();

            requestData.put("emp_id",sharedPref.getSignupServerId());
            requestData.put("checkout","checkOut");
            requestData.put("location",subAddress);

            String apiUrl = "https://attendance.example/water_purifier/API/add_attendance.php";

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            StringEntity entity = new StringEntity(requestData.toString(), "UTF-8");

            activeHttpClient.post(AttendanceActivity.this,apiUrl, entity, "application/json", new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    activeHttpClient = null;
                    try
                    {
                        String responseData = new String(responseBody);
                        JSONObject responseJson = new JSONObject(responseData);
                        String response = responseJson.getString("response");
                        android.util.Log.d("AttendanceResponse","response" + responseData);
                        if(response.equals("success"))
                        {
                            JSONObject result = responseJson.getJSONObject("result");
                            closeProgressView();
                        }
                        else if(response.equals("failed"))
                        {
                            JSONObject result = responseJson.getJSONObject("result");
                            String responseMsg = result.getString("message");
                            closeProgressView();
                            showCenterToast(responseMsg);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    activeHttpClient = null;
                    try
                    {
                        closeProgressView();
                        showCenterToast("Request Failed");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        closeProgressView();
                    }
                }
            });
        }
        catch (Exception e)
        {
            lastRequestCode = apiRequestCode.NONE;
            e.printStackTrace();
            closeProgressView();
        }
    }

    /**
     * Asks Geocoder for one result and stores its first line in subAddress. An empty list makes
     * get(0) throw, which lands in the outer catch along with geocoder I/O errors.
     */
    private void getAddress(double lat, double lng,boolean isCurrentAddress)
    {
        try
        {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);

            Address firstAddress = addresses.get(0);

            subAddress = firstAddress.getAddressLine(0);
            // Only when isCurrentAddress is false: keeps the text of address before the city minus
            // two characters. For example, "Main St, Pune" with city "Pune" gives indexOf 9 and
            // substring(0,7), "Main St". Failures here are swallowed so the dispatch below still
            // runs; currentLocationRequested always passes true.
            if(!isCurrentAddress)
            {
                try
                {
                    address = address.substring(0,address.indexOf(city) - 2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            this.seletedLatitude = lat;
            this.selectedLongitude = lng;

            // NONE matches no case, so a listener-driven lookup with nothing pending only
            // refreshes subAddress and the coordinates.
            switch(lastRequestCode)
            {
                case CHECK_IN_REQUESTED:
                    sendCheckInRequest();
                    break;
                case CHECK_OUT_REQUESTED:
                    sendCheckOutRequest();
                    break;
            }
        }
        catch(Exception e)
        {
            lastRequestCode = apiRequestCode.NONE;
            if(mToast != null)
            {
                if(mToast.getView().isShown())
                {
                    mToast.show();
                }
            }
            else
            {
                Toast.makeText(this,"Sorry could not fetch address from server.",Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
    }

    /**
     * True when either the GPS or the network provider is enabled; either one is enough to try a
     * last-known fix.
     */
    private boolean isLocationEnabled(LocationManager mLocationManager)
    {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Runs the Play services location settings check for a high-accuracy request (10 s interval, 5
     * s fastest) with the dialog set to always show. On RESOLUTION_REQUIRED it starts the system
     * dialog under REQUEST_CHECK_SETTINGS; any other status, or a failed intent send, does
     * nothing.
     */
    private void enableLocationSetting()
    {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>()
        {
            @Override
            public void onResult(LocationSettingsResult result)
            {
                final Status status = result.getStatus();
                switch (status.getStatusCode())
                {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try
                        {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(AttendanceActivity.this, REQUEST_CHECK_SETTINGS);
                        }
                        catch (IntentSender.SendIntentException e)
                        {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    /**
     * Registered in onCreate for every enabled provider with 0 ms and 0 m limits, so it is called
     * on every fix; until a lookup has found location enabled, each fix retries
     * currentLocationRequested.
     */
    LocationListener locationListener = new LocationListener()
    {
        public void onLocationChanged(Location location) {
            // Called when a new location is found by a location provider.
            if(isLocationEnabled)
            {
                return;
            }
            currentLocationRequested();
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {}

        // The user turns a provider on
        public void onProviderEnabled(String provider) {}

        // The user turns a provider off
        public void onProviderDisabled(String provider) {}
    };

    /**
     * Needs fine or coarse location. Without either it requests permissions and returns, leaving
     * lastRequestCode set, so the pending action is acted on by whichever later call reaches
     * getAddress.
     */
    final void currentLocationRequested()
    {
        if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            requestPermission();
            return;
        }
        // With both providers off, the settings check is started on a worker thread and the flag
        // stays false, so later fixes from locationListener retry this method.
        boolean gps = isLocationEnabled(((LocationManager)getSystemService(Context.LOCATION_SERVICE)));
        if (!gps) {
            new Thread(new Runnable() {
                public void run() {
                    Log.i("Tag", "Runnable running!");
                    enableLocationSetting();
                }
            }).start();
            isLocationEnabled = false;
        }
        else
        {
            // Prefers the GPS last fix, then the network one, and falls back to 0.0/0.0 when
            // neither provider has a cached fix.
            isLocationEnabled = true;
            placeName = "";
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            double longitude;
            double latitude;

            Location gpsLatlong = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLatLong = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if(gpsLatlong != null){
                longitude = gpsLatlong.getLongitude();
                latitude = gpsLatlong.getLatitude();
            }else if(networkLatLong != null){
                longitude = networkLatLong.getLongitude();
                latitude = networkLatLong.getLatitude();
            }else{
                longitude = 0.0;
                latitude = 0.0;
            }

            // Geocoding and the request dispatch happen synchronously from here, which is why the
            // yes buttons set lastRequestCode before calling this method.
            getAddress(latitude,longitude,true);
        }
    }

    /**
     * Wires the views, registers location updates, builds the Google API client, shows the month
     * fragment first and installs the confirmation dialogs on the check-in and check-out buttons.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        sharedPref = ZWTSharedPreferences.getInstance(this);

        btnWeek = (Button) findViewById(R.id.btnWeek);
        btnMonth = (Button) findViewById(R.id.btnMonth);
        vWeekSelection = findViewById(R.id.vWeekSelection);
        vMonthSelection = findViewById(R.id.vMonthSelection);
        btnCheckIn = (Button) findViewById(R.id.btnCheckIn);
        btnCheckOut = (Button) findViewById(R.id.btnCheckOut);
        rlAttendanceMainView = (RelativeLayout)findViewById(R.id.rlAttendanceMainView);
        rlProgressView = (RelativeLayout)findViewById(R.id.rlProgressView);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Loops over providers enabled at creation time only. For each, it asks for fine location
        // under code 100 if neither location permission is held, then registers the listener.
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},100);
            }
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(LocationServices.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        ImageView ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setFontToTextViews();

        btnWeek.setOnClickListener(this);
        btnMonth.setOnClickListener(this);

        // Starts with the month fragment, records it in oldFragment and adds a back-stack entry,
        // which the week branch of onClick pops before replacing it.
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        MonthAttendanceFragment mFrag = new MonthAttendanceFragment();
        t.replace(R.id.fmAttendance, mFrag);
        oldFragment = mFrag;
        t.addToBackStack(null);
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        t.commit();

        AttendanceActivity activity = this;
        // Confirmation dialog built from ok_cancel_popup with a transparent window background.
        // "yes" marks a pending check-in, starts the location lookup that ends in the request,
        // then dismisses.
        btnCheckIn.setOnClickListener(view ->{
            final Dialog dialog;
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.ok_cancel_popup);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView tvDialogMsg = (TextView) dialog.findViewById(R.id.tvDialogMsg);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

            tvDialogMsg.setText("Do you want to Check-In?");
            btnOk.setText("yes");
            btnCancel.setText("No");

            btnOk.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    lastRequestCode = apiRequestCode.CHECK_IN_REQUESTED;
                    currentLocationRequested();
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });

            dialog.show();
        });

        // Same dialog as check-in; "yes" marks a pending check-out instead.
        btnCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog;
                dialog = new Dialog(AttendanceActivity.this);
                dialog.setContentView(R.layout.ok_cancel_popup);
                dialog.setCancelable(true);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                TextView tvDialogMsg = (TextView) dialog.findViewById(R.id.tvDialogMsg);
                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

                tvDialogMsg.setText("Do you want to Check-Out?");
                btnOk.setText("yes");
                btnCancel.setText("No");

                btnOk.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        lastRequestCode = apiRequestCode.CHECK_OUT_REQUESTED;
                        currentLocationRequested();
                        dialog.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Removes the listener registered in onCreate so providers stop calling into this activity
     * after it is gone.
     */
    @Override
    protected void onDestroy()
    {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }


    /**
     * Finishes directly instead of popping the fragment back stack, so Back leaves the screen in
     * one press even though every tab switch adds a back-stack entry.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Switches between the week and month fragments. A tap on the already-selected tab returns
     * without changes; otherwise the tab colours and underline flip and a new fragment replaces
     * oldFragment.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnWeek:

                if (isOldMonthFragment) {

                    // Selected tab text is opaque black; the other uses #88000000, black at alpha
                    // 0x88 (136 of 255, about 53%).
                    btnWeek.setTextColor(Color.parseColor("#000000"));
                    vWeekSelection.setVisibility(View.VISIBLE);
                    vMonthSelection.setVisibility(View.GONE);

                    btnMonth.setTextColor(Color.parseColor("#88000000"));
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    if(oldFragment != null)
                    {
                        fm.popBackStack();
                    }
                    if (oldFragment != null) {
                        oldFragment.onDestroy();
                    }
                    WeekAttendanceFragment fragment = new WeekAttendanceFragment();
                    isOldMonthFragment = false;
                    ft.addToBackStack(null);
                    ft.replace(R.id.fmAttendance, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.commit();
                    oldFragment = fragment;
                } else {
                    return;
                }
                break;

            case R.id.btnMonth:

                if (isOldMonthFragment) {
                    return;
                } else {
                    btnMonth.setTextColor(Color.parseColor("#000000"));
                    vMonthSelection.setVisibility(View.VISIBLE);
                    vWeekSelection.setVisibility(View.GONE);

                    btnWeek.setTextColor(Color.parseColor("#88000000"));

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    MonthAttendanceFragment attendanceFragment = new MonthAttendanceFragment();

                    if (oldFragment != null) {
                        oldFragment.onDestroy();
                    }
                    isOldMonthFragment = true;
                    ft.addToBackStack(null);
                    ft.replace(R.id.fmAttendance, attendanceFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.commit();
                    oldFragment = attendanceFragment;
                }

                break;
        }
    }

    /**
     * Failure listener required by enableAutoManage; connection failures produce no visible
     * reaction.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * On connectivity loss, an in-flight request's connection manager is shut down and a toast
     * asks the user to check the connection; regaining connectivity only shows a toast.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        if(isConnected)
        {
            showCenterToast("Internet is available now");
        }
        else
        {
            if(activeHttpClient != null)
            {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }
}
