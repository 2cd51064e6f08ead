/*
 * Stand-in for the Firebase Realtime Database's snapshot of a path (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String chemin;
    private final Object valeur;

    DataSnapshot(String chemin, Object valeur) {
        this.chemin = chemin;
        this.valeur = valeur;
    }

    public String getKey() {
        return chemin.substring(chemin.lastIndexOf('/') + 1);
    }

    /**
     * The value: a Map for a node, null where nothing is.
     */
    public Object getValue() {
        return valeur;
    }

    /**
     * The children in key order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> enfants = new ArrayList<>();
        if (valeur instanceof Map) {
            for (Map.Entry<?, ?> enfant : ((Map<?, ?>) valeur).entrySet()) {
                enfants.add(new DataSnapshot(chemin + "/" + enfant.getKey(), enfant.getValue()));
            }
        }
        return enfants;
    }
}
