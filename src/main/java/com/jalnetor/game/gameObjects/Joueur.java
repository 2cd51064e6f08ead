package com.jalnetor.game.gameObjects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.jalnetor.game.AndroidLauncher;
import com.jalnetor.game.R;
import com.jalnetor.game.common.Cte;
import com.jalnetor.game.common.common;
import com.jalnetor.game.gfx.SpriteAvatars;
import com.jalnetor.game.gfx.SpriteMotifCarte;
import com.jalnetor.game.io.Audio;

import java.util.concurrent.Semaphore;

/**
 * A seat at the table: its hand, its turn, how it is drawn and what it tells the other devices.
 */
public abstract class Joueur extends GameObject {

    /**
     * Milliseconds left for UNO and counter-UNO calls once a turn leaves a player one card.
     */
    static long DELAI_UNO = 2000;
    /**
     * Rotation of the cards for HAUT, BAS, GAUCHE and DROITE.
     */
    private static final float[] ANGLES = {180, 0, 90, 270};

    public String pseudo;
    final Pioche pioche;
    final Talon talon;
    final Jeu jeu;
    public int id;
    /**
     * 0 the table's own seat on the host, 1 bot, 2 Bluetooth, 3 online.
     */
    public int joueurType;
    public int ClientID;
    public long timeStamp;
    final Main main = new Main();
    Carte playedCard;
    /**
     * Guards main between the game thread and drawing.
     */
    final Semaphore available = new Semaphore(1);
    int compteurAuto = 21;
    private Cte.Position position;
    private Avatar avatar;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();

    Joueur(String pseudo, Pioche pioche, Talon talon, Jeu jeu) {
        this.pseudo = pseudo;
        this.pioche = pioche;
        this.talon = talon;
        this.jeu = jeu;
        SharedPreferences preferences = jeu.getContext().getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
        avatar = new Avatar(this instanceof Humain ? Integer.toString(preferences.getInt("avatar", 0)) : null);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(3, 1, 1, Color.BLACK);
        paint.setTextSize(jeu.getContext().getResources().getDimensionPixelSize(R.dimen.font_size));
    }

    abstract void jouerCarte() throws InterruptedException;

    /**
     * With no playable card the player draws one (the human by touching the blinking pioche) and
     * plays it if it can.
     */
    void jouerTour() throws InterruptedException {
        playedCard = null;
        if (nbCartesJouables() == 0) {
            if (this instanceof Humain) {
                Audio.getInstance().playSound("noPlayableCardsSound", jeu.getContext());
                attendrePioche();
            }
            prendreCartes(1);
            annoncerMain();
            if (nbCartesJouables() == 0) return;
        }
        jouerCarte();
        if (main.nbCartes() == 1 && jeu.JeuEncours) attendreUno();
    }

    private void attendrePioche() throws InterruptedException {
        jeu.piocheClick = false;
        compteurAuto = 46;
        while (!jeu.piocheClick && jeu.JeuEncours && !(testTempsLimite() && --compteurAuto == 0)) {
            pioche.clignoterPioche = !pioche.clignoterPioche;
            ((AndroidLauncher) jeu.getContext()).refresh();
            Thread.sleep(500);
        }
        pioche.clignoterPioche = false;
    }

    /**
     * After a short wait for calls, a player left with one card who did not call UNO draws two if
     * someone called counter-UNO; the bots call it on a player who stays silent.
     */
    private void attendreUno() throws InterruptedException {
        Thread.sleep(DELAI_UNO);
        if (!jeu.Unoclick && jeu.serveur) {
            for (Joueur joueur : jeu.joueurs) {
                if (joueur != this && joueur instanceof Bot && joueur.joueurType == 1) {
                    ((Bot) joueur).appelerUno(false);
                    break;
                }
            }
        }
        if (!jeu.Unoclick && jeu.ContreUnoclick) {
            prendreCartes(2);
            annoncerMain();
        }
    }

    /**
     * The host tells the hand's size, a joiner the hand itself.
     */
    private void annoncerMain() {
        if (jeu.serveur) envoyerTailleMain();
        else envoyerMain();
    }

    void prendreCartes(int nb) {
        available.acquireUninterruptibly();
        for (int i = 0; i < nb; i++) main.ajouter(pioche.depiler());
        available.release();
    }

    int nbCartes() {
        return main.nbCartes();
    }

    /**
     * Counts the cards that can go on the talon, and marks them.
     */
    int nbCartesJouables() {
        int nb = 0;
        Carte sommet = talon.sommet();
        for (Carte carte : main.cartes) {
            carte.jouable = carte.compatible(sommet);
            if (carte.jouable) nb++;
        }
        return nb;
    }

    void jouerCarteAuto() {
        for (Carte carte : main.cartes) {
            if (carte.compatible(talon.sommet())) {
                playedCard = carte;
                return;
            }
        }
    }

    /**
     * The colour held most in the hand.
     */
    Couleur choixcouleurauto() {
        int[] nb = new int[Couleur.values().length];
        for (Carte carte : main.cartes) nb[carte.couleur.ordinal()]++;
        Couleur choix = Couleur.BLEU;
        for (Couleur couleur : Couleur.values()) {
            if (couleur != Couleur.NOIR && nb[couleur.ordinal()] > nb[choix.ordinal()]) choix = couleur;
        }
        return choix;
    }

    /**
     * Only a table with a remote player has a time limit, so that nobody waits on a slow player.
     */
    boolean testTempsLimite() {
        return jeu.autrejoueursdistants(id);
    }

    /**
     * The card for a card's text: the inverse of Carte.toString.
     */
    public Carte chercherCarte(String texte) {
        String[] parties = texte.substring(1, texte.length() - 1).split(",");
        Couleur couleur = Couleur.getCouleur(parties[0]);
        try {
            return new CarteChiffre(couleur, Integer.parseInt(parties[1]));
        } catch (NumberFormatException e) {
            return new CarteSpecial(couleur, Symbole.valueOf(parties[1]));
        }
    }

    public void setPositionJoueur(Cte.Position position) {
        this.position = position;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void majAvatar(String code) {
        avatar = new Avatar(code);
    }

    /**
     * The hand from JoueurPainter's start position along its axis: faces for the table's own
     * player, backs for the others; then the pseudo and, when shown, the avatar.
     */
    public void render(Canvas canvas) {
        if (position == null) return;
        int largeur = canvas.getWidth();
        int hauteur = canvas.getHeight();
        boolean axeX = JoueurPainter.getOffsetAxis(position) == 'x';
        float x = JoueurPainter.getStartPosX(largeur, position);
        float y = JoueurPainter.getStartPosY(hauteur, position);
        Bitmap dos = SpriteMotifCarte.getPiocheCard(jeu.getContext());
        available.acquireUninterruptibly();
        int nb = main.nbCartes();
        float pas = Math.min(Carte.WIDTH >> 1, Math.max(4, ((axeX ? largeur : hauteur) - 2 * Carte.HEIGHT) / (float) Math.max(1, nb)));
        float decalage = -pas * (nb - 1) / 2;
        for (Carte carte : main.cartes) {
            carte.x = axeX ? x + decalage : x;
            carte.y = axeX ? y : y + decalage;
            carte.angle = ANGLES[position.ordinal()];
            carte.updateBounds();
            Bitmap image = this instanceof Humain ? carte.getImage() : dos;
            if (image != null) {
                matrix.setRotate(carte.angle);
                matrix.postTranslate(carte.x, carte.y);
                canvas.drawBitmap(image, matrix, null);
            }
            decalage += pas;
        }
        float texteX = nb > 0 ? main.cartes.get(0).bounds.left : x;
        float texteY = position == Cte.Position.HAUT ? Carte.HEIGHT + paint.getTextSize() : (nb > 0 ? main.cartes.get(0).bounds.top : y) - 8;
        available.release();
        canvas.drawText(pseudo, texteX, texteY, paint);
        String code = avatar.getMonAvatar();
        SharedPreferences preferences = jeu.getContext().getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
        if (preferences.getBoolean("affAvatar", false) && code != null && code.matches("\\d+")) {
            int taille = (int) (paint.getTextSize() * 2);
            Bitmap image = SpriteAvatars.getInstance().get(taille, Integer.parseInt(code));
            if (image != null) canvas.drawBitmap(image, texteX - taille - 4, texteY - taille, null);
        }
    }

    /**
     * On its turn a touch on a playable card plays it, on another card is refused, and on the
     * pioche draws. With a bonus in hand, a touch on an opponent's hand gives them a card.
     */
    void touch(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) return;
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (jeu.bonus) {
            for (Joueur joueur : jeu.joueurs) {
                if (joueur != this && joueur.carteTouchee(x, y) != null) {
                    ((Humain) this).envoyerPiocheBonus(joueur.id);
                    SharedPreferences preferences = jeu.getContext().getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
                    preferences.edit().putInt("nbBonus", preferences.getInt("nbBonus", 0) - 1).apply();
                    jeu.bonus = false;
                    ((AndroidLauncher) jeu.getContext()).majBonus();
                    return;
                }
            }
        }
        if (jeu.tour != id) return;
        if (pioche.getZonePioche().contains(x, y)) {
            jeu.piocheClick = true;
            return;
        }
        Carte carte = carteTouchee(x, y);
        if (carte == null || playedCard != null) return;
        if (carte.compatible(talon.sommet())) {
            playedCard = carte;
        } else {
            Audio.getInstance().playSound("invalidClickSound", jeu.getContext());
        }
    }

    /**
     * The topmost card of the hand under the point, or null.
     */
    private Carte carteTouchee(int x, int y) {
        for (int i = main.nbCartes() - 1; i >= 0; i--) {
            if (main.cartes.get(i).bounds.contains(x, y)) return main.cartes.get(i);
        }
        return null;
    }

    // region messages
    void envoyerTailleMain() {
        jeu.transmettreMessage("[" + id + "](taillemain){" + nbCartes() + "}", 2, 1, id);
        if (enLigne()) common.getInstance().getFireBase().setTailleMain(id, nbCartes());
    }

    void envoyerMain() {
        jeu.transmettreMessage("[" + id + "](main){" + main + "}", 2, 0, id);
        if (enLigne()) common.getInstance().getFireBase().setMain(id, main.toString());
    }

    void actionJoue(int numJoueur, Carte carte) {
        jeu.transmettreMessage("[" + numJoueur + "](joue){" + carte + "}", 2, 1, numJoueur);
        if (enLigne()) common.getInstance().getFireBase().setActionJoue(numJoueur, carte.toString());
    }

    private boolean enLigne() {
        return jeu.modeMultiActif && jeu.joueursNetdistants() > 0;
    }

    /**
     * A card given by a bonus joins the hand; given to another device's seat, it is sent there.
     */
    public void recevoirPiocheBonus(String carte) {
        if (id != jeu.numJoueur && (!jeu.serveur || joueurType == 2 || joueurType == 3)) {
            jeu.transmettreMessage("[" + id + "](piochebonus){" + carte + "}", 4, 0, id);
        }
        available.acquireUninterruptibly();
        main.ajouter(chercherCarte(carte));
        available.release();
        ((AndroidLauncher) jeu.getContext()).refresh();
    }

    /**
     * The hand sent by another device, as Main.toString writes it; the host tells its size to the
     * others. An empty hand has won.
     */
    public void recevoirMain(String cartes) {
        available.acquireUninterruptibly();
        main.vider();
        for (String texte : cartes.split("\\)")) {
            if (!texte.isEmpty()) main.ajouter(chercherCarte(texte + ")"));
        }
        available.release();
        if (jeu.serveur) envoyerTailleMain();
        if (nbCartes() == 0) jeu.partiefinie(id);
        ((AndroidLauncher) jeu.getContext()).refresh();
    }

    /**
     * Another device's seat holds nb cards: the hand is cut or filled from the pioche to match;
     * none left means that seat has won.
     */
    public void recevoirTailleMain(int nb) {
        available.acquireUninterruptibly();
        while (main.nbCartes() > nb) main.cartes.remove(main.nbCartes() - 1);
        while (main.nbCartes() < nb && pioche.nbCartes() > 0) main.ajouter(pioche.depiler());
        available.release();
        if (nb == 0) jeu.partiefinie(id);
        ((AndroidLauncher) jeu.getContext()).refresh();
    }

    /**
     * A card played on another device goes onto the talon and out of that hand, and a special
     * card sets its effect as after a local turn.
     */
    public void recevoirJoue(String texte) {
        Carte carte = chercherCarte(texte);
        available.acquireUninterruptibly();
        main.retirer(texte);
        available.release();
        talon.empiler(carte);
        if (carte instanceof CarteSpecial) {
            jeu.effetSpecial = true;
            if (((CarteSpecial) carte).getSymbole() == Symbole.INVERSER) {
                jeu.sens *= -1;
                jeu.effetSpecial = false;
            }
        }
        ((AndroidLauncher) jeu.getContext()).refresh();
    }
    // endregion messages
}
