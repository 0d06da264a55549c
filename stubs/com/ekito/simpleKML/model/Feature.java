// Stand-in for the KML model library the host map app bundles (simpleKML): a KML feature.
package com.ekito.simpleKML.model;

/**
 * Stand-in for a KML feature: an element with a name and a description.
 */
public class Feature {

    private String name;
    private String description;

    public Feature() {
    }

    public Feature(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }
}
