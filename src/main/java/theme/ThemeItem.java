/*
 * An immutable pair of strings. The words stay one comma-separated string and are not split here.
 */
package theme;

/**
 * A word-search theme: its name and its words, separated by commas.
 */
public class ThemeItem {
    private final String name;
    private final String words;

    public ThemeItem(String name, String words) {
        this.name = name;
        this.words = words;
    }

    public String getName() {
        return name;
    }

    public String getWords() {
        return words;
    }
}
