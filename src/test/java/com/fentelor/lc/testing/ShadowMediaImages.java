package com.fentelor.lc.testing;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileNotFoundException;

/**
 * The phone's picture store as a phone has it: a picture added from a file is read and stored like
 * one added as a bitmap. (Robolectric's ImageDecoder reads no files in its default graphics mode,
 * so the platform's own code fails there.) Registered in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    @Implementation
    protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
            throws FileNotFoundException {
        Bitmap source = BitmapFactory.decodeFile(imagePath);
        if (source == null) {
            throw new FileNotFoundException(imagePath);
        }
        return MediaStore.Images.Media.insertImage(cr, source, name, description);
    }
}
