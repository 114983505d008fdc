/*
 * Immutable pair of a station name and a stream URL. toString returns the name, so a list that
 * shows items by toString shows the station's name.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * A radio station: its name, shown in the station list, and its stream URL.
 */
public class RadioStation {

    private final String name;
    private final String url;

    public RadioStation(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() { return name; }

    public String getUrl() { return url; }

    @Override
    public String toString() {
        return name;
    }
}
