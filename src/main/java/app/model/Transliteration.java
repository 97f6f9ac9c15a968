package app.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Folds a Serbian query written in Cyrillic or in Latin without diacritics into the Latin
 * alphabet: the pattern rules (regular expressions) first, then the single-letter map.
 */
public class Transliteration {

    public static final List<Transliteration> RULES = Arrays.asList(new Transliteration("dj", "đ"));

    public static final Map<String, String> CHARACTER_MAP = new HashMap<String, String>();

    static {
        String letters = "аaбbвvгgдdђđеeжžзzиiјjкkлlмmнnоoпpрrсsтtћćуuфfхhцcчčшš";
        for (int i = 0; i < letters.length(); i += 2) {
            CHARACTER_MAP.put(letters.substring(i, i + 1), letters.substring(i + 1, i + 2));
        }
        CHARACTER_MAP.put("љ", "lj");
        CHARACTER_MAP.put("њ", "nj");
        CHARACTER_MAP.put("џ", "dž");
    }

    public final String pattern;
    public final String replacement;

    public Transliteration(String pattern, String replacement) {
        this.pattern = pattern;
        this.replacement = replacement;
    }
}
