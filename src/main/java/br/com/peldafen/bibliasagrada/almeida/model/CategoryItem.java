/*
 * Plain holder of one category item, an id, a name and an optional text, each set and read through
 * accessors.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * An item of a topic-list category: its name and, for text items, its text (null for items that
 * are a list of verses).
 */
public class CategoryItem {

    private int id;
    private String name;
    private String text;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
