/*
 * Shows an employee's salary summary for a chosen month and lists that month's expense claims,
 * loading everything from a remote API. onCreate binds and styles the views, binds the month
 * spinner to dateMonthArray and calls getMonthList, which fills that array from the server with
 * the current month first; each spinner selection then calls getSalaryDetails. getSalaryDetails
 * stores the fixed salary and the approved expense total in fields and fills the RecyclerView
 * through MonthExpenseCustomAdapter. Only after that does it call getCustomerDetailsRequest, which
 * needs those fields to compute total = fixed salary + expenses − net collection. Every request
 * overwrites the shared activeHttpClient field and reuses one progress dialog, and returning from
 * any child screen reloads the details.
 */
package com.renrorio.www.zwtappnew.employer.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.ChatViewActivity;
import com.renrorio.www.zwtappnew.common.activities.VideoChatActivity;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.model.ExpenseListItem;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalaryCalculatorActivity extends Activity implements AdapterView.OnItemClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    TextView tvFixedSalary,tvTotalNumberOfDays,tvTotalsalaryAmount,tvNoExpenseTitle,tvApprovedExpenses,tvCollection;
    EditText etEmployeeName,etEmployeeCode;
    RecyclerView listView;
    /**
     * Source of the employee server id used in every request URL, and of the name and code shown
     * in the form.
     */
    ZWTSharedPreferences zwtSharedPreferences;
     /**
      * Month label last sent to the salary endpoint, copied from the spinner at the start of
      * getSalaryDetails.
      */
     String date = "";
    /**
     * Backing list for the expense rows. Once updateData has been called, the adapter holds this
     * same list, so clearing or removing from it and then notifying the adapter is enough to
     * refresh the rows.
     */
    ArrayList<ExpenseListItem> mMonthExpenseList;
    MonthExpenseCustomAdapter adapter;
     /**
      * Client of the most recently started request. Every request method replaces it, and the
      * success and failure handlers reset it to null, so onNetworkConnectionChanged can only shut
      * down the latest one.
      */
     AsyncHttpClient activeHttpClient = null;
    /**
     * A single progress dialog, created lazily by whichever request runs first and reused by all
     * later ones.
     */
    ZWTProgressDialogView zwtProgreeview;
    private Spinner spDateYear;
    /**
     * When true, the spinner adapter returns rows without applying its custom font, colour, size
     * and padding.
     */
    boolean isFragmentDestroyed = false;
    /**
     * Month labels shown in the spinner. DateMonthArrayAdapter reads this list directly, so each
     * change must be followed by notifyDataSetChanged on the UI thread.
     */
    ArrayList<String>dateMonthArray= new ArrayList<>();
    ArrayAdapter<String>DateMonthArrayAdapter;
    RelativeLayout rlNoExpensesView;
    /**
     * Current month as a label with the pattern MMM-yy: a three-letter month name, a hyphen and a
     * two-digit year. getMonthList compares it against the server's labels.
     */
    String monthYear;
    /**
     * Net money collected for the month (received minus transferred), set by
     * getCustomerDetailsRequest.
     */
    int collection=0;
    /**
     * Set by getSalaryDetails and read later by getCustomerDetailsRequest to compute the total
     * salary. If a salary response is not a success, they keep their earlier values.
     */
    int fixedSalary=0,totalExpenses=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_salary_calculator);
        Button btnExpense = (Button)findViewById(R.id.btnExpense);
        tvFixedSalary = (TextView)findViewById(R.id.tvFixedSalary);
        tvTotalNumberOfDays = (TextView)findViewById(R.id.tvTotalNumberOfDays);
        etEmployeeCode = (EditText)findViewById(R.id.etEmployeeCode);
        etEmployeeName = (EditText)findViewById(R.id.etEmployeeName);
        listView = (RecyclerView)findViewById(R.id.lvMonthExpense);
        mMonthExpenseList = new ArrayList<ExpenseListItem>();
        zwtSharedPreferences = ZWTSharedPreferences.getInstance(this);
        tvTotalsalaryAmount = (TextView)findViewById(R.id.tvTotalsalaryAmount);
        rlNoExpensesView = (RelativeLayout)findViewById(R.id.rlNoExpensesView);
        tvApprovedExpenses = (TextView)findViewById(R.id.tvApprovedExpenses);
        tvCollection = (TextView)findViewById(R.id.tvCollection);
        // The name and code are display-only; getSalaryDetails fills them from shared preferences.
        etEmployeeName.setEnabled(false);
        etEmployeeCode.setEnabled(false);
        // Must run after the field assignments above, because setFontToTextViews styles
        // tvApprovedExpenses and tvCollection through those fields.
        setFontToTextViews();
        Calendar c = Calendar.getInstance();
        // SimpleDateFormat without a Locale uses the device's default locale, so the month
        // abbreviation depends on the device language. It must match the server's labels for the
        // current month to be recognised in getMonthList.
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        String month_name = month_date.format(c.getTime());
        SimpleDateFormat yearFormat = new SimpleDateFormat("yy");
        String year = yearFormat.format(c.getTime());
    monthYear = month_name+"-"+year;
        Log.d("monthyear","monthyear"+monthYear);

        ImageView ivBackArrow = (ImageView)findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The video call and chat icons only open those screens; no extras are passed.
        ImageView ivSalaryCalculatorVideoCall = (ImageView)findViewById(R.id.ivSalaryCalculatorVideoCall);
        ivSalaryCalculatorVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SalaryCalculatorActivity.this, VideoChatActivity.class);
                startActivity(i);
            }
        });

        ImageView ivSalaryCalculatorChat = (ImageView)findViewById(R.id.ivSalaryCalculatorChat);
        ivSalaryCalculatorChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SalaryCalculatorActivity.this, ChatViewActivity.class);
                startActivity(i);
            }
        });

        // The adapter is bound to the still-empty dateMonthArray before getMonthList fills it
        // asynchronously, so the spinner shows nothing until the response arrives.
        spDateYear = (Spinner)findViewById(R.id.spDateYear);
        setDateMonthSpinner();
        getMonthList();

        spDateYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection change reloads salary, expenses and collection for the chosen
                // label.
                getSalaryDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The adapter is only created inside this block. getSalaryDetails calls
        // adapter.notifyDataSetChanged directly and so relies on it having been set here.
        if (getAssets() != null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            listView.setLayoutManager(mLayoutManager);
            adapter = new MonthExpenseCustomAdapter(this);
            listView.setAdapter(adapter);
        }


        btnExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SalaryCalculatorActivity.this, ExpenseListActivity.class);

                // Request code 1 is not checked in onActivityResult; any return from this screen
                // reloads the details.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Loads three Roboto faces from assets and applies them to the summary labels, the button and
     * the two TextInputLayouts. It also assigns the tvNoExpenseTitle field, which the adapter's
     * getItemCount later shows or hides.
     */
    private void setFontToTextViews() {
        Typeface Roboto_Medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface Roboto_Bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface Roboto_BoldItalic = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldItalic.ttf");

        TextView tvNoOfWorkingDaysTitle = (TextView) findViewById(R.id.tvNoOfWorkingDaysTitle);
        TextView tvFixedSalaryTitle = (TextView) findViewById(R.id.tvFixedSalaryTitle);
        // These locals shadow the fields of the same name but look up the same views, so styling
        // them styles the field views too.
        TextView tvFixedSalary = (TextView) findViewById(R.id.tvFixedSalary);
        TextView tvTotalSalary = (TextView) findViewById(R.id.tvTotalSalary);
        TextView tvTotalsalaryAmount = (TextView) findViewById(R.id.tvTotalsalaryAmount);
        TextView tvTotalNumberOfDays = (TextView) findViewById(R.id.tvTotalNumberOfDays);
        Button btnExpense = (Button) findViewById(R.id.btnExpense);
        TextInputLayout tvEmployeeName = (TextInputLayout)findViewById(R.id.tvEmployeeName);
        TextInputLayout tvEmployeeCode = (TextInputLayout)findViewById(R.id.tvEmployeeCode);
        tvNoExpenseTitle = (TextView)findViewById(R.id.tvNoExpenseTitle);
        TextView tvApprovedExpenseTitle = (TextView)findViewById(R.id.tvApprovedExpenseTitle);
        TextView tvCollectionTitle = (TextView)findViewById(R.id.tvCollectionTitle);
        TextView tvFormTotSal = (TextView)findViewById(R.id.tvFormTotSal);
        TextView tvFormBasicSalary = (TextView)findViewById(R.id.tvFormBasicSalary);
        TextView tvFormTotExpense = (TextView)findViewById(R.id.tvFormTotExpense);
        TextView tvFormTotCollection = (TextView)findViewById(R.id.tvFormTotCollection);

        tvNoOfWorkingDaysTitle.setTypeface(Roboto_BoldItalic);
        tvTotalNumberOfDays.setTypeface(Roboto_Bold);
        tvFixedSalary.setTypeface(Roboto_Bold);
        tvTotalSalary.setTypeface(Roboto_Bold);
        tvTotalsalaryAmount.setTypeface(Roboto_Bold);
        btnExpense.setTypeface(Roboto_Bold);
        tvFixedSalaryTitle.setTypeface(Roboto_BoldItalic);
        tvEmployeeName.setTypeface(Roboto_Medium);
        tvEmployeeCode.setTypeface(Roboto_Medium);
        tvNoExpenseTitle.setTypeface(Roboto_Medium);
        tvApprovedExpenses.setTypeface(Roboto_Bold);
        tvCollection.setTypeface(Roboto_Bold);
        tvApprovedExpenseTitle.setTypeface(Roboto_Bold);
        tvCollectionTitle.setTypeface(Roboto_Bold);
        tvFormTotSal.setTypeface(Roboto_Bold);
        tvFormBasicSalary.setTypeface(Roboto_Bold);
        tvFormTotExpense.setTypeface(Roboto_Bold);
        tvFormTotCollection.setTypeface(Roboto_Bold);

    }

    /**
     * Renders ExpenseListItem rows. data starts null, so the list shows nothing until updateData
     * is called with mMonthExpenseList.
     */
    public class MonthExpenseCustomAdapter extends RecyclerView.Adapter<MonthExpenseCustomAdapter.ViewHolder> {
        Context mContext;
        ArrayList<ExpenseListItem> data;

        /**
         * Replaces the reference rather than copying the list, then redraws all rows.
         * getSalaryDetails calls it once per parsed expense, always with the same list.
         */
        public void updateData(ArrayList<ExpenseListItem> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        MonthExpenseCustomAdapter(Context context) {
            this.mContext = context;

        }

        // Create new views (invoked by the layout manager)
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LayoutInflater layoutInflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With a null root, the row layout's own layout_width and layout_height are not
            // applied, so the row gets the layout manager's default params.
            View view = layoutInflater.inflate(R.layout.expenselistview, null);

            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // position indexes data, which is non-null here because getItemCount reports zero rows
            // for a null list.
            final ExpenseListItem item = data.get(position);

            // Tapping a row opens AddExpenseActivity in edit mode with this expense's id and
            // status. Request code 1 makes onActivityResult reload the month when that screen
            // returns.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SalaryCalculatorActivity.this,AddExpenseActivity.class);
                    intent.putExtra("expenseId",item.getExpenseId());
                    intent.putExtra("EditMode",true);
                    intent.putExtra("Status",item.getStatus());
                    startActivityForResult(intent, 1);
                }
            });
            Typeface Roboto_Medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
            final Typeface Roboto_Bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
            holder.tvExpenseTypeName.setTypeface(Roboto_Medium);
            holder.tvExpenseName.setTypeface(Roboto_Medium);
            holder.tvExpenseAmont.setTypeface(Roboto_Medium);
            holder.tvLocationName.setTypeface(Roboto_Medium);
            holder.tvExpenseDateName.setTypeface(Roboto_Medium);
            holder.tvExpenseTimeName.setTypeface(Roboto_Medium);
            holder.tvExpenseTypeName.setText(item.getExpenseType());
            holder.tvExpenseName.setText(item.getExpenseName());
            holder.tvExpenseAmont.setText(item.getAmount());
            holder.tvLocationName.setText(item.getLocation());
            holder.tvExpenseDateName.setText(item.getDate());
            holder.tvExpenseTimeName.setText(item.getTime());
            holder.tvExpenseStatus.setText(item.getStatus());

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only a Pending expense can be deleted, and only after confirmation in
                    // deleteAlert. Approved and Rejected show a refusal alert, and any other
                    // status string does nothing. Matching is exact and case-sensitive.
                    if (item.getStatus().equals("Pending")){
                        deleteAlert(item);

                    }
                    else if (item.getStatus().equals("Approved")){
                        Utility.showAlertDialog(SalaryCalculatorActivity.this,"Expense is Approved,You can not Delete");
                    }
                    else if (item.getStatus().equals("Rejected")){
                        Utility.showAlertDialog(SalaryCalculatorActivity.this,"Expense is Rejected,You can not Delete");
                    }

                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // asBitmap decodes the selfie as a still image, and the userprofile drawable
                    // is shown until it loads.
                    Glide.with(SalaryCalculatorActivity.this).load(item.getImg()).asBitmap()
                            .placeholder(R.drawable.userprofile).into(holder.ivEmployeeSelfie);

                }
            });

            // The icon is chosen by an exact lowercase match on the expense name. For example,
            // "bus" shows the bus drawable, but "Bus" matches nothing and leaves the image view
            // untouched. "other" hides the icon and shows the text Other instead.
            if (item.getExpenseName().equals("food")){
                holder.ivExpenseImage.setImageResource(R.drawable.food);
            }
            else if (item.getExpenseName().equals("snacks")){
                holder.ivExpenseImage.setImageResource(R.drawable.snaks);
            }
            else if (item.getExpenseName().equals("bus")){
                holder.ivExpenseImage.setImageResource(R.drawable.bus);
            }
            else if (item.getExpenseName().equals("car")){
                holder.ivExpenseImage.setImageResource(R.drawable.car);
            }
            else if (item.getExpenseName().equals("flight")){
                holder.ivExpenseImage.setImageResource(R.drawable.flight);
            }
            else if (item.getExpenseName().equals("office work")){
                holder.ivExpenseImage.setImageResource(R.drawable.office_work);
            }
            else if (item.getExpenseName().equals("stationary")){
                holder.ivExpenseImage.setImageResource(R.drawable.stationary);
            }
            else if (item.getExpenseName().equals("gifts")){
                holder.ivExpenseImage.setImageResource(R.drawable.gift);
            }
            else if (item.getExpenseName().equals("transport")){
                holder.ivExpenseImage.setImageResource(R.drawable.transport);
            }
            else if (item.getExpenseName().equals("cargo")){
                holder.ivExpenseImage.setImageResource(R.drawable.cargo);
            }
            else if (item.getExpenseName().equals("auto")){
                holder.ivExpenseImage.setImageResource(R.drawable.auto);
            }
            else if (item.getExpenseName().equals("train")){
                holder.ivExpenseImage.setImageResource(R.drawable.train);
            }
            else if (item.getExpenseName().equals("other")){
                holder.tvExpenseName.setVisibility(View.VISIBLE);
                holder.ivExpenseImage.setVisibility(View.GONE);
                holder.tvExpenseName.setText("Other");
            }
        }

        @Override
        public int getItemCount() {

            // Besides returning the count, this toggles the summary views on every call. With
            // rows, rlNoExpensesView is shown and tvNoExpenseTitle hidden; with zero rows it is
            // the reverse. A null list returns 0 without touching either view.
            if (data == null) {
                return 0;
            } else {
                int size = data.size();
                if (size==0){
                    rlNoExpensesView.setVisibility(View.GONE);
                }else {
                    rlNoExpensesView.setVisibility(View.VISIBLE);
                }
                if (size>0){
                    tvNoExpenseTitle.setVisibility(View.GONE);
                }else {
                    tvNoExpenseTitle.setVisibility(View.VISIBLE);
                }
                return size;
            }
        }

        /**
         * Looks up each row's child views once per inflated row, so binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvExpenseTypeName, tvExpenseName, tvExpenseAmont, tvLocationName, tvExpenseDateName, tvExpenseTimeName,tvExpenseStatus;
            public ImageView ivDelete;
            public View layout;
            public ImageView ivEmployeeSelfie,ivExpenseImage;
            RelativeLayout mainLayout;

            public ViewHolder(View view) {
                super(view);

                tvExpenseTypeName = (TextView) view.findViewById(R.id.tvExpenseTypeName);
                tvExpenseName = (TextView) view.findViewById(R.id.tvExpenseName);
                tvExpenseAmont = (TextView) view.findViewById(R.id.tvExpenseAmont);
                tvLocationName = (TextView) view.findViewById(R.id.tvLocationName);
                tvExpenseDateName = (TextView) view.findViewById(R.id.tvExpenseDateName);
                tvExpenseTimeName = (TextView) view.findViewById(R.id.tvExpenseTimeName);
                tvExpenseStatus= (TextView) view.findViewById(R.id.tvExpenseStatus);
                ivDelete = (ImageView)view.findViewById(R.id.ivDelete);
                ivEmployeeSelfie = (ImageView)view.findViewById(R.id.ivEmployeeSelfie);
                ivExpenseImage = (ImageView)view.findViewById(R.id.ivExpenseImage);
                mainLayout = (RelativeLayout)view.findViewById(R.id.mainLayout);

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private void showCenterToast(String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // On reconnect, reloads the details. On loss, shuts down the connection manager of the
        // latest client, closing its open connections.
        if (isConnected) {
            showCenterToast("Internet is available now");
            getSalaryDetails();
        } else {
            if (activeHttpClient != null) {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result from ExpenseListActivity or AddExpenseActivity, whatever the
        // request or result code, so edits and deletions made there show up here.
        getSalaryDetails();
    }
    /**
     * Fetches the month labels for which the employee has data and loads them into dateMonthArray.
     * Once any label has arrived, the current month sits at index 0. If the server returns an
     * empty result array, no runnable runs, so the spinner stays empty and getSalaryDetails stops
     * at its null-selection check.
     */
    private void getMonthList()  {
        if (!Utility.showInternetNotAvailableDialog(SalaryCalculatorActivity.this)) {
            return;
        }
        // Cleared before the request is sent, so labels from an earlier call are not kept.
        dateMonthArray.clear();
    try {
        String baseUrl = "https://backend.example/water_purifier/API/salary_months.php?emp_id=" + zwtSharedPreferences.getSignupServerId();
        activeHttpClient = new AsyncHttpClient();
        // Two retries and a 10000 ms timeout; every request in this class uses the same settings.
        activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
        Log.d(SalaryCalculatorActivity.class.getSimpleName(), "get month title lIST: url:" + baseUrl);

        activeHttpClient.get(baseUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = null;
                try {
                    // new String(byte[]) decodes the body with the platform default charset.
                    res = new String(responseBody);
                    Log.d("get Month Titles", "res:" + res);
                    JSONObject obj = new JSONObject(res);
                    // Any other response value shows No Months Found. A missing key or malformed
                    // JSON goes to the catch below and is only logged.
                    if (obj.getString("response").equals("success")) {
                        JSONArray monthTitles = obj.getJSONArray("result");
                        for (int i = 0; i < monthTitles.length(); i++) {
                            final String month_title = monthTitles.getString(i);
                            // Each label is added on the UI thread because the spinner adapter
                            // reads dateMonthArray. Trace for labels A then B, with current month
                            // M absent: the first run gives [A], then inserts M, giving [M, A].
                            // The second run gives [M, A, B]; M is already present, so it is
                            // inserted only once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dateMonthArray.add(month_title);
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                                    String month_name = month_date.format(c.getTime());
                                    SimpleDateFormat yearFormat = new SimpleDateFormat("yy");
                                    String year = yearFormat.format(c.getTime());
                                   monthYear = month_name+"-"+year;
                                    Log.d("monthyear","monthyear"+monthYear);
                                    boolean hasCurrentMonth =   dateMonthArray.contains(monthYear);
                                    // the current month is always offered first
                                    if (!hasCurrentMonth){
                                        dateMonthArray.add(0,monthYear);
                                    }

                                    for (int i=0;i<dateMonthArray.size();i++){
                                         Log.d("date is",dateMonthArray.get(i));
                                    }
                                    // Without this the spinner would not see the new labels. Once
                                    // it has items it selects the first, which starts
                                    // getSalaryDetails through the listener set in onCreate.
                                    DateMonthArrayAdapter.notifyDataSetChanged();

                                }
                            });
                        }
                    } else {

                       // The array was cleared before the request, so after this alert the spinner
                       // stays empty.
                       Utility.showAlertDialog(SalaryCalculatorActivity.this, "No Months Found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                Utility.showAlertDialog(SalaryCalculatorActivity.this, "No Job Titles Found");

            }
        });
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}
    //get salary details
    public void getSalaryDetails() {
        // Returns without a request while the spinner has no selection, which is the case until
        // getMonthList has delivered at least one label.
        if (spDateYear.getSelectedItem() == null) {
            return;
        }
        // Also returns when Utility.showInternetNotAvailableDialog reports no connection.
        if (!Utility.showInternetNotAvailableDialog(SalaryCalculatorActivity.this)) {
            return;
        }
        // The old month's rows are removed and redrawn before the request, so a failed fetch
        // leaves an empty list rather than stale rows. The summary texts are not cleared and keep
        // their previous values.
        mMonthExpenseList.clear();
        adapter.notifyDataSetChanged();
        // The selected label is appended as the month_years query value exactly as it is.
        date = spDateYear.getSelectedItem().toString();
        try {
            if (zwtProgreeview == null) {
                zwtProgreeview = new ZWTProgressDialogView(this);
            }
            zwtProgreeview.showProgressView("Fetching data from server", "Please Wait");
            String baseUrl = "https://backend.example/water_purifier/API/emp_salary.php?emp_id="+zwtSharedPreferences.getSignupServerId()+"&month_years="+date;
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(SalaryCalculatorActivity.class.getSimpleName(), "get month title lIST: url:" + baseUrl);

            Log.d(getLocalClassName(), "Calling test api");
            activeHttpClient.get(baseUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    activeHttpClient = null;
                    // The dialog is closed before parsing, so it also closes when the response is
                    // not a success.
                    zwtProgreeview.closeProgressView();
                    try
                    {

                        String res = new String(responseBody);
                        JSONObject obj = new JSONObject(res);
                        Log.d("getSalaryDetails", "res:" + res);

                        // The name and code come from shared preferences, not from the response.
                        final String emp_name = zwtSharedPreferences.getUserName();
                        final String emp_code = zwtSharedPreferences.getEmployeeId();
                        if (obj.getString("response").equals("success")) {

                            final String salary = obj.getString("salary");
                            try {
                                // Parsed as a double and truncated. For example, "15000.75" gives
                                // fixedSalary 15000 while the text view shows "15000.75"; a
                                // non-numeric value gives 0.
                                fixedSalary = (int) Double.parseDouble(salary);
                            }catch (NumberFormatException e){
                                fixedSalary = 0;
                            }
                            final String noworkingdays = obj.getString("no_of_working_days");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    etEmployeeName.setText(emp_name);
                                    etEmployeeCode.setText(emp_code);
                                    tvTotalNumberOfDays.setText(noworkingdays);
                                    tvFixedSalary.setText(salary);
                                }
                            });
                            String expense="";
                            // Reset before parsing, so a month whose expenses block fails keeps 0
                            // rather than the previous month's sum.
                            totalExpenses = 0;
                            try {
                                JSONObject expenseObject = obj.getJSONObject("expenses");
                                 expense = expenseObject.getString("incentive");
                               // The incentive must be an integer string. "500" gives 500, but
                               // "500.5" throws, jumps to the catch below, shows Expenses not
                               // found and skips every expense row, leaving totalExpenses at 0.
                               totalExpenses = Integer.parseInt(expense);
                                JSONArray jsonArray = expenseObject.getJSONArray("result");
                                // Every field is read with getString, so a row missing any key
                                // throws and stops the loop; rows already posted stay in the list.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject expenseJson = (JSONObject) jsonArray.get(i);
                                    final String expTitle = expenseJson.getString("exp_title");
                                    final String typeOfExp = expenseJson.getString("type_of_exp");
                                    final String amount = expenseJson.getString("amount");
                                    final String location = expenseJson.getString("location");
                                    final String createdDate = expenseJson.getString("created_date");
                                    final String createdTime = expenseJson.getString("created_time");
                                    final String selfie = expenseJson.getString("selfie");
                                    final String status = expenseJson.getString("status");
                                    final String id = expenseJson.getString("id");
                                    final ExpenseListItem expenseListItem = new ExpenseListItem();
                                    expenseListItem.setExpenseName(expTitle);
                                    expenseListItem.setExpenseType(typeOfExp);
                                    expenseListItem.setAmount(amount);
                                    expenseListItem.setLocation(location);
                                    expenseListItem.setDate(createdDate);
                                    expenseListItem.setTime(createdTime);
                                    expenseListItem.setImg(selfie);
                                    expenseListItem.setStatus(status);
                                    expenseListItem.setExpenseId(id);
                                    // Each row is added on the UI thread, and the adapter is
                                    // refreshed once per row.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMonthExpenseList.add(expenseListItem);  //add List Dta
                                            adapter.updateData(mMonthExpenseList);
                                        }
                                    });
                                }
                                // Shows the incentive value from the response, not a sum of the
                                // row amounts.
                                tvApprovedExpenses.setText(String.valueOf(totalExpenses));

                            }catch (Exception e){
                                e.printStackTrace();
                                Utility.showAlertDialog(SalaryCalculatorActivity.this, "Expenses not found");
                            }

                            try {
                                if (salary!=null && !salary.isEmpty()){
                                   try {
                                       int sal = Integer.parseInt(salary);
                                   }catch (Exception ex){
                                        ex.printStackTrace();
                                   }

                                }
                                if (expense!=null && !expense.isEmpty()){
                                    try {
                                        int incentive = Integer.parseInt(expense);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }

                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Collection is requested only after a success response, because its
                            // total uses fixedSalary and totalExpenses set above. It reads the
                            // spinner's current label again rather than the date field.
                            getCustomerDetailsRequest(spDateYear.getSelectedItem().toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(getLocalClassName(), "onFailure");
                    // On HTTP failure only the dialog is closed; the list stays cleared and the
                    // summary keeps its old values.
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or sending the request closes the whole screen with
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
            zwtProgreeview.closeProgressView();
        }

    }

    //setDate month year spinner
    private void setDateMonthSpinner() {

        // ArrayAdapter given only a layout id needs spinner_row's root to be a TextView, which the
        // casts below also assume.
        DateMonthArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, dateMonthArray) {

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                // The closed spinner and each dropdown row get the same style: bold font, accent
                // colour, 18 sp text, and 12 px left and 10 px right padding.
                View v = super.getView(position, convertView, parent);
                if (isFragmentDestroyed) {
                    return v;
                }
                TextView tv = (TextView) v;
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                tv.setTextSize(18);
                tv.setPadding(12, 0, 10, 0);
                tv.setTypeface(font);
                return v;
            }


            @Override
            public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup parent) {
                View v = super.getDropDownView(position, view, parent);
                if (isFragmentDestroyed) {
                    return v;
                }
                TextView tv = (TextView) v;
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                tv.setTextSize(18);
                tv.setPadding(12, 0, 10, 0);
                tv.setTypeface(font);
                return v;
            }

        };
        spDateYear.setAdapter(DateMonthArrayAdapter);
    }

    /**
     * Asks for confirmation in the ok_cancel_popup layout. Only OK sends the delete, and both
     * buttons dismiss the dialog first.
     */
    public void deleteAlert(final ExpenseListItem item){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.ok_cancel_popup);
        // The transparent window background lets the popup layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView dialogMsg = (TextView) dialog.findViewById(R.id.tvDialogMsg);
        dialogMsg.setText("Are you sure want to delete expense?");
        Button ok = (Button) dialog.findViewById(R.id.btnOk);
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendDeleteRequest(item);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the expense id and the employee's server id as a JSON PUT body. On a success response
     * it removes the item from mMonthExpenseList and redraws, without reloading the month's
     * totals.
     */
    public void sendDeleteRequest(final ExpenseListItem item) {
        if (item == null) {
            return;
        }
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        if (zwtProgreeview == null) {
            zwtProgreeview = new ZWTProgressDialogView(this);
        }
        // Shown before the request and closed in each handler and in the catch below.
        zwtProgreeview.showProgressView("Deleting item", "Please Wait");

        try {
            JSONObject postJson = new JSONObject();
            postJson.put("id", item.getExpenseId());
            postJson.put("emp_id",zwtSharedPreferences.getSignupServerId());

            String requestUrl = "https://backend.example/water_purifier/API/expense_year_list.php";
            Log.d(ExpenseListActivity.class.getSimpleName(), "Url:" + requestUrl + ", json: " + postJson.toString());
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            // A UTF-8 body, sent with the application/json content type passed to put below.
            StringEntity se = new StringEntity(postJson.toString(), "UTF-8");

            activeHttpClient.put(this, requestUrl, se, "application/json", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String res;
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();
                    // Stays Request Failed for a non-success response or an unparseable body.
                    String message = "Request Failed";
                    JSONObject obj;
                    try {
                        res = new String(responseBody);
                        Log.d(ExpenseListActivity.class.getSimpleName(), res);
                        obj = new JSONObject(res);
                        if (obj.getString("response").equals("success")) {
                            message = "Request was successful";
                            // ArrayList.remove(Object) matches using equals. The item passed here
                            // is the instance the row was bound with from this list.
                            mMonthExpenseList.remove(item);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showCenterToast(message);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();
                    showCenterToast("Request Failed");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            showCenterToast("Request Failed");
            zwtProgreeview.closeProgressView();
        }
    }
    /**
     * Fetches one expense by id and overwrites oldItem's fields in place, then redraws, so the row
     * keeps its position in the list. A non-success answer, a JSON error or an HTTP failure ends
     * the activity with RESULT_CANCELED.
     */
    public void getSingleExpense(String jobId, final ExpenseListItem oldItem) {
        if (oldItem == null) {
            return;
        }
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        try {
            if (zwtProgreeview == null) {
                zwtProgreeview = new ZWTProgressDialogView(this);
            }
            zwtProgreeview.showProgressView("Fetching data from server", "Please Wait");
            // jobId is passed as the id query value; only oldItem is checked for null.
            String baseUrl = "https://backend.example/water_purifier/API/get_expenses_details.php?emp_id="+zwtSharedPreferences.getSignupServerId()+"&id=" +jobId;
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(getLocalClassName(), "Calling test api");
            activeHttpClient.get(baseUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();
                    JSONObject obj;
                    try {
                        String res = new String(responseBody);
                        obj = new JSONObject(res);
                        Log.d("getSingleExpense", "res:" + res);
                        if (obj.getString("response").equals("success")) {
                            JSONObject jsonObject = obj.getJSONObject("result");
                                final String type = jsonObject.getString("type_of_exp");
                                final String title = jsonObject.getString("exp_title");
                                final String amount = jsonObject.getString("amount");
                                final String location = jsonObject.getString("location");
                                final String date = jsonObject.getString("created_date");
                                final String time = jsonObject.getString("created_time");
                               final String selfie = jsonObject.getString("selfie");
                               final String snap = jsonObject.getString("snap_image");
                              final String status= jsonObject.getString("status");
                              // listItem is the same object as oldItem, not a copy, so the list
                              // row shows the new values after notifyDataSetChanged.
                              final ExpenseListItem listItem = oldItem;
                                listItem.setExpenseType(type);
                                listItem.setExpenseName(title);
                                listItem.setAmount(amount);
                                listItem.setLocation(location);
                              listItem.setDate(date);
                              listItem.setTime(time);
                              listItem.setImg(selfie);
                              listItem.setStatus(status);
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                    adapter.notifyDataSetChanged();
                                 }
                             });
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(getLocalClassName(), "onFailure");
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            zwtProgreeview.closeProgressView();
        }
    }

    /**
     * Fetches money received and transferred for the given month label, stores the difference in
     * collection, and writes both collection and total salary. It relies on fixedSalary and
     * totalExpenses already set by getSalaryDetails.
     */
    public void getCustomerDetailsRequest(String date) {
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        try {
            if (zwtProgreeview == null) {
                zwtProgreeview = new ZWTProgressDialogView(this);
            }
            zwtProgreeview.showProgressView("Fetching data from server", "Please Wait");
            // This endpoint takes month_year, while the salary request uses month_years.
            String baseUrl = "https://backend.example/water_purifier/API/collect_money_details.php?"+"emp_id="+zwtSharedPreferences.getSignupServerId()+"&month_year="+date;
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(getLocalClassName(), "Calling test api");
            Log.d(getLocalClassName(), "baseUrl"+baseUrl);
            activeHttpClient.get(baseUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();

                    try {

                        String res = new String(responseBody);
                        JSONObject obj = new JSONObject(res);
                        Log.d("getCustomerDetails", "res:" + res);
                        if (obj.getString("response").equals("success")) {
                            // Reset so each response stands alone. Received and transferred are
                            // parsed separately, so if received fails to parse, collection becomes
                            // 0 minus transferred; for example, transferred 1000 gives -1000.
                            collection = 0;
                            try {
                                final String totalMoneyReeved = obj.getString("total_money_received");
                                collection = Integer.parseInt(totalMoneyReeved);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                final String totalMoneyTransfered = obj.getString("total_money_transfered");
                                collection = collection-Integer.parseInt(totalMoneyTransfered);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            tvCollection.setText(String.valueOf(collection));
                           // Worked example: salary "12000.50" gives fixedSalary 12000 and
                           // incentive "500" gives totalExpenses 500. Received 3000 and
                           // transferred 1000 give collection 2000, so total = 12000 + 500 - 2000
                           // = 10500.
                           int totalSalary = fixedSalary+totalExpenses-collection;
                            Log.d("totalSalary","totalSalary"+totalSalary);
                          tvTotalsalaryAmount.setText(""+totalSalary);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        zwtProgreeview.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(getLocalClassName(), "onFailure");
                    activeHttpClient = null;
                    zwtProgreeview.closeProgressView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // As in getSalaryDetails, an exception while building the request closes the screen
            // with RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
            zwtProgreeview.closeProgressView();
            showCenterToast("Request Failed");
        }
    }



}
