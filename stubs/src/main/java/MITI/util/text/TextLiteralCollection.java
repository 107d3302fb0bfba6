// Stand-in for the maker's localisable text collections (MITI.util.text): named collections of keyed texts.
package MITI.util.text;

import java.util.HashMap;
import java.util.Map;

public class TextLiteralCollection {
    private static final Map<String, TextLiteralCollection> COLLECTIONS = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();

    public TextLiteralCollection(String name) {
        COLLECTIONS.put(name, this);
    }

    /** The text of {@code key} in the collection {@code name}, or null. */
    public static String getText(String name, String key) {
        TextLiteralCollection c = COLLECTIONS.get(name);
        return c == null ? null : c.texts.get(key);
    }

    public class TextLiteral {
        private final String text;

        public TextLiteral(String key, String text) {
            this.text = text;
            texts.put(key, text);
        }

        public String getText() {
            return text;
        }
    }
}
