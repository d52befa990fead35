/*
 * Lets an employee record a new expense or edit an existing one. The expense has an amount, a
 * category tile, an own or third-party type, a date, a 12-hour time, an address resolved from the
 * device location, and two camera photos, all sent as JSON to the expense service. onCreate binds
 * the views and listeners, and in edit mode calls getSingleExpense, which fills the fields and
 * switches both images to the url data type. Location fixes pass from LocationManager through
 * currentLocationRequested to a worker thread that geocodes them into tvLocation. On Save,
 * validateExpenseDetails gates a POST for a new expense or a PUT with expenseId for an edit, and a
 * success reply returns the server id to the caller through setResult.
 */
package com.renrorio.www.zwtappnew.employer.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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
import com.renrorio.www.zwtappnew.constant.ImageUtil;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, focus changes, connectivity changes and Play services
 * connection failures, so onClick and onFocusChange pick their action from the id of the view that
 * fired.
 */
public class AddExpenseActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener,
        ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Holds the request that is in flight so that onNetworkConnectionChanged can shut down its
     * connection manager when the network drops. Each response handler sets it back to null, and
     * each new request replaces it.
     */
    AsyncHttpClient activeHttpClient = null;
    /**
     * Created by whichever request method runs first and reused after that, so one dialog object
     * serves the fetch, the create and the update.
     */
    ZWTProgressDialogView zwtProgreeview = null;
    /**
     * The thirteen category tiles. At most one is marked as chosen, with the btn_bg_2 background
     * and full alpha; the others keep button_background at alpha 0.7.
     */
    RelativeLayout rlMainExpenseView, rlFood, rlSnacks, rlBus, rlCar, rlFlight, rlOfficeWork, rlStationary,
            rlGifts, rlTransport, rlCargo, rlAuto, rlTrain, rlOther, rlProgressView;

    Button btnSave, btnEmployeeSelfi, btnSnapPhotoTitle;
    ImageView ivLocation, ivSnapPhoto, ivSelfie, ivFood;
    TextView tvLocation;
    EditText etDate, etTime, etAddExpenseAmountTitle, etLocation, etAddExpenseNameTitle;
    RadioButton rbOwnExpense, rbThirdPartyExpense;
    Toast mToast;

    /**
     * Used by validateExpenseDetails to force the soft keyboard open on the field that failed
     * validation.
     */
    private InputMethodManager imm;
    private Spinner spExpenseCategories;
    /**
     * Keeps the date picked last. The date picker opens on its values and updateLabel formats it,
     * so reopening the picker shows the previous choice rather than today.
     */
    Calendar myCalendar;
    /**
     * Read from the "EditMode" extra. It decides whether the existing record is fetched and
     * whether Save sends a POST or a PUT.
     */
    Boolean editMode = false;
    /**
     * Read from the "Status" extra and compared with equals when editMode is true, so callers that
     * open edit mode must supply it. Only "Pending" leaves the record editable.
     */
    String status;
    /**
     * Identifies the record in the fetch query string and is sent as "id" in the update body.
     */
    String expenseId;
    /**
     * Image URLs taken from the fetched record. They are sent in place of base64 data while the
     * matching datatype is "url".
     */
    String selfieFilePath = "", snapFilePath = "";
    /**
     * Each image is sent as "base64" after a fresh capture and as "url" after getSingleExpense.
     * For example, if only the receipt photo is retaken in edit mode, snap_datatype goes back to
     * base64 while selfie_datatype stays url, so the body carries the new photo's data and the old
     * selfie's URL.
     */
    String selfie_datatype = "base64", snap_datatype = "base64";
    /**
     * Base64 text produced by ImageUtil.convert from the camera thumbnails. Both stay null until
     * the matching photo is taken.
     */
    String selfiedBase64ForSelfie, snapBase64ForSelfie;
    /**
     * Request codes that let onActivityResult tell the receipt photo apart from the selfie.
     */
    private static final int CAMERA_REQUEST = 10, CAMERA_SELFI_REQUEST = 11;
    /**
     * expenseName is set by a tile tap or by the fetched record, and validateExpenseDetails
     * requires it to be non-empty. expenseType starts as "own expense" and is changed by the radio
     * buttons.
     */
    String expenseName, expenseType;
    /**
     * Besides the employee ids, holds the chosen category name. Both request bodies read exp_title
     * from here, not from expenseName.
     */
    ZWTSharedPreferences sharedPref;
    /**
     * Filled from the first geocoder match in getAddress. Of these, only subAddress is shown to
     * the user, and city is used to trim address.
     */
    String knownName, city, state, country, postalCode, street, subAddress, subCity;
    boolean isFragmentDestroyed = false;
    /**
     * When getAddress runs with isFreshLocation false, it cuts this down to the text before ",
     * city". For "12 Main St, Springfield, IL" with city "Springfield", indexOf gives 12, and
     * substring(0, 10) leaves "12 Main St".
     */
    String address = "";
    String placeName = "";
    /**
     * Written only after geocoding succeeds, so a failed lookup keeps the previous coordinates.
     */
    double seletedLatitude, selectedLongitude;
    /**
     * Becomes true once currentLocationRequested finds permission granted and a provider enabled.
     * From then on the location listener ignores fixes, so the automatic lookup keeps retrying
     * only until it first gets that far.
     */
    boolean isLocationEnabled = false;
    /**
     * Request code passed to startResolutionForResult when the settings check needs the user to
     * switch location on.
     */
    private int REQUEST_CHECK_SETTINGS = 2;

    /**
     * Auto-managed by this activity through enableAutoManage, and used only by
     * enableLocationSetting for the location settings check.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * The views must be bound before setFontToTextviews, disableAllDetails and getSingleExpense
     * run, because those use the fields assigned here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expense);

        // Looked up once here so that each validation failure can reuse it.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        sharedPref = ZWTSharedPreferences.getInstance(this);
        myCalendar = Calendar.getInstance();

        // The caller opens edit mode through these three extras; a new expense needs none of them.
        Intent intent = getIntent();
        expenseId = intent.getStringExtra("expenseId");
        editMode = intent.getBooleanExtra("EditMode", false);
        status = intent.getStringExtra("Status");

        rlMainExpenseView = findViewById(R.id.rlMainExpenseView);
        rlProgressView = findViewById(R.id.rlProgressView);

        btnSave = findViewById(R.id.btnSave);

        etAddExpenseAmountTitle = findViewById(R.id.etAddExpenseAmountTitle);
        etDate = findViewById(R.id.etDate);
        etTime = findViewById(R.id.etTime);

        btnEmployeeSelfi = findViewById(R.id.btnEmployeeSelfi);
        btnSnapPhotoTitle = findViewById(R.id.btnSnapPhotoTitle);
        ivSnapPhoto = findViewById(R.id.ivSnapPhoto);
        ivSelfie = findViewById(R.id.ivSelfie);


        rlFood = findViewById(R.id.rlFood);
        rlSnacks = findViewById(R.id.rlSnacks);
        rlBus = findViewById(R.id.rlBus);
        rlCar = findViewById(R.id.rlCar);
        rlFlight = findViewById(R.id.rlFlight);
        rlOfficeWork = findViewById(R.id.rlOfficeWork);
        rlStationary = findViewById(R.id.rlStationary);
        rlGifts = findViewById(R.id.rlGifts);
        rlOther = findViewById(R.id.rlOther);
        rlTransport = findViewById(R.id.rlTransport);
        rlCargo = findViewById(R.id.rlCargo);
        rlAuto = findViewById(R.id.rlAuto);
        rlTrain = findViewById(R.id.rlTrain);


        ivLocation = findViewById(R.id.ivLocation);
        tvLocation = findViewById(R.id.tvLocation);

        rbOwnExpense = findViewById(R.id.rbOwnExpense);
        rbThirdPartyExpense = findViewById(R.id.rbThirdPartyExpense);
        ImageView mBackArrow = findViewById(R.id.ivBackArrow);

        // Registers for updates from every enabled provider with a minimum time of 0 ms and a
        // minimum distance of 0 m, so every fix reaches locationListener.
        final LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // requireNonNull throws if the system returns no location service, which stops onCreate.
        List<String> providers = Objects.requireNonNull(locationManager).getProviders(true);
        for (String provider : providers) {
            // Without either location permission, fine location is requested with code 100 for
            // each provider and that provider is skipped. onRequestPermissionsResult does not
            // register providers afterwards, so a grant given here takes effect when the activity
            // is next created.
            if (ActivityCompat.checkSelfPermission(AddExpenseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(AddExpenseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddExpenseActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                continue;
            }
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        }


        // Sign-in options that ask for the email, added to the client next to the location
        // services API.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();

        // enableAutoManage ties the connection to this activity's lifecycle and reports failures
        // to onConnectionFailed below.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(LocationServices.API).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();


        setFontToTextviews();

        // A pending record stays editable and Save becomes Update. Any other status hides Save and
        // disables the inputs before the fetched data arrives.
        if (editMode) {
            if (status.equals("Pending")) {
                btnSave.setText("Update");
            } else {
                btnSave.setVisibility(View.GONE);
                disableAllDetails();
            }
            // The fetch is asynchronous, so the fields are filled only when its response arrives
            // after onCreate returns.
            getSingleExpense();
        }
        // The fetch response is handled later than this line, so a type read from the server
        // overwrites this default in edit mode.
        expenseType = "own expense";
        // Asks for the whole permission set at once, but only when at least one of them is
        // missing.
        requestPermission();

        // Dims every tile so that none looks chosen until the user taps one or a fetched record
        // marks one.
        rlFood.setAlpha((float) 0.7);
        rlSnacks.setAlpha((float) 0.7);
        rlBus.setAlpha((float) 0.7);
        rlCar.setAlpha((float) 0.7);
        rlFlight.setAlpha((float) 0.7);
        rlOfficeWork.setAlpha((float) 0.7);
        rlStationary.setAlpha((float) 0.7);
        rlGifts.setAlpha((float) 0.7);
        rlTransport.setAlpha((float) 0.7);
        rlCargo.setAlpha((float) 0.7);
        rlAuto.setAlpha((float) 0.7);
        rlTrain.setAlpha((float) 0.7);
        rlOther.setAlpha((float) 0.7);

        // Marks this tile as chosen and resets the other twelve tiles to the unselected look, so
        // only one tile stays highlighted at a time.
        rlFood.setOnClickListener(v -> {
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlFood.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            // The shared preference copy is what the request bodies send as exp_title. expenseName
            // is the copy that validateExpenseDetails checks.
            sharedPref.setExpensePicName("food");
            expenseName = "food";

        });
        // Same single-selection pattern as the food tile; stores "snacks".
        rlSnacks.setOnClickListener(v -> {
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlSnacks.setAlpha(1);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("snacks");
            expenseName = "snacks";

        });
        // Same single-selection pattern; stores "bus".
        rlBus.setOnClickListener(v -> {
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlBus.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("bus");
            expenseName = "bus";

        });
        // Same single-selection pattern; stores "car".
        rlCar.setOnClickListener(v -> {
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlCar.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("car");
            expenseName = "car";

        });
        // Same single-selection pattern; stores "flight".
        rlFlight.setOnClickListener(v -> {
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlFlight.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("flight");
            expenseName = "flight";

        });
        // Same single-selection pattern; stores "office work", with a space, which is the spelling
        // getSingleExpense matches.
        rlOfficeWork.setOnClickListener(v -> {
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlOfficeWork.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("office work");
            expenseName = "office work";

        });
        // Same single-selection pattern; stores "stationary", spelled as getSingleExpense matches
        // it.
        rlStationary.setOnClickListener(v -> {
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlStationary.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("stationary");
            expenseName = "stationary";

        });
        // Same single-selection pattern; stores "gifts".
        rlGifts.setOnClickListener(v -> {
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlGifts.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("gifts");
            expenseName = "gifts";

        });
        // Same single-selection pattern; stores "other".
        rlOther.setOnClickListener(v -> {
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlOther.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("other");
            expenseName = "other";

        });
        // Same single-selection pattern; stores "transport".
        rlTransport.setOnClickListener(v -> {
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlTransport.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("transport");
            expenseName = "transport";

        });
        // Same single-selection pattern; stores "cargo".
        rlCargo.setOnClickListener(v -> {
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlCargo.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("cargo");
            expenseName = "cargo";

        });
        // Same single-selection pattern; stores "auto".
        rlAuto.setOnClickListener(v -> {
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlAuto.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTrain.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("auto");
            expenseName = "auto";

        });
        // Same single-selection pattern; stores "train".
        rlTrain.setOnClickListener(v -> {
            rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
            rlTrain.setAlpha(1);
            rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlSnacks.setAlpha((float) 0.7);
            rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlBus.setAlpha((float) 0.7);
            rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCar.setAlpha((float) 0.7);
            rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFlight.setAlpha((float) 0.7);
            rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOfficeWork.setAlpha((float) 0.7);
            rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlStationary.setAlpha((float) 0.7);
            rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlGifts.setAlpha((float) 0.7);
            rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlOther.setAlpha((float) 0.7);
            rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlTransport.setAlpha((float) 0.7);
            rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlCargo.setAlpha((float) 0.7);
            rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlAuto.setAlpha((float) 0.7);
            rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.button_background));
            rlFood.setAlpha((float) 0.7);
            sharedPref.setExpensePicName("train");
            expenseName = "train";

        });

        // All of these route to the onClick switch below, which tells them apart by view id.
        rbOwnExpense.setOnClickListener(this);
        rbThirdPartyExpense.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        btnEmployeeSelfi.setOnClickListener(this);
        btnSnapPhotoTitle.setOnClickListener(this);
        etDate.setOnClickListener(this);
        etTime.setOnClickListener(this);
        mBackArrow.setOnClickListener(this);
        // Focus listeners also open the pickers when a field gains focus without a tap, for
        // example when validation calls requestFocus on it.
        etTime.setOnFocusChangeListener(this);
        etDate.setOnFocusChangeListener(this);
    }

    /**
     * Removes the listener registered in onCreate, so LocationManager stops calling into a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {


            // The two radio buttons are toggled by hand, keeping exactly one checked and
            // expenseType in step with it.
            case R.id.rbOwnExpense:
                rbOwnExpense.setChecked(true);
                rbThirdPartyExpense.setChecked(false);
                expenseType = "own expense";
                break;

            case R.id.rbThirdPartyExpense:
                rbThirdPartyExpense.setChecked(true);
                rbOwnExpense.setChecked(false);
                // The capitalisation here differs from the server's "Third Party Expense", which
                // getSingleExpense maps back to this spelling.
                expenseType = "Third party Expense";
                break;

            case R.id.ivLocation:
                currentLocationRequested();
                break;

            // The capture intent has no output URI, so the camera returns only a small thumbnail
            // bitmap in the "data" extra, which onActivityResult reads.
            case R.id.btnEmployeeSelfi:
                Intent selfieIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(selfieIntent, CAMERA_SELFI_REQUEST);
                break;

            // Nothing is sent unless validation passes. editMode then picks the POST for a new
            // record or the PUT for an existing one.
            case R.id.btnSave:
                if (!validateExpenseDetails()) return;
                if (!editMode) sendAddExpenseRequest();
                else if (editMode) updateAddExpenseRequest();
                break;

            case R.id.btnSnapPhotoTitle:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                break;

            case R.id.etDate:
                DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear,
                                                           dayOfMonth) -> {
                    // The picker gives a 0-based month, and the Calendar fields use the same base,
                    // so the value is stored as given.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                };
                // Clears any earlier "Please select date" error once the user starts picking.
                etDate.setError(null);
                new DatePickerDialog(AddExpenseActivity.this, date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                break;

            case R.id.etTime:
                etTime.setError(null);
                // Unlike the date picker, the time picker opens at the current clock time each
                // time rather than at the previous choice.
                Calendar calendar = java.util.Calendar.getInstance();
                int currentHour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                int currentMinute = calendar.get(java.util.Calendar.MINUTE);
                TimePickerDialog timePicker;
                timePicker = new TimePickerDialog(this, (view, selectedHour, selectedMinute) -> {
                    boolean isPM = (selectedHour >= 12);
                    // Converts the 24-hour value to 12-hour text. Hour 0 gives "12:.. AM", 12
                    // gives "12:.. PM", and 13 with minute 5 gives 13 % 12 = 1, so "01:05 PM".
                    // Hour 9 with minute 30 gives "09:30 AM".
                    etTime.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));
                    etTime.setTextColor(Color.BLACK);
                }, currentHour, currentMinute, false);
                // The last argument to the constructor above, false, makes the dialog use a
                // 12-hour clock, matching the AM/PM text it writes.
                timePicker.setTitle("Select Time");
                timePicker.show();
                break;

            case R.id.ivBackArrow:
                // Finishes without calling setResult, so the caller receives
                // Activity.RESULT_CANCELED.
                finish();
                break;
        }
    }


    /**
     * Reuses the click handling so a field that gains focus opens its picker. Losing focus does
     * nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.etTime:
                if (hasFocus)
                    onClick(v);

                break;
            case R.id.etDate:
                if (hasFocus)
                    onClick(v);
                break;


        }
    }

    /**
     * Goes through the permissions and grantResults arrays in parallel. When a storage or internet
     * permission was refused while the system still allows a rationale, it asks again for the
     * whole set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            // a refusal for good ("don't ask again") comes back at once; asking again would loop
            if (!shouldShowRequestPermissionRationale(permission)) continue;

            // Location and camera refusals are not asked again here. requestPermission rechecks
            // all seven permissions, so a second refusal in the same loop can trigger another
            // request.
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && result != PackageManager.PERMISSION_GRANTED)
                requestPermission();
            else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && result != PackageManager.PERMISSION_GRANTED)
                requestPermission();
            else if (permission.equals(Manifest.permission.INTERNET) && result != PackageManager.PERMISSION_GRANTED)
                requestPermission();
        }

    }

    /**
     * Handles the two camera captures only. Other request codes, including the location settings
     * resolution, fall through the switch unhandled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case CAMERA_REQUEST:

                try {
                    // A cancelled capture skips everything, so the previous photo and its base64
                    // text stay in place.
                    if (resultCode == Activity.RESULT_OK) {
                        // Throws if the camera returned no extras; the catch below logs it and
                        // leaves the old photo in place.
                        Bitmap bp = (Bitmap) Objects.requireNonNull(data.getExtras()).get("data");

                        ivSnapPhoto.setImageBitmap(bp);

                        // Switching to base64 makes the next save send this new photo instead of a
                        // URL that a fetched record set.
                        snapBase64ForSelfie = ImageUtil.convert(Objects.requireNonNull(bp));
                        snap_datatype = "base64";

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case CAMERA_SELFI_REQUEST:

                // Same flow as the receipt photo: show the thumbnail, encode it, and mark the
                // selfie as base64 so a URL from a fetched record is replaced.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bitmap bp = (Bitmap) Objects.requireNonNull(data.getExtras()).get("data");


                        ivSelfie.setImageBitmap(bp);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        Objects.requireNonNull(bp).compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        // The text sent as "selfie" comes from ImageUtil.convert on the bitmap.
                        selfiedBase64ForSelfie = ImageUtil.convert(bp);
                        selfie_datatype = "base64";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }


    /**
     * Runs with the connectivity state reported by ConnectivityReceiver. Toasts go through
     * showCenterToast so they reach the UI thread.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            showCenterToast("Internet is available now");
        } else {
            // Shutting down the connection manager of the client in flight drops that request when
            // the network goes away. After a handler has cleared the field there is nothing to
            // shut down.
            if (activeHttpClient != null) activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            showCenterToast("Check your internet please");
        }
    }

    /**
     * Runs on the worker thread started by currentLocationRequested, because Geocoder lookups can
     * block. Any failure, including an empty result list, ends in the catch block below.
     */
    private void getAddress(double latitude, double longitude, boolean isFreshLocation) {
        try {

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(AddExpenseActivity.this, Locale.getDefault());
            // Asks for at most one match; if the list is empty, get(0) throws and the outer catch
            // shows the error toast.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            city = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();
            postalCode = addresses.get(0).getPostalCode();
            knownName = addresses.get(0).getFeatureName();
            subCity = addresses.get(0).getSubThoroughfare();
            subAddress = addresses.get(0).getAddressLine(0);

            // With isFreshLocation false, address is trimmed at the city name. If the city is
            // missing from the text, indexOf gives -1, substring throws, the inner catch logs it,
            // and address is left as it was.
            if (!isFreshLocation) {
                try {
                    address = address.substring(0, address.indexOf(city) - 2);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Posts the text update to the main looper, because views may only be changed from the
            // UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(() -> tvLocation.setText(subAddress), 15);
            // The coordinates are recorded only when the whole lookup succeeds.
            seletedLatitude = latitude;
            selectedLongitude = longitude;

        } catch (Exception e) {
            // With no mToast set, a new short toast is posted through runOnUiThread, since this
            // method runs on a worker thread.
            if (mToast != null) {
                if (mToast.getView().isShown()) {
                    mToast.show();
                }
            } else {
                runOnUiThread(() -> Toast.makeText(AddExpenseActivity.this, "Sorry could not fetch address from server.", Toast.LENGTH_SHORT).show());
            }
            e.printStackTrace();
        }
    }

    /**
     * True when either the GPS or the network provider is enabled; only both being off counts as
     * disabled.
     */
    private boolean isLocationEnabled(LocationManager locationManager) {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a high-accuracy request, 10000 ms interval and 5000 ms fastest, only to ask Play
     * services whether the current settings can meet it. The callback opens the system dialog when
     * the user can fix the settings.
     */
    private void enableLocationSetting() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // setAlwaysShow(true) asks for the settings dialog to be shown without its "never" choice.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(settingsResult -> {
            final Status status = settingsResult.getStatus();
            // Only RESOLUTION_REQUIRED leads to an action. SUCCESS and SETTINGS_CHANGE_UNAVAILABLE
            // leave things as they are, and so does any other code.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:

                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Opens the system dialog that turns location on. Its result comes back to
                        // onActivityResult under REQUEST_CHECK_SETTINGS.
                        status.startResolutionForResult(AddExpenseActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    break;
            }
        });
    }

    /**
     * Receives the updates registered in onCreate. Only onLocationChanged acts; the provider and
     * status callbacks are empty.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Once a lookup has got past the permission and provider checks, later fixes are
            // ignored. The address changes after that only when the user taps the location icon.
            if (isLocationEnabled) return;
            currentLocationRequested();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };


    private void currentLocationRequested() {
        /*
         * first it checks permission and asks the user to allow it
         * if location is not enabled, it asks the user to switch location on.
         * if all set, it takes the last known location and resolves its address
         * */
        if (ActivityCompat.checkSelfPermission(AddExpenseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(AddExpenseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asks for the whole permission set and stops; the user has to tap the icon again, or
            // wait for the next fix, after granting.
            requestPermission();
            return;
        }
        LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // Starts the settings check on a new thread and stops. The flag stays false, so the next
        // fix from the listener tries the whole flow again.
        if (!isLocationEnabled(locationManager)) {
            new Thread(() -> {
                Log.i("Tag","Runnable running!");
                enableLocationSetting();
            }).start();
            isLocationEnabled = false;
            return;
        }
        // Set before geocoding starts, so the listener stops retrying even if the address lookup
        // later fails.
        isLocationEnabled = true;
        placeName = "";
        LocationManager loc = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The last known GPS fix is preferred; the network fix is used only when GPS has none.
        Location gpsLocation = loc.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location netLocation = loc.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // If both last known fixes are null, the coordinates stay 0.0 and 0.0 and are still sent
        // to the geocoder, whose result then decides what is shown.
        double longitude = 0.0, latitude = 0.0;
        if (gpsLocation != null) {
            longitude = gpsLocation.getLongitude();
            latitude = gpsLocation.getLatitude();
        } else if (netLocation != null) {
            longitude = netLocation.getLongitude();
            latitude = netLocation.getLatitude();
        }



        // the geocoder may ask a server: it runs off the UI thread
        final double lat = latitude, lng = longitude;
        new Thread(() -> getAddress(lat, lng, true)).start();
    }


    /**
     * Writes the chosen date in the form dd/MM/yy using the US locale. The picker's 0-based month
     * 2 is printed as "03".
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etDate.setText(sdf.format(myCalendar.getTime()));
        etDate.setTextColor(Color.BLACK);
    }

    /**
     * Makes the form read-only for records whose status is not "Pending". The Save button is
     * hidden separately in onCreate.
     */
    private void disableAllDetails() {

        rbOwnExpense.setEnabled(false);
        rbThirdPartyExpense.setEnabled(false);
        rlFood.setEnabled(false);
        rlSnacks.setEnabled(false);
        rlBus.setEnabled(false);
        rlCar.setEnabled(false);
        rlFlight.setEnabled(false);
        rlOfficeWork.setEnabled(false);
        rlStationary.setEnabled(false);
        rlGifts.setEnabled(false);
        rlTransport.setEnabled(false);
        rlCargo.setEnabled(false);
        rlAuto.setEnabled(false);
        rlTrain.setEnabled(false);
        rlOther.setEnabled(false);
        etAddExpenseAmountTitle.setEnabled(false);
        ivLocation.setEnabled(false);
        etDate.setEnabled(false);
        etTime.setEnabled(false);
        btnEmployeeSelfi.setEnabled(false);
        btnSnapPhotoTitle.setEnabled(false);

    }

    /**
     * Looks the views up again into locals with the same names as the fields, so it does not
     * depend on which fields are already bound. createFromAsset throws if either font asset is
     * missing from the package.
     */
    private void setFontToTextviews() {

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldType = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        RadioButton rbOwnExpense = findViewById(R.id.rbOwnExpense);
        RadioButton rbThirdPartyExpense = findViewById(R.id.rbThirdPartyExpense);

        TextView tvLocation = findViewById(R.id.tvLocation);

        TextInputLayout tvAddExpenseAmountTitle = findViewById(R.id.tvAddExpenseAmountTitle);

        TextInputLayout tvDate = findViewById(R.id.tvDate);
        TextInputLayout tvTime = findViewById(R.id.tvTime);

        Button btnEmployeeSelfi = findViewById(R.id.btnEmployeeSelfi);
        Button btnSnapPhotoTitle = findViewById(R.id.btnSnapPhotoTitle);

        Button btnSave = findViewById(R.id.btnSave);

        // Radio buttons, the location text and the buttons get the bold face; the three input
        // layouts get the medium face.
        rbOwnExpense.setTypeface(boldType);
        rbThirdPartyExpense.setTypeface(boldType);
        tvLocation.setTypeface(boldType);
        tvAddExpenseAmountTitle.setTypeface(type);
        tvDate.setTypeface(type);
        tvTime.setTypeface(type);
        btnEmployeeSelfi.setTypeface(boldType);
        btnSnapPhotoTitle.setTypeface(boldType);
        btnSave.setTypeface(boldType);

    }

    /**
     * Goes through runOnUiThread so it can be called from the geocoder thread as well as from the
     * HTTP callbacks. The toast is long and centred on screen.
     */
    final void showCenterToast(final String msg) {
        AddExpenseActivity.this.runOnUiThread(() -> {
            Toast toast = Toast.makeText(AddExpenseActivity.this, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    /**
     * Play services connection failures are ignored, so the settings check simply does not run
     * when the client cannot connect.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Sends a new expense as a JSON POST. The progress view stays up until a handler closes it,
     * and a "success" reply returns the new id to the caller and closes the screen.
     */
    private void sendAddExpenseRequest() {

        // Returns without sending when Utility.showInternetNotAvailableDialog returns false.
        if (!Utility.showInternetNotAvailableDialog(this))
            return;
        if (zwtProgreeview == null) zwtProgreeview = new ZWTProgressDialogView(this);
        zwtProgreeview.showProgressView("Saving Data", "Please Wait....");
        try {
            String selfie;
            // Chooses the base64 text or the stored URL for each image. For a new record both
            // datatypes are still base64, so the captured data is used.
            if (selfie_datatype.equals("base64")) {
                selfie = selfiedBase64ForSelfie;
            } else {
                selfie = selfieFilePath;
            }

            String snapData;
            if (snap_datatype.equals("base64")) {
                snapData = snapBase64ForSelfie;
            } else {
                snapData = snapFilePath;
            }

            String amount = etAddExpenseAmountTitle.getText().toString();
            // The location sent is the text on screen: the geocoded address line, or the one
            // loaded for an edited record.
            String location = tvLocation.getText().toString();
            String date = etDate.getText().toString();
            String time = etTime.getText().toString();

            JSONObject jsonParams = new JSONObject();
            // Both employee identifiers come from shared preferences rather than from this screen.
            jsonParams.put("emp_id", sharedPref.getSignupServerId());
            jsonParams.put("emp_code", sharedPref.getEmployeeId());
            jsonParams.put("type_of_exp", expenseType);
            // Uses the preference copy of the category, which every tile tap and the record fetch
            // write.
            jsonParams.put("exp_title", sharedPref.getExpensePicName());
            jsonParams.put("amount", amount);
            jsonParams.put("location", location);
            jsonParams.put("created_date", date);
            jsonParams.put("created_time", time);
            jsonParams.put("selfie_datatype", selfie_datatype);
            jsonParams.put("snap_datatype", snap_datatype);
            // JSONObject.put with a null value removes the key, so a photo that was never taken is
            // left out of the body rather than sent as null.
            jsonParams.put("snap_image", snapData);
            jsonParams.put("selfie", selfie);

            activeHttpClient = new AsyncHttpClient();
            // Allows up to two retries, 10000 ms apart, before the failure handler runs.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            // The body is sent as UTF-8 JSON, so non-ASCII text in the address survives.
            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");

            // Create and update both use this endpoint; the create sends a POST and the update a
            // PUT that also carries "id".
            String test_url = "https://api.example/water_purifier/API/add_expenses.php";
            // Logs the full body, base64 images included, under the class name.
            Log.d(AddExpenseActivity.class.getSimpleName(), test_url);
            Log.d(AddExpenseActivity.class.getSimpleName(), jsonParams.toString());

            activeHttpClient.post(AddExpenseActivity.this, test_url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    // Cleared first, so a connectivity drop from here on has no client to shut
                    // down.
                    activeHttpClient = null;
                    try {
                        String res = new String(bytes);
                        JSONObject jResp = new JSONObject(res);
                        // getString throws when the reply has no "response" key; the catch below
                        // then shows "Failed".
                        String responseStatus = jResp.getString("response");
                        Log.d("AddExpenseResponse", "response" + res);

                        // On "failed" only the progress view closes and the screen stays open with
                        // its data, so the user can try again. No message is shown.
                        if (responseStatus.equals("success")) {
                            showCenterToast("Save Details successfully");
                            JSONObject jResult = jResp.getJSONObject("result");
                            String id = jResult.getString("id");
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            // The caller gets the new id plus a "dummy" flag set to true; an
                            // update sends "EditMode" instead.
                            intent.putExtra("dummy", true);

                            // Set before finish so the caller receives RESULT_OK with the id.
                            setResult(Activity.RESULT_OK, intent);

                            AddExpenseActivity.this.finish();
                            zwtProgreeview.closeProgressView();


                        } else if (responseStatus.equals("failed")) {
                            zwtProgreeview.closeProgressView();
                        }

                    } catch (Exception e) {
                        // Called straight on the handler, because the library delivers callbacks
                        // on the thread that made the request, here the UI thread.
                        Toast.makeText(AddExpenseActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // On a transport failure, after the retries are used up, the user sees
                    // "Failed" and the form keeps its data.
                    activeHttpClient = null;
                    try {
                        Toast.makeText(AddExpenseActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        zwtProgreeview.closeProgressView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

            });
        } catch (Exception e) {
            // Reached when building the body or starting the request throws; the progress view is
            // closed so the screen stays usable.
            e.printStackTrace();
            zwtProgreeview.closeProgressView();
        }
    }

    /**
     * Same flow as sendAddExpenseRequest, but sends a PUT that adds "id" so the server updates the
     * record. A success reply returns the id with an "EditMode" flag.
     */
    private void updateAddExpenseRequest() {

        if (!Utility.showInternetNotAvailableDialog(this))
            return;
        if (zwtProgreeview == null) zwtProgreeview = new ZWTProgressDialogView(this);
        zwtProgreeview.showProgressView("Saving Data", "Please Wait....");
        try {
            String selfie;
            // After a fetch, both datatypes are "url", so any photo not retaken is sent back as
            // its stored URL.
            if (selfie_datatype.equals("base64")) {
                selfie = selfiedBase64ForSelfie;
            } else {
                selfie = selfieFilePath;
            }

            String snapData;
            if (snap_datatype.equals("base64")) {
                snapData = snapBase64ForSelfie;
            } else {
                snapData = snapFilePath;
            }
            String amount = etAddExpenseAmountTitle.getText().toString();
            String location = tvLocation.getText().toString();
            String date = etDate.getText().toString();
            String time = etTime.getText().toString();

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("emp_id", sharedPref.getSignupServerId());
            jsonParams.put("emp_code", sharedPref.getEmployeeId());
            jsonParams.put("type_of_exp", expenseType);
            jsonParams.put("exp_title", sharedPref.getExpensePicName());
            jsonParams.put("amount", amount);
            jsonParams.put("location", location);
            jsonParams.put("created_date", date);
            jsonParams.put("created_time", time);
            jsonParams.put("selfie", selfie);
            jsonParams.put("snap_image", snapData);
            jsonParams.put("selfie_datatype", selfie_datatype);
            jsonParams.put("snap_datatype", snap_datatype);
            // expenseId comes from the launching intent and is what tells the update apart from a
            // create.
            jsonParams.put("id",expenseId);


            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);

            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");

            String test_url = "https://api.example/water_purifier/API/add_expenses.php";
            Log.d(AddExpenseActivity.class.getSimpleName(), test_url);
            Log.d(AddExpenseActivity.class.getSimpleName(), jsonParams.toString());

            // The same JSON entity and retry settings as the create, but sent as a PUT.
            activeHttpClient.put(AddExpenseActivity.this, test_url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    activeHttpClient = null;
                    try {
                        String res = new String(bytes);
                        JSONObject jResp = new JSONObject(res);
                        String responseStatus = jResp.getString("response");
                        Log.d("AddExpenseResponse", "response" + res);

                        if (responseStatus.equals("success")) {
                            showCenterToast("Update Details successfully");
                            JSONObject jResult = jResp.getJSONObject("result");
                            String id = jResult.getString("id");
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            // The caller can use this flag to tell an update result apart from a
                            // create result, which carries "dummy".
                            intent.putExtra("EditMode",true);

                            setResult(Activity.RESULT_OK, intent);

                            AddExpenseActivity.this.finish();
                            zwtProgreeview.closeProgressView();


                        } else if (responseStatus.equals("failed")) {
                            // As with the create, a "failed" reply leaves the form open for
                            // another try and shows nothing.
                            zwtProgreeview.closeProgressView();
                        }

                    } catch (Exception e) {
                        Toast.makeText(AddExpenseActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    activeHttpClient = null;
                    try {
                        Toast.makeText(AddExpenseActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        zwtProgreeview.closeProgressView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            zwtProgreeview.closeProgressView();
        }
    }

    /**
     * Loads one expense for editing or viewing. A success fills every field and marks both images
     * as URLs; any failure shows "Request Failed" and closes the screen with RESULT_CANCELED.
     */
    public void getSingleExpense() {

        if (!Utility.showInternetNotAvailableDialog(this))
            return;

        try {

            if (zwtProgreeview == null) zwtProgreeview = new ZWTProgressDialogView(this);
            zwtProgreeview.showProgressView("Fetching data from server", "Please Wait");

            // Both query values are joined into the URL as they are, with no encoding.
            String test_url = "https://api.example/water_purifier/API/get_expenses_details.php?emp_id=" + sharedPref.getSignupServerId() + "&id=" + expenseId;

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);

            Log.d(getLocalClassName(), "Calling test api");
            activeHttpClient.get(test_url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    // Closes the progress view before parsing, so the error paths below close it a
                    // second time.
                    zwtProgreeview.closeProgressView();
                    try {
                        String res = new String(responseBody);
                        JSONObject jResp = new JSONObject(res);
                        Log.d("JSON-RES_Candidate_API", "res:" + res);
                        String responseStatus = jResp.getString("response");
                        if (responseStatus.equals("success")) {
                            JSONObject jresult = jResp.getJSONObject("result");
                            String typeOfExpenses = jresult.getString("type_of_exp");
                            String expenseTitle = jresult.getString("exp_title");
                            String amount = jresult.getString("amount");
                            String location = jresult.getString("location");
                            String createdDate = jresult.getString("created_date");
                            String createdTime = jresult.getString("created_time");
                            // From here on, saving sends these URLs back for any photo that is not
                            // retaken.
                            selfieFilePath = jresult.getString("selfie");
                            snapFilePath = jresult.getString("snap_image");
                            selfie_datatype = "url";
                            snap_datatype = "url";

                            etAddExpenseAmountTitle.setText(amount);
                            tvLocation.setText(location);
                            etDate.setText(createdDate);
                            etTime.setText(createdTime);

                            // Maps the server's spelling of the type back to the local one. A
                            // value matching neither branch leaves both radio buttons as they are
                            // and keeps the "own expense" default from onCreate.
                            if (typeOfExpenses.equals("Own Expense")) {
                                rbOwnExpense.setChecked(true);
                                rbThirdPartyExpense.setChecked(false);
                                expenseType = "own expense";
                            } else if (typeOfExpenses.equals("Third Party Expense")) {
                                rbThirdPartyExpense.setChecked(true);
                                rbOwnExpense.setChecked(false);
                                expenseType = "Third party Expense";
                            }

                            // Only the tile matching the stored title is highlighted; the rest
                            // keep the dimmed look from onCreate. A title that matches none leaves
                            // expenseName null, so Save is blocked until the user taps a tile.
                            if (expenseTitle.equals("food")) {
                                rlFood.setAlpha(1);
                                rlFood.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));

                                // Written to the preferences as well, because the update body
                                // reads exp_title from there.
                                sharedPref.setExpensePicName("food");
                                expenseName = "food";
                            } else if (expenseTitle.equals("snacks")) {
                                rlSnacks.setAlpha(1);
                                rlSnacks.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("snacks");
                                expenseName = "snacks";
                            } else if (expenseTitle.equals("bus")) {
                                rlBus.setAlpha(1);
                                rlBus.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("bus");
                                expenseName = "bus";
                            } else if (expenseTitle.equals("car")) {
                                rlCar.setAlpha(1);
                                rlCar.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("car");
                                expenseName = "car";
                            } else if (expenseTitle.equals("flight")) {
                                rlFlight.setAlpha(1);
                                rlFlight.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("flight");
                                expenseName = "flight";
                            } else if (expenseTitle.equals("office work")) {
                                rlOfficeWork.setAlpha(1);
                                rlOfficeWork.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("office work");
                                expenseName = "office work";
                            } else if (expenseTitle.equals("stationary")) {
                                rlStationary.setAlpha(1);
                                rlStationary.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("stationary");
                                expenseName = "stationary";
                            } else if (expenseTitle.equals("gifts")) {
                                rlGifts.setAlpha(1);
                                rlGifts.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("gifts");
                                expenseName = "gifts";
                            } else if (expenseTitle.equals("other")) {
                                rlOther.setAlpha(1);
                                rlOther.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("other");
                                expenseName = "other";
                            } else if (expenseTitle.equals("transport")) {
                                rlTransport.setAlpha(1);
                                rlTransport.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("transport");
                                expenseName = "transport";
                            } else if (expenseTitle.equals("cargo")) {
                                rlCargo.setAlpha(1);
                                rlCargo.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("cargo");
                                expenseName = "cargo";
                            } else if (expenseTitle.equals("auto")) {
                                rlAuto.setAlpha(1);
                                rlAuto.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("auto");
                                expenseName = "auto";
                            } else if (expenseTitle.equals("train")) {
                                rlTrain.setAlpha(1);
                                rlTrain.setBackground(ContextCompat.getDrawable(AddExpenseActivity.this, R.drawable.btn_bg_2));
                                sharedPref.setExpensePicName("train");
                                expenseName = "train";
                            }
                            runOnUiThread(() -> {
                                // Glide loads the stored URLs as bitmaps and shows the userprofile
                                // drawable until each image arrives.
                                Glide.with(AddExpenseActivity.this).load(selfieFilePath).asBitmap().placeholder(R.drawable.userprofile).into(ivSelfie);
                                Glide.with(AddExpenseActivity.this).load(snapFilePath).asBitmap().placeholder(R.drawable.userprofile).into(ivSnapPhoto);
                            });
                        } else {
                            // A reply other than "success" ends the screen, because the record
                            // cannot be shown or edited without its data.
                            showCenterToast("Request Failed");
                            setResult(Activity.RESULT_CANCELED);
                            AddExpenseActivity.this.finish();
                        }
                    } catch (JSONException e1) {
                        // Raised when a key such as "result" or "amount" is missing from the
                        // reply; it ends the screen the same way as a non-success reply.
                        e1.printStackTrace();
                        zwtProgreeview.closeProgressView();
                        showCenterToast("Request Failed");
                        setResult(Activity.RESULT_CANCELED);
                        AddExpenseActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A transport failure ends the screen in the same way as a bad reply.
                    Log.d(getLocalClassName(), "onFailure");
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();
                    showCenterToast("Request Failed");
                    setResult(Activity.RESULT_CANCELED);
                    AddExpenseActivity.this.finish();
                }
            });
        } catch (Exception e) {
            // Reached if setting up the request throws before any network call, for example when
            // the progress view cannot be shown.
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
            AddExpenseActivity.this.finish();
            zwtProgreeview.closeProgressView();
            showCenterToast("Request Failed");
        }
    }

    /**
     * Returns true only when all seven permissions are granted, stopping at the first one that is
     * missing. Activity.checkSelfPermission exists from API 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPersmissionValues() {

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return false;

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return false;

        if (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
            return false;

        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            return false;

        if (checkSelfPermission(Manifest.permission.CAPTURE_VIDEO_OUTPUT) != PackageManager.PERMISSION_GRANTED)
            return false;

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return false;
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return false;

        return true;
    }


    /**
     * Sends one request for the whole set, under request code 1, whenever any of them is missing.
     * Already granted ones are included, and onRequestPermissionsResult handles the reply.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        if (!checkPersmissionValues())
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.CAPTURE_VIDEO_OUTPUT,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.INTERNET
            }, 1);
    }

    /**
     * Checks the fields in a fixed order: amount, location, date, time, then category, and stops
     * at the first one that is empty. If the amount is filled but the location is not, only the
     * location toast appears and the date is not checked.
     */
    public boolean validateExpenseDetails() {
        String amount = etAddExpenseAmountTitle.getText().toString();
        String location = tvLocation.getText().toString();
        String date = etDate.getText().toString();
        String time = etTime.getText().toString();
        // Checks the field copy of the category; the request bodies send the shared preference
        // copy instead.
        String expenseName = this.expenseName;

        if (amount.isEmpty()) {
            etAddExpenseAmountTitle.requestFocus();
            // Forces the soft keyboard open on the field that just took focus, so the user can
            // correct it at once.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            etAddExpenseAmountTitle.setError("Please Enter Amount");
            return false;
        } else if (location.isEmpty()) {
            // There is no input field for the location, so a toast replaces the inline error;
            // tapping the location icon fills it in.
            showCenterToast("Please select your current location");
            return false;
        } else if (date.isEmpty()) {
            etDate.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            etDate.setError("Please select date");
            return false;
        } else if (time.isEmpty()) {
            etTime.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            etTime.setError("Please Select Time");
            return false;
        } else if (expenseName == null || expenseName.isEmpty()) {
            // Triggered when no tile has been tapped and no fetched title matched a tile.
            showCenterToast("Please Select Proper Image");
            return false;
        }

        // All five values are non-empty; the amount is not checked for number format here.
        return true;
    }
}
