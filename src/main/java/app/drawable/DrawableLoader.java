/*
 * Looks up a drawable resource id by its name within the app's own package, then loads and returns
 * that drawable from the context's resources.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class DrawableLoader {

    /**
     * Loads drawable by string name
     * @return loaded drawable
     */
    public static Drawable loadDrawable(Context context, String name) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name, "drawable", context.getPackageName());
        return resources.getDrawable(resourceId);
    }
}
