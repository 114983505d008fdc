package br.com.peldafen.bibliasagrada.almeida.util;

import br.com.peldafen.bibliasagrada.almeida.model.PromotionItem;

import java.util.function.Predicate;

/**
 * Raw Predicate over PromotionItem objects. Any other element type fails the cast with
 * ClassCastException.
 */
public final class ContainsPromotionFilter implements Predicate {

    public final String packageName;

    /**
     * The package name is stored as given, including null. Its handling is left to isOtherPackage.
     */
    public ContainsPromotionFilter(final String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final boolean test(final Object promotionItemObject) {
        PromotionItem promotionItem = (PromotionItem) promotionItemObject;
        return InAppCampaignPromotionUtil.isOtherPackage(packageName, promotionItem);
    }
}
