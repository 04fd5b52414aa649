/*
 * Adapts Glide to the banner library's ImageLoader, so each banner image is loaded from whatever
 * path object the banner supplies straight into its ImageView.
 */
package com.norrerix.smartbike.banner

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
