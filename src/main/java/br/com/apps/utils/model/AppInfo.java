/*
 * Holds the app's description as plain strings, each set through its own setter with no checks.
 */
package br.com.apps.utils.model;

/**
 * What the app tells about itself (name, maker, store link).
 */
public class AppInfo {

    /**
     * Every field starts null and stays null until its setter is called.
     */
    private String packageName;
    private String appName;
    private String appPlatformDescription;
    private String by;
    private String publisherName;
    private String publisherUrl;
    private String appUrl;

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public void setAppName(String appName) { this.appName = appName; }

    public void setAppPlatformDescription(String appPlatformDescription) { this.appPlatformDescription = appPlatformDescription; }

    public void setBy(String by) { this.by = by; }

    public void setPublisherName(String publisherName) { this.publisherName = publisherName; }

    public void setPublisherUrl(String publisherUrl) { this.publisherUrl = publisherUrl; }

    public void setAppUrl(String appUrl) { this.appUrl = appUrl; }
}
