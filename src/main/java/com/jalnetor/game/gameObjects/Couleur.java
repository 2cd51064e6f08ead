package com.jalnetor.game.gameObjects;

/**
 * Card colours; NOIR marks the wild cards until a colour is chosen for them.
 */
public enum Couleur {
    ROUGE("Rouge"), JAUNE("Jaune"), VERT("Vert"), BLEU("Bleu"), NOIR("Noir");

    private final String valeur;

    Couleur(String valeur) {
        this.valeur = valeur;
    }

    /**
     * Name used in a card's text and in the messages sent between devices.
     */
    public String getValeur() {
        return valeur;
    }

    /**
     * Inverse of getValeur; null for any other name.
     */
    public static Couleur getCouleur(String valeur) {
        for (Couleur couleur : values()) {
            if (couleur.valeur.equals(valeur)) return couleur;
        }
        return null;
    }
}
