/*
 * Keeps one process-wide table of string settings: asset folder names, sound and music file names,
 * audio flags and a pixel offset. init fills it once and get reads it. Every value is stored as
 * text, so callers must parse numbers and booleans themselves. Before init runs, get returns null
 * for every key.
 */
package com.jalnetor.game.common;

import java.util.HashMap;

public class Config {

    private static final HashMap<String, String> values = new HashMap<>();
    private static boolean isInitialized = false;

    public static void init(float echelle) {
        // Later calls return at once, so the offset keeps the scale passed on the first call.
        if (isInitialized) return;
        isInitialized = true;
        values.put("title", "UNO");
        values.put("imgPath", "gfx/");
        values.put("soundPath", "music/");
        values.put("avatars", "avatars/");
        values.put("motifs", "motifs/");
        // The offset is the scale times 50, truncated to an int and stored as text; for example,
        // echelle 1.5 gives "75".
        values.put("offsetPiocheTalon", (int) (echelle * 50) + "");

        values.put("clickSound", "cardclicked.wav");
        values.put("invalidClickSound", "invalidcardclicked.wav");
        values.put("unoSound", "uno.mp3");

        values.put("skipSound", "passe.mp3");
        values.put("reverseSound", "reverse.mp3");
        values.put("plus2Sound", "plus2.mp3");
        values.put("wildSound", "wild.mp3");
        values.put("hardLuckSound", "hardluck.mp3");
        values.put("noPlayableCardsSound", "noplayablecards.mp3");
        values.put("plus4Sound", "plus4.mp3");

        values.put("winSound", "win.mp3");

        values.put("bgMusic", "bgmusic.mp3");
        values.put("jouerMusique", "false");
        values.put("jouerSons", "false");
        values.put("medaille", "medaille.png");

    }

    public static String get(String key){
        return values.get(key);
    }

}
