// Stand-in for VectorChildFinder (com.devs.vectorchildfinder): finds a vector drawable's paths by name.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.vectordrawable.graphics.drawable.VectorChildAccess;

public class VectorChildFinder {
    private final androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable;

    public VectorChildFinder(Context context, @DrawableRes int vectorRes, ImageView imageView) {
        drawable = VectorChildAccess.inflate(context.getResources(), vectorRes, context.getTheme());
        imageView.setImageDrawable(drawable);
    }

    public VectorDrawableCompat.VFullPath findPathByName(String pathName) {
        Object path = VectorChildAccess.findPath(drawable, pathName);
        return path == null ? null : new VectorDrawableCompat.VFullPath(path, drawable);
    }
}
