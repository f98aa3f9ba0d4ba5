/*
 * Component controlled by a start and stop pair of calls.
 */
package com.jalvibex.library.events;

public interface Startable {
    void start();
    void stop();
}
