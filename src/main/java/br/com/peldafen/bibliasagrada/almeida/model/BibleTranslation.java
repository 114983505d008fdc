/*
 * Holds one translation's catalogue data behind getters only. The data is the display name,
 * initials, language and locale code, the file name and server path of its verse database, and
 * three flags: two that limit it to one testament and one for most-read status.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * A Bible translation the app offers, from the bundled catalogue. Its verse database is
 * "<dataDir>/mp3/<fileName>" on the device and "<server_base_url>/bd/<url>" on the content server.
 */
public class BibleTranslation {

    private String name;
    private String initials;
    private String language;
    private String localeCode;
    private String fileName;
    private String url;
    private boolean onlyOT;
    private boolean onlyNT;
    private boolean mostReaded;

    public String getName() { return name; }
    public String getInitials() { return initials; }
    public String getLanguage() { return language; }
    public String getLocaleCode() { return localeCode; }
    public String getFileName() { return fileName; }
    public String getUrl() { return url; }
    public boolean isOnlyOT() { return onlyOT; }
    public boolean isOnlyNT() { return onlyNT; }
    public boolean isMostReaded() { return mostReaded; }
}
