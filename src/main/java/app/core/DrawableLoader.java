/*
 * Loads drawables through the app context, using the older resources call on SDK levels below 21
 * and substituting a plain black drawable when the id is not found. getDrawableId turns a drawable
 * name into its resource id, which is 0 when no such name exists.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class DrawableLoader {
    public static Drawable loadDrawable(int iconId) {
        Drawable icon;
        try {
            if (Build.VERSION.SDK_INT < 21)
                icon = App.context.getResources().getDrawable(iconId);
            else
                icon = App.context.getDrawable(iconId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            icon = new ColorDrawable(Color.BLACK);
        }

        return icon;
    }

    public static int getDrawableId(String name){
        Context context = App.context;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

}
