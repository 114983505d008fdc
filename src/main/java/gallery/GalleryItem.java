/*
 * Plain data object for one gallery entry; which fields matter depends on the type value. Nothing
 * here assigns the fields, and each getter returns its field unchanged.
 */
package gallery;

/**
 * An entry of the game gallery catalogue. Type is one of word_search, quiz, memory, coloring_book,
 * jigsaw. For a word search, fileName names its words file (under "<dataDir>/mp3/", fetched from
 * the content server when missing), size is the grid's rows and columns and themeName the theme;
 * for a quiz, fileName names the quiz file and size the number of questions. Image is a Glide
 * model (an asset URI) or null; backgroundName names a drawable or is empty.
 */
public class GalleryItem {

    private String type;
    private String title;
    private String themeName;
    private String fileName;
    private int size;
    private String image;
    private String backgroundName;

    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getThemeName() { return themeName; }
    public String getFileName() { return fileName; }
    public int getSize() { return size; }
    /**
     * Declared as Object so it can be passed straight to an image loader; the field itself is a
     * String.
     */
    public Object getImage() { return image; }
    public String getBackgroundName() { return backgroundName; }
}
