package com.jalvibex.library.network.data;

public enum NetworkEventType {
    Before,
    Complete
}
