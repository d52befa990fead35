package com.renrorio.www.zwtappnew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renrorio.www.zwtappnew.common.activities.AskQueryActivity;
import com.renrorio.www.zwtappnew.common.activities.ImageDisplayActivity;
import com.renrorio.www.zwtappnew.common.activities.MarketScopeActivity;
import com.renrorio.www.zwtappnew.common.activities.NewsRegisterActivity;
import com.renrorio.www.zwtappnew.common.activities.ProfileActivity;
import com.renrorio.www.zwtappnew.common.activities.QrCodeScannerActivity;
import com.renrorio.www.zwtappnew.common.activities.ServiceListActivity;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.activities.AttendanceActivity;
import com.renrorio.www.zwtappnew.employer.activities.CompetetersUpdatesActivity;

/**
 * Home screen: its app bar leads to the screens of the user's role ("Employer" or "Customer").
 */
public class MainActivity extends FragmentActivity {

    /** The app bar, which full-screen fragments hide and show again. */
    public static View appbarhide;

    ZWTSharedPreferences sharedPref;
    LinearLayout llHomeMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPref = ZWTSharedPreferences.getInstance(this);
        appbarhide = findViewById(R.id.appbarhide);
        llHomeMenu = (LinearLayout) findViewById(R.id.llHomeMenu);

        addMenuItem("Profile", ProfileActivity.class);
        addMenuItem("Market scope", MarketScopeActivity.class);
        addMenuItem("Ask a query", AskQueryActivity.class);
        addMenuItem("News", NewsRegisterActivity.class);
        if (sharedPref.getUserType().equals("Employer")) {
            addMenuItem("Attendance", AttendanceActivity.class);
            addMenuItem("Competitor updates", CompetetersUpdatesActivity.class);
            addMenuItem("Photo", ImageDisplayActivity.class);
        } else if (sharedPref.getUserType().equals("Customer")) {
            addMenuItem("Service requests", ServiceListActivity.class);
            addMenuItem("QR scan", QrCodeScannerActivity.class);
        }
    }

    private void addMenuItem(String title, final Class<?> screen) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
        llHomeMenu.addView(button);
    }
}
