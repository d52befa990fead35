/*
 * Shows a Google map with one marker per location name fetched from the server, and shows a tapped
 * marker's name in tvAddress. onCreate asks for permissions, starts the asynchronous map load and
 * starts the HTTP fetch all at once, so the map and the data may arrive in either order. The fetch
 * fills mAddressList with names only. updateMarkers geocodes a copy of that list on a background
 * thread, then draws markers on the UI thread once mGoogleMap is set. The copy shares its
 * MarkerLocation objects with mAddressList, so the positions it fills in are the ones
 * onMarkerClick later searches.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements three listeners: marker taps fill tvAddress, connectivity changes retry or cancel the
 * fetch, and connection failures of the auto-managed GoogleApiClient arrive in onConnectionFailed.
 */
public class MapActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, ConnectivityReceiver.ConnectivityReceiverListener
{
    /**
     * Null until onMapReady assigns it. mapPermissionGranted and the drawing step of updateMarkers
     * return early while it is null, and onMapReady replays both, so work that arrives before the
     * map is not lost.
     */
    private GoogleMap mGoogleMap = null;
    private GoogleApiClient mGoogleApiClient;
    private MapFragment mMapFragment;
    /**
     * Created on the first fetch and reused by later ones. Each fetch shows it, and each response
     * path closes it except a reply whose status is neither "success" nor "Failed".
     */
    ZWTProgressDialogView zwtProgreeview = null;

    TextView tvAddress = null;

    /**
     * One server location. It holds the name as sent and its geocoded position. The position stays
     * null until updateMarkers fills it, and stays null when geocoding finds nothing or throws.
     */
    private class MarkerLocation{
        String location;
        LatLng latLng;
    }
    /**
     * Replaced on each "success" reply. Its size decides whether a reconnect refetches, and
     * onMarkerClick searches it for the tapped position.
     */
    ArrayList<MarkerLocation> mAddressList = new ArrayList<>();

    /**
     * Set while a fetch is in flight. Both response callbacks clear it, so a disconnect after the
     * reply has no client to shut down.
     */
    AsyncHttpClient activeHttpClient = null;

    /**
     * Posts to the UI thread, so it may be called from any thread. The toast is short and centered
     * on screen.
     */
    private void showCenterToast(final String msg)
    {
        MapActivity.this.runOnUiThread(new Runnable() {
            public void run()
            {
                Toast toast = Toast.makeText(MapActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * On reconnect it refetches only when mAddressList is empty, for example when every name in
     * the last reply was empty. On disconnect it shuts down the in-flight client's connection
     * manager, closing the pending request's connections.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        if(isConnected){
            showCenterToast("Internet is available now");
            if(mAddressList.size() == 0){
                getLocationsFromAdmin();
            }
        }else{
            if(activeHttpClient != null){
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }

    /**
     * Adds a marker with the location drawable at the given coordinates. Callers must be on the UI
     * thread and must already know that mGoogleMap is non-null.
     */
    private void addMarker(double latitude, double longitude){
        MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude));
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.location));
        mGoogleMap.addMarker(options);
    }

    /**
     * Returns true only when all six permissions are granted. It checks them in order and returns
     * false at the first one missing. requestPermission uses it to decide whether to ask.
     */
    private boolean checkPersmissionValues()
    {
        /**------------Storage Permission----------------**/
        int READ_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            return false;
        }


        int WRITE_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            return false;
        }


        int INTERNET = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.INTERNET);
        if (INTERNET != PackageManager.PERMISSION_GRANTED) {
            return false;
        }


        int CAMERA = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (CAMERA != PackageManager.PERMISSION_GRANTED) {
            return false;
        }


        int ACCESS_COARSE_LOCATION = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        int ACCESS_FINE_LOCATION = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * When any of the six is missing, asks for all six in one request with code 1. The answer
     * arrives in onRequestPermissionsResult, which does not compare the code.
     */
    private void requestPermission()
    {
        if (!checkPersmissionValues()) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 1);
        }
    }

    /**
     * The denial checks come before the granted checks. So a denied permission earlier in the
     * array calls requestPermission again, unless it is denied for good, and only a granted
     * location entry reaches mapPermissionGranted. With both location permissions granted,
     * mapPermissionGranted runs twice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // Reads permissions and grantResults by the same index. Each denied entry that passes the
        // check below makes its own requestPermission call, so two such denials ask twice.
        for (int i = 0; i < permissions.length; i++) {
            // One denied for good (or not in the manifest) is refused again at once, unasked.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[i])) {
                continue;
            }
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            } else if (permissions[i].equals(Manifest.permission.INTERNET)
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            } else if (permissions[i].equals(Manifest.permission.CAMERA)
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            } else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            }
            else if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            }else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mapPermissionGranted();
            }else if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mapPermissionGranted();
            }
        }
    }

    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Called by the auto-managed GoogleApiClient when it cannot connect. The failure is ignored
     * here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {

    }

    /**
     * Does nothing before onMapReady has set mGoogleMap; onMapReady runs it then. The caller has
     * already checked the location permission, so the lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    private void mapPermissionGranted()
    {
        if(mGoogleMap == null){
            return;
        }
        Log.d("map ready called"," true");
        // With rotate gestures off, users cannot turn the map, so north stays up.
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        // Starts on a fixed coordinate. moveCamera jumps there at once, then animateCamera zooms
        // to level 5 around it.
        LatLng yourLocation = new LatLng(12.91, 77.61);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(yourLocation));
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(5));
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener()
        {
            @Override
            public void onCameraIdle() {
                LatLng pos = mGoogleMap.getCameraPosition().target;
                float zoom = mGoogleMap.getCameraPosition().zoom;
            }
        });
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
    }

    /**
     * Looks up the map fragment in the inflated layout and requests the map asynchronously.
     * setContentView must run first, or findFragmentById returns null and getMapAsync is called on
     * null.
     */
    public void startActivtyFunc()
    {

        FragmentManager fragmentManager = getFragmentManager();
        mMapFragment = (MapFragment) fragmentManager.findFragmentById(R.id.main_screen_map_fragment);
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                mGoogleMap = googleMap;
                // Draws the locations that arrived before the map.
                if(mAddressList.size() > 0){
                    updateMarkers();
                }
                // Either location permission is enough. Only when both fine and coarse are missing
                // does it ask again and skip the setup. onRequestPermissionsResult then runs the
                // setup after a grant.
                if (ActivityCompat.checkSelfPermission(MapActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(MapActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
                {
                    Log.d(MapActivity.class.getSimpleName(),"map permissions not given.");
                    requestPermission();
                    return;
                }else{
                    mapPermissionGranted();
                }
            }
        });
    }

    /**
     * The location fetch starts before the map may be ready. Locations that arrive first are drawn
     * when onMapReady runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // The permission dialog and the map load run at the same time. A grant that comes before
        // the map is handled by the permission check in onMapReady. A map that comes before the
        // grant is set up from onRequestPermissionsResult.
        requestPermission();
        startActivtyFunc();
        tvAddress = findViewById(R.id.tvAddress);
        getSupportActionBar().hide();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(LocationServices.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        getLocationsFromAdmin();

        ImageView ivBackArrow = findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Asks the geocoder for up to five matches and returns the first one's position. It returns
     * null in three cases: the geocoder returns null; the list is empty, so get(0) throws and the
     * catch returns the still-null result; or the lookup throws, for example an IOException when
     * the service cannot be reached.
     */
    public LatLng getLocationFromAddress(Context context,String inputtedAddress)
    {
        LatLng resLatLng = null;
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        double latitude = 0, longitude = 0;
        Log.d(MapActivity.class.getSimpleName(),inputtedAddress);
        try {
            // Geocoder lookups are blocking. updateMarkers calls this on a thread of its own, not the
            // UI thread.
            address = coder.getFromLocationName(inputtedAddress,5);
            if (address==null){
                return null ;
            }
            Address location=address.get(0);
            latitude= location.getLatitude();
            longitude=location.getLongitude();

            resLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }catch (Exception ex){
            return resLatLng;
        }
        return resLatLng;
    }

    /**
     * Copies mAddressList so that later adds or clears on the list do not disturb the background
     * loop. The copy holds the same MarkerLocation references, so the positions written here land
     * in the objects that mAddressList holds.
     */
    public void updateMarkers(){
        final ArrayList<MarkerLocation> locations = new ArrayList<>(mAddressList);
        new Thread(new Runnable() {
            public void run()
            {
                // Geocoding blocks, so it runs on this thread, not the UI thread.
                for(int n = 0; n < locations.size(); n++){
                    locations.get(n).latLng = getLocationFromAddress(MapActivity.this,locations.get(n).location);
                }
                MapActivity.this.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        // Runs on the UI thread because map calls must happen there, once onMapReady
                        // has set mGoogleMap. clear() drops old markers so a repeat fetch does not
                        // draw them twice.
                        if(mGoogleMap == null){
                            return;
                        }
                        // Registered at draw time, so marker taps reach onMarkerClick only after
                        // markers exist.
                        mGoogleMap.setOnMarkerClickListener(MapActivity.this);
                        mGoogleMap.clear();
                        for(int n = 0; n < locations.size(); n++){
                            LatLng lg = locations.get(n).latLng;
                            // An entry that failed to geocode has a null latLng, so reading
                            // lg.latitude throws and the empty catch skips that entry. With three
                            // names and the second unmatched, two markers are drawn.
                            try{
                                addMarker(lg.latitude,lg.longitude);
                            }catch(Exception ex){

                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches location names while the progress view shows. On "success" it replaces mAddressList
     * with the non-empty names, positions still null, and calls updateMarkers. On "Failed" it only
     * closes the progress view. A body that is not JSON or lacks a key closes the view and
     * finishes the activity, and so does any request failure.
     */
    private void getLocationsFromAdmin()
    {
        if(zwtProgreeview == null){
            zwtProgreeview = new ZWTProgressDialogView(MapActivity.this);
        }
        zwtProgreeview.showProgressView("Sending Query to server","Please Wait....");
        try{
            activeHttpClient = new AsyncHttpClient();
            // Sets at most 2 retries and a 10000 ms timeout value for the request before onFailure
            // is reached.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(MapActivity.class.getSimpleName(),"https://server.example/water_purifier/API/get_locations.php");
            activeHttpClient.get (MapActivity.this, "https://server.example/water_purifier/API/get_locations.php", new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    activeHttpClient = null;
                    try{
                        String response = new String(responseBody);
                        JSONObject jObj = new JSONObject(response);
                        String respStatus = jObj.getString("response");
                        Log.d("get locations","response:" + response);
                        if (respStatus.equals("success")) {
                            zwtProgreeview.closeProgressView();
                            // Cleared only on a success status, so a "Failed" reply keeps the
                            // names from earlier fetches.
                            mAddressList.clear();
                            JSONArray jarray = jObj.getJSONArray("result");
                            for (int n = 0; n < jarray.length(); n++) {
                                JSONObject obj = jarray.getJSONObject(n);
                                String loc = obj.getString("location");
                                // Empty names are skipped. If every name is empty, the list stays
                                // empty and the next reconnect fetches again.
                                if(loc.isEmpty()){
                                    continue;
                                }
                                MarkerLocation markerLocation = new MarkerLocation();
                                markerLocation.location = loc;
                                mAddressList.add(markerLocation);
                            }
                            updateMarkers();
                        } else if (respStatus.equals("Failed")) {
                            zwtProgreeview.closeProgressView();
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                        zwtProgreeview.closeProgressView();
                        // A parse error or missing key ends the activity, just as onFailure below
                        // does.
                        finish();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    activeHttpClient = null;
                    try{
                        zwtProgreeview.closeProgressView();
                    }catch(Exception ex){
                        ex.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                    finish();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            zwtProgreeview.closeProgressView();
            finish();
        }
    }

    /**
     * Finds the entry whose geocoded position exactly equals the marker's position; the markers
     * were built from those same doubles. Entries without a position are skipped. The loop has no
     * break, so the last match wins: two names geocoded to one point show the later name.
     * Returning false lets the map run its default marker-tap behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        LatLng latlng = marker.getPosition();
        for(int n = 0; n < mAddressList.size(); n++){
            MarkerLocation markerLocation = mAddressList.get(n);
            LatLng latlngaddr = markerLocation.latLng;
            if(latlngaddr == null){
                continue;
            }
            if(latlngaddr.latitude == latlng.latitude && latlngaddr.longitude == latlng.longitude)
            {
                tvAddress.setText(markerLocation.location);
            }
        }
        return false;
    }
}
