/*
 * Holds integer resource ids for the two keep-screen-on menu icons.
 */
package app.res.ids;

public final class DrawableIds {
    public static final int screenOn = 2131165277;
    public static final int screenOff = 2131165278;
}
