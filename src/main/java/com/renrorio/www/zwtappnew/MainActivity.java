/*
 * Builds the home screen. The company intro fragment goes into the content area first, then one
 * button per entry is appended to the home menu in the order of the calls. Two buttons swap a
 * fragment into that same content area, and each of the others starts an activity. Which role
 * buttons follow the shared ones depends on the user type read from the shared preferences, and
 * any value other than the two checked gets only the shared buttons.
 */
package com.renrorio.www.zwtappnew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renrorio.www.zwtappnew.common.activities.AskQueryActivity;
import com.renrorio.www.zwtappnew.common.activities.ContactUsActivity;
import com.renrorio.www.zwtappnew.common.activities.CreateAndDisplayAmcCmcActivity;
import com.renrorio.www.zwtappnew.common.activities.ImageDisplayActivity;
import com.renrorio.www.zwtappnew.common.activities.MarketScopeActivity;
import com.renrorio.www.zwtappnew.common.activities.NewsRegisterActivity;
import com.renrorio.www.zwtappnew.common.activities.ProfileActivity;
import com.renrorio.www.zwtappnew.common.activities.QrCodeScannerActivity;
import com.renrorio.www.zwtappnew.common.activities.ServiceListActivity;
import com.renrorio.www.zwtappnew.common.fragments.ApprecationsAndAwardsFragment;
import com.renrorio.www.zwtappnew.common.fragments.CompanyIntroFragment;
import com.renrorio.www.zwtappnew.common.fragments.RandDFragment;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.customer.activities_customer.CartActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.MyOrdersActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.ProductsActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.PurchaseActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.WishlistActivity;
import com.renrorio.www.zwtappnew.employer.activities.AttendanceActivity;
import com.renrorio.www.zwtappnew.employer.activities.CompetetersUpdatesActivity;
import com.renrorio.www.zwtappnew.employer.activities.MoneyReceivedActivity;
import com.renrorio.www.zwtappnew.employer.activities.SalaryCalculatorActivity;

/**
 * Home screen: its app bar leads to the screens of the user's role ("Employer" or "Customer"),
 * and below it the company intro shows, or the R&D list or the awards, which hide the app bar
 * and bring the company intro back themselves.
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
        // The preferences must be fetched before the user type is compared further down.
        sharedPref = ZWTSharedPreferences.getInstance(this);
        appbarhide = findViewById(R.id.appbarhide);
        // The menu container must be found before any add call, since each call appends a button
        // to it.
        llHomeMenu = (LinearLayout) findViewById(R.id.llHomeMenu);
        // Because replace is used, only one fragment sits in content_main at a time. A menu
        // fragment later takes the intro's place instead of stacking on it, and with no back stack
        // entry, Back leaves the activity rather than returning to the intro.
        showFragment(new CompanyIntroFragment());

        addFragmentItem("Research and Development", RandDFragment.class);
        addFragmentItem("Awards", ApprecationsAndAwardsFragment.class);
        addMenuItem("Profile", ProfileActivity.class);
        addMenuItem("Contact us", ContactUsActivity.class);
        addMenuItem("AMC/CMC", CreateAndDisplayAmcCmcActivity.class);
        addMenuItem("Market scope", MarketScopeActivity.class);
        addMenuItem("Ask a query", AskQueryActivity.class);
        addMenuItem("News", NewsRegisterActivity.class);
        // The match is exact and case-sensitive, so "employer" matches neither branch and shows
        // only the shared buttons.
        if (sharedPref.getUserType().equals("Employer")) {
            addMenuItem("Attendance", AttendanceActivity.class);
            addMenuItem("Competitor updates", CompetetersUpdatesActivity.class);
            addMenuItem("Photo", ImageDisplayActivity.class);
            addMenuItem("Salary Calculator", SalaryCalculatorActivity.class);
            addMenuItem("Money received", MoneyReceivedActivity.class);
        } else if (sharedPref.getUserType().equals("Customer")) {
            addMenuItem("Service requests", ServiceListActivity.class);
            addMenuItem("QR scan", QrCodeScannerActivity.class);
            addMenuItem("Products", ProductsActivity.class);
            addMenuItem("Cart", CartActivity.class);
            addMenuItem("My orders", MyOrdersActivity.class);
            addMenuItem("Purchase history", PurchaseActivity.class);
            addMenuItem("Wishlist", WishlistActivity.class);
        }
    }

    /**
     * Whatever is in content_main is replaced. commit is asynchronous, so the new fragment is
     * attached on a later pass of the main thread, not when this method returns.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, fragment)
                .commit();
    }

    /**
     * The class is kept rather than an instance, so each click builds a fresh fragment through its
     * no-argument constructor. A class without an accessible one fails only at click time, with
     * the reflective error wrapped in an IllegalStateException.
     */
    private void addFragmentItem(String title, final Class<? extends Fragment> fragment) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showFragment(fragment.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        llHomeMenu.addView(button);
    }

    /**
     * The class goes straight into an explicit Intent, so it has to be an activity declared in the
     * manifest, or startActivity throws.
     */
    private void addMenuItem(String title, final Class<?> screen) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
        // Buttons are appended in call order, which fixes their order on screen.
        llHomeMenu.addView(button);
    }
}
