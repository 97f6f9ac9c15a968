package language;

/**
 * Stand-in for the ads library's app languages.
 */
public enum Language {
    EN
}
