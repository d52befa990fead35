/*
 * Presents a warranty contract form (AMC, CMC or extended warranty), restores a saved draft from
 * ZWTSharedPreferences, validates the fields and posts them as JSON to a server. initViews binds
 * the views and builds the repeating operation and machine rows, and onCreate then fills the fixed
 * fields from preferences, so initViews must run first. Date pickers write dd/MM/yyyy strings into
 * the installation and issued fields, and the expiry date is derived from the issued date plus a
 * number of years. A location icon uses the last known GPS or network fix and Geocoder to fill the
 * location field. Payment dialogs collect an amount and start a PayUMoney flow, and a successful
 * result posts the payment and then the contract data. myCalendar, the JSON arrays, rbOnline,
 * transaction_id and the shared progress view are fields that these steps read and write in turn.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.activities.MoneyReceivedActivity;
import com.renrorio.www.zwtappnew.paytmTransactions.Paytm;
import com.renrorio.www.zwtappnew.payumoney.PayBuPayUMoney;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.itextpdf.text.DocumentException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Paytm transaction callback, the GoogleApiClient failure listener and the date
 * listener for DatePickerFragmentDialog, so events from all three arrive at methods of this
 * activity.
 */
public class AmcActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback,GoogleApiClient.OnConnectionFailedListener, DatePickerFragmentDialog.OnDateSetListener {
    private LinearLayout llParentOperation, llParentMachineDetails;
    private EditText etTitle,etHowOld,etMachineAge,etMachineCappacity,etNumberOfYears, etCustomerName, etCustomerNumber, etCustomerEmail, etContract;
    private Spinner spWarrentyType;
    private Button btnRenewNow;
    private ImageView ivBackArrow;
    private RadioGroup radioGroupOnline;
    private RadioButton rbOnline;
    private Button btnAddOperation;
    private EditText etLocation, etInstalledByName, etInstalledByNumber, etBranch, etProductId;
    /**
     * Request code used by requestPermission; onRequestPermissionsResult never compares request
     * codes, so this value and the 100 used in onCreate lead to the same handling.
     */
    private final int REQUEST_LOCATION_PERMISSION = 1;
    private TextView tvtollFreeNo;
    private Typeface fontMedium;
    ImageView currentlocation;
    /**
     * Read by both adapter view methods; while it is true they return the view without applying
     * the font, color, size and padding.
     */
    boolean isFragmentDestroyed = false;
    ArrayList<String> warrentyTypeArray = new ArrayList<String>();
    ArrayAdapter<String> WarrentyArrayAdapter;
    /**
     * Holds the client of the request in flight; each success or failure callback sets it back to
     * null, and each new request replaces it.
     */
    AsyncHttpClient activeHttpClient = null;
    Boolean installationDateStateSelected = false; // Whether the date picker fills the installation date or the issued date.
    /**
     * Each date field's click handler sets one of these two flags true and the other false; if
     * both are false, onDateSet changes myCalendar but writes neither field.
     */
    Boolean issuedDateStateSelected = false;
    /**
     * Created on first use by sendPaymentRequest or sendAmcDataToServer and kept afterwards, so
     * both requests show and close the same progress view.
     */
    ZWTProgressDialogView zwtProgressView = null;
    EditText etDateOfInstallation;
    EditText etIssuedDate;
    private EditText etExpiryDate;
    EditText etPhoneNumber;
    boolean isPaytmOptionSelected,isPayuMoneyOptionSelected;
    String sMobileNo = "0000000000";
    private String sCustId = "YOUR_PAYTM_CUST_ID";
    int serverRequestsInProgress = 0;
    /**
     * Built by renewWarrenty from the row EditTexts and read by sendAmcDataToServer; they stay
     * null until renewWarrenty has run at least once.
     */
    private JSONArray jsonArrayOperation, jsonArrayMachineDetails;
    private String paymentOrderId = "";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the location settings resolution started in enableLocationSetting;
     * onActivityResult checks only the PayUMoney code, so this result triggers no action there.
     */
    private  int REQUEST_CHECK_SETTINGS = 2;
    LocationManager locationManager;
    EditText etAmount;
    String email = "";
    /**
     * Shared by both date fields: whichever field opens the picker starts from the date last
     * chosen in either field.
     */
    Calendar myCalendar;
    ProgressDialog progressDialog;
    /**
     * Set from the PayUMoney helper in payByPayUMoney or from the Paytm order id, and sent as
     * transaction_id by sendPaymentRequest.
     */
    String transaction_id = "";
    /**
     * True after currentLocationRequested found a provider enabled; while it is false,
     * locationListener reruns the lookup on every fix.
     */
    boolean isLocationEnabled = false;
    String address="";
    /**
     * subAddress receives the first address line from Geocoder and is written into etLocation.
     */
    String placeName = "", subAddress;
    String country, postalCode, knownName;
    String city;
    String state, subCity;
    String street;
    /**
     * Updated only after a Geocoder lookup succeeds, so they keep the previous coordinates when a
     * lookup fails.
     */
    double seletedLatitude, selectedLongitude;
    ZWTSharedPreferences sharedPref;
    private boolean flagOperation, flagMachine;
    /**
     * True until the first row of each list is built; that first row gets the add button, and
     * every later row gets the delete button.
     */
    private boolean isClicked, isClickedMachine;
    /**
     * Its order defines the spinner positions, and updateWarrentyTypeSpinner maps a saved string
     * back to the index in this array.
     */
    String[] WarrentyTypeArrayOptions = {
            "Extended Warranty",
            "AMC",
            "CMC"
    };
    Toast mToast;
    /**
     * Filled from the row EditTexts by SaveDataToSharedPref; as sets, they keep one copy of
     * repeated texts and no row order.
     */
    private HashSet<String> operationTexts = new HashSet<>();
    private HashSet<String> machineTexts = new HashSet<>();
    /**
     * Saved row texts read back in initViews; their sizes decide how many rows are rebuilt and
     * prefilled.
     */
    private HashSet<String> operationArray = new HashSet<>();
    private HashSet<String> machineArray = new HashSet<>();
    /**
     * Shared with onAddField and onAddMachine as the index of the saved entry to prefill; after
     * the rebuild loops they equal the set sizes, which stops prefilling for rows the user adds
     * later.
     */
    private int i = 0, j = 0;
    /**
     * Track the EditText of every live row: onAddField and onAddMachine append to them, onDelete
     * and onDeleteMachine remove from them, and SaveDataToSharedPref reads them.
     */
    private List<EditText> editTextsOperations = new ArrayList<>();
    private List<EditText> editTextsMachines = new ArrayList<>();
    /**
     * List copies of the saved sets so that rows can be filled by index; their order follows the
     * HashSet's iteration order.
     */
    private List<String> operations, machines;
    private View rowView;
    TextView tvTotalPurchasePrice;
    /**
     * Text from the amount dialog, passed to payByPayUMoney as the payable amount.
     */
    String totalPayableAmount;
    private String onlineMonitoringStatus;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Builds the warranty type adapter from WarrentyTypeArrayOptions and attaches it to
     * spWarrentyType; it runs inside initViews, before onCreate calls updateWarrentyTypeSpinner,
     * because a selection needs the adapter in place.
     */
    private void setDateMonthSpinner() {
        List categories = new ArrayList();
        for (int i = 0; i < WarrentyTypeArrayOptions.length; i++) {
            categories.add(WarrentyTypeArrayOptions[i]);
        }

        // Anonymous ArrayAdapter that styles both the closed spinner view and each drop-down row
        // the same way; the cast to TextView works only while R.layout.spinner_row has a TextView
        // as its root.
        WarrentyArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, categories)
        {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (isFragmentDestroyed) {
                    return v;
                }

                TextView tv = (TextView) v;
                // The font is loaded from assets each time a view is bound, not taken from the
                // fontMedium field.
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                tv.setTextSize(18);
                tv.setPadding(12, 0, 10, 0);
                tv.setTypeface(myTypeface);

                return v;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Same styling for the drop-down rows, so the open list matches the closed
                // spinner.
                View v = super.getDropDownView(position, convertView, parent);
                if (isFragmentDestroyed) {
                    return v;
                }

                TextView tv = (TextView) v;
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                tv.setTextSize(18);
                tv.setPadding(12, 0, 10, 0);
                tv.setTypeface(myTypeface);

                return v;
            }
        };
        spWarrentyType.setAdapter(WarrentyArrayAdapter);
    }

    /**
     * Lays out the form, restores the draft, registers location updates, builds the
     * GoogleApiClient and wires up the date fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc);
        // sharedPref must be set before initViews, which reads the saved operation and machine
        // sets from it.
        sharedPref = ZWTSharedPreferences.getInstance(this);
        flagOperation = true;
        flagMachine = true;
        initViews();
        myCalendar = Calendar.getInstance();
        // These restores run after initViews, so saved values replace the defaults there,
        // including the "0" written into etNumberOfYears.
        etTitle.setText(sharedPref.getWarrentyTitle());
        updateWarrentyTypeSpinner(sharedPref.getWarrentyType());
        etDateOfInstallation.setText(sharedPref.getDateOfInstallation());
        etMachineAge.setText(sharedPref.getHowOldMachine());
        etMachineCappacity.setText(sharedPref.getCapacityOfFilter());
        etIssuedDate.setText(sharedPref.getIssuedDate());
        etNumberOfYears.setText(sharedPref.getNumberOfYears());
        etExpiryDate.setText(sharedPref.getExpiryDate());
        etInstalledByName.setText(sharedPref.getInstalledByName());
        etInstalledByNumber.setText(sharedPref.getInstalledByNumber());
        etLocation.setText(sharedPref.getLocation());
        etCustomerName.setText(sharedPref.getCustomerName());
        etCustomerNumber.setText(sharedPref.getCustomerNumber());
        etCustomerEmail.setText(sharedPref.getCustomerEmail());
        etContract.setText(sharedPref.getOrderDetails());
        // Registers locationListener on every enabled provider with zero minimum time and
        // distance, so each fix reaches onLocationChanged until onDestroy removes it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);

        for(String provider:providers){
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Asks only for fine location with request code 100, and only when neither fine
                // nor coarse location is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }
            locationManager.requestLocationUpdates(provider,0,0,locationListener);
        }

        final GoogleSignInOptions gso=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends connection failures to onConnectionFailed; enableLocationSetting uses its
        // LocationServices API.
        mGoogleApiClient=new GoogleApiClient.Builder(this)
                .enableAutoManage(this,this)
                .addApi(LocationServices.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API,gso)
                .build();
        // Tapping the location icon starts currentLocationRequested: permission check, provider
        // check, last known fix, then Geocoder.
        currentlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLocationRequested();

            }
        });
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        final DatePickerDialog.OnDateSetListener issuedDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelForIssuedDate();
            }

        };
        // The date fields open a picker instead of taking typed input; the flags set here tell
        // onDateSet which field gets the chosen date.
        etDateOfInstallation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                installationDateStateSelected = true;
                issuedDateStateSelected = false;
                hideSoftKeyboard();
                // Opens the picker at myCalendar's current year, month and day, with this activity
                // as the listener, so the result arrives in onDateSet.
                DatePickerFragmentDialog.newInstance(AmcActivity.this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show(getSupportFragmentManager(), "abcd");
                etDateOfInstallation.setError(null);
            }
        });
        // Mirror of the installation date handler: it selects the issued date as the target and
        // clears that field's error.
        etIssuedDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                issuedDateStateSelected = true;
                installationDateStateSelected = false;
                hideSoftKeyboard();
                DatePickerFragmentDialog.newInstance(AmcActivity.this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show(getSupportFragmentManager(), "abcd");
                etIssuedDate.setError(null);
            }
        });
    }

    /**
     * Returns true only when both fine and coarse location are granted, checking fine location
     * first.
     */
    @TargetApi(23)
    private boolean checkPersmissionValues() {
        int selfPermission = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (selfPermission != PackageManager.PERMISSION_GRANTED)
            return false;

        int selfPermission2 = checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (selfPermission2 != PackageManager.PERMISSION_GRANTED)
            return false;
        return true;
    }

    /**
     * Asks for both location permissions with REQUEST_LOCATION_PERMISSION when either of them is
     * missing.
     */
    @TargetApi(23)
    private void requestPermission() {

        if (!checkPersmissionValues()) {
            requestPermissions(
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        }
    }
    /**
     * Asks again for each denied location permission when the system says a rationale should be
     * shown; if both are denied, requestPermission can be called twice in one pass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantresults) {
        // Relies on permissions and grantresults being parallel arrays of equal length.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int results = grantresults[i];
            if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (results != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permission)) {
                    requestPermission();
                }
            } else if (permission.equals(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (results != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permission)) {
                    requestPermission();
                }
            }
        }

    }
    /**
     * Binds and styles every view, builds the spinner and the repeating rows from saved sets, and
     * wires the button, back arrow, radio group and expiry handlers.
     */
    private void initViews() {
      fontMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        TextView tvTitle = (TextView) findViewById(R.id.amcCmcTitle);
        tvTitle.setTypeface(fontMedium);
        llParentOperation = (LinearLayout) findViewById(R.id.ll_parentOperation);
        llParentMachineDetails = (LinearLayout) findViewById(R.id.ll_machine_details);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etTitle.setTypeface(fontMedium);
        TextView tvTollFree = (TextView) findViewById(R.id.tvTollFree);
        tvTollFree.setTypeface(fontMedium);
        tvtollFreeNo = (TextView) findViewById(R.id.tvtollFreeNo);
        tvtollFreeNo.setTypeface(fontMedium);
        TextView tvType = (TextView) findViewById(R.id.tvType);
        tvType.setTypeface(fontMedium);
        etHowOld = (EditText) findViewById(R.id.etHowOld);
        etHowOld.setTypeface(fontMedium);
        TextView tvInstallation = (TextView) findViewById(R.id.tvInstallation);
        tvInstallation.setTypeface(fontMedium);
        etDateOfInstallation = (EditText) findViewById(R.id.etDateOfInstallation);
        etDateOfInstallation.setTypeface(fontMedium);
        TextView tvHowOld = (TextView) findViewById(R.id.tvHowOld);
        tvHowOld.setTypeface(fontMedium);
        // Same resource id as etHowOld, so etMachineAge and etHowOld are one view; how_old_machine
        // in the JSON and the saved age value share its text.
        etMachineAge = (EditText) findViewById(R.id.etHowOld);
        etMachineAge.setTypeface(fontMedium);
        TextView tvCapacityFilter = (TextView) findViewById(R.id.tvCapacityFilter);
        tvCapacityFilter.setTypeface(fontMedium);
        etMachineCappacity = (EditText) findViewById(R.id.etCapacityFilter);
        etMachineCappacity.setTypeface(fontMedium);
        TextView tvIssuedDate = (TextView) findViewById(R.id.tvIssuedDate);
        tvIssuedDate.setTypeface(fontMedium);
        etIssuedDate = (EditText) findViewById(R.id.etIssuedDate);
        etIssuedDate.setTypeface(fontMedium);
        TextView tvNumberOfYears = (TextView) findViewById(R.id.tvNumberOfYears);
        tvNumberOfYears.setTypeface(fontMedium);
        etNumberOfYears = (EditText) findViewById(R.id.etNumberOfYears);
        etNumberOfYears.setTypeface(fontMedium);
        // Default only: onCreate sets this field from preferences right after initViews returns.
        etNumberOfYears.setText("0");
        TextView tvExpiryDate = (TextView) findViewById(R.id.tvExpiryDate);
        tvExpiryDate.setTypeface(fontMedium);
        etExpiryDate = (EditText) findViewById(R.id.etExpiryDate);
        etExpiryDate.setTypeface(fontMedium);
        TextView tvInstalledBy = (TextView) findViewById(R.id.tvInstalledBy);
        tvInstalledBy.setTypeface(fontMedium);
        etInstalledByName = (EditText) findViewById(R.id.etInstalledByName);
        etInstalledByName.setTypeface(fontMedium);
        etInstalledByNumber = (EditText) findViewById(R.id.etInstalledByNumber);
        etInstalledByNumber.setTypeface(fontMedium);
        TextView tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvLocation.setTypeface(fontMedium);
        currentlocation=(ImageView)findViewById(R.id.currentlocation);
        etLocation = (EditText) findViewById(R.id.etLocation);
        etLocation.setTypeface(fontMedium);
        TextView tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvCustomerName.setTypeface(fontMedium);
        TextView tvCustomerNumber = (TextView) findViewById(R.id.tvCustomerNumber);
        tvCustomerNumber.setTypeface(fontMedium);
        TextView tvCustomerEmail = (TextView) findViewById(R.id.tvCustomerEmail);
        tvCustomerEmail.setTypeface(fontMedium);
        TextView tvOnlineMonitoring = (TextView) findViewById(R.id.tvOnline_monitoring);
        TextView tvContract = (TextView) findViewById(R.id.tvContract);
        tvOnlineMonitoring.setTypeface(fontMedium);
        tvContract.setTypeface(fontMedium);
        etCustomerName = (EditText) findViewById(R.id.etCustomerName);
        etCustomerName.setTypeface(fontMedium);
        etCustomerNumber = (EditText) findViewById(R.id.etCustomerNumber);
        etCustomerNumber.setTypeface(fontMedium);
        etCustomerEmail = (EditText) findViewById(R.id.etCustomerEmail);
        etCustomerEmail.setTypeface(fontMedium);
        etContract = (EditText) findViewById(R.id.etContract);
        etContract.setTypeface(fontMedium);
        spWarrentyType = (Spinner) findViewById(R.id.spWarrentyType);
        btnRenewNow = (Button) findViewById(R.id.btnRenewNow);
        btnRenewNow.setTypeface(fontMedium);
        TextView tvBranchName = (TextView) findViewById(R.id.tvBranchNameOf);
        tvBranchName.setTypeface(fontMedium);
        etBranch = (EditText) findViewById(R.id.etBranch);
        etBranch.setTypeface(fontMedium);
        etProductId = (EditText) findViewById(R.id.etProductId);
        etProductId.setTypeface(fontMedium);
        TextView tvProductId = (TextView) findViewById(R.id.tvProductId);
        tvProductId.setTypeface(fontMedium);
        TextView tvMobile=(TextView)findViewById(R.id.tvMobile);
        TextView tvMobileNumber=(TextView)findViewById(R.id.tvMobileNumber);
        TextView tvWhatsApp=(TextView)findViewById(R.id.tvWhatsapp);
        TextView tvWhatsAppNumber=(TextView)findViewById(R.id.tvWhatsappNumber);
        tvMobile.setTypeface(fontMedium);
        tvMobileNumber.setTypeface(fontMedium);
        tvWhatsApp.setTypeface(fontMedium);
        tvWhatsAppNumber.setTypeface(fontMedium);
        // Spinner setup comes before the row loops and before onCreate selects the saved warranty
        // type.
        setDateMonthSpinner();
        // Reset before any row is added so that the first operation row and the first machine row
        // each get the add button.
        isClicked = true;
        isClickedMachine = true;
        operationArray = sharedPref.getOperationsDetail();
        machineArray = sharedPref.getMachineDetails();
        // With no saved entries, one blank row is added and the loop below runs zero times; with
        // saved entries, the loop adds one prefilled row per entry.
        if(operationArray.size()==0){
            onAddField(llParentOperation);
        }else{
            operations = new ArrayList<String>();
            for(String item: operationArray){
                operations.add(item);
            }
        }
        if(machineArray.size()==0){
            onAddMachine(llParentMachineDetails);
        }else{
            machines = new ArrayList<String>();
            for(String item: machineArray){
                machines.add(item);
            }
        }
        // One row per saved entry; i and j index the entry each new row is filled with.
        for (i=0; i<operationArray.size(); i++){
            onAddField(llParentOperation);
        }
        for(j=0; j<machineArray.size(); j++ ){
            onAddMachine(llParentMachineDetails);
        }
        // FileNotFoundException and DocumentException from renewWarrenty are only printed, so a
        // failure leaves the user on the form.
        btnRenewNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    renewWarrenty();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        });

        // The back arrow saves the draft to preferences before closing, the same as onBackPressed.
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveDataToSharedPref();
                finish();
            }
        });

        radioGroupOnline = (RadioGroup) findViewById(R.id.radioGroupOnline);
        RadioButton radioButtonYes = (RadioButton) findViewById(R.id.radioYes);
        RadioButton radioButtonNo = (RadioButton) findViewById(R.id.radioNo);
        radioButtonYes.setTypeface(fontMedium);
        radioButtonNo.setTypeface(fontMedium);
        // Yes is preselected; rbOnline later reads whichever button is checked when the form is
        // saved or sent.
        radioGroupOnline.check(radioButtonYes.getId());
        // Recomputes the expiry date when the years field loses focus; an empty issued date or
        // years field gives "" and sets an error on the empty field.
        etNumberOfYears.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b) {
                    String expiryDate = getExpiryDate();
                    etExpiryDate.setText(expiryDate);
                }
            }
        });
        // Touching the expiry field recomputes it and returns true, which consumes the touch, so
        // the field shows the derived date and no keyboard.
        etExpiryDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                String expiryDate = getExpiryDate();
                etExpiryDate.setText(expiryDate);
                return true;
            }
        });
    }

    /**
     * Derives the expiry date by adding the years field to the year part of the issued date; it
     * returns "" after marking the first empty input with an error.
     */
    private String getExpiryDate(){
        String expiryDate;
        String numberOfYears,issuedDate, issuedYear;
        if(etIssuedDate.getText().toString().isEmpty()){
            etIssuedDate.setError("Empty");
            return ("");
        }
        if(etNumberOfYears.getText().toString().isEmpty()){
            etNumberOfYears.setError("Empty");
            return ("");
        }
        numberOfYears=etNumberOfYears.getText().toString();
        issuedDate = etIssuedDate.getText().toString();
        // Expects exactly dd/MM/yyyy as written by updateLabelForIssuedDate: "15/08/2020" gives
        // year "2020", 3 years gives 2023, and the "15/08/" prefix yields "15/08/2023". Shorter
        // text or a non-numeric years value throws here, and nothing in this method catches it.
        issuedYear= issuedDate.substring(6,10);
        int expiryYear=Integer.parseInt(numberOfYears)+Integer.parseInt(issuedYear);
        issuedDate=issuedDate.substring(0,6);
        expiryDate=issuedDate+String.valueOf(expiryYear);
        return expiryDate;
    }
    /**
     * Saves the fixed fields to preferences, collects the row texts into JSON arrays, checks the
     * required fields in a fixed order and, if all pass, posts the form through
     * sendAmcDataToServer.
     */
    private void renewWarrenty() throws FileNotFoundException, DocumentException {
        String title,  warrentyType, dateOfInstallation, howOldMachine,
                numberOfYears, capacityOfFilter, issuedDate, expiryDate, installedByName,
                installedByNumber, branchname, location, customerName, customerNumber,
                customerEmail,  contract;

        title = etTitle.getText().toString();
        String tollFree = tvtollFreeNo.getText().toString();
        // The spinner always has three items and a default selection, so getSelectedItem returns a
        // value here.
        warrentyType = spWarrentyType.getSelectedItem().toString();
        dateOfInstallation = etDateOfInstallation.getText().toString();
        howOldMachine = etMachineAge.getText().toString();
        capacityOfFilter = etMachineCappacity.getText().toString();
        issuedDate = etIssuedDate.getText().toString();
        numberOfYears = etNumberOfYears.getText().toString();
        expiryDate = etExpiryDate.getText().toString();
        installedByName = etInstalledByName.getText().toString();
        installedByNumber = etInstalledByNumber.getText().toString();
        branchname = etBranch.getText().toString();
        location = etLocation.getText().toString();
        customerName = etCustomerName.getText().toString();
        customerNumber = etCustomerNumber.getText().toString();
        customerEmail = etCustomerEmail.getText().toString();
        // Sets the rbOnline field that sendAmcDataToServer later reads for
        // online_monitoring_status.
        int selectedId = radioGroupOnline.getCheckedRadioButtonId();
        rbOnline = (RadioButton) radioGroupOnline.findViewById(selectedId);
        String monitoringStatus = rbOnline.getText().toString();
        contract = etContract.getText().toString();
        // Preferences are written before validation, so the draft is saved even when a check below
        // stops the send.
        sharedPref.setWarrentyTitle(title);
        sharedPref.setWarrentyType(warrentyType);
        sharedPref.setDateOfInstallation(dateOfInstallation);
        sharedPref.setHowOldMachine(howOldMachine);
        sharedPref.setCapacityOfFilter(capacityOfFilter);
        sharedPref.setIssuedDate(issuedDate);
        sharedPref.setNumberOfYears(numberOfYears);
        sharedPref.setExpiryDate(expiryDate);
        sharedPref.setInstalledByName(installedByName);
        sharedPref.setInstalledByNumber(installedByNumber);
        sharedPref.setLocation(location);
        sharedPref.setCustomerName(customerName);
        sharedPref.setCustomerNumber(customerNumber);
        sharedPref.setCustomerEmail(customerEmail);
        sharedPref.setOrderDetails(contract);

        // The arrays are rebuilt on each call from the rows currently in the layout, one entry per
        // row in screen order, including empty texts.
        jsonArrayOperation = new JSONArray();

        for(int i = 0; i< llParentOperation.getChildCount(); i++) {
            // Each operation row must keep its EditText inside the third child (index 2) of
            // ll_child; another layout shape makes the cast or lookup fail.
            EditText etTypeOperation = (EditText) ((LinearLayout) llParentOperation.getChildAt(i).findViewById(R.id.ll_child)).getChildAt(2).findViewById(R.id.etTypeoperation);
            jsonArrayOperation.put(etTypeOperation.getText().toString());
            Log.d(AmcActivity.class.getSimpleName(), etTypeOperation.getText().toString());
        }
        jsonArrayMachineDetails = new JSONArray();
        for(int i = 0; i< llParentMachineDetails.getChildCount(); i++) {
            EditText etMachineDetails = (EditText) ((LinearLayout) llParentMachineDetails.getChildAt(i).findViewById(R.id.ll_dynamic_sub)).getChildAt(2).findViewById(R.id.etMachineDetails);
            jsonArrayMachineDetails.put(etMachineDetails.getText().toString());
            Log.d(AmcActivity.class.getSimpleName(), etMachineDetails.getText().toString());
        }

        // The first empty required field gets an error and ends the method, so only one error
        // appears per tap, in the order listed here.
        if(dateOfInstallation.isEmpty()){
            etDateOfInstallation.setError("please enter the date");
            return;
        }
        if(howOldMachine.isEmpty()){
            etMachineAge.setError("please enter the value");
            return;
        }
        // Only the first operation row must be non-empty; since the array has one entry per row, a
        // length above 0 means that row exists.
        if(jsonArrayOperation.length()>0) {
          EditText etTypeOperation = (EditText) ((LinearLayout) llParentOperation.getChildAt(0).findViewById(R.id.ll_child)).getChildAt(2).findViewById(R.id.etTypeoperation);
            if (etTypeOperation.getText().toString().isEmpty()) {
                etTypeOperation.setError("please enter the value");
                return;
            }
        }
        if(issuedDate.isEmpty()){
            etIssuedDate.setError("please enter the value");
            return;
        }
        if(numberOfYears.isEmpty()){
            etNumberOfYears.setError("please enter the value");
            return;
        }
        if(expiryDate.isEmpty()){
            etExpiryDate.setError("please enter the value");
            return;
        }
        if(installedByName.isEmpty()){
            etInstalledByName.setError("please enter the value");
            return;
        }
        if(installedByNumber.isEmpty()){
            etInstalledByNumber.setError("please enter the value");
            return;
        }
        if(branchname.isEmpty()){
            etBranch.setError("please enter the value");
            return;
        }
        if(customerName.isEmpty()){
            etCustomerName.setError("please enter the value");
            return;
        }
        if(customerNumber.isEmpty()){
            etCustomerNumber.setError("please enter the value");
            return;
        }
        if(jsonArrayMachineDetails.length()>0) {
            EditText etMachineDetails = (EditText) ((LinearLayout) llParentMachineDetails.getChildAt(0).findViewById(R.id.ll_dynamic_sub)).getChildAt(2).findViewById(R.id.etMachineDetails);
            if (etMachineDetails.getText().toString().isEmpty()) {
                etMachineDetails.setError("please enter the value");
                return;
            }
        }
        // Reached only when every check passes; jsonArrayOperation and jsonArrayMachineDetails are
        // set by this point for the send to use.
        sendAmcDataToServer();
    }
    /**
     * Inflates one operation row, appends it, records its EditText and, during the rebuild in
     * initViews, prefills it from operations at index i; it has the public void (View) shape that
     * android:onClick handlers need.
     */
    public void onAddField(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.dynamic_add_view, null);
        if (llParentOperation.getChildCount() == 0) {
            // Both branches append: with no children the index is -1, which ViewGroup treats as
            // the end, and otherwise the index equals the child count.
            llParentOperation.addView(rowView, llParentOperation.getChildCount() - 1);
        } else {
            llParentOperation.addView(rowView, llParentOperation.getChildCount());
        }
        ImageView btnDelete = (ImageView) rowView.findViewById(R.id.delete_button);
        Button btnAdd = (Button) rowView.findViewById(R.id.btnAdd);
        TextView tvTypeOperation=(TextView)rowView.findViewById(R.id.tvTypeOperation);
        EditText edTypeOperation = (EditText)rowView.findViewById(R.id.etTypeoperation);
        editTextsOperations.add(edTypeOperation);
        // With 2 saved entries the loop calls this with i=0 and i=1, filling operations.get(0) and
        // operations.get(1); afterwards i is 2, equal to the size, so rows added later stay blank,
        // and with no saved entries nothing is prefilled.
        if (operationArray.size() != 0 && i != operationArray.size()) {
            edTypeOperation.setText(operations.get(i));

        }

        tvTypeOperation.setTypeface(fontMedium);
        // The first row shows the add button; every later row shows the delete button and makes
        // its label INVISIBLE, which keeps the label's space in the layout.
        if (isClicked) {
            btnDelete.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
            isClicked = false;
        } else {
            btnAdd.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            tvTypeOperation.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Machine counterpart of onAddField: it uses the dynamic_add_machine layout,
     * editTextsMachines, index j and the isClickedMachine flag.
     */
    public void onAddMachine(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View machineRowView = inflater.inflate(R.layout.dynamic_add_machine, null);
        // Appends in both branches, for the same -1 and child-count reason as in onAddField.
        if (llParentMachineDetails.getChildCount() == 0) {
            llParentMachineDetails.addView(machineRowView, llParentMachineDetails.getChildCount() - 1);
        } else {
            llParentMachineDetails.addView(machineRowView, llParentMachineDetails.getChildCount());
        }
        ImageView btnDelete = (ImageView) machineRowView.findViewById(R.id.delete_button);
        Button btnAdd = (Button) machineRowView.findViewById(R.id.btnAdd);
        TextView tvDeleteMachine=(TextView)machineRowView.findViewById(R.id.tvMachineDetails);
        EditText etMachineDetails=(EditText)machineRowView.findViewById(R.id.etMachineDetails);
        editTextsMachines.add(etMachineDetails);

        // Prefills only during the rebuild loop in initViews; once j reaches the saved size, new
        // machine rows stay blank.
        if (machineArray.size() != 0 && j != machineArray.size()){
            etMachineDetails.setText(machines.get(j));
        }
        tvDeleteMachine.setTypeface(fontMedium);
        // Only the first machine row built after initViews resets the flag gets the add button;
        // later rows get delete and a hidden label.
        if (isClickedMachine) {
            btnDelete.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
            isClickedMachine=false;
        } else {
            btnAdd.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            tvDeleteMachine.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * v is a row's delete button, and its direct parent must be the row added to
     * llParentOperation; the row's EditText is dropped from editTextsOperations so that
     * SaveDataToSharedPref no longer saves it.
     */
    public void onDelete(View v) {
        EditText etTypeOperation= (EditText) ((View) v.getParent()).findViewById(R.id.etTypeoperation);
        editTextsOperations.remove(etTypeOperation);
        llParentOperation.removeView((View) v.getParent());
    }

    /**
     * Same as onDelete for machine rows, using editTextsMachines and llParentMachineDetails.
     */
    public void onDeleteMachine(View v) {
        EditText etMachineDetails= (EditText) ((View) v.getParent()).findViewById(R.id.etMachineDetails);
        editTextsMachines.remove(etMachineDetails);
        llParentMachineDetails.removeView((View) v.getParent());
    }

    /**
     * Writes myCalendar into the installation field; Locale.US keeps the digits and the dd/MM/yyyy
     * layout fixed whatever the device locale is.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // The setTextColor calls in this method and in updateLabelForIssuedDate switch the field's
        // text to black once a date has been chosen.
        etDateOfInstallation.setText(sdf.format(myCalendar.getTime()));
        etDateOfInstallation.setTextColor(Color.BLACK);
    }

    /**
     * Writes the issued date in the same fixed format, which getExpiryDate then slices by
     * character position.
     */
    private void updateLabelForIssuedDate() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etIssuedDate.setText(sdf.format(myCalendar.getTime()));
        etIssuedDate.setTextColor(Color.BLACK);
    }

    /**
     * Asks for an amount in a dialog and, once a non-zero value is entered, starts the payment
     * flow and closes the dialog.
     */
    private void showAmountDialog() {
        AssetManager assetMgr = this.getAssets();
        if (assetMgr == null)
            return;

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.payment_amount_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Button btnOk, btnCancel;
        btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        etAmount = (EditText) dialog.findViewById(R.id.etAmount);
        btnOk.setTypeface(boldTypeface);
        btnCancel.setTypeface(boldTypeface);
        etAmount.setTypeface(boldTypeface);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalPayableAmount = etAmount.getText().toString();
                if(totalPayableAmount.isEmpty()){
                    etAmount.setError("Set some amount");
                    return;
                }

                // A value that does not parse leaves amount at 0, so "abc" and "0.00" both get the
                // non-zero error and the dialog stays open.
                float amount = 0.f;
                try{
                    amount = Float.parseFloat(totalPayableAmount);
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(amount == 0.0f){
                    etAmount.setError("Set some non zero amount");
                    return;
                }

                // The flags come from showPaymentDialog; if neither is set, no payment starts but
                // the dialog is still dismissed.
                if (isPayuMoneyOptionSelected) {
                    payByPayUMoney();
                } else if (isPaytmOptionSelected) {
                    payByPayUMoney();
                }
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers two gateway buttons; each sets exactly one option flag, then opens the amount dialog
     * and dismisses this one.
     */
    private void showPaymentDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.payment_selector_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Button btnPaytm, btnPayUMoney;
        btnPaytm = (Button) dialog.findViewById(R.id.btnPaytmOption);
        btnPayUMoney = (Button) dialog.findViewById(R.id.btnPayUMoneyOption);
        btnPaytm.setTypeface(boldTypeface);
        btnPayUMoney.setTypeface(boldTypeface);

        btnPaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaytmOptionSelected = true;
                isPayuMoneyOptionSelected = false;
                showAmountDialog();
                dialog.dismiss();
            }
        });
        btnPayUMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click already runs on the main thread, so runOnUiThread executes the
                // Runnable at once, before the dialog is dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isPayuMoneyOptionSelected = true;
                        isPaytmOptionSelected = false;
                        showAmountDialog();
                    }
                });
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Posts the completed payment (amount, transaction id, user data) to the payment endpoint; it
     * is called from onActivityResult after a successful PayUMoney transaction.
     */
    private void sendPaymentRequest() {
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }

        try {
            if (zwtProgressView == null)
                zwtProgressView = new ZWTProgressDialogView(this);
            // The progress view stays up until a callback below or the outer catch closes it.
            zwtProgressView.showProgressView("Sending payment data...", "It may take longer. Please wait...");
            JSONObject object = new JSONObject();
            // Reads etAmount again, so the posted amount is whatever the amount dialog last held.
            object.put("amount", etAmount.getText().toString());
            object.put("transaction_id",transaction_id);
            object.put("username", sharedPref.getUserName());
            object.put("mode_of_payment", "Payu Money Gateway");
            object.put("email", sharedPref.getEmailId());
            object.put("userid", sharedPref.getSignupServerId());
            object.put("role", sharedPref.getUserType());
            Log.d(MoneyReceivedActivity.class.getSimpleName(), "Post URL: " + "https://server.example/water_purifier/API/Ac_payment.php");
            Log.d(MoneyReceivedActivity.class.getSimpleName(), "object: " + object.toString());
            activeHttpClient = new AsyncHttpClient();
            // Up to 2 retries with a 10000 ms timeout; the same settings are used for the contract
            // post.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            StringEntity entity = new StringEntity(object.toString(), "UTF-8");
            activeHttpClient.post(AmcActivity.this, "https://server.example/water_purifier/API/Ac_payment.php", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    try {
                        String responseStr = new String(responseBody);
                        JSONObject object = new JSONObject(responseStr);
                        final String response = object.getString("response");
                        Log.d(AmcActivity.this.getClass().getSimpleName(),"AmcPayment responseBody"+responseStr);
                        // Exact lowercase matches: "success" posts the contract and finishes with
                        // RESULT_OK, "failed" only closes the progress view, and the extra close
                        // after the branch runs for any reply.
                        if(response.equals("success")){
                            Log.d(AmcActivity.this.getClass().getSimpleName(),"AmcPayment status"+response);
                            // sendAmcDataToServer reads rbOnline and the JSON arrays, so a form
                            // save or renewWarrenty must have set them earlier in this activity
                            // instance.
                            sendAmcDataToServer();
                            zwtProgressView.closeProgressView();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else if(response.equals("failed")){
                            Log.d(AmcActivity.this.getClass().getSimpleName(),"AmcPayment status"+response);
                            zwtProgressView.closeProgressView();
                        }
                        zwtProgressView.closeProgressView();
                    } catch (Exception e) {
                        Toast.makeText(AmcActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    try {
                        Toast.makeText(AmcActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        zwtProgressView.closeProgressView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }
    /**
     * Builds the contract JSON from the current field values and the row arrays and posts it; a
     * "success" reply closes the screen with RESULT_OK.
     */
    private void sendAmcDataToServer() {
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        try {
            if (zwtProgressView == null)
                zwtProgressView = new ZWTProgressDialogView(this);
            zwtProgressView.showProgressView("Sending Warranty data...", "It may take longer. Please wait...");
            JSONObject object = new JSONObject();
            // JSONException is caught here, so whatever was added before the failure is still
            // posted.
            try {
                object.put("title",etTitle.getText().toString());
                object.put("toll_free_no",tvtollFreeNo.getText());
                object.put("warrenty_type",spWarrentyType.getSelectedItem().toString());
                object.put("date_of_installation",etDateOfInstallation.getText().toString());
                object.put("years_of_machine",etNumberOfYears.getText().toString());
                object.put("how_old_machine",etHowOld.getText().toString());
                // If renewWarrenty has not run, the arrays are null, and JSONObject.put with a
                // null value leaves type_of_operation and machine_details out of the object.
                object.put("type_of_operation",jsonArrayOperation);
                object.put("capacity_of_filter",etMachineCappacity.getText().toString());
                object.put("issued_date",etIssuedDate.getText().toString());
                object.put("expiry_date",etExpiryDate.getText().toString());
                object.put("installed_by_name",etInstalledByName.getText().toString());
                object.put("installed_by_number",etInstalledByNumber.getText().toString());
                object.put("branch_name",etBranch.getText().toString());
                object.put("location",etLocation.getText().toString());
                object.put("customer_name",etCustomerName.getText().toString());
                object.put("customer_number",etCustomerNumber.getText().toString());
                object.put("customer_email",etCustomerEmail.getText().toString());
                object.put("machine_details",jsonArrayMachineDetails);
                // Needs rbOnline to have been set by renewWarrenty or SaveDataToSharedPref; an
                // exception here is handled by the outer catch, which closes the progress view.
                object.put("online_monitoring_status",rbOnline.getText().toString());
                object.put("order_details",etContract.getText().toString());
                object.put("userid",sharedPref.getSignupServerId());
                object.put("role",sharedPref.getUserType());
                object.put("pid",etProductId.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(MoneyReceivedActivity.class.getSimpleName(), "Post URL: " + "https://server.example/water_purifier/API/AMC_CMC.php");
            Log.d(MoneyReceivedActivity.class.getSimpleName(), "object: " + object.toString());
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            StringEntity entity = new StringEntity(object.toString(), "UTF-8");
            activeHttpClient.post(AmcActivity.this,"https://server.example/water_purifier/API/AMC_CMC.php", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    try {
                        String responseStr = new String(responseBody);
                        JSONObject object = new JSONObject(responseStr);
                        final String response = object.getString("response");
                        Log.d(AmcActivity.this.getClass().getSimpleName(), "AMC File send responseBody" + responseStr);
                        // Matching is case-sensitive: this endpoint's failure text is compared as
                        // "Failed", while sendPaymentRequest compares "failed".
                        if (response.equals("success")) {
                            Log.d(AmcActivity.this.getClass().getSimpleName(), "AMC File send response" + response);
                            zwtProgressView.closeProgressView();
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (response.equals("Failed")) {
                            Log.d(AmcActivity.this.getClass().getSimpleName(), "AMC File send response" + response);
                            zwtProgressView.closeProgressView();
                        }
                    } catch (Exception e) {
                        Toast.makeText(AmcActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    try {
                        Toast.makeText(AmcActivity.this, "Failed", Toast.LENGTH_LONG).show();
                        zwtProgressView.closeProgressView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }

    /**
     * Configures the PayUMoney helper with the user's name, email and phone from preferences and
     * the entered amount, then launches the gateway; the outcome returns through onActivityResult.
     */
    public void payByPayUMoney() {
        // String concatenation turns a null amount into the text "null" rather than throwing.
        String totalPayableInStr = "" + totalPayableAmount;
        PayBuPayUMoney payumoney_obj = new PayBuPayUMoney(this, MoneyReceivedActivity.class, R.style.AppTheme_default);
        payumoney_obj.mFirstName = sharedPref.getUserName();
        payumoney_obj.mEmail = sharedPref.getEmailId();
        payumoney_obj.mobile= sharedPref.getPhoneNumber();
        payumoney_obj.totalPayableAmount = totalPayableInStr;
        payumoney_obj.produceInfo = "collect money from customer";
        payumoney_obj.launchPayUMoneyFlow();
        // The transaction id is read right after launch and kept for sendPaymentRequest, which
        // runs only when the gateway later reports success.
        transaction_id = payumoney_obj.getmTxnId();
    }
    /**
     * Builds a Paytm order from the checksum and the Paytm object's fields, records its order id
     * as transaction_id and starts the transaction with this activity as the callback.
     */
    private void initializePaytmPayment(String checkSumHash, Paytm paytmCharger) {

        // Uses Paytm's staging service, so transactions go to that environment.
        final PaytmPGService Service = PaytmPGService.getStagingService();
        Map paramMap = new HashMap();
        paramMap.put("MID", "YOUR_PAYTM_MID");
        paramMap.put("ORDER_ID", paytmCharger.getOrderId());
        transaction_id = paytmCharger.getOrderId();
        paramMap.put("CUST_ID", paytmCharger.getCustId());
        paramMap.put("CHANNEL_ID", paytmCharger.getChannelId());
        paramMap.put("TXN_AMOUNT", paytmCharger.getTxnAmount());
        paramMap.put("WEBSITE", paytmCharger.getWebsite());
        paramMap.put("CALLBACK_URL", paytmCharger.getCallBackUrl());
        paramMap.put("CHECKSUMHASH", checkSumHash);
        paramMap.put("INDUSTRY_TYPE_ID", paytmCharger.getIndustryTypeId());

        // The cast holds because paramMap was created as a HashMap.
        PaytmOrder Order = new PaytmOrder((HashMap<String, String>) paramMap);
        Service.initialize(Order, null);
        // The results of this transaction come back through the PaytmPaymentTransactionCallback
        // methods further down.
        Service.startPaymentTransaction(AmcActivity.this, true, true, AmcActivity.this);
    }
    /**
     * Shows a long toast centered on screen and posts it to the UI thread, so it can be called
     * from any thread.
     */
    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AmcActivity.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Handles the PayUMoney result code; other request codes, including REQUEST_CHECK_SETTINGS,
     * pass through with only the log line.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MoneyReceived", "onActivityResult");

        // RESULT_OK with data is needed to inspect the response; anything else shows the retry
        // toast.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK && data != null) {
                TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
                ResultModel resultModel = data.getParcelableExtra("result");
                // Check which object is non-null
                if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                    // Only a SUCCESSFUL status starts sendPaymentRequest, which in turn posts the
                    // contract.
                    if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                        //Success Transaction
                        sendPaymentRequest();
                    } else {
                        //Failure Transaction
                        showCenterToast("payumoney failed");
                    }
                } else if (resultModel != null && resultModel.getError() != null) {
                    // Used when there is no PayU response but the result model carries an error.
                    showCenterToast("Payment Error response : " + resultModel.getError().getTransactionResponse());
                } else {
                    // Neither a transaction response nor an error model was returned.
                    showCenterToast("payumoney error");
                }
            } else {
                // Covers cancellation and a missing result Intent.
                Toast.makeText(this, "Payment Failed please retry.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each Paytm callback only logs or shows a toast; none of them posts to the server or changes
     * any field.
     */
    @Override
    public void onTransactionResponse(Bundle bundle) {
        Log.d(MoneyReceivedActivity.class.getSimpleName(), "paytm payment is successful " + bundle.toString());
        Toast.makeText(this, bundle.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(this, "Network error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void clientAuthenticationFailed(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void someUIErrorOccurred(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressedCancelTransaction() {
        Toast.makeText(this, "Back Pressed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        Toast.makeText(this, s + bundle.toString(), Toast.LENGTH_LONG).show();
    }
    /**
     * Hides the keyboard for the focused view, if there is one, so it does not cover the date
     * picker that opens next.
     */
    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Stores the draft without validating or contacting the server: the same fixed fields as
     * renewWarrenty plus the row texts as sets, which initViews reads back on the next launch.
     */
    private void SaveDataToSharedPref(){
        String title,  warrentyType, dateOfInstallation, howOldMachine,
                numberOfYears, capacityOfFilter, issuedDate, expiryDate, installedByName,
                installedByNumber, location, customerName, customerNumber,
                customerEmail,  contract;

        title = etTitle.getText().toString();
        String tollFree = tvtollFreeNo.getText().toString();
        warrentyType = spWarrentyType.getSelectedItem().toString();
        dateOfInstallation = etDateOfInstallation.getText().toString();
        howOldMachine = etMachineAge.getText().toString();
        capacityOfFilter = etMachineCappacity.getText().toString();
        issuedDate = etIssuedDate.getText().toString();
        numberOfYears = etNumberOfYears.getText().toString();
        expiryDate = etExpiryDate.getText().toString();
        installedByName = etInstalledByName.getText().toString();
        installedByNumber = etInstalledByNumber.getText().toString();
        location = etLocation.getText().toString();
        customerName = etCustomerName.getText().toString();
        customerNumber = etCustomerNumber.getText().toString();
        customerEmail = etCustomerEmail.getText().toString();
        int selectedId = radioGroupOnline.getCheckedRadioButtonId();
        // Also refreshes rbOnline, which sendAmcDataToServer depends on.
        rbOnline = (RadioButton) radioGroupOnline.findViewById(selectedId);
        String monitoringStatus = rbOnline.getText().toString();
        contract = etContract.getText().toString();

        sharedPref.setWarrentyTitle(title);
        sharedPref.setWarrentyType(warrentyType);
        sharedPref.setDateOfInstallation(dateOfInstallation);
        sharedPref.setHowOldMachine(howOldMachine);
        sharedPref.setCapacityOfFilter(capacityOfFilter);
        sharedPref.setIssuedDate(issuedDate);
        sharedPref.setNumberOfYears(numberOfYears);
        sharedPref.setExpiryDate(expiryDate);
        sharedPref.setInstalledByName(installedByName);
        sharedPref.setInstalledByNumber(installedByNumber);
        sharedPref.setLocation(location);
        sharedPref.setCustomerName(customerName);
        sharedPref.setCustomerNumber(customerNumber);
        sharedPref.setCustomerEmail(customerEmail);
        sharedPref.setOrderDetails(contract);

        // Empty rows are saved as "", so the next launch rebuilds them as blank rows; repeated
        // texts are stored once because the target is a set.
        for(int i = 0; i<editTextsOperations.size();i++)
        {
            operationTexts.add(editTextsOperations.get(i).getText().toString());
        }

        for(int i = 0; i<editTextsMachines.size();i++)
        {
            machineTexts.add(editTextsMachines.get(i).getText().toString());
        }
        // Row texts are written only here, not in renewWarrenty, so they are saved when the user
        // leaves through back or the back arrow.
        sharedPref.setOperationsDetail(operationTexts);
        sharedPref.setMachineDetails(machineTexts);

    }
    /**
     * Saves the draft before finishing, like the back arrow.
     */
    @Override
    public void onBackPressed() {
        SaveDataToSharedPref();
        finish();
    }

    /**
     * Removes the listener that onCreate registered on every enabled provider, so no fixes arrive
     * after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * Receives the DatePickerFragmentDialog result, stores it in myCalendar and writes it to
     * whichever field opened the picker.
     */
    @Override
    public void onDateSet(DatePickerFragmentDialog dialog, int year, int monthOfYear,
                          int dayOfMonth) {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Installation is checked first, but the click handlers never leave both flags true.
        if (installationDateStateSelected) {
            updateLabel();
        } else if (issuedDateStateSelected) {
            updateLabelForIssuedDate();
        }
    }

    /**
     * Selects the spinner item equal to the saved text; called from the main thread, runOnUiThread
     * runs at once.
     */
    private void updateWarrentyTypeSpinner(final String val) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < WarrentyTypeArrayOptions.length; i++) {
                    Log.d("select job type:", "val:" + val + ", option: " + WarrentyTypeArrayOptions[i]);
                    // An exact, case-sensitive match stops at the first hit; no match leaves the
                    // spinner at position 0, "Extended Warranty".
                    if (val.equals(WarrentyTypeArrayOptions[i])) {
                        spWarrentyType.setSelection(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Reverse-geocodes the coordinates into the first address line, shows it in etLocation and
     * stores the coordinates; any failure ends in the toast branch.
     */
    private void getAddress(double seletedLatitude, double selectedLongitude, boolean show) {
        Geocoder geocoder;
        List<Address> addresses;
        try {
            geocoder = new Geocoder(this, Locale.getDefault());
            // Asks for at most one result; an empty list makes get(0) throw, which is caught below
            // like a network or I/O failure.
            addresses = geocoder.getFromLocation(seletedLatitude, selectedLongitude, 1);

            subAddress = addresses.get(0).getAddressLine(0);
            // When show is false, the address field is cut to end two characters before the city's
            // position; any exception from that is printed and the value stays unchanged.
            if (!show) {
                try {
                    address = address.substring(0, address.indexOf(city) - 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The Handler uses the calling thread's looper and sets the text 15 ms later, after
            // this method returns.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    etLocation.setText(subAddress);
                }
            };
            handler.postDelayed(r, 15);
            // The fields change only after the lookup and the post succeed.
            this.seletedLatitude = seletedLatitude;
            this.selectedLongitude = selectedLongitude;
        } catch (Exception e) {
            // Shows mToast again if it exists and is on screen; otherwise it shows a new short
            // toast about the failed fetch.
            if (mToast != null) {
                if (mToast.getView().isShown())
                    mToast.show();
            } else
                Toast.makeText(this, "Sorry could not fetch address from server.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
     /**
      * Separate from the boolean field of the same name: true when either the GPS or the network
      * provider is enabled.
      */
     private boolean isLocationEnabled(LocationManager locationManager) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return true;
            } else {
                return false;
            }
        }
    /**
     * Checks the device location settings against a high-accuracy request (10 s interval, 5 s
     * fastest) and, when the user can fix them, starts the system resolution dialog.
     */
    private void enableLocationSetting(){
        LocationRequest locationRequest= LocationRequest.create();
        locationRequest.setPriority(
                LocationRequest.PRIORITY_HIGH_ACCURACY
        );
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder=new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result=LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status=result.getStatus();
                // SUCCESS needs no action; RESOLUTION_REQUIRED opens the system prompt with
                // REQUEST_CHECK_SETTINGS; a SendIntentException and any other status are ignored.
                switch (status.getStatusCode()){
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try{
                            status.startResolutionForResult(AmcActivity.this,REQUEST_CHECK_SETTINGS);
                        }
                        catch (IntentSender.SendIntentException e){
                        }
                        break;
                }
            }
        });
    }
    /**
     * Fills the location field from the best last known fix, after making sure permission is
     * granted and a provider is enabled.
     */
    private void currentLocationRequested(){
        // Passes when either fine or coarse location is granted; otherwise it asks for both and
        // stops, so the user must tap again after granting.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
            return;
        } else {
            boolean isEnabled=isLocationEnabled((LocationManager) getSystemService(Context.LOCATION_SERVICE));
            if (!isEnabled){
                // The settings check starts on a new thread, and this method returns without a
                // location; the next fix to reach locationListener retries it.
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Tag","Runnable running!");
                        enableLocationSetting();
                    }
                });
                thread.start();
                // Kept false so that locationListener calls this method again on the next fix.
                isLocationEnabled = false;
                return;
            }else{
                isLocationEnabled = true;
            }
            placeName = "";
            double latitude;
            double longitude;

            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Last known fixes can be null when a provider has no cached location.
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // GPS is preferred: if GPS is null and the network fix exists, the network coordinates
            // are used.
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            } else if (networkLocation != null) {
                longitude = networkLocation.getLongitude();
                latitude = networkLocation.getLatitude();
            } else {
                // With no cached fix from either provider, the coordinates 0.0, 0.0 are geocoded.
                latitude = 0.0;
                longitude = 0.0;
            }
            getAddress(latitude, longitude, true);
        }
    }
    /**
     * Registered in onCreate; until a lookup has run with a provider enabled, every fix calls
     * currentLocationRequested, so the location field fills itself from the first fix after
     * launch.
     */
    LocationListener locationListener=new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Once isLocationEnabled is true, later fixes are ignored, and the field changes only
            // when the location icon is tapped.
            if (isLocationEnabled){
                return;
            }
            currentLocationRequested();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Failures of the auto-managed GoogleApiClient connection are received here and ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

}
