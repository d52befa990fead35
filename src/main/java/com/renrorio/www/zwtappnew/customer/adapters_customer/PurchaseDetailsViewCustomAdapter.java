/*
 * RecyclerView adapter that shows one purchased product per row: each row shows name, price,
 * transaction id, warranty and delivery date from a PurchageModel, plus the product image.
 * onCreateViewHolder inflates the row layout and caches its views in MyViewHolder.
 * onBindViewHolder then fills those views from the list entry at that position. Rows have no click
 * handling.
 */
package com.renrorio.www.zwtappnew.customer.adapters_customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.customer.model_customer.PurchageModel;

import java.util.List;

public class PurchaseDetailsViewCustomAdapter extends RecyclerView.Adapter<PurchaseDetailsViewCustomAdapter.MyViewHolder> {

    /**
     * The caller's list is kept by reference and read at bind time, so a change to it shows only
     * after the caller notifies the adapter.
     */
    private List<PurchageModel> list;
    private Context context;

    /**
     * Holds the row's six views, looked up once per inflated row instead of on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView product_image;
        TextView text_productname, text_productprice, text_productwarranty, text_trans_ID, text_delevrydate;

        MyViewHolder(View view) {
            super(view);
            product_image = (ImageView) view.findViewById(R.id.product_image);
            text_productname = (TextView) view.findViewById(R.id.text_productname);
            text_productprice = (TextView) view.findViewById(R.id.text_productprice);
            text_productwarranty = (TextView) view.findViewById(R.id.text_productwarranty);
            text_trans_ID = (TextView) view.findViewById(R.id.text_trans_ID);
            text_delevrydate = (TextView) view.findViewById(R.id.text_delevrydate);

        }
    }

    public PurchaseDetailsViewCustomAdapter(List<PurchageModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_purchage, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The Roboto Medium typeface is loaded from assets on each bind and applied to all five
        // text views below.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");

        // A null field is still concatenated, so the row shows a label such as "Product Name  :
        // null" rather than failing.
        holder.text_productname.setText("Product Name  : " + list.get(position).getProduct_name());
        holder.text_productprice.setText("Price \u0930 :" + list.get(position).getProduct_price());
        holder.text_trans_ID.setText("Transaction Id  : " + list.get(position).getTrans_id());
        holder.text_productwarranty.setText("Product Warranty  : " + list.get(position).getProduct_warrnty());
        holder.text_delevrydate.setText("Delivery Date  : " + list.get(position).getDelivered_date());
        holder.text_productname.setTypeface(tf);
        holder.text_productprice.setTypeface(tf);
        holder.text_trans_ID.setTypeface(tf);
        holder.text_productwarranty.setTypeface(tf);
        holder.text_delevrydate.setTypeface(tf);
        // Glide loads the image URL as a bitmap into the row's ImageView; no placeholder is set,
        // so a recycled row may briefly keep its old image.
        Glide.with(context)
                .load(list.get(position).getProduct_image())
                .asBitmap()
                .into(holder.product_image);
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the shared list.
        return list.size();
    }

}
