/*
 * Public-field holder of one chapter entry: book, chapter, day, plan id and read flag.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * One chapter of a reading plan's day.
 */
public class Plan {

    public int id;
    public int bookId;
    public String BookDescription;
    public int chapter;
    public boolean isRead;
    public int day;
    public int planId;
}
