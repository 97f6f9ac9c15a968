package app.search;

public final class ColorViewAttrs {
    public static final int[] ATTRS = R.styleable.ColorView;
    public static final int COLOR_INDEX = R.styleable.ColorView_colorIndex;
}
