/*
 * Lists service requests fetched from a fixed endpoint in a RecyclerView, and lets the user open
 * ServiceRequestActivity with request code 1. onCreate wires the adapter to serviceRequestList and
 * then calls getServiceRequestList. That method checks connectivity, shows a progress dialog and
 * issues an async GET. Each parsed item is appended to the list on the UI thread, and the adapter
 * is notified. When the request screen returns RESULT_OK, the list the adapter holds is cleared
 * and the fetch runs again, because fetching only appends.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.adapters.ServiceRecyclerAdapter;
import com.renrorio.www.zwtappnew.common.models.ServiceListItem;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListActivity extends Activity {

    private RecyclerView recyclerView;
    private ServiceRecyclerAdapter mAdapter;
    ZWTSharedPreferences sharedPref ;
    /**
     * Holds the client while a request is in flight; both callbacks reset it to null.
     */
    AsyncHttpClient activeHttpClient = null;
    ArrayList<ServiceListItem> serviceRequestList = new ArrayList<>();
    ZWTProgressDialogView zwtProgressView = null;
    Button btnCreateService;
    /**
     * Returns without fetching when Utility.showInternetNotAvailableDialog returns false.
     */
    private void getServiceRequestList() {
        if (!com.renrorio.www.zwtappnew.common.models.Utility.showInternetNotAvailableDialog(ServiceListActivity.this)) {
            return;
        }

        try {
            // The progress view is created once and reused by later fetches.
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(ServiceListActivity.this);
            }
            zwtProgressView.showProgressView("Fetching data from server", "Please wait...");

            String url = "https://service-backend.example/water_purifier/API/get_services_details.php";
            activeHttpClient = new AsyncHttpClient();
            // Allows at most 2 retries, with a 10000 ms timeout.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            activeHttpClient.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();

                    try {
                        String str = new String(responseBody);
                        Log.d("JSON-SERVICELIST_API", "len:" + str);
                        JSONObject response = new JSONObject(str);

                        // Only a "success" status adds rows. Any other status leaves the list as
                        // it was and shows nothing. A missing "response" key throws JSONException
                        // and leads to the alert.
                        final String status = response.getString("response");
                        if (status.equals("success")) { // Success
                            JSONArray jsonArray = response.getJSONArray("result");

                            // Every element needs pname, status, user_id, pid and id. One missing
                            // key throws partway through, so the items already posted stay in the
                            // list and the alert is shown.
                            for(int i=0; i<jsonArray.length();i++) {

                                JSONObject serviceObj = (JSONObject)jsonArray.get(i);

                                final String pname = serviceObj.getString("pname");
                                final String serviceStatus = serviceObj.getString("status");
                                final String user_id = serviceObj.getString("user_id");
                                final String pid = serviceObj.getString("pid");
                                final String id = serviceObj.getString("id");

                                final ServiceListItem item = new ServiceListItem();
                                item.setId(id);
                                item.setTitle(pname);
                                item.setStatus(serviceStatus);
                                item.setpId(pid);
                                item.setUser_id(user_id);

                                // The list is changed only on the UI thread, where the adapter
                                // reads it. Each item is posted separately, followed by its own
                                // notifyDataSetChanged.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        serviceRequestList.add(item);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        // A parse failure shows this alert. The progress view was already closed
                        // at the top of onSuccess.
                        Utility.showAlertDialog(ServiceListActivity.this,"No any data found");
                        zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(getLocalClassName(), "onFailure");

                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerShowPdf);
        mAdapter = new ServiceRecyclerAdapter(ServiceListActivity.this, serviceRequestList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        ImageView ivBackArrow = (ImageView)findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getServiceRequestList();
        btnCreateService = (Button) findViewById(R.id.btnCreateService);
        btnCreateService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intnt = new Intent(ServiceListActivity.this, ServiceRequestActivity.class);
                // Request code 1 is the one onActivityResult checks before refetching.
                startActivityForResult(intnt, 1);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                // Clearing before refetching stops rows from being duplicated, since
                // getServiceRequestList only appends.
                mAdapter.serviceRequestList.clear();
                mAdapter.notifyServiceListChanged();
                getServiceRequestList();
            }
            
        }
    }
}
