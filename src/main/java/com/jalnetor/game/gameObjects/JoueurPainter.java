/*
 * Computes where a player's card row starts on screen for each table side and along which axis the
 * cards are spread. The positions are derived from the card size, the screen size and the ad
 * banner height.
 */
package com.jalnetor.game.gameObjects;

import android.util.Log;

import com.jalnetor.game.common.Cte;
import com.jalnetor.game.common.common;

class JoueurPainter {

    /**
     * Both offsets are zero, so getOffsets and getOffsetsDroite return 0 and the additions below
     * change nothing.
     */
    private static final int offsetHautBas = 0;
    private static final int offsetDroiteGauche = 0;


    static float getOffsets() {
        return offsetHautBas;
    }
    static float getOffsetsDroite() {
        return offsetDroiteGauche;
    }


    static float getStartPosX(int width, Cte.Position position) {
        Log.e("JoueurPainter Width:"+width , " Carte.WIDTH:" +Carte.WIDTH);
        // Top and bottom rows start half a card from the centre: width 1080 and Carte.WIDTH 100
        // give 590 for HAUT and 490 for BAS. Side rows sit one card height in from their edge.
        switch (position) {
            case HAUT:
                return (width >> 1) + (Carte.WIDTH >> 1);
            case BAS:
                return (width >> 1) - (Carte.WIDTH >> 1);
            case GAUCHE:
                return Carte.HEIGHT + offsetHautBas;
            case DROITE:
                return width - Carte.HEIGHT + offsetDroiteGauche;
        }
        return 0;
    }

    static float getStartPosY(int height, Cte.Position position) {
        switch (position) {
            case HAUT:
                Log.e("getY HAUT height:"+height,  "pos:"+ (Carte.HEIGHT + offsetHautBas+common.getInstance().getAdsHeight()));
                return (Carte.HEIGHT + offsetHautBas);
            // Bottom and side positions move up by the ad height. For example, height 1920,
            // Carte.HEIGHT 150 and ads 100 give 1670 for BAS.
            case BAS:
                Log.e("getStartPosY height:"+ height,  "pos:" +(height - Carte.HEIGHT - common.getInstance().getAdsHeight() + offsetHautBas ) );
                return height - Carte.HEIGHT + offsetHautBas - common.getInstance().getAdsHeight();
            case GAUCHE:
                return ((height - Carte.WIDTH) >> 1)-common.getInstance().getAdsHeight();
            case DROITE:
                return ((height + Carte.WIDTH) >> 1)-common.getInstance().getAdsHeight();
        }

        return 0;
    }

    /**
     * Rows along the top or bottom spread on x and side rows on y; any other position gives the
     * char 0.
     */
    static char getOffsetAxis(Cte.Position position) {
        switch (position) {
            case BAS:
            case HAUT:
                return 'x';
            case GAUCHE:
            case DROITE:
                return 'y';
            default:
                return 0; // N/A
        }
    }
}
