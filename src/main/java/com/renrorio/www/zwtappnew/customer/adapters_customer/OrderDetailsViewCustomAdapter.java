/*
 * Lists the items of an order with name, offer and regular price, quantity, a Picasso-loaded image
 * and a checkbox whose state is written to each item's selected flag. Tapping a row opens
 * ProductDetailsActivity for that product. removeOrders drops items by product id and refreshes
 * the list, and getOrderDetailsList returns the same list object, so the caller sees checkbox
 * changes. showSuccessDialog asks for confirmation and calls sendCancelRequest with the id when OK
 * is pressed.
 */
package com.renrorio.www.zwtappnew.customer.adapters_customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.customer.activities_customer.ProductDetailsActivity;
import com.renrorio.www.zwtappnew.customer.model_customer.OrderDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsViewCustomAdapter extends RecyclerView.Adapter<OrderDetailsViewCustomAdapter.MyViewHolder> {
    /**
     * The constructor replaces this with the caller's list reference, so the adapter and caller
     * share one list.
     */
    private List<OrderDetails> list = new ArrayList<>();
    private Context context;
    private int CHANGE_STATUS_REQUEST_CODE = 1;

    public OrderDetailsViewCustomAdapter(List<OrderDetails> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.tvOrderDetailsProductName.setText(list.get(position).getProduct_name());
        holder.tvOrderDetailsPrice.setText("Offer price:   \u0930 " + list.get(position).getSales_price() + "-/");
        holder.tvOrderDetailsoriginalprice.setText("Ordinal Price : " + list.get(position).getRegular_price());
        holder.tvOrderQuantity.setText("Quantity : " + list.get(position).getQuantity());
        holder.chkSelected.setChecked(list.get(position).isSelected());
        // The tag carries the item itself, so the click listener updates it without looking up a
        // position.
        holder.chkSelected.setTag(list.get(position));
        String imageUrl = list.get(position).getOrder_image();
        Picasso.with(context)
                .load(imageUrl)
                .into(holder.ivCartImagep);
        // Writes the checked state to the tagged item and to the item at the bound position, which
        // is normally the same object.
        holder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                OrderDetails orderDetails = (OrderDetails) cb.getTag();
                orderDetails.setSelected(cb.isChecked());
                list.get(position).setSelected(cb.isChecked());
            }
        });

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               {
                   Intent intent = new Intent(context, ProductDetailsActivity.class);
                   // ProductDetailsActivity receives the id under the "product_id" key.
                   intent.putExtra("product_id",list.get(position).getProduct_id());
                   context.startActivity(intent);
               }
            }
        });
    }
    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderDetailsProductName;
        TextView tvOrderDetailsPrice,tvOrderQuantity,tvOrderDetailsoriginalprice;
        LinearLayout linear;
        ImageView ivCartImagep;
        TextView tvWarranty;
        public CheckBox chkSelected;
        public OrderDetails orderDetails;

        MyViewHolder(View itemView) {
            super(itemView);

            tvOrderDetailsProductName = (TextView) itemView.findViewById(R.id.tvOrderDetailsProductName);
            tvOrderDetailsPrice = (TextView) itemView.findViewById(R.id.tvOrderDetailsPrice);
            tvOrderQuantity = (TextView) itemView.findViewById(R.id.tvOrderQuantity);
            tvOrderDetailsoriginalprice = (TextView) itemView.findViewById(R.id.tvOrderDetailsoriginalprice);
            linear = (LinearLayout) itemView.findViewById(R.id.linear);
            ivCartImagep = (ImageView) itemView.findViewById(R.id.ivCartImagep);
            chkSelected= itemView.findViewById(R.id.chkSelected);
        }
    }

    /**
     * Removes every row whose product id matches an id in orderList, ignoring case. Removing at
     * index j shifts the next item into j, so j steps back to look at it again.
     */
    public void removeOrders(ArrayList<String> orderList){
        // Worked example: ids [A, B, b] with orderList [B] removes index 1, steps j back to 0,
        // then finds b at index 1 and removes it, leaving [A].
        for(int i=0 ; i<orderList.size() ; i++){
            for(int j=0 ; j<list.size() ; j++){
                if(list.get(j).getProduct_id().equalsIgnoreCase(orderList.get(i))){
                    list.remove(j--);
                }
            }
        }
        // Several rows may be removed, so the whole list is redrawn once.
        notifyDataSetChanged();
    }

    /**
     * The dialog has no title and can be dismissed; only OK goes on to sendCancelRequest, after
     * closing the dialog.
     */
    public void showSuccessDialog(final String id) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_confirmation);

        Button buttonOK = (Button) dialog.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendCancelRequest(id);
            }
        });

        dialog.show();
    }


    /**
     * Returns the adapter's own list rather than a copy, so the selected flags and removals are
     * visible to the caller.
     */
    public List<OrderDetails> getOrderDetailsList() {
        return list;
    }

    private void sendCancelRequest(final String id){}
}
