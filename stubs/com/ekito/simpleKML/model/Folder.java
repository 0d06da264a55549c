// Stand-in for the KML model library the host map app bundles (simpleKML): a KML folder.
package com.ekito.simpleKML.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a KML folder: a named feature holding a mutable list of features.
 */
public class Folder extends Feature {

    private List<Feature> featureList = new ArrayList<>();

    public Folder() {
    }

    public Folder(String name) {
        setName(name);
    }

    /** The live, mutable list of the folder's features. */
    public List<Feature> getFeatureList() {
        return featureList;
    }
}
