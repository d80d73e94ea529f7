// Stand-in for Google Play Billing (the store is not reached here), written from app/ui/handlers/ViewDelegate's reads.
package com.android.billingclient.api;

import java.util.List;

/** A product as the store describes it; nothing makes one here, the store not being reached. */
public final class ProductDetails {
    private String productId;
    private String productType;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private List<SubscriptionOfferDetails> subscriptionOfferDetails;

    /**
     * No field here is ever assigned, so every getter in this stub gives null or 0, unlike Google
     * Play Billing, whose product id, type, prices and offers are read from the store's answer.
     */
    private ProductDetails() {}

    public String getProductId() { return productId; }
    public String getProductType() { return productType; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTimePurchaseOfferDetails; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return subscriptionOfferDetails; }

    public static final class OneTimePurchaseOfferDetails {
        private long priceAmountMicros;
        private String formattedPrice;

        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getFormattedPrice() { return formattedPrice; }
    }

    public static final class SubscriptionOfferDetails {
        private String offerToken;
        private PricingPhases pricingPhases;
        private List<String> offerTags;

        public String getOfferToken() { return offerToken; }
        public PricingPhases getPricingPhases() { return pricingPhases; }
        public List<String> getOfferTags() { return offerTags; }
    }

    public static final class PricingPhases {
        private List<PricingPhase> pricingPhaseList;

        public List<PricingPhase> getPricingPhaseList() { return pricingPhaseList; }
    }

    public static final class PricingPhase {
        private long priceAmountMicros;
        private String formattedPrice;
        private String priceCurrencyCode;

        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getFormattedPrice() { return formattedPrice; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }
}
