package ads;

/**
 * Stand-in for the ads library's ad types.
 */
public enum AdType {
    OPEN_AD
}
