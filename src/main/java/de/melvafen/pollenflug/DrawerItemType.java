/*
 * Kinds of drawer rows; their ordinals double as adapter view types.
 */
package de.melvafen.pollenflug;

enum DrawerItemType {
    HEADER,
    OPTION,
    PRIVACY,
    EXPORT
}
