package br.com.peldafen.bibliasagrada.almeida.util;

import br.com.peldafen.bibliasagrada.almeida.model.PromotionItem;

import java.util.function.Predicate;

/**
 * Raw Predicate that defers the accept decision to isAllPackages. A non-PromotionItem element
 * throws ClassCastException.
 */
public final class PromotionPredicate implements Predicate {

    @Override
    public final boolean test(final Object promotionItemObject) {
        PromotionItem promotionItem = (PromotionItem) promotionItemObject;
        return InAppCampaignPromotionUtil.isAllPackages(promotionItem);
    }
}
