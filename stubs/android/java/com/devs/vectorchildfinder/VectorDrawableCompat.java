// Stand-in for VectorChildFinder's VectorDrawableCompat (com.devs.vectorchildfinder): holds its VFullPath type.
package com.devs.vectorchildfinder;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.VectorChildAccess;

public final class VectorDrawableCompat {
    private VectorDrawableCompat() {
    }

    /** A named path of a vector drawable; a change is drawn on the drawable's next draw. */
    public static final class VFullPath {
        private final Object path;
        private final Drawable drawable;

        VFullPath(Object path, Drawable drawable) {
            this.path = path;
            this.drawable = drawable;
        }

        public void setFillColor(int fillColor) {
            VectorChildAccess.setFillColor(path, fillColor);
            drawable.invalidateSelf();
        }

        public void setFillAlpha(float fillAlpha) {
            VectorChildAccess.setFillAlpha(path, fillAlpha);
            drawable.invalidateSelf();
        }
    }
}
