/*
 * Where a bundle is kept, Files or Cache; GenerationInfo records this choice.
 */
package com.jalvibex.library.data;

public enum StorageType {
    Files,
    Cache
}
