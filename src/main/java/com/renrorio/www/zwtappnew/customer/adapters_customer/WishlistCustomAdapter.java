/*
 * RecyclerView adapter for a customer's wishlist: each row shows a WishlistModel's name, sales
 * price, quantity and image. Tapping a row opens ProductDetailsActivity with that row's product
 * id. The delete icon sends a PUT to the wishlist endpoint and drops the row once the server
 * answers "success". The list, context and shared-preferences instance are fixed at construction
 * and shared by binding, click handlers and the network callback. The confirm dialog routes to the
 * same removal request.
 */
package com.renrorio.www.zwtappnew.customer.adapters_customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.LinkandKeys;
import com.renrorio.www.zwtappnew.customer.activities_customer.ProductDetailsActivity;
import com.renrorio.www.zwtappnew.customer.model_customer.WishlistModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WishlistCustomAdapter extends RecyclerView.Adapter<WishlistCustomAdapter.MyViewHolder> {
    private List<WishlistModel> list;
    Context mContext;
    /**
     * Supplies the signed-up user's server id that is sent as customerID in removal requests.
     */
    ZWTSharedPreferences sharedPreferences;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvWishlistProductName, tvWishListPrice, tvWishlistInstock;
        ImageView ivDeleteWishList, ivWishlistImage;


        MyViewHolder(View view) {
            super(view);
            tvWishlistProductName = (TextView) view.findViewById(R.id.tvWishlistProductName);
            tvWishListPrice = (TextView) view.findViewById(R.id.tvWishListPrice);
            tvWishlistInstock = (TextView) view.findViewById(R.id.tvWishlistInstock);
            ivDeleteWishList = (ImageView) view.findViewById(R.id.ivDeleteWishList);
            ivWishlistImage = (ImageView) view.findViewById(R.id.ivWishlistImage);

        }
    }

    /**
     * The preferences instance is fetched here, so it must be obtainable from the given context
     * before any delete is pressed.
     */
    public WishlistCustomAdapter(Context mContext, List<WishlistModel> list) {
        this.mContext = mContext;
        this.list = list;
        sharedPreferences = ZWTSharedPreferences.getInstance(mContext);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wishlist_view, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.tvWishlistProductName.setText(list.get(position).getProduct_name());
        // The sales price is shown with a fixed suffix, so a sales price of "499" appears as
        // "499-/".
        holder.tvWishListPrice.setText(list.get(position).getSales_price() + "-/");
        holder.tvWishlistInstock.setText("Quantity: " + list.get(position).getQuantity());
        // The placeholder drawable shows while the image loads and when a recycled row is rebound.
        Glide.with(mContext)
                .load(list.get(position).getProduct_image())
                .asBitmap()
                .placeholder(R.drawable.product_placeholder)
                .into(holder.ivWishlistImage);
        // Each click reads the item at the position passed to this bind and sends its product id
        // under the "product_id" extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                intent.putExtra("product_id", list.get(position).getProductID());
                mContext.startActivity(intent);
            }
        });
        // The delete icon calls the removal request directly; the confirmation dialog below is not
        // used on this path.
        holder.ivDeleteWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolleyRequestForRemove(list.get(position).getProductID(), position);
            }
        });
    }

    /**
     * Sends a PUT with customerID and productID to CLEAR_WISHLIST and, only on a "success"
     * response, removes the entry that was at adapterPosition locally.
     */
    private void VolleyRequestForRemove(final String ProductID, int adapterPosition) {
        // The progress dialog stays up until either the success or the error listener runs.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.show();
        final String UserId = sharedPreferences.getSignupServerId();
        // A new Volley request queue is created for every removal call.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        String urlRemoveWishlist = LinkandKeys.CLEAR_WISHLIST;
        // The row's model is taken now, while adapterPosition still refers to it.
        final WishlistModel item = list.get(adapterPosition);
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("customerID", UserId);
        jsonParams.put("productID", ProductID);
        Log.wtf("jsondata", jsonParams.toString());
        // The map becomes a JSON body such as {"customerID": ..., "productID": ...}, sent with the
        // PUT method.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, urlRemoveWishlist, new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.i("Response", response + "");
                        try {
                            // Any other "response" value leaves the list unchanged. A reply
                            // without that key throws JSONException, which is printed and also
                            // leaves the list unchanged.
                            if (response.getString("response").equals("success")) {
                                // Removal uses the item captured when the request started, so
                                // rows removed meanwhile don't change which one goes.
                                list.remove(item);
                                // A full refresh rebinds every row, so the click listeners pick up
                                // the shifted positions after the removal.
                                notifyDataSetChanged();
                                Toast.makeText(mContext, "Item deleted Successfully", Toast.LENGTH_LONG).show();
                                Log.wtf("response", response.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // On a network or HTTP error, only the dialog is dismissed; the row stays in the list.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "Error :" + error.toString());
                progressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");

                return params;
            }
        };

        requestQueue.add(request);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Shows a custom confirm dialog for removing one wishlist entry; OK starts the same removal
     * request as the delete icon, Cancel only closes the dialog.
     */
    public void showDeleteWishlistItemDialog(final String ProductID, final int adapterPosition) {

        final Dialog dialog = new Dialog(mContext);

        dialog.setContentView(R.layout.ok_cancel_popup);
        // Back press and outside taps don't close it, so only OK or Cancel can dismiss it.
        dialog.setCancelable(false);
        // The transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));

        TextView tvDialogMsg = (TextView) dialog.findViewById(R.id.tvDialogMsg);
        tvDialogMsg.setText("Are you sure you want to delete Application/s?");
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The removal is posted to the main thread, where the ProgressDialog inside
                // VolleyRequestForRemove must be created.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyRequestForRemove(ProductID, adapterPosition);
                    }
                });
                // The dialog closes right away; the posted removal runs later on the main thread
                // and shows its own progress dialog.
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

}
