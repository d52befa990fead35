/*
 * Lets the user break a received cash amount into counts of seven note values plus a final
 * "change" row, and hands the result back to the calling screen. The amount comes in the
 * "receivedMoney" extra and becomes the adapter's total. Counts saved earlier may come in
 * "oldDenominations". onCreate builds the rows first, then wires the save button, then restores
 * old counts, so restoring always finds the rows in place. Saving writes one {denomination, count}
 * object per row, in row order, with "change" in the last slot, and returns it as the
 * "denominationJSONStringArray" extra. That string has the shape setUpOldDenominations reads back,
 * so a caller can pass an earlier result in to reopen it.
 */
package com.renrorio.www.zwtappnew.employer.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.employer.adapters.CashDenominationsAdapter;
import com.renrorio.www.zwtappnew.employer.model.CashDenominationHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashDenomationsActivity extends AppCompatActivity {

    ListView lvDenominations;
    CashDenominationsAdapter mAdapter;
    EditText etTotalAmount;
    CashDenominationHolder changeHolder = null;
    /**
     * Row i of the adapter list is built from element i of this array, and the change row comes
     * right after it at index length (7). Saving and restoring both match rows by position, so
     * reordering or resizing this array changes the meaning of saved data.
     */
    int[] denominationsArray = {2000, 500, 200, 100, 50, 20, 10};
    /**
     * Marks the change row in place of a note value. Because it is negative, denomination times
     * count gives the negative of the change.
     */
    final int CHANGE_DENOMINATION_NUMBER_CODE = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.denominations);
        setFontToTextViews();

        ActionBar actionBar=getSupportActionBar();
        actionBar.hide();

        lvDenominations=(ListView)findViewById(R.id.lvDenominations);
        etTotalAmount = (EditText) findViewById(R.id.etTotalAmount);

        Intent intent = getIntent();
        // This must be a decimal number string. It is passed to Double.parseDouble here and in
        // addDenominations, and neither call has a catch around it.
        final String receivedMoney = intent.getStringExtra("receivedMoney");
        String oldDenominations = intent.getStringExtra("oldDenominations");

        Log.d("intent data", "receivedMoney: "+receivedMoney+", oldDenominations"+oldDenominations);


        mAdapter = new CashDenominationsAdapter(CashDenomationsActivity.this);
        lvDenominations.setAdapter(mAdapter);
        lvDenominations.setItemsCanFocus(true);

        ImageView ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);

        etTotalAmount.setText(receivedMoney);

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This has to come before setUpOldDenominations, which looks rows up by index in the list
        // built here.
        addDenominations(receivedMoney);

        mAdapter.totalAmount = Double.parseDouble(receivedMoney);

        // Save
        Button btnDenominationSave = (Button) findViewById(R.id.btnDenominationSave);

        btnDenominationSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1. Create Json Array of denominations and their counts.
                // 2. Add change to the Json Array created above. as change is the remaining amount paid by
                //    the user.
                // 3. Add this Json Array as a string to the return intent as response, when result ok.
                String denominationJSONStringArray = "";

                try {
                    // 1. Create Json Array of denominations and their counts.
                    JSONArray denominationJSONArray = new JSONArray();


                    CashDenominationHolder holder;

                    // This covers only the seven note rows. Each value is written as a string, so
                    // a row for 500 becomes an object whose "denomination" is "500".
                    for(int i=0;i<denominationsArray.length;i++) {

                        holder = mAdapter.mDenominationsList.get(i);
                        Log.d("holder","holder"+holder);
                        JSONObject oneObject = new JSONObject();
                        oneObject.put("denomination", "" + holder.getDenomination());
                        Log.d("denomination","denomination"+holder.getDenomination());
                        oneObject.put("count", "" + holder.getCount());
                        Log.d("count","count"+holder.getCount());
                        denominationJSONArray.put(oneObject);

                    }

                    // 2. Add change to the Json Array created above.

                    changeHolder = mAdapter.mDenominationsList.get(denominationsArray.length);

                    JSONObject oneObject = new JSONObject();
                    oneObject.put("denomination", "change");
                    oneObject.put("count", "" + changeHolder.getCount());
                    denominationJSONArray.put(oneObject);


                    denominationJSONStringArray = denominationJSONArray.toString();


                } catch (Exception ex) {
                    // On any failure the string stays empty, and the result below is still sent
                    // with RESULT_OK.
                    ex.printStackTrace();
                }

                Log.d(CashDenomationsActivity.class.getSimpleName(), "Returning denominationJSONStringArray: "+denominationJSONStringArray);


                Intent returnIntent = new Intent();
                returnIntent.putExtra("dummy", true);
                returnIntent.putExtra("denominationJSONStringArray", denominationJSONStringArray);
                // The caller receives this intent in its onActivityResult and reads the array from
                // the "denominationJSONStringArray" extra.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        setUpOldDenominations(oldDenominations);

        // This gives focus to the editable fields inside rows before the list itself takes it,
        // which goes with setItemsCanFocus(true) above.
        lvDenominations.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

    }

    private void setFontToTextViews()
    {

        Typeface Roboto_Medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface Roboto_Boldt = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface Roboto_BoldItalic = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldItalic.ttf");

        TextView tvTotalAmountLabel= (TextView) findViewById(R.id.tvTotalAmountLabel);
        EditText etTotalAmount = (EditText) findViewById(R.id.etTotalAmount);

        Button btnDenominationSave = (Button)findViewById(R.id.btnDenominationSave);

        tvTotalAmountLabel.setTypeface(Roboto_Boldt);
        etTotalAmount.setTypeface(Roboto_Boldt);

        btnDenominationSave.setTypeface(Roboto_Boldt);
    }

    /**
     * Appends seven zeroed note rows and then one change row, leaving eight entries in the list.
     */
    private void addDenominations(final String receivedMoney) {
        int i;
        for (i = 0; i < denominationsArray.length; i++) {
            CashDenominationHolder e = new CashDenominationHolder();
            e.setDenomination(denominationsArray[i]);
            e.setCount(0.00);
            e.setAmount(0.00);
            mAdapter.mDenominationsList.add(e);
        }

        // We need to show an item with "Change" in denomination column.
        changeHolder = new CashDenominationHolder();

        changeHolder.setDenomination(CHANGE_DENOMINATION_NUMBER_CODE);
        // With no notes counted yet, the whole amount starts as change. For example, a received
        // value of "1500" gives this row a count and amount of 1500.
        changeHolder.setCount(Double.parseDouble(receivedMoney));
        changeHolder.setAmount(Double.parseDouble(receivedMoney));

        mAdapter.mDenominationsList.add(changeHolder);


        mAdapter.notifyDataSetChanged();
    }

    private void setUpOldDenominations(String oldDenominations) {
        // With no saved counts, the fresh rows from addDenominations stay as they are.
        if(oldDenominations == null || oldDenominations.isEmpty())
        {
            return;
        }

        try
        {
            JSONArray oldDenominationsJSONArray = new JSONArray(oldDenominations);

            Log.d(CashDenomationsActivity.class.getSimpleName(), "oldDenominations: "+oldDenominations);

            // denominationsArray.length + 1, because we have added a change object.

            if(oldDenominationsJSONArray.length() < (denominationsArray.length + 1)) // Old Count is less than the current.
            {
                // Saved data with fewer than eight entries is ignored as a whole, so a partial
                // restore cannot leave rows out of step.
                return;
            }

            // Only each entry's "count" is read, and its "denomination" field is not checked. For
            // example, an entry 0 count of "2" sets the 2000 row to count 2 and amount 4000.
            for(int i=0; i<oldDenominationsJSONArray.length(); i++) // 8 denominations (7 + Change)
            {
                String oldCount = oldDenominationsJSONArray.getJSONObject(i).getString("count");

                CashDenominationHolder entry = mAdapter.mDenominationsList.get(i);
                entry.setCount(Double.parseDouble(oldCount));
                // For the change row the denomination is -1, so this gives the negative of its
                // count; calculateChange below sets the change row again from the total.
                entry.setAmount(entry.getDenomination() * entry.getCount());
            }

        }
        catch(Exception ex)
        {
            // If parsing stops partway, the rows already updated keep their new counts, and
            // calculateChange below still runs.
            ex.printStackTrace();
        }

        // The received amount may have been corrected since these counts were saved.
        mAdapter.calculateChange();
    }
}
