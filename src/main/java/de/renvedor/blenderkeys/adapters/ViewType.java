/*
 * The two row kinds ExpandableAdapter uses to tell headers from shortcuts.
 */
package de.renvedor.blenderkeys.adapters;

public enum ViewType {
    SUBSECTION,
    SHORTCUT
}
