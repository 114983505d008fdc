/*
 * Public-field holder like PromotionItem, but each text appears once, already chosen for one
 * language, next to the shared date, package, URL and install action.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * A promotion with its texts picked for one language.
 */
public class ResolvedPromotion {

    public String date;
    public String packageName;
    public String url;
    public String whenInstalledAction;
    public String title;
    public String appName;
    public String appDescription;
    public String appImageUrl;
    public String buttonLabel;
    public String buttonNegativeLabel;
    public String buttonOpenLabel;
}
