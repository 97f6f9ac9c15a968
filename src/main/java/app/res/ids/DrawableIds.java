package app.res.ids;

public final class DrawableIds {
    /**
     * Fixed numeric resource ids; must stay in step with the app's resources.
     */
    public static final int firstId = 2131165277;
    public static final int secondId = 2131165278;
}
