package app.search;

public final class ColorIds {
    public static final int backgroundLight = R.color.backgroundLight;
    public static final int backgroundDark = R.color.backgroundDark;
    public static final int verseSelected = R.color.verseSelected;
    public static final int verseHighlight = R.color.verseHighlight;
    public static final int stroke = R.color.stroke;
    public static final int dark = R.color.dark;
}
