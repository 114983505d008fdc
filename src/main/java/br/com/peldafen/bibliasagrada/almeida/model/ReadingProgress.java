/*
 * Plain holder that groups the per-book progress rows of the two testaments with a chapter count
 * for each: chapters read and total chapters, old and new. These are set and read through
 * accessors. The testament percentages are text with setters only. Nothing here computes a total
 * or percentage from the lists, so whoever fills the object sets each value.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

import java.util.List;

/**
 * Reading progress of the whole Bible: the books of each testament and the testament totals.
 */
public class ReadingProgress {

    /**
     * Rows of BookReadingProgress for the Old Testament; ntList holds those of the New Testament.
     * Both stay null until set.
     */
    private List<BookReadingProgress> otList;
    private List<BookReadingProgress> ntList;
    private int totalOldChaptersRead;
    private int totalNewChaptersRead;
    private int totalOldChapters;
    private int totalNewChapters;
    private String otPercentage;
    private String ntPercentage;

    public List<BookReadingProgress> getOtList() { return otList; }
    public void setOtList(List<BookReadingProgress> otList) { this.otList = otList; }

    public List<BookReadingProgress> getNtList() { return ntList; }
    public void setNtList(List<BookReadingProgress> ntList) { this.ntList = ntList; }

    public int getTotalOldChaptersRead() { return totalOldChaptersRead; }
    public void setTotalOldChaptersRead(int totalOldChaptersRead) { this.totalOldChaptersRead = totalOldChaptersRead; }

    public int getTotalNewChaptersRead() { return totalNewChaptersRead; }
    public void setTotalNewChaptersRead(int totalNewChaptersRead) { this.totalNewChaptersRead = totalNewChaptersRead; }

    public int getTotalOldChapters() { return totalOldChapters; }
    public void setTotalOldChapters(int totalOldChapters) { this.totalOldChapters = totalOldChapters; }

    public int getTotalNewChapters() { return totalNewChapters; }
    public void setTotalNewChapters(int totalNewChapters) { this.totalNewChapters = totalNewChapters; }

    public void setOtPercentage(String otPercentage) { this.otPercentage = otPercentage; }

    public void setNtPercentage(String ntPercentage) { this.ntPercentage = ntPercentage; }
}
