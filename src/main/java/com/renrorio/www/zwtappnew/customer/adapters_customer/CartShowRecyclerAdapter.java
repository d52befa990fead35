/*
 * Shows the cart as a list of rows, each with an image, name, total price, quantity and plus,
 * minus and delete controls, plus a summary layout for the index one past the last item. Plus and
 * minus read the quantity text, change it by one and pass it to the hosting CartActivity's
 * updateQuantity. Delete hands the row to the host's UpdateUiCartView callback with the action
 * "delete". updatePrice recomputes one item's total, redraws that row and reports to the same
 * callback. The Activity given to the constructor must implement UpdateUiCartView, and tapping an
 * item row opens ProductDetailsActivity for that product.
 */
package com.renrorio.www.zwtappnew.customer.adapters_customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.customer.activities_customer.CartActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.ProductDetailsActivity;
import com.renrorio.www.zwtappnew.customer.model_customer.CartItem;
import com.renrorio.www.zwtappnew.customer.model_customer.UpdateUiCartView;

import java.util.ArrayList;

public class CartShowRecyclerAdapter extends RecyclerView.Adapter<CartShowRecyclerAdapter.ItemRowHolder> {
    private ArrayList<CartItem> mCartList;
    private Activity mContext;
    /**
     * Scratch quantity shared by every row's plus, minus and delete clicks; each click overwrites
     * it before use.
     */
    private int value;
    /**
     * Host callback, taken from the Activity by cast in the constructor and used by updatePrice
     * and the delete button.
     */
    UpdateUiCartView updateUiCartView;

    private RecyclerView.RecycledViewPool recycledViewPool;
    private SnapHelper snapHelper;
    private RecyclerView mParentRecyclerView;

    /**
     * Printed in the summary row through string concatenation, so they show as, for example, "0.0"
     * until something assigns them.
     */
    private double totalPrice;
    private double totalDelivery;
    private double totalPaybleAmount;
    public CartShowRecyclerAdapter(ArrayList<CartItem> cartItemList, Activity context, RecyclerView parentRecyclerView) {
        mCartList = cartItemList;
        mContext = context;
        this.mParentRecyclerView = parentRecyclerView;
        // The cast throws ClassCastException at construction if the Activity does not implement
        // UpdateUiCartView.
        updateUiCartView = (UpdateUiCartView) mContext;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Item rows are type 0, and the index equal to the list size is type 2; with 3 items,
        // positions 0 to 2 give 0 and position 3 gives 2. A null list always gives 0.
        if (mCartList != null && position == mCartList.size()) {
            viewType = 2;
        }

        Log.d(CartShowRecyclerAdapter.class.getSimpleName(), "getItemViewType view type :"+viewType+" position: "+position);

        return viewType;
    }

    @Override
    public CartShowRecyclerAdapter.ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d(CartShowRecyclerAdapter.class.getSimpleName(), "onCreateViewHolder view type :"+viewType);

        View view = null;

        // Only types 0 and 2 get a layout, and the holder looks up different views for each.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cart_view, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.amount_payable, parent, false);
        }

        CartShowRecyclerAdapter.ItemRowHolder h = new CartShowRecyclerAdapter.ItemRowHolder(view, viewType);
        return h;
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, final int position) {


        // Indexes below the size bind cart items, and the index equal to the size binds the
        // summary.
        if (position < mCartList.size()) {

            final CartItem item = mCartList.get(position);

            // The clicks parse this text back with Integer.parseInt, so it must hold a plain
            // integer.
            holder.etQuantityValue.setText("" + item.getQuantity());

            holder.ivPlus.setTag(position);

            holder.ivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int taggedPosition =(int)holder.ivMinus.getTag();
                    CartItem cartItem = mCartList.get(position);
                    holder.ivMinus.setEnabled(true);
                    // Reads the shown quantity and adds one, so "2" becomes 3 and "3" is sent. The
                    // field itself is not changed here.
                    value = Integer.parseInt(holder.etQuantityValue.getText().toString());

                    value = value + 1;

                    // Only a CartActivity host receives the new quantity; with any other host the
                    // click has no further effect.
                    if(mContext instanceof CartActivity) {
                        ((CartActivity) mContext).updateQuantity(cartItem, taggedPosition, value+"");
                        Log.d("QuantityValue","QuantityValue"+value);
                    }
                }
            });

            holder.ivMinus.setTag(position);
            holder.ivMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int taggedPosition =(int)holder.ivMinus.getTag();
                    CartItem cartItem = mCartList.get(taggedPosition);

                    // The early return at 1 keeps this button from sending a quantity below 1; "3"
                    // sends "2".
                    value = Integer.parseInt(holder.etQuantityValue.getText().toString());

                    if(value==1){
                        return;
                    }
                    value = value - 1;

                    if(mContext instanceof CartActivity) {
                        ((CartActivity) mContext).updateQuantity(cartItem, taggedPosition, value+"");
                    }
                }
            });

             /*For LoadingImages*/
             holder.ivCartImage.setImageResource(R.drawable.product_placeholder);
           // Glide shows the placeholder while the item image loads, then replaces it.
           Glide.with(mContext)
                .load(item.getImg())
                .placeholder(R.drawable.product_placeholder)
                .into(holder.ivCartImage);

            holder.tvcartProductName.setText(item.getName());

           item.getTotal_price();
            // The item's total, which updatePrice keeps as unit price times quantity.
            holder.tvCartMrp.setText("INR :"+item.getTotal_price());

            // Both faces are loaded from assets again on every bind.
            Typeface face = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Bold.ttf");

            Typeface face2 = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Medium.ttf");

            holder.tvcartProductName.setTypeface(face);
            holder.tvCartProductPrice.setTypeface(face);
            holder.tvCartMrp.setTypeface(face2);
            holder.tvCartQuantity.setTypeface(face);
            holder.etQuantityValue.setTypeface(face);

            holder.ivDeleteCart.setTag(position);

       }else if(position == mCartList.size()) {

            Typeface face2 = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Medium.ttf");
            Typeface face3 = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Bold.ttf");
            Typeface face4 = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-BoldItalic.ttf");

            // With 3 items this reads "Product (3 item/s) ".
            holder.tvCartProductItemCount.setText("Product ("+mCartList.size()+" item/s) ");
            holder.tvCartProductItemPrice.setText(totalPrice+"");
            holder.tvCartTotalDeliveryPrice.setText(totalDelivery+"");
            holder.tvCartTotalPayblePrice.setText(totalPaybleAmount+"");

            holder.tvPriceDetails.setTypeface(face3);
            holder.tvCartProductItemCount.setTypeface(face2);
            holder.tvCartProductItemPrice.setTypeface(face2);
            holder.tvDelivery.setTypeface(face2);
            holder.tvCartTotalDeliveryPrice.setTypeface(face2);
            holder.tvAmountPayable.setTypeface(face3);
            holder.tvCartTotalPayblePrice.setTypeface(face3);


        }
    }

    /**
     * Multiplies the unit price by the quantity already stored on the item, so 49.5 × 2 gives
     * 99.0. The new quantity must be set on the item before this call. notifyItemChanged rebinds
     * the row, and the host then gets the full list, the item and its index with an empty action.
     */
    public void updatePrice(int position) {
        CartItem item = mCartList.get(position);
        double x = item.getSingleItemPrice();
        int y = item.getQuantity();
        item.setTotal_price(x*y);
        mCartList.set(position,item);
        notifyItemChanged(position);
        updateUiCartView.updateCartView(mCartList,mCartList.get(position),position,"");
    }

    @Override
    public int getItemCount() {
        // Counts the cart items only; a null list gives 0.
        return (null != mCartList ? mCartList.size() : 0);
    }

    /**
     * The view type chooses which views are looked up, and the fields for the other type stay
     * null.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        ImageView ivCartImage, ivDeleteCart, ivMinus , ivPlus;
        TextView tvcartProductName, tvCartProductPrice, tvCartMrp, tvCartQuantity;
        TextView tvCartProductItemCount;
        TextView tvCartProductItemPrice;
        TextView tvCartTotalDeliveryPrice;
        TextView tvCartTotalPayblePrice;
        EditText etQuantityValue;
        TextView tvPriceDetails, tvDelivery , tvAmountPayable;
        int mViewType;


        public ItemRowHolder(View view, final int viewType) {
            super(view);

            mViewType = viewType;
            if (viewType == 0) {

                ivCartImage = view.findViewById(R.id.ivCartImage);
                tvCartProductPrice = view.findViewById(R.id.tvCartProductPrice);
                tvcartProductName = view.findViewById(R.id.tvcartProductName);
                tvCartMrp = view.findViewById(R.id.tvCartMrp);
                tvCartQuantity = view.findViewById(R.id.tvCartQuantity);
                ivPlus = view.findViewById(R.id.ivPlus);
                ivMinus = view.findViewById(R.id.ivMinus);
                etQuantityValue = view.findViewById(R.id.etQuantityValue);
                ivDeleteCart = view.findViewById(R.id.ivDeleteCart);

                // Binding replaces this tag with the row position.
                ivDeleteCart.setTag(getAdapterPosition());
                ivDeleteCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Disables minus when the quantity is 1, writes the quantity back, then
                        // reports the item at the holder's current position with the action
                        // "delete".
                        int removePosition =(int)ivMinus.getTag();
                        value = Integer.parseInt(etQuantityValue.getText().toString());
                        if(value==1){
                            ivMinus.setEnabled(false);
                        }

                        etQuantityValue.setText(""+value);

                        updateUiCartView.updateCartView(mCartList,mCartList.get(getAdapterPosition()),getAdapterPosition(),"delete");
                    }
                });

            }else if (viewType == 2) {

                tvCartProductItemCount = view.findViewById(R.id.tvCartProductItemCount);
                tvCartProductItemPrice = view.findViewById(R.id.tvCartProductItemPrice);
                tvCartTotalDeliveryPrice = view.findViewById(R.id.tvCartTotalDeliveryPrice);
                tvCartTotalPayblePrice = view.findViewById(R.id.tvCartTotalPayblePrice);
                tvPriceDetails = view.findViewById(R.id.tvPriceDetails);
                tvDelivery = view.findViewById(R.id.tvDelivery);
                tvAmountPayable = view.findViewById(R.id.tvAmountPayable);
            }

            // The summary row ignores taps; an item row opens the product page with its id under
            // "product_id".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(CartShowRecyclerAdapter.class.getSimpleName(), "view type: "+viewType);
                    if(viewType == 2)
                        return;

                    String productID = mCartList.get(getAdapterPosition()).getProductId();
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("product_id", productID);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
