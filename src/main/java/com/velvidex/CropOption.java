/*
 * Holds a label, an icon and an Intent as public fields.
 */
package com.velvidex;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
