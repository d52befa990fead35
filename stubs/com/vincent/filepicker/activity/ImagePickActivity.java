/*
 * Replacement for the file picker's ImagePickActivity (com.vincent.filepicker, not served: it needs
 * the support library). Choosing the images is the user's part: a test or run gives the files with
 * setPickedFiles; the activity hands back at most "MaxNumber" of them as "ResultPickImage" (a list
 * of ImageFile), or cancels when none were given.
 */
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePickActivity extends Activity {
    private static final List<File> pickedFiles = new ArrayList<>();

    /** The files that the user picks the next time the picker opens. */
    public static void setPickedFiles(File... files) {
        pickedFiles.clear();
        pickedFiles.addAll(Arrays.asList(files));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int maxNumber = getIntent().getIntExtra("MaxNumber", 9);
        ArrayList<ImageFile> picked = new ArrayList<>();
        for (File file : pickedFiles) {
            if (picked.size() < maxNumber) {
                picked.add(new ImageFile(file.getName(), file.getAbsolutePath()));
            }
        }
        pickedFiles.clear();
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picked));
        }
        finish();
    }
}
