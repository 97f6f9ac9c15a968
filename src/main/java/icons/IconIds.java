/*
 * Holds one integer resource id constant for an icon.
 */
package icons;

public final class IconIds {
    public static final int resId = 2131165276;
}
