/*
 * Gives the banner library an image loader that passes each url or resource object to Glide and
 * draws it into the given view with no transition animation.
 */
package com.qualeza.allpowerful.custom;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object url, ImageView iv) {
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .into(iv);
    }
}
