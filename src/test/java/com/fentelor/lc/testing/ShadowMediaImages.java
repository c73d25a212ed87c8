/*
 * Replaces the file-path form of MediaStore.Images.Media.insertImage in tests: it decodes the file
 * itself and hands the resulting bitmap to the bitmap form of the same method.
 */
package com.fentelor.lc.testing;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The phone's picture store as a phone has it: a picture added from a file is read and stored like
 * one added as a bitmap. (Robolectric's ImageDecoder reads no files, so the platform's own code
 * fails there; the file is read here without the platform's file descriptors, which Robolectric's
 * native graphics mode cannot close on Java 17.) Registered in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    /**
     * Any read error, and any file BitmapFactory can't decode, both end as FileNotFoundException,
     * the checked exception the platform method declares; the returned string comes from the
     * bitmap overload.
     */
    @Implementation
    protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
            throws FileNotFoundException {
        Bitmap source;
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(imagePath));
            source = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            source = null;
        }
        if (source == null) {
            throw new FileNotFoundException(imagePath);
        }
        return MediaStore.Images.Media.insertImage(cr, source, name, description);
    }
}
