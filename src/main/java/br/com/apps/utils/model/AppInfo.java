package br.com.apps.utils.model;

/**
 * What the app tells about itself (name, maker, store link).
 */
public class AppInfo {

    private String packageName;
    private String appName;
    private String appPlatformDescription;
    private String by;
    private String publisherName;
    private String publisherUrl;
    private String appUrl;

    public String getPackageName() { return packageName; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getAppName() { return appName; }

    public void setAppName(String appName) { this.appName = appName; }

    public String getAppPlatformDescription() { return appPlatformDescription; }

    public void setAppPlatformDescription(String appPlatformDescription) { this.appPlatformDescription = appPlatformDescription; }

    public String getBy() { return by; }

    public void setBy(String by) { this.by = by; }

    public String getPublisherName() { return publisherName; }

    public void setPublisherName(String publisherName) { this.publisherName = publisherName; }

    public String getPublisherUrl() { return publisherUrl; }

    public void setPublisherUrl(String publisherUrl) { this.publisherUrl = publisherUrl; }

    public String getAppUrl() { return appUrl; }

    public void setAppUrl(String appUrl) { this.appUrl = appUrl; }
}
