/*
 * Plain holder of one row of the reading-progress list: book id and name, chapters read out of the
 * book's total, and the read percentage kept as ready-made text rather than computed here.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * Reading progress of one book (or, with book id 0, a testament summary row).
 */
public class BookReadingProgress {

    private int bookId;
    private String bookName;
    private String bookNameResource;
    private String testment;
    private int chapterRead;
    private int totalChapters;
    private String percentageRead;

    public int getBookId() { return bookId; }
    public void setBookId(int bookId) { this.bookId = bookId; }

    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }

    public void setBookNameResource(String bookNameResource) { this.bookNameResource = bookNameResource; }

    public void setTestment(String testment) { this.testment = testment; }

    public int getChapterRead() { return chapterRead; }
    public void setChapterRead(int chapterRead) { this.chapterRead = chapterRead; }

    public int getTotalChapters() { return totalChapters; }
    public void setTotalChapters(int totalChapters) { this.totalChapters = totalChapters; }

    /**
     * Stored as a string, and nothing here derives it from chapterRead and totalChapters, so a
     * caller that changes those must set it too.
     */
    public String getPercentageRead() { return percentageRead; }
    public void setPercentageRead(String percentageRead) { this.percentageRead = percentageRead; }
}
