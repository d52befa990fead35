/*
 * Shows one employee's expenses for a chosen year, fetched over HTTP, and lets the user add, edit
 * and delete them. onCreate builds the year spinner and starts loading the years. Selecting a year
 * runs getExpenseList, which empties mExpenseList and refills it from the server; the inner
 * adapter draws a row per item. A row tap or the add button opens AddExpenseActivity with request
 * code 1, and onActivityResult fetches that one expense through getSingleExpense to update it in
 * place or append it. Each request keeps its client in activeHttpClient so a dropped connection
 * can shut it down.
 */
package com.renrorio.www.zwtappnew.employer.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.model.ExpenseListItem;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row taps are wired inside the adapter, not through onItemClick. onNetworkConnectionChanged
 * reacts to connectivity changes reported through ConnectivityReceiver's listener interface.
 */
public class ExpenseListActivity extends Activity implements AdapterView.OnItemClickListener,ConnectivityReceiver.ConnectivityReceiverListener {

    ListView listView;
    LinearLayout llAddExpense;
    /**
     * Of these strings, only year is assigned: getExpenseList sets it just before building its
     * URL.
     */
    String expenseName,expenseType,amount,location,date,time,year;
    /**
     * The data behind the list adapter, created in onCreate. The fetch handlers add items through
     * runOnUiThread, and each change is followed by adapter.notifyDataSetChanged so the ListView
     * matches the list.
     */
    ArrayList<ExpenseListItem> mExpenseList;
    /**
     * Reads mExpenseList directly by position, so it must exist before any fetch handler notifies
     * it.
     */
    ExpenseListCustomAdapter adapter;
    ZWTProgressDialogView zwtProgressView;
    ZWTSharedPreferences sharedPreferences;
    Spinner spYear;
    /**
     * Backing list of yearArrayAdapter; getYearList clears it and appends each year string
     * returned by the server.
     */
    ArrayList<String> yearArray = new ArrayList<>();
    ArrayAdapter<String> yearArrayAdapter;
    /**
     * When true, both spinner view methods return the default row unstyled; only the spinner
     * adapter reads it.
     */
    boolean isFragmentDestroyed = false;
    /**
     * The client of the most recently started request. The list, delete and single-fetch handlers
     * set it back to null when they finish. onNetworkConnectionChanged shuts down its connection
     * manager when the network is lost.
     */
    AsyncHttpClient activeHttpClient = null;




    /*We use this function to set the font for the TextView */
    private void setfontToTextView() {
        // The font is read from the assets folder on every call; the path must exist there, or
        // creation fails.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        TextView tvAddExpense = (TextView) this.findViewById(R.id.tvAddExpence);
        tvAddExpense.setTypeface(font);
    }

    private void setYearSpinner() {
        // An anonymous ArrayAdapter that styles both the closed spinner and its drop-down rows the
        // same way, over the shared yearArray.
        yearArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, yearArray) {

            // Affects default (closed) state of the spinner
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
            {
                // With only a layout id given, ArrayAdapter treats the whole spinner_row root as
                // the text view, so the cast below relies on that root being a TextView.
                View view = super.getView(position, convertView, parent);

                if(isFragmentDestroyed) {
                    return view;
                }

                TextView tv = (TextView) view;
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                // setTextSize(float) takes scaled sp units; the padding values are pixels for
                // left, top, right and bottom.
                tv.setTextSize(18);
                tv.setPadding(12, 0, 10, 0);
                tv.setTypeface(font);
                return view;
            }


            // Affects opened state of the spinner
             @Override
             public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
             {
                View view = super.getDropDownView(position, convertView, parent);
                if(isFragmentDestroyed) {
                    return view;
                }
                TextView tv = (TextView) view;
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                tv.setTextSize(18);
                tv.setPadding(12, 0, 10, 0);
                tv.setTypeface(font);
                return view;
             }
        };
        // The adapter is attached before getYearList runs, so years that arrive later appear
        // through notifyDataSetChanged.
        spYear.setAdapter(yearArrayAdapter);
    }

    /**
     * Loads the years available for this employee into the spinner. If the connectivity check
     * returns false, it returns without touching yearArray.
     */
    private void getYearList() {
        if(!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }

        // Cleared so a repeated call does not append the same years a second time.
        yearArray.clear();

        try {
            String url = "https://api.example/water_purifier/API/" + "expense_year_list.php?emp_id=" +sharedPreferences.getSignupServerId();

            activeHttpClient = new AsyncHttpClient();
            // Allows two retries, with 10000 ms passed as the library's retry timeout.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(SalaryCalculatorActivity.class.getSimpleName(),"get year title lIST: url:"+url);
            activeHttpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        String str = new String(bytes);
                        Log.d("get Year Titles","res:"+str);
                        JSONObject json = new JSONObject(str);
                        // Expects a body shaped like {"response":"success","result":["…","…"]}. A
                        // missing key or bad JSON throws; the exception is caught below and only
                        // printed.
                        if(json.getString("response").equals("success")) {
                            final JSONArray result = json.getJSONArray("result");

                            for (int i = 0; i < result.length(); i++) {
                                final String month_title = result.getString(i);
                                // One runnable is posted per entry, in order, so the spinner keeps
                                // the server's order; each adds one year and notifies the adapter.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        yearArray.add(month_title);
                                        yearArrayAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }else {
                            Utility.showAlertDialog(ExpenseListActivity.this, "No Years Found");
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Any HTTP failure shows this alert, and the spinner stays empty.
                    Utility.showAlertDialog(ExpenseListActivity.this, "No Job Titles Found");
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread, so HTTP callbacks and UI code can both call it; the toast shows
     * centred for the long duration.
     */
    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ExpenseListActivity.this, msg , Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Replaces the list with the selected year's expenses. The list is emptied and the adapter
     * notified first, so the previous year's rows vanish even when there is no connection or the
     * request fails.
     */
    private void getExpenseList() {
        mExpenseList.clear();
        adapter.notifyDataSetChanged();

        if (!Utility.showInternetNotAvailableDialog(this))
            return;

        // The spinner's current item becomes the year query parameter.
        year = spYear.getSelectedItem().toString();

        try {
            // One progress view is created lazily and shared by every request in this class.
            if(zwtProgressView == null)
                zwtProgressView = new ZWTProgressDialogView(this);
            zwtProgressView.showProgressView("Fetching data from server","Please wait...");

            // For example, with server id 7 and selected year string Y, the query ends in
            // emp_id=7&year=Y.
            String url = "https://api.example/water_purifier/API/" + "add_expenses.php?emp_id=" +sharedPreferences.getSignupServerId()+"&year="+year;
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            activeHttpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The client is cleared on completion so a later network loss does not shut
                    // down a request that has already finished.
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                    try {
                        String str = new String(bytes);
                        Log.d("JSON-EXPENSELIST_API","len:"+str);
                        // Each element of result must carry all nine keys read below. A missing
                        // key throws JSONException, and items already posted from earlier elements
                        // stay in the list. A non-success response leaves the list empty without a
                        // message.
                        JSONObject jsonObject = new JSONObject(str);
                         if(jsonObject.getString("response").equals("success")) {
                             JSONArray jArray = jsonObject.getJSONArray("result");
                             for (int a = 0; a < jArray.length(); a++) {
                                 JSONObject e = (JSONObject) jArray.get(a);
                                 String exp_title = e.getString("exp_title");
                                 String type_of_exp = e.getString("type_of_exp");
                                 String amount = e.getString("amount");
                                 String location = e.getString("location");
                                 String created_date = e.getString("created_date");
                                 String created_time = e.getString("created_time");
                                 String selfie = e.getString("selfie");
                                 String status = e.getString("status");
                                 String id = e.getString("id");
                                 // Built on the callback side and declared final so the posted
                                 // runnable can capture it.
                                 final ExpenseListItem expenselistitem = new ExpenseListItem();
                                 expenselistitem.setExpenseName(exp_title);
                                 expenselistitem.setExpenseType(type_of_exp);
                                 expenselistitem.setAmount(amount);
                                 expenselistitem.setLocation(location);
                                 expenselistitem.setDate(created_date);
                                 expenselistitem.setTime(created_time);
                                 expenselistitem.setImg(selfie);
                                 expenselistitem.setStatus(status);
                                 expenselistitem.setExpenseId(id);

                                 // Each item is appended on the UI thread with its own notify,
                                 // keeping server order.
                                 runOnUiThread(new Runnable() {
                                     public void run() {
                                         mExpenseList.add(expenselistitem);
                                         adapter.notifyDataSetChanged();
                                     }
                                 });
                             }
                         }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        Utility.showAlertDialog(ExpenseListActivity.this, "No any data found");
                        zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failure only logs and closes the progress view; the list stays empty from
                    // the clear above.
                    Log.d(getLocalClassName(),"onFailure");
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                }
            });
        } catch(Exception x) {
            // Catches errors raised while building or starting the request.
            x.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }

    /**
     * Asks for confirmation with the ok_cancel_popup layout. The transparent window background
     * lets the layout's own background show. OK closes the dialog and then calls
     * sendDeleteRequest; Cancel only closes it.
     */
    public void deleteAlert(final ExpenseListItem item) {
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.ok_cancel_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tvDialogMsg = (TextView) dialog.findViewById(R.id.tvDialogMsg);

        tvDialogMsg.setText("Are you sure want to delete expense?");

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                sendDeleteRequest(item);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Deletes one expense on the server with a PUT whose JSON body is {"id": expense id, "emp_id":
     * server id}. The item leaves the list only after the server answers with response "success".
     */
    public void sendDeleteRequest(final ExpenseListItem item) {
        // A null item is ignored; no request is made and the progress view is not shown.
        if(item == null)
            return;

        if(!Utility.showInternetNotAvailableDialog(this))
            return;

        if(zwtProgressView == null)
            zwtProgressView = new ZWTProgressDialogView(this);

        zwtProgressView.showProgressView("Deleting item","Please Wait");

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("id", item.getExpenseId());
            jsonBody.put("emp_id", sharedPreferences.getSignupServerId());

            String url = "https://api.example/water_purifier/API/" + "expense_year_list.php";

            Log.d(ExpenseListActivity.class.getSimpleName(), "Url:"+url+", json: " + jsonBody.toString());

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            // The body is encoded as UTF-8 and sent with the application/json content type.
            StringEntity entity = new StringEntity(jsonBody.toString(), "UTF-8");

            activeHttpClient.put(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                    try {
                        String tr = new String(responseBody);
                        Log.d(ExpenseListActivity.class.getSimpleName(), tr);
                        JSONObject jsonResponse = new JSONObject(tr);
                        if (jsonResponse.getString("response").equals("success")) {
                            // ArrayList.remove(Object) drops the first element that equals item.
                            // Any other response leaves the list unchanged, and no message is
                            // shown.
                            mExpenseList.remove(item);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                    // On HTTP failure, the progress view closes and the user gets a centred toast.
                    showCenterToast("Request Failed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showCenterToast("Request Failed");
            zwtProgressView.closeProgressView();
        }
    }

    /**
     * Order matters here: mExpenseList and sharedPreferences must exist before any request handler
     * or URL builder uses them, and spYear must be found before setYearSpinner attaches its
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_list);
        mExpenseList = new ArrayList<ExpenseListItem>();
        listView = (ListView) findViewById(R.id.lvExpense);
        sharedPreferences = ZWTSharedPreferences.getInstance(this);

        spYear = (Spinner) findViewById(R.id.spYear);

        llAddExpense = (LinearLayout)findViewById(R.id.llAddExpense);
        setfontToTextView();
        setYearSpinner();
        getYearList();

        // Each new selection reloads the list for that year through getExpenseList.
        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getExpenseList();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The adapter is created only when getAssets() returns non-null, because its rows load
        // fonts from the assets folder.
        if (this.getAssets() != null)
        {
            adapter = new ExpenseListCustomAdapter(this);
            listView.setAdapter(adapter);
        }

        llAddExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ExpenseListActivity.this, AddExpenseActivity.class);
                // Request code 1 is shared with row taps, so onActivityResult handles adds and
                // edits the same way.
                startActivityForResult(i,1);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * On reconnect, the list is fetched again only if it is empty, so rows already shown are not
     * reloaded. On loss, shutting down the current client's connection manager closes its open
     * connections.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if(isConnected) {
            showCenterToast("Internet is available now");

            if(mExpenseList.size()==0) {
                getExpenseList();
            }
        }
        else {
            if(activeHttpClient != null) {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }

            showCenterToast("Check your internet please");
        }
    }

    /**
     * Only results for request code 1 with RESULT_OK and an Intent are handled; the Intent's "id"
     * extra names the expense to fetch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1  && resultCode == RESULT_OK && data != null) {
            String expenseId = data.getStringExtra("id");

            // Final so the fetch handler can capture it; tempItem exists because a final local
            // cannot be assigned inside the loop.
            final ExpenseListItem oldItem;
            boolean editMode = data.getBooleanExtra("EditMode", false);
            if(editMode) {
                // if edit mode then attempt to get the old item object
                ExpenseListItem tempItem = null;
                // A linear search by id: with listed ids "3" and "5" and a returned "5", the
                // second item is reused and updated in place. With no match, oldItem stays null
                // and the fetched expense is appended as new.
                for(int a = 0;a < mExpenseList.size();a++) {
                    ExpenseListItem candidate = mExpenseList.get(a);
                    if(candidate.getExpenseId().equals(expenseId)) {
                        tempItem = candidate;
                        break;
                    }
                }

                oldItem = tempItem;
            } else {
                oldItem = null;
            }

            getSingleExpense(expenseId, oldItem);
        }
    }


    /**
     * Fetches one expense by id. When oldItem is given, that object's fields are overwritten, so
     * the row it backs changes on the next notify. Otherwise a new item is created and appended.
     */
    public void getSingleExpense(String expenseId,final ExpenseListItem oldItem) {
        if (!Utility.showInternetNotAvailableDialog(this))
            return;

        try {
            if(zwtProgressView == null)
                zwtProgressView = new ZWTProgressDialogView(this);

            zwtProgressView.showProgressView("Fetching data from server","Please Wait");

            String url = "https://api.example/water_purifier/API/" + "get_expenses_details.php?emp_id=" +sharedPreferences.getSignupServerId()+"&&id="+expenseId;

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            Log.d(getLocalClassName(), "Calling test api");
            activeHttpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();

                    try {
                        String data = new String(responseBody);
                        JSONObject res = new JSONObject(data);
                        Log.d("JSON-RES_Candidate_API","res:"+ data);

                        if(res.getString("response").equals("success")) {
                            JSONObject result = res.getJSONObject("result");
                            String  type_of_exp = result.getString("type_of_exp");
                            String id = result.getString("id");

                            String exp_title = result.getString("exp_title");
                            String amount = result.getString("amount");
                            String location = result.getString("location");
                            String created_date = result.getString("created_date");
                            String created_time = result.getString("created_time");
                            String selfie = result.getString("selfie");
                            // required field; a missing value fails the request
                            result.getString("snap_image");
                            String status = result.getString("status");


                            // collect data in the object
                            ExpenseListItem item = oldItem;
                            if (item == null) {
                                item = new ExpenseListItem();
                            }
                            final ExpenseListItem expenseListItem = item;

                            expenseListItem.setExpenseType(type_of_exp);
                            expenseListItem.setExpenseName(exp_title);
                            expenseListItem.setAmount(amount);
                            expenseListItem.setLocation(location);
                            expenseListItem.setDate(created_date);
                            expenseListItem.setTime(created_time);
                            expenseListItem.setImg(selfie);
                            expenseListItem.setStatus(status);
                            expenseListItem.setExpenseId(id);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An edited item is already in mExpenseList, so it is only
                                    // added when it is new.
                                    if (oldItem == null) {
                                        mExpenseList.add(expenseListItem);
                                    }

                                    //Update UI
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        else {
                            // A non-success response shows a toast and changes nothing in the
                            // list.
                            showCenterToast("Request Failed");
                        }

                    } catch (org.json.JSONException e) {
                        e.printStackTrace();

                        zwtProgressView.closeProgressView();

                        showCenterToast("Request Failed");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(getLocalClassName(), "onFailure");
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();

                    showCenterToast("Request Failed");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            zwtProgressView.closeProgressView();

            showCenterToast("Request Failed");
        }

    }


    /**
     * A non-static inner adapter, so it reads mExpenseList and calls the activity's methods
     * directly. getItem and getItemId return fixed values; getView finds each row's data by
     * position in mExpenseList.
     */
    public class ExpenseListCustomAdapter extends BaseAdapter {
        Context mContext;

        ExpenseListCustomAdapter(Context pContext) {
            mContext = pContext;
        }

        @Override
        public int getCount() {
            // The row count follows the list size, which is why each list change is paired with
            // notifyDataSetChanged.
            return mExpenseList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ExpenseListItem item = mExpenseList.get(position);

            // A recycled row is reused when available; its text, typefaces, visibility and click
            // listeners are all set again below for the current item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.expenselistview, null);
            }
            // Tapping a row opens the editor with the item's id, its status and EditMode set to
            // true. The result returns through onActivityResult under request code 1.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ExpenseListActivity.this, AddExpenseActivity.class);
                    i.putExtra("expenseId",item.getExpenseId());
                    i.putExtra("EditMode", true);
                    i.putExtra("Status",item.getStatus());
                    startActivityForResult(i,1);
                }
            });

            // Both fonts are created from assets on every getView call.
            Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
            final TextView tvExpenseAmount = (TextView) convertView.findViewById(R.id.tvExpenseAmont);
            TextView tvLocationName = (TextView) convertView.findViewById(R.id.tvLocationName);
            TextView tvExpenseDate = (TextView) convertView.findViewById(R.id.tvExpenseDateName);
            TextView tvExpenseTime = (TextView) convertView.findViewById(R.id.tvExpenseTimeName);
            TextView tvExpenseType = (TextView) convertView.findViewById(R.id.tvExpenseTypeName);
            final ImageView ivExpenseImage = (ImageView) convertView.findViewById(R.id.ivExpenseImage);
            final TextView tvExpenseName = (TextView) convertView.findViewById(R.id.tvExpenseName);
            final TextView tvExpenseStatus = (TextView) convertView.findViewById(R.id.tvExpenseStatus);
            final  ImageView ivEmployeeSelfie = (ImageView) convertView.findViewById(R.id.ivEmployeeSelfie);

            final ImageView ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);

            tvExpenseType.setTypeface(font1);
            tvExpenseName.setTypeface(font1);
            tvExpenseAmount.setTypeface(font1);
            tvLocationName.setTypeface(font1);
            tvExpenseDate.setTypeface(font1);
            tvExpenseTime.setTypeface(font1);
            tvExpenseStatus.setTypeface(font);

            tvExpenseType.setText(item.getExpenseType());
            tvExpenseName.setText(item.getExpenseName());
            tvExpenseAmount.setText(item.getAmount());
            tvLocationName.setText(item.getLocation());
            tvExpenseDate.setText(item.getDate());
            tvExpenseTime.setText(item.getTime());
            tvExpenseStatus.setText(item.getStatus());

            // Only a "Pending" expense can be deleted, after confirmation. "Approved" and
            // "Rejected" show why not, and any other status does nothing.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.getStatus().equals("Pending")) {
                        deleteAlert(item);
                    } else if(item.getStatus().equals("Approved")) {
                        Utility.showAlertDialog(ExpenseListActivity.this, "Expense is Approved,You can not Delete");
                    } else if(item.getStatus().equals("Rejected")) {
                        Utility.showAlertDialog(ExpenseListActivity.this, "Expense is Rejected,You can not Delete");
                    }
                }
            });

            // getView runs on the UI thread, and runOnUiThread executes the action immediately
            // there. Glide shows the userprofile placeholder while the selfie URL loads as a
            // bitmap.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(ExpenseListActivity.this).load(item.getImg()).asBitmap().placeholder(R.drawable.userprofile).into(ivEmployeeSelfie);
                }
            });

            // By default the category icon shows and the name text is hidden. The name is compared
            // case-sensitively: "snacks" selects the snaks drawable. "other" hides the icon and
            // shows the text "Other" instead.
            tvExpenseName.setVisibility(View.GONE);
            ivExpenseImage.setVisibility(View.VISIBLE);
            if(item.getExpenseName().equals("food")) {
                ivExpenseImage.setImageResource(R.drawable.food);
            } else if(item.getExpenseName().equals("snacks")) {
                ivExpenseImage.setImageResource(R.drawable.snaks);
            } else if(item.getExpenseName().equals("bus")) {
                ivExpenseImage.setImageResource(R.drawable.bus);
            } else if(item.getExpenseName().equals("car")) {
                ivExpenseImage.setImageResource(R.drawable.car);
            } else if(item.getExpenseName().equals("flight")) {
                ivExpenseImage.setImageResource(R.drawable.flight);
            } else if(item.getExpenseName().equals("office work")) {
                ivExpenseImage.setImageResource(R.drawable.office_work);
            } else if(item.getExpenseName().equals("stationary")) {
                ivExpenseImage.setImageResource(R.drawable.stationary);
            } else if(item.getExpenseName().equals("gifts")) {
                ivExpenseImage.setImageResource(R.drawable.gift);
            } else if(item.getExpenseName().equals("transport")) {
                ivExpenseImage.setImageResource(R.drawable.transport);
            }  else if(item.getExpenseName().equals("cargo")) {
                ivExpenseImage.setImageResource(R.drawable.cargo);
            }  else if(item.getExpenseName().equals("auto")) {
                ivExpenseImage.setImageResource(R.drawable.auto);
            }  else if(item.getExpenseName().equals("train")) {
                ivExpenseImage.setImageResource(R.drawable.train);
            } else if(item.getExpenseName().equals("other")) {
                tvExpenseName.setVisibility(View.VISIBLE);
                ivExpenseImage.setVisibility(View.GONE);
                tvExpenseName.setText("Other");
            }

            return convertView;
        }
    }
}
