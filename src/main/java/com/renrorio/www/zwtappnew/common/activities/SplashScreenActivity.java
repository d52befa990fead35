/*
 * Splash screen that plays looping audio and runs a timed sequence when the window first gains
 * focus. At the start, a dummy logo view shrinks to width 0 over 2400 ms. At 2400 ms the logo
 * fades out, swaps its background and fades back in. At 3000 ms the audio switches to a second
 * clip and the details block fades to full opacity. At 5000 ms it opens MainActivity if the stored
 * logged-in flag is set, otherwise SignUpActivity with launchMain true, and then finishes. All
 * timers go through one Handler, which onDestroy clears before releasing the player.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;

public class SplashScreenActivity extends Activity {

    /**
     * Delay, counted from the first focus change, before the next screen opens. The 2400 ms and
     * 3000 ms steps share the same start, so they run before this one.
     */
    private static int SPLASH_TIME_OUT = 5000;
    /**
     * Guards the sequence so it runs once. Later focus changes do not restart the timers or the
     * audio.
     */
    boolean viewLoaded = false;

    ZWTSharedPreferences sharedPref ;
    MediaPlayer mPlayer;
    Handler handler = new Handler();
    RelativeLayout rlLogoView,rlLogoViewDummy;
    LinearLayout llZWTDetails;

    private void setFontToElements() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface tfItalic = Typeface.createFromAsset(getAssets(), "fonts/Roboto-MediumItalic.ttf");

        TextView tvTitle1_ = (TextView)findViewById(R.id.tvTitle1);
        TextView tvTitle2_ = (TextView)findViewById(R.id.tvTitle2);
        TextView tvTitle3_ = (TextView)findViewById(R.id.tvTitle3);

        tvTitle1_.setTypeface(tfItalic);
        tvTitle2_.setTypeface(tf);
        tvTitle3_.setTypeface(tf);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (viewLoaded) {
            return;
        }
        else
            viewLoaded = true;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The width is only logged; the animation below targets 0, not this value.
        int width = displaymetrics.widthPixels;

        Log.d(SplashScreenActivity.class.getSimpleName(),"rlLogoViewDummyWidth: " + width);
        ViewPropertyObjectAnimator animator = ViewPropertyObjectAnimator
                .animate(rlLogoViewDummy).width(0);
        animator.setDuration(2400);
        animator.start();

        handler.postDelayed(new Runnable(){
            @Override
            public void run() {

                Animation animFadeOut = AnimationUtils.loadAnimation(SplashScreenActivity.this, android.R.anim.fade_out);
                Animation animFadeIn = AnimationUtils.loadAnimation(SplashScreenActivity.this, android.R.anim.fade_in);
                animFadeIn.setDuration(300);
                animFadeOut.setDuration(300);
                // The fade-in starts only when the 300 ms fade-out ends, so the background swap
                // happens while the logo is invisible.
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {}

                    public void onAnimationRepeat(Animation animation) {}

                    public void onAnimationEnd(Animation animation) {
                        rlLogoView.setBackgroundResource(R.drawable.zwt_big_logo);
                        rlLogoView.startAnimation(animFadeIn);
                    }
                });

               rlLogoView.startAnimation(animFadeOut);
            }
        }, 2400);



        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                Log.d(SplashScreenActivity.class.getSimpleName(),"Value Animation has ended.");
                // Stops and releases the first clip, then points mPlayer at a new player for
                // audio2. The 5000 ms step and onDestroy both act on this new player.
                if(mPlayer.isPlaying()){
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = MediaPlayer.create(SplashScreenActivity.this, R.raw.audio2);
                mPlayer.start();
                llZWTDetails.animate().alpha(1.0f).setDuration(800);

                Log.d(SplashScreenActivity.class.getSimpleName(),"Last Animation has started.");
            }
        }, 3000);


        // The first clip loops (set in onCreate) from the start of the sequence until it is
        // replaced at 3000 ms.
        mPlayer.start();
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                // When the animation is over, open the next screen.
                if(mPlayer.isPlaying()){
                    mPlayer.stop();
                }

                if(sharedPref.getIsLoggedIn()){
                    Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                }
                else{
                    Intent loginAndSignupIntent = new Intent(SplashScreenActivity.this, SignUpActivity.class);
                    // Tells SignUpActivity it was opened from the splash screen with launchMain
                    // set to true.
                    loginAndSignupIntent.putExtra("launchMain",true);
                    startActivity(loginAndSignupIntent);
                }

                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // The player must exist before the first focus change, because onWindowFocusChanged starts
        // it.
        mPlayer = MediaPlayer.create(this, R.raw.audio);
        mPlayer.setLooping(true);
        // The logged-in flag is read from this instance at the 5000 ms step.
        sharedPref = ZWTSharedPreferences.getInstance(this);

        setFontToElements();

        rlLogoView = (RelativeLayout) findViewById(R.id.rlLogoView);
        rlLogoViewDummy = (RelativeLayout) findViewById(R.id.rlLogoViewDummy);
        llZWTDetails = (LinearLayout) findViewById(R.id.llZWTDetails);

    }

    @Override
    protected void onDestroy() {
        // A splash left before its timers end plays and opens nothing more.
        handler.removeCallbacksAndMessages(null);
        // Releases whichever player mPlayer currently refers to: the first clip, or audio2 once
        // the 3000 ms step has run.
        mPlayer.release();
        super.onDestroy();
    }
}
