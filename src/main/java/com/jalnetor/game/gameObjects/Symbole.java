/*
 * Symbols of the special cards; their order matters, since Talon treats PLUS4 and every symbol
 * after it as a wild card.
 */
package com.jalnetor.game.gameObjects;

public enum Symbole {
    PASSER, INVERSER, PLUS2, PLUS4, JOKER, SUPERJOKER
}
