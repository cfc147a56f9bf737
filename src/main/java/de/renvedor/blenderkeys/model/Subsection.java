/*
 * Groups a named list of shortcuts; the list is stored and returned as passed in, without copying.
 */
package de.renvedor.blenderkeys.model;

import java.util.List;

public class Subsection {
    private final String name;
    private final List<Shortcut> shortcuts;

    public Subsection(String name, List<Shortcut> shortcuts) {
        this.name = name;
        this.shortcuts = shortcuts;
    }

    public String getName() {
        return name;
    }

    public List<Shortcut> getShortcuts() {
        return shortcuts;
    }
}
