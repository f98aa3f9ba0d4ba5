package com.ralvirex.premiumapp3.feeddata;

public enum LocationCategory {
    AIRPORT
}
