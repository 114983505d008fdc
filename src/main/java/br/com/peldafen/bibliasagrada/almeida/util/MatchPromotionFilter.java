package br.com.peldafen.bibliasagrada.almeida.util;

import br.com.peldafen.bibliasagrada.almeida.model.PromotionItem;

import java.util.function.Predicate;

/**
 * Raw Predicate that keeps items for which matchesPackage holds for the stored package name. A
 * non-PromotionItem element throws ClassCastException.
 */
public final class MatchPromotionFilter implements Predicate {

    public final String packageName;

    public MatchPromotionFilter(final String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final boolean test(final Object promotionItemObject) {
        PromotionItem promotionItem = (PromotionItem) promotionItemObject;
        return InAppCampaignPromotionUtil.matchesPackage(packageName, promotionItem);
    }
}
