/*
 * Screen that only inflates the news-register layout and has no behaviour of its own.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.os.Bundle;

import com.renrorio.www.zwtappnew.R;

public class NewsRegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_register);
    }
}
