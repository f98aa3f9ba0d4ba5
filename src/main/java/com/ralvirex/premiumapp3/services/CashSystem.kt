/*
 * Payment systems that SettingsController.getCashSystem maps credit card providers onto.
 */
package com.ralvirex.premiumapp3.services

enum class CashSystem {
    None,
    Judo,
    MyPos,
    Sage
}
