/*
 * Plain holder of one reading-history entry, filled through setters. Its id, timelong, bookId,
 * chapterNumber and verseNumber correspond by name to the id, timelong, id_livro, id_capitulo and
 * id_versiculo columns of the historico table created in BibleRepositoryHelper. bookName, verse
 * and date are extra display values.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * One entry of the reading history: when it was read (epoch millis and formatted date) and where.
 */
public class HistoricItem {

    private int id;
    /**
     * Milliseconds since the epoch. date holds the same moment as text and is not derived from it
     * here.
     */
    private long timelong;
    private String date;
    private String bookName;
    private int bookId;
    private int chapterNumber;
    private int verseNumber;
    private String verse;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public long getTimelong() { return timelong; }
    public void setTimelong(long timelong) { this.timelong = timelong; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }

    public int getBookId() { return bookId; }
    public void setBookId(int bookId) { this.bookId = bookId; }

    public int getChapterNumber() { return chapterNumber; }
    public void setChapterNumber(int chapterNumber) { this.chapterNumber = chapterNumber; }

    public void setVerseNumber(int verseNumber) { this.verseNumber = verseNumber; }

    public String getVerse() { return verse; }
    public void setVerse(String verse) { this.verse = verse; }
}
