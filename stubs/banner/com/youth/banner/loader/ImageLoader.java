// Stand-in for Banner 1.4's image loader: the app's subclass puts each image into the banner's view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
