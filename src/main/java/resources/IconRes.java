/*
 * Launcher icon id used as the shortcut icon.
 */
package resources;

import com.jaldalia.freefall.drop.calculator.R;

public class IconRes {
    public static final int shortcut_icon = R.mipmap.ic_launcher;
}
