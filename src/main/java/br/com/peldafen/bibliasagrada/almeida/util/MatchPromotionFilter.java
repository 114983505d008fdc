package br.com.peldafen.bibliasagrada.almeida.util;

import br.com.peldafen.bibliasagrada.almeida.model.PromotionItem;

import java.util.function.Predicate;

/**
 * Raw Predicate that keeps items for which matchesKeyword holds for the stored keyword. A
 * non-PromotionItem element throws ClassCastException.
 */
public final class MatchPromotionFilter implements Predicate {

    public final String keyword;

    public MatchPromotionFilter(final String keyword) {
        this.keyword = keyword;
    }

    @Override
    public final boolean test(final Object promotionItemObject) {
        PromotionItem promotionItem = (PromotionItem) promotionItemObject;
        return InAppCampaignPromotionUtil.matchesKeyword(keyword, promotionItem);
    }
}
