/*
 * Plain data holder filled through setters, one field per value read for a verse or a book entry.
 * isMarked and isFavorited turn the stored text flags into booleans, while markColor and
 * annotation are kept as read.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * A verse with its user state (mark, favourite, note); also used as a book-list entry (id, name,
 * abbreviation). Marked and favourited hold the stored text 'true' or 'false', or null.
 */
public class BibleVerse {

    private int id;
    private int bookId;
    private String bookName;
    private String bookInitials;
    private int chapterNumber;
    private int verseNumber;
    private String verse;
    /**
     * Read only through isMarked, where only the exact text "true" counts as marked.
     */
    private String marked;
    private int markColor;
    private String favorited;
    private String annotation;

    public void setId(int id) { this.id = id; }

    public int getBookId() { return bookId; }
    public void setBookId(int bookId) { this.bookId = bookId; }

    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }

    public String getBookInitials() { return bookInitials; }
    public void setBookInitials(String bookInitials) { this.bookInitials = bookInitials; }

    public int getChapterNumber() { return chapterNumber; }
    public void setChapterNumber(int chapterNumber) { this.chapterNumber = chapterNumber; }

    public int getVerseNumber() { return verseNumber; }
    public void setVerseNumber(int verseNumber) { this.verseNumber = verseNumber; }

    public String getVerse() { return verse; }
    public void setVerse(String verse) { this.verse = verse; }

    public void setMarked(String marked) { this.marked = marked; }

    public int getMarkColor() { return markColor; }
    public void setMarkColor(int markColor) { this.markColor = markColor; }

    public void setFavorited(String favorited) { this.favorited = favorited; }

    public String getAnnotation() { return annotation; }
    public void setAnnotation(String annotation) { this.annotation = annotation; }

    /**
     * Calling equals on the literal keeps a null field from throwing: a verse with no stored state
     * is simply not marked.
     */
    public boolean isMarked() { return "true".equals(marked); }

    /**
     * Same rule as isMarked: "True", "1" or null all count as not favourited.
     */
    public boolean isFavorited() { return "true".equals(favorited); }
}
