/*
 * Shows the ask-query screen and applies Roboto fonts loaded from assets to its title, query input
 * and submit button.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.R;

public class AskQueryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_query);

        // Must run after setContentView, because findViewById returns null until the layout has
        // been inflated.
        setFontToTextviews();

    }

    private void setFontToTextviews(){

        // Bold goes to the title and the button, medium to the editable query text.
        Typeface tf_Medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface tf_Bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        TextView tv_ask_queries_action_title = (TextView) findViewById(R.id.tvAskQueryActionTitle);
        EditText et_submit_query = (EditText) findViewById(R.id.etSubmitQuery);
        Button btn_subject_query = (Button) findViewById(R.id.btnSubmitQuery);

        tv_ask_queries_action_title.setTypeface(tf_Bold);
        et_submit_query.setTypeface(tf_Medium);
        btn_subject_query.setTypeface(tf_Bold);

    }
}
