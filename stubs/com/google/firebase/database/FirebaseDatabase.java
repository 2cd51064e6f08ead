/*
 * Stand-in for the Firebase Realtime Database, a server that no registry here serves. It keeps
 * the tree in memory, shared by everything in the process, and calls the value listeners of a
 * path, on the writer's thread, each time something at, above or below that path is written.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final TreeMap<String, Object> racine = new TreeMap<>();
    final CopyOnWriteArrayList<Map.Entry<String, ValueEventListener>> ecoutes = new CopyOnWriteArrayList<>();
    private long dernierePoussee = 0;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized String nouvelleCle() {
        return String.format("%019d", ++dernierePoussee);
    }

    /**
     * A copy of the value at that path: a Map for a node, null where nothing is.
     */
    synchronized Object lire(String chemin) {
        Object valeur = racine;
        for (String cle : cles(chemin)) {
            if (!(valeur instanceof Map)) return null;
            valeur = ((Map<?, ?>) valeur).get(cle);
        }
        return copie(valeur);
    }

    @SuppressWarnings("unchecked")
    void ecrire(String chemin, Object valeur) {
        synchronized (this) {
            String[] cles = cles(chemin);
            TreeMap<String, Object> noeud = racine;
            for (int i = 0; i < cles.length - 1; i++) {
                Object enfant = noeud.get(cles[i]);
                if (!(enfant instanceof TreeMap)) {
                    enfant = new TreeMap<String, Object>();
                    noeud.put(cles[i], enfant);
                }
                noeud = (TreeMap<String, Object>) enfant;
            }
            if (valeur == null) noeud.remove(cles[cles.length - 1]);
            else noeud.put(cles[cles.length - 1], copie(valeur));
        }
        for (Map.Entry<String, ValueEventListener> ecoute : ecoutes) {
            String chemin2 = ecoute.getKey();
            if (chemin.startsWith(chemin2 + "/") || chemin2.startsWith(chemin + "/") || chemin.equals(chemin2)) {
                ecoute.getValue().onDataChange(new DataSnapshot(chemin2, lire(chemin2)));
            }
        }
    }

    private static String[] cles(String chemin) {
        return chemin.isEmpty() ? new String[0] : chemin.split("/");
    }

    private static Object copie(Object valeur) {
        if (!(valeur instanceof Map)) return valeur;
        TreeMap<String, Object> copie = new TreeMap<>();
        for (Map.Entry<?, ?> enfant : ((Map<?, ?>) valeur).entrySet()) {
            copie.put(String.valueOf(enfant.getKey()), copie(enfant.getValue()));
        }
        return copie;
    }
}
