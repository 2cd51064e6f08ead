/*
 * Stand-in for a Firebase Realtime Database reference (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.util.AbstractMap;

public class DatabaseReference {

    private final FirebaseDatabase base;
    private final String chemin;

    DatabaseReference(FirebaseDatabase base, String chemin) {
        this.base = base;
        this.chemin = chemin;
    }

    public DatabaseReference child(String chemin) {
        return new DatabaseReference(base, this.chemin.isEmpty() ? chemin : this.chemin + "/" + chemin);
    }

    /**
     * A new child whose key sorts after every key pushed before it.
     */
    public DatabaseReference push() {
        return child(base.nouvelleCle());
    }

    public void setValue(Object valeur) {
        base.ecrire(chemin, valeur);
    }

    public void removeValue() {
        base.ecrire(chemin, null);
    }

    /**
     * The listener gets the value at once, then after each change.
     */
    public ValueEventListener addValueEventListener(ValueEventListener ecoute) {
        base.ecoutes.add(new AbstractMap.SimpleImmutableEntry<>(chemin, ecoute));
        ecoute.onDataChange(new DataSnapshot(chemin, base.lire(chemin)));
        return ecoute;
    }

    public void removeEventListener(ValueEventListener ecoute) {
        base.ecoutes.removeIf(entree -> entree.getKey().equals(chemin) && entree.getValue() == ecoute);
    }
}
