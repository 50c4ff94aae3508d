package com.garvonex.khsxy.Tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads banner images through Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path is an image URL or a drawable id; Glide picks its loader from the path's class.
        Glide.with(context).load(path).into(imageView);
    }
}
