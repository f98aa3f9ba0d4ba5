package com.ralvirex.premiumapp3.feeddata;

public enum PricingMethod {
    Fixed,
    Metered
}
