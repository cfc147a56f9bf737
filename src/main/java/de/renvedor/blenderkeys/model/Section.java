/*
 * Holds a named, numbered section with its subsections and an image name, all fixed at
 * construction; the subsections list is stored and returned as passed in, without a copy.
 */
package de.renvedor.blenderkeys.model;

import java.util.List;

public class Section {
    private final String name;
    private final int id;
    private final List<Subsection> subsections;
    private final String imageName;

    public Section(String name, int id, List<Subsection> subsections, String imageName) {
        this.name = name;
        this.id = id;
        this.subsections = subsections;
        this.imageName = imageName;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public List<Subsection> getSubsections() {
        return subsections;
    }

    public String getImageName() {
        return imageName;
    }
}
