/*
 * Public-field holder of one promotion as parsed, with every text field repeated in Pt, En and Es
 * variants. ResolvedPromotion carries the same fields with one language chosen.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * One entry of the promotion JSON ("promotions" list); the JSON keys are these field names. Date
 * is dd/MM/yyyy; packageName is a package or "all"; the texts come in Portuguese, English and
 * Spanish.
 */
public class PromotionItem {

    public String date;
    public String packageName;
    public String url;
    public String whenInstalledAction;
    /**
     * Each line groups the three language variants of one text.
     */
    public String titlePt, titleEn, titleEs;
    public String appNamePt, appNameEn, appNameEs;
    public String appDescriptionPt, appDescriptionEn, appDescriptionEs;
    public String appImageUrlPt, appImageUrlEn, appImageUrlEs;
    public String buttonLabelPt, buttonLabelEn, buttonLabelEs;
    public String buttonNegativeLabelPt, buttonNegativeLabelEn, buttonNegativeLabelEs;
    public String buttonOpenLabelPt, buttonOpenLabelEn, buttonOpenLabelEs;
}
