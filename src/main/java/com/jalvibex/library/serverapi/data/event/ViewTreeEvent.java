/*
 * Event subclass that adds nothing beyond the base timestamp.
 */
package com.jalvibex.library.serverapi.data.event;

public class ViewTreeEvent extends Event {
    private static final long serialVersionUID = 1L;
}
