/*
 * Plain holder of one topic-list category, an id and a display name, set and read through
 * accessors.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * A category of a topic list (temas.mp3, autoajudabiblia.mp3).
 */
public class Category {

    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
