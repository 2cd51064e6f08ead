package com.jalnetor.game.common;

/**
 * Constants shared by the game and its screens.
 */
public class Cte {

    /**
     * Where a player sits around the table; the table's own player is always at the bottom.
     */
    public enum Position {
        HAUT, BAS, GAUCHE, DROITE
    }
}
