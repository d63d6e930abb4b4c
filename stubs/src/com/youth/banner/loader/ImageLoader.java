/*
 * Stand-in for the banner library's image loader (its 1.4 API is not served): the app's
 * subclass puts each image into the page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
