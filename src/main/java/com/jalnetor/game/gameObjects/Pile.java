package com.jalnetor.game.gameObjects;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A stack of cards, the top being the last one added. The game thread changes it while the
 * screen draws it, hence the locks.
 */
class Pile {

    final ArrayList<Carte> cartes = new ArrayList<>();

    synchronized void ajouter(Carte carte) {
        cartes.add(carte);
    }

    /**
     * Takes the top card; null when the pile is empty.
     */
    synchronized Carte depiler() {
        return cartes.isEmpty() ? null : cartes.remove(cartes.size() - 1);
    }

    synchronized Carte sommet() {
        return cartes.isEmpty() ? null : cartes.get(cartes.size() - 1);
    }

    synchronized void melanger() {
        Collections.shuffle(cartes);
    }

    public synchronized int nbCartes() {
        return cartes.size();
    }
}
