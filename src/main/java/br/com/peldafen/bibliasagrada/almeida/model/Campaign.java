package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * An app campaign as the dashboard's campaign dialog shows it.
 */
public class Campaign {

    public String name;
    public String packageName;
    public String imageUrl;
    public String description;
}
