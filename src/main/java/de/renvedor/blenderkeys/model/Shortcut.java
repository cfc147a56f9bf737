/*
 * Describes one shortcut with its name, numeric id, key labels, description and image name, all
 * set once in the constructor; the keys list is kept as passed in.
 */
package de.renvedor.blenderkeys.model;

import java.util.List;

public class Shortcut {
    private final String name;
    private final int id;
    private final List<String> keys;
    private final String description;
    private final String imageName;

    public Shortcut(String name, int id, List<String> keys, String description, String imageName) {
        this.name = name;
        this.id = id;
        this.keys = keys;
        this.description = description;
        this.imageName = imageName;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public List<String> getKeys() {
        return keys;
    }

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    @Override
    public String toString() {
        // The keys print through the list's own toString, e.g. "Shortcut Save - [Ctrl, S]".
        return "Shortcut " + this.getName() + " - " + this.getKeys();
    }
}
