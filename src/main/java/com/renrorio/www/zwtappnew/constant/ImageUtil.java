/*
 * Moves images between Base64 text, Bitmap objects and JPEG files in an external-storage folder.
 * The two convert overloads roughly reverse each other: they write PNG on the way out and accept
 * an optional data-URI header on the way in.
 */
package com.renrorio.www.zwtappnew.constant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    public static Bitmap convert(String base64Str) throws IllegalArgumentException {
        // Everything up to the first comma is dropped, so "data:image/png;base64,AAAA" decodes
        // only "AAAA"; with no comma, indexOf gives -1, the start becomes 0 and the whole string
        // is decoded.
        byte[] decodedBytes = Base64.decode(
                base64Str.substring(base64Str.indexOf(",") + 1), Base64.DEFAULT);

        // decodeByteArray returns null when the bytes are not a supported image, so a valid Base64
        // string can still yield null.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }
    public static String writeBitMapIntoDisk(Bitmap finalBitmap, String name) {

        String root = Environment.getExternalStorageDirectory().toString()+"/ZWT/";

        File myDir = new File(root);
        // For name "receipt" this gives <external storage>/ZWT/receipt.jpg; the name is used
        // exactly as passed.
        String filePath = root+name+".jpg";
        File file = new File (filePath);

        // mkdir creates only this last folder and its result is not checked, so a failure shows up
        // as the FileOutputStream exception below.
        if(!myDir.exists()){
            myDir.mkdir();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // if an exception is raised null should be returned
        return filePath;
    }
}
