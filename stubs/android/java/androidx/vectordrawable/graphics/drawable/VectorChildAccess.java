// Stand-in helper for VectorChildFinder: reaches VectorDrawableCompat's package-private lookup and its private paths.
package androidx.vectordrawable.graphics.drawable;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VectorChildAccess {
    private VectorChildAccess() {
    }

    /** Inflates the vector without the platform delegate, so that its paths can be found and recoloured. */
    public static VectorDrawableCompat inflate(Resources resources, int resourceId, Resources.Theme theme) {
        try {
            XmlPullParser parser = resources.getXml(resourceId);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type != XmlPullParser.START_TAG) throw new XmlPullParserException("No start tag found");
            VectorDrawableCompat drawable = VectorDrawableCompat.createFromXmlInner(resources, parser, attrs, theme);
            drawable.setAllowCaching(false);
            return drawable;
        } catch (XmlPullParserException | IOException e) {
            throw new Resources.NotFoundException("Cannot inflate vector " + resourceId + ": " + e);
        }
    }

    /** The filled path named so in the drawable, or null. */
    public static Object findPath(VectorDrawableCompat drawable, String name) {
        Object target = drawable.getTargetByName(name);
        return target != null && target.getClass().getSimpleName().equals("VFullPath") ? target : null;
    }

    public static void setFillColor(Object path, int color) {
        invoke(path, "setFillColor", int.class, color);
    }

    public static void setFillAlpha(Object path, float alpha) {
        invoke(path, "setFillAlpha", float.class, alpha);
    }

    private static void invoke(Object path, String name, Class<?> type, Object value) {
        try {
            Method method = path.getClass().getDeclaredMethod(name, type);
            method.setAccessible(true);
            method.invoke(path, value);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
