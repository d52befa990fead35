/*
 * Shows the activity_image_display layout, binds its image view and the shared preferences
 * instance, and reads two edit-mode flags from the launching intent.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;

public class ImageDisplayActivity extends Activity {

    ImageView ivDisplayImage;
    ZWTSharedPreferences sharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        ivDisplayImage = (ImageView)findViewById(R.id.ivDisplayImage);
        sharedPref= ZWTSharedPreferences.getInstance(this);
        Intent selfieImageObj = getIntent();
        Boolean EditModeSnapPhoto = selfieImageObj.getBooleanExtra("EditModeSnapPhoto",false);
        // Defaults to true when the extra is absent, while EditModeSnapPhoto defaults to false.
        Boolean EditModeSelfie = selfieImageObj.getBooleanExtra("EditModeSelfie",true);
    }
}
