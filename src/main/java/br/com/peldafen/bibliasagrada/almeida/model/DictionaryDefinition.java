/*
 * Holds the description of one dictionary or hymn book. The name, entry table and icon have
 * setters. The display options, a set of boolean flags plus the replacement text newTitle, have
 * getters only, so they keep the Java defaults of false and null unless filled by means other than
 * these methods.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * A dictionary or hymn book from the bundled catalogue: its name, the table (and file) holding its
 * entries, and how the reader shows them.
 */
public class DictionaryDefinition {

    private String dictAppName;
    private String tableName;
    /**
     * An Android resource id for the book's icon; zero when never set.
     */
    private int iconResourceId;
    private boolean shareable;
    private boolean showTitleNumbers;
    private boolean enableAddToFavorites;
    private boolean showTitle;
    private boolean allowMultiLevel;
    private boolean hideDirectionalButtons;
    private boolean centerTextHorizontal;
    private boolean replaceTitle;
    private String newTitle;
    private boolean showPagination;

    public String getDictAppName() { return dictAppName; }
    public void setDictAppName(String dictAppName) { this.dictAppName = dictAppName; }

    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }

    public int getIconResourceId() { return iconResourceId; }
    public void setIconResourceId(int iconResourceId) { this.iconResourceId = iconResourceId; }

    public boolean isShareable() { return shareable; }
    public boolean isShowTitleNumbers() { return showTitleNumbers; }
    public boolean isEnableAddToFavorites() { return enableAddToFavorites; }
    public boolean isShowTitle() { return showTitle; }
    public boolean isAllowMultiLevel() { return allowMultiLevel; }
    public boolean isHideDirectionalButtons() { return hideDirectionalButtons; }
    public boolean isCenterTextHorizontal() { return centerTextHorizontal; }
    public boolean isReplaceTitle() { return replaceTitle; }
    public String getNewTitle() { return newTitle; }
    public boolean isShowPagination() { return showPagination; }
}
