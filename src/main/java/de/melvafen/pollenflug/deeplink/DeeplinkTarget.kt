/*
 * Screens a deep link can open; DeeplinkHelper maps exactly one path to each value.
 */
package de.melvafen.pollenflug.deeplink

enum class DeeplinkTarget {
    OVERVIEW, MEDICINE_MOMETA, MEDICINE_LORANO_PRO, MEDICINE_LORANO_SPRAY, MEDICINE_LORANO_AKUT, MEDICINE_CETIRIZIN, MEDICINE_LEVOCETIRIZIN, TREND, TIPS
}
