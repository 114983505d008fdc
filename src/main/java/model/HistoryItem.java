/*
 * Has no fields; an instance carries nothing but its type.
 */
package model;

/**
 * The row of the word-search menu that opens the history of played games.
 */
public class HistoryItem {
    public HistoryItem() {
    }
}
