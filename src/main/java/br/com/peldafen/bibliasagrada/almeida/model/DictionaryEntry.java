/*
 * Plain holder of one entry: id, title, text and a favourite flag, all read and written through
 * accessors. The flag starts false until set.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * One entry of a dictionary, hymn book or daily-bread file: title and text, in the file's order.
 */
public class DictionaryEntry {

    private int id;
    private String title;
    private String text;
    private boolean favorite;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
}
