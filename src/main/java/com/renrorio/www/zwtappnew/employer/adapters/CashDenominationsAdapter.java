/*
 * Lists cash denominations, each with an editable count, and keeps the last list entry as a
 * computed "Change" row. Editing a count checks it against totalAmount minus the value of the
 * other notes. An accepted count updates the item, and calculateChange then recomputes every row's
 * amount and the remainder before refreshing the list. Callers fill mDenominationsList with the
 * change entry last (marked by denomination -1 in getView) and set totalAmount.
 */
package com.renrorio.www.zwtappnew.employer.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.employer.activities.CashDenomationsActivity;
import com.renrorio.www.zwtappnew.employer.model.CashDenominationHolder;

import java.util.ArrayList;

public class CashDenominationsAdapter extends BaseAdapter {
    /**
     * The last entry is the change row: loops stop before it, and calculateChange writes the
     * remainder into it.
     */
    public ArrayList<CashDenominationHolder> mDenominationsList = new ArrayList<CashDenominationHolder>();
    Context mContext;
    /**
     * While this is zero, the watcher rejects any positive count.
     */
    public double totalAmount = 0;
    public CashDenominationsAdapter(Context context){
        mContext = context;
    }

    /**
     * Sums count × denomination over every row except the last, storing each product as that row's
     * amount. It then writes totalAmount minus the sum into both the count and the amount of the
     * last row. For example, a total of 1000 with 2×200 and 1×500 leaves a change of 100. An empty
     * list throws, because the last index is -1.
     */
    public void calculateChange(){
        double amount = 0;
        double change = totalAmount;
        for (int i = 0; i < mDenominationsList.size()-1; i++) {
            CashDenominationHolder holder = mDenominationsList.get(i);
            Log.d(CashDenominationsAdapter.class.getSimpleName(), "totalAmount:" + totalAmount + "holder.getDenomination(): " + holder.getDenomination()+" holder.count: "+holder.count);
            amount = holder.count * holder.getDenomination();
            holder.setAmount(amount);
            change = change - amount;
        }
        Log.d(CashDenominationsAdapter.class.getSimpleName(), "totalAmount:" + totalAmount + " change: " + change);

        CashDenominationHolder changeDenom = mDenominationsList.get(mDenominationsList.size() - 1);
        changeDenom.setCount(change);
        changeDenom.setAmount(change);

        // Rebinds the visible rows so the change row shows its new value.
        this.notifyDataSetChanged();

    }
    @Override
    public int getCount() {
        return mDenominationsList.size();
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
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final CashDenominationHolder item = mDenominationsList.get(position);
        View myView = convertView;
        if(convertView == null){
            myView = inflater.inflate(R.layout.denomination_cell, null);

        }
        ImageView currencyIcon = (ImageView)myView.findViewById(R.id.ivCurrency);
        final TextView ivDenominationName = (TextView)myView.findViewById(R.id.ivDenominationName);
        final EditText etDenominationCount = (EditText)myView.findViewById(R.id.etDenominationCount);
        // A recycled view still carries the watcher of the item it showed before; it goes first.
        etDenominationCount.removeTextChangedListener((TextWatcher) etDenominationCount.getTag());

        // Denomination -1 marks the change row. It shows its fractional count, is read-only, and
        // its watcher returns early.
        if(item.getDenomination() == -1) {
            currencyIcon.setImageResource(R.drawable.coins);
            // Text is set while no watcher is attached, so binding a row does not re-run
            // validation.
            etDenominationCount.setText(""+item.getCount());
            etDenominationCount.setEnabled(false);
            ivDenominationName.setText("Change");
            etDenominationCount.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        } else {
            currencyIcon.setImageResource(R.drawable.cash);
            // Note rows show the count truncated to an integer.
            etDenominationCount.setText(""+(int)item.getCount());
            etDenominationCount.setEnabled(true);
            ivDenominationName.setText(item.getDenomination()+" INR");
            etDenominationCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Each bound view has one watcher, for the item it shows, kept in its tag.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String mCount = s.toString();
                Log.d(CashDenominationsAdapter.class.getSimpleName(), "onTextChanged sCount: " + mCount);
                // The change row is recognised by its label text and is never validated or stored.
                if(ivDenominationName.getText().toString().equals("Change")){

                    return;
                }

                // An empty field leaves the item's previous count in place and only shows an
                // error.
                if (mCount.isEmpty()) {
                    etDenominationCount.setError("Enter some value for count");
                    return;
                }

                // Parsed as a double and then truncated, so "3.7" becomes 3.
                int dCount = (int) Double.parseDouble(mCount);
                if (dCount > 0 && totalAmount == 0) {
                    etDenominationCount.setError("Add non zero total amount first");
                    return;
                }

                double amountEntered = item.getDenomination() * dCount;
                Log.d(CashDenominationsAdapter.class.getSimpleName(), "mCount: " + mCount + " item.getDenomination(): " + item.getDenomination() + " amountEntered: " + amountEntered);
                double tempAmount = 0;
                double amount = 0;

                // Sums the value of all other note rows, skipping rows with this item's
                // denomination, so leftAmount is what this row may still cover. For example, with
                // a total of 1000 and 300 held elsewhere, a 500 note allows count 1 (500 ≤ 700)
                // but rejects count 2 (1000 > 700).
                for (int i = 0; i < mDenominationsList.size()-1; i++) {
                    CashDenominationHolder holder = mDenominationsList.get(i);
                    if (item.getDenomination() != holder.getDenomination()) {
                        amount = holder.count * holder.getDenomination();
                        tempAmount += amount;
                        Log.d(CashDenomationsActivity.class.getSimpleName(), "tempAmount:" + tempAmount + " amount: " + amount
                                + " holder.count:" + holder.count + " holder.getDenomination(): " + holder.getDenomination());
                    }
                }

                double leftAmount = totalAmount - tempAmount;

                Log.d(CashDenomationsActivity.class.getSimpleName(), "totalAmount:" + totalAmount + ", leftAmount:" + leftAmount
                        + ", amountEntered:" + amountEntered);


                if (amountEntered - leftAmount > 0) {
                    etDenominationCount.setError("Correct count. Amount overflown with total amount.");
                    return;
                }

                // An accepted count updates the item, and calculateChange then refreshes the
                // change row and the list.
                item.setCount(dCount);
                item.setAmount(item.getDenomination() * item.getCount());
                calculateChange();
                etDenominationCount.setSelection(etDenominationCount.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etDenominationCount.addTextChangedListener(watcher);
        // Kept in the tag so the next bind of this view can remove it first.
        etDenominationCount.setTag(watcher);
        Log.d("Final Amount","FinalAmount"+etDenominationCount.getText().toString());
        return myView;
    }
}
