/*
 * Outcome of a load, either Completed or Failed.
 */
package com.jalvibex.library.serverapi.data;

public enum LoadStatus {
    Completed,
    Failed
}
