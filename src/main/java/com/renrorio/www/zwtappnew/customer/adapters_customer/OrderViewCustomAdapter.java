/*
 * Lists orders with their id, status, order date, delivery date and delivery status. Tapping the
 * middle area of a row opens OrderDetailsActivity with that order's id. showSuccessDialog asks for
 * confirmation, and OK triggers sendCancelRequest. That method sends a Volley PUT to
 * LinkandKeys.CANCEL_ORDER with the customer and order id as a JSON body and shows a progress
 * dialog until a response or error arrives. The response is only checked and logged, and neither
 * the list nor the rows change.
 */
package com.renrorio.www.zwtappnew.customer.adapters_customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.constant.LinkandKeys;
import com.renrorio.www.zwtappnew.customer.activities_customer.OrderDetailsActivity;
import com.renrorio.www.zwtappnew.customer.model_customer.result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderViewCustomAdapter extends RecyclerView.Adapter<OrderViewCustomAdapter.MyViewHolder> {
    private List<result> list;
    private Context context;

    public OrderViewCustomAdapter(List<result> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        /*Typeface Settings*/
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Bold.ttf");

        Typeface face2 = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Medium.ttf");


        holder.tvOrderid.setText(list.get(position).getOrder_id());
        // tvOrderStatus and tvOrderStatusValue point to the same view, so this text and the bold
        // face set later both apply to it.
        holder.tvOrderStatus.setText(list.get(position).getOrder_status());
        holder.tvOrderPlacedAtDate.setText(list.get(position).getOrder_date());
        holder.tvOrderDeliveryTime.setText(list.get(position).getDelivery_date());
        holder.tvOrderDeliveryStatus.setText(list.get(position).getDelivery_status());

        holder.tvOrderName.setTypeface(face);
        holder.tvOrderid.setTypeface(face);
        holder.tvOrderStatus.setTypeface(face);
        holder.tvOrderStatusValue.setTypeface(face);
        holder.tvOrderPlacedAt.setTypeface(face2);
        holder.tvOrderPlacedAtDate.setTypeface(face2);
        holder.tvOrderDeliveryTimeTitle.setTypeface(face2);
        holder.tvOrderDeliveryTime.setTypeface(face2);


        // The order id goes to OrderDetailsActivity under the "orderID" key.
        holder.rlMiddileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("orderID",list.get(position).getOrder_id());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderid;
        TextView tvOrderStatus;
        TextView tvOrderPlacedAtDate;
        TextView tvOrderName,tvOrderPlacedAt,tvOrderDeliveryTimeTitle;
        TextView tvOrderStatusValue,tvOrderDeliveryTime,tvOrderDeliveryStatus;
        RelativeLayout rlMiddileView;

        MyViewHolder(View itemView) {
            super(itemView);


            tvOrderid = (TextView) itemView.findViewById(R.id.tvOrderId);
            // Uses the same id as tvOrderStatusValue, so both fields hold one view.
            tvOrderStatus = (TextView) itemView.findViewById(R.id.tvOrderStatusValue);
            tvOrderPlacedAtDate = (TextView) itemView.findViewById(R.id.tvOrderPlacedAtDate);
            tvOrderName = (TextView) itemView.findViewById(R.id.tvOrderName);
            tvOrderPlacedAt = (TextView) itemView.findViewById(R.id.tvOrderPlacedAt);
            tvOrderDeliveryTimeTitle = (TextView) itemView.findViewById(R.id.tvOrderDeliveryTimeTitle);
            tvOrderStatusValue = (TextView) itemView.findViewById(R.id.tvOrderStatusValue);
            tvOrderDeliveryTime = (TextView) itemView.findViewById(R.id.tvOrderDeliveryTime);
            tvOrderDeliveryStatus = (TextView) itemView.findViewById(R.id.tvOrderDeliveryStatus);
            rlMiddileView = (RelativeLayout) itemView.findViewById(R.id.rlMiddileView);

        }
    }

    /**
     * Only the OK button sends the cancel request, after the dialog is dismissed; closing the
     * dialog any other way sends nothing.
     */
    public void showSuccessDialog(final String id, final String orderID) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_confirmation);

        Button buttonOK = (Button) dialog.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendCancelRequest(id,orderID);

            }
        });

        dialog.show();
    }

    private void sendCancelRequest(final String id, final String OrderID){
        // The progress dialog stays up until one of the Volley callbacks dismisses it.
        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Fetching The File....");
        progressDialog.show();
        // A new request queue is created on each call.
        RequestQueue mRequestQueue = Volley.newRequestQueue(context);
        String url = LinkandKeys.CANCEL_ORDER;
        // The raw map becomes the JSON body, shaped as {"customer_id": id, "order_id": OrderID}.
        Map jsonValues = new HashMap<>();
        jsonValues.put("customer_id",id);
        jsonValues.put("order_id",OrderID);
        Log.wtf("jsondata",jsonValues.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, new JSONObject(jsonValues),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.i("Response", String.valueOf(response));
                        try {
                            // getString throws JSONException if the "response" key is missing; it
                            // is caught and printed, and the progress dialog has already been
                            // closed.
                            if(response.getString("response").equals("success")){
                                Log.wtf("response",response.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are logged and the progress dialog is closed, with
                // nothing shown to the user.
                Log.i("error", "Error :" + error.toString());
                progressDialog.dismiss();

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread.
        mRequestQueue.add(jsonObjectRequest);

    }
}
