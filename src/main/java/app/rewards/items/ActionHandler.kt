/*
 * Receives two user actions: opening a possibly-null string value, or selecting an ActionItem.
 */
package app.rewards.items

import app.actions.ActionItem

interface ActionHandler {
    fun open(value: String?)

    fun select(item: ActionItem)
}
