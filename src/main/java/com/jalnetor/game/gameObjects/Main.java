package com.jalnetor.game.gameObjects;

import java.util.ArrayList;

public class Main {

    /**
     * Keeps insertion order and allows duplicate cards.
     */
    final ArrayList<Carte> cartes = new ArrayList<>();

    /**
     * Add a specific game card to player's deck
     *
     * @param carte added card to player's deck
     */

    void ajouter(Carte carte) {
        // Null cards are ignored.
        if (carte != null) cartes.add(carte);
    }

    public ArrayList<Carte> getCartes() {
        return cartes;
    }

    /**
     * Get number of cards in player's deck
     */
    int nbCartes() {
        return cartes.size();
    }

    /**
     * Get string representation of deck
     */
    @Override
    public String toString() {
        StringBuilder stringCartes = new StringBuilder();
        for (Carte carte : cartes) stringCartes.append(carte.toString());
        return stringCartes.toString();
    }

    /**
     * Delete specific card from player's deck
     *
     * @param carteAsupprimer card to delete
     */
    void retirer(Carte carteAsupprimer) {
        // Removes the first equal card; does nothing if it is absent.
        cartes.remove(carteAsupprimer);
    }

    /**
     * Returning right after remove stops the loop, so the list is never iterated after being
     * changed.
     */
    boolean retirer(String carteAsupprimer) {
        for (Carte carte : cartes) {
            if (carte.toString().equals(carteAsupprimer)) {
                cartes.remove(carte);
                return true;
            }
        }
        return false;
    }

    void vider() {
        cartes.clear();
    }
}
