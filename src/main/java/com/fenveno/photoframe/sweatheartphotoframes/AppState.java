package com.fenveno.photoframe.sweatheartphotoframes;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * What the user chose last: the text colour or texture for new text stickers, and the package category.
 */
public class AppState {
    public static int textColor = Color.BLACK;
    public static Bitmap textTexture;
    public static String categoryTag;
    public static String categoryId;
    public static String categoryName;
}
