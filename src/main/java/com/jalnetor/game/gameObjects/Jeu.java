/*
 * Runs one card game session on a device that is either the host (serveur) or a joining client,
 * and draws the table onto a Canvas. The host builds the table in the constructor through init(0)
 * and then drives every turn in the blocking lancer() loop. A client must call init with its own
 * type and then rejoindre(), which waits for the host to hand it the turn. Both loops share the
 * seat array joueurs (indexed by seat id), tour, sens, effetSpecial and the JeuEncours flag, which
 * other threads and incoming-message handlers also read and write. Messages to remote seats go out
 * through transmettreMessage over Bluetooth or Firebase, while a background thread compares
 * timestamps to detect lost connections. Medal points are saved to SharedPreferences when a game
 * ends.
 */
package com.jalnetor.game.gameObjects;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Toast;

import com.jalnetor.game.AndroidLauncher;
import com.jalnetor.game.R;
import com.jalnetor.game.common.Cte;
import com.jalnetor.game.common.Debug;
import com.jalnetor.game.common.common;
import com.jalnetor.game.gfx.SpriteAvatars;
import com.jalnetor.game.gfx.SpriteMotifFond;
import com.jalnetor.game.io.Audio;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

public class Jeu {

    public Joueur[] joueurs;
    public Talon talon;
    private Pioche pioche;
    /**
     * Added to tour in joueurSuivant, so starting at -1 means that from seat 0 in a four-seat game
     * the next turn goes to seat 3 (0 - 1 + 4).
     */
    int sens = -1;	// 1 : sens normal -1: sens inverse
    /**
     * Seat index of the player whose turn it is; only the host advances it here, while clients
     * overwrite it in actionTour.
     */
    public int tour = 0;
    private final String pseudoName;
    public int nbJoueurs;

    /**
     * Type passed to init: 1 marks a bot seat, 2 a seat reached over Bluetooth and 3 a seat
     * reached through Firebase, going by how retraitJoueur and transmettreMessage treat these
     * values.
     */
    private int myJoueurType =0;
    /**
     * Cached canvas size; render sets it from the first canvas it receives.
     */
    private int CanvasWidth=0, CanvasHeight=0;
    /**
     * Seat of the local player; the host keeps 0, and a client keeps resending its name in
     * initRejoindrePartie while this is still 0.
     */
    public int numJoueur =0;

    /**
     * Built by initTimestamp, but started only by gestionTimestamp with marche true.
     */
    private Thread gestionTimeStampTh;

    /**
     * Keeps both turn loops and every outgoing message alive; afficherAGagne, finDeJeu and a
     * failed join clear it.
     */
    public boolean JeuEncours;

    /**
     * Screen side of each seat, filled by gestionPositions so that the local seat is always at the
     * bottom.
     */
    private Cte.Position[] positionsJoueurs;

    /**
     * Consecutive failed liveness checks per seat; a client uses only slot 0, for the host.
     */
    private int[] nbessais;
    private final Context myContext;
    public final boolean serveur;
    /**
     * Read from the "modeMulti" preference after init has run; nouveauJoueur turns it off when a
     * Bluetooth client joins.
     */
    public boolean modeMultiActif;

    public boolean bonus = false;
    /**
     * Set by receptionUno when the seat holding the turn declares Uno; the host clears it after
     * every normal turn.
     */
    boolean Unoclick = false;
    /**
     * Set by receptionUno on a counter-Uno call; cleared together with Unoclick.
     */
    boolean ContreUnoclick = false;
    boolean piocheClick = false;
    Couleur memoCouleur = Couleur.BLEU;
    /**
     * Armed after a special card is played, so that its effect (skip, +2 or +4) hits the next seat
     * at the start of that seat's turn.
     */
    boolean effetSpecial = false;
    private boolean exitthread = false;
    /**
     * Copied into seat 0's ClientID on each init.
     */
    public int clientIDServeur = 0;
    private final int myMedailles;
    /**
     * Points earned this game: nbJoueurs*10 when the local seat wins, added to the saved total by
     * majNbMedailles.
     */
    int myPartieMedailles =0;
    private final Paint myPaint;
    private final Paint myPaintDroite;
    /**
     * Start of the timed period in milliseconds; majNbMedailles moves it forward whenever it
     * counts time points.
     */
    private long dateDebutPartie;

    /**
     * Recreated with a count of one on every init.
     */
    static CountDownLatch countDownLatch ;

    /**
     * Loads the font from assets again on each call, so the constructor reads the asset twice.
     */
    private Typeface getFont() {
        return Typeface.createFromAsset(myContext.getAssets(), "MTCORSVA.TTF");
    }

    /**
     * A host builds its whole table right away through init(0). This happens before modeMultiActif
     * is read from preferences below, so init sees the field's default of false. A client only
     * logs here and sets up its table later.
     */
    public Jeu(Context context,final String _pseudoName, boolean Leserveur) {
        myContext =context;

        pseudoName = _pseudoName;
        JeuEncours = true;
        serveur = Leserveur;
        Log.e("Nouveau jeu", " Pseudo:"+pseudoName);

        if (serveur) {
            init(0);
        }else{
            common.getInstance().getFireBase().setLog("Rejoindre Jeu "+_pseudoName);
        }

        // Only builds the liveness thread; it starts once a remote Firebase seat appears or the
        // client joins.
        initTimestamp();

        // The same preference file stores the player count, the background pattern, the avatar
        // option and the medal total.
        SharedPreferences settings = myContext.getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
        modeMultiActif = settings.getBoolean("modeMulti", true);
        myMedailles = settings.getInt("nbMedailles", 0);
        dateDebutPartie = new Date().getTime();

        // The two paints differ only in alignment: one is left-aligned and the other
        // right-aligned.
        myPaint = new Paint();
        myPaint.setTextAlign(Paint.Align.LEFT);
        myPaint.setTypeface(getFont());
        myPaint.setColor(Color.WHITE);
        myPaint.setTextSize(myContext.getResources().getDimensionPixelSize(R.dimen.font_size));

        myPaintDroite = new Paint();
        myPaintDroite.setTextAlign(Paint.Align.RIGHT);
        myPaintDroite.setTypeface(getFont());
        myPaintDroite.setColor(Color.WHITE);
        myPaintDroite.setTextSize(myContext.getResources().getDimensionPixelSize(R.dimen.font_size));

    }

    /**
     * Host game loop. It blocks its calling thread with sleeps, runs one turn per pass until
     * someone empties their hand or JeuEncours is cleared, then waits for the end-of-game pause
     * and finishes with finDeJeu.
     */
    public void lancer() throws InterruptedException {

        // Publishes the game on Firebase only when multiplayer mode is on and a user is signed in.
        if (modeMultiActif && common.getInstance().getFirebaseUser() != null) {
            common.getInstance().getFireBase().creationPartie(pseudoName, this);
            common.getInstance().getFireBase().setNbJoueurs(nbJoueurs);
            common.getInstance().getFireBase().inscrireServeur(pseudoName);
        }

        ((AndroidLauncher)myContext).getMessager().inscrireBt(true,pseudoName);

        // RUNNING is also the condition under which render draws and the liveness thread checks
        // timestamps.
        common.getInstance().changeState(common.GameState.RUNNING);

        System.out.println("=== Le jeu commence ===");

        effetSpecial = false;
        while (JeuEncours) {
            ((AndroidLauncher)getContext()).refresh();
            // Waits at least one second each pass, and keeps waiting while the seat holding the
            // turn is remote (type 2 or 3). Their moves arrive through actionTour or
            // actionFindeTour, which change tour from other threads, so this loop only ever plays
            // local or bot seats.
            do {
                Thread.sleep(1000);
            } while ((joueurs[tour].joueurType == 3 || joueurs[tour].joueurType == 2) && JeuEncours);

            // JeuEncours may have been cleared while the loop waited, for example by a win
            // announced from elsewhere.
            if (JeuEncours) {
                Joueur joueur = joueurs[tour];
                Log.e("Tour de " ,joueur.pseudo);

                // Applies the previous player's special card to the current seat before it may
                // play. Clearing the flag first stops the same top card from firing again on the
                // next seat. Any other special symbol leaves the seat to play normally.
                if (effetSpecial && talon.sommet() instanceof CarteSpecial) {
                    effetSpecial = false;
                    if (((CarteSpecial) talon.sommet()).getSymbole() == Symbole.PASSER) {
                        System.out.println(joueur.pseudo + " doit passer son tour -> effet de la carte : " + talon.sommet().toString());
                        Audio.getInstance().playSound("skipSound",getContext());
                        // continue goes back to the top of the loop and skips the Uno reset and
                        // the second joueurSuivant below, so the turn advances exactly once.
                        joueurSuivant();
                        continue;
                    } else if (((CarteSpecial) talon.sommet()).getSymbole() == Symbole.PLUS2) {
                        System.out.println(joueur.pseudo + " doit piocher 2 cartes et passer son tour -> effet de la carte " + talon.sommet());
                        Audio.getInstance().playSound("plus2Sound",getContext());
                        // The penalized seat draws and then loses its turn; for example, a +2 on
                        // seat 1 leaves seat 1 two cards heavier and passes play on to the next
                        // seat.
                        joueur.prendreCartes(2);
                        joueurSuivant();
                        continue;
                    } else if (((CarteSpecial) talon.sommet()).getSymbole() == Symbole.PLUS4) {
                        System.out.println(joueur.pseudo + " doit piocher 4 cartes et passer son tour -> effet de la carte " + talon.sommet());
                        Audio.getInstance().playSound("plus4Sound",getContext());
                        joueur.prendreCartes(4);

                        joueurSuivant();
                        continue;
                    }
                }

                // Reached only by seats that are not remote, because the wait loop above never
                // exits on a type 2 or 3 seat while the game runs.
                joueur.jouerTour();

                Debug.log("======== Fin du Tour ========");
                // Playability of every card now depends on the new top card of the discard pile.
                updatePlayersHands();

                // An empty hand ends the game. Remote seats are sent the final hand size,
                // afficherAGagne clears JeuEncours after its pause, and break skips passing the
                // turn.
                if (joueur.nbCartes() == 0) {
                    System.out.println(joueur.pseudo + " a gagne !");
                    if (autrejoueursdistants(joueur.id)) {
                        joueur.envoyerTailleMain();
                    }
                    ((AndroidLauncher)myContext).refresh();
                    afficherAGagne(joueur.pseudo);
                    break;
                }else {

                    // A card played this turn that leaves a special card on top arms effetSpecial
                    // for the next seat. INVERSER instead flips sens at once and disarms it: with
                    // four seats, tour 2 and sens -1, sens becomes 1, so the next turn goes to
                    // seat 3 instead of seat 1.
                    if ((joueur.playedCard != null) && (talon.sommet() instanceof CarteSpecial)) {
                        effetSpecial = true;
                        if (((CarteSpecial) talon.sommet()).getSymbole() == Symbole.INVERSER) {
                            System.out.println(joueur.pseudo + " a inverse le sens du jeu");
                            Audio.getInstance().playSound("reverseSound", getContext());
                            sens *= -1;
                            effetSpecial = false;
                        }
                    }
                }
            }
            if (JeuEncours) {
                ((AndroidLauncher)myContext).refresh();
                // Uno declarations count only for the turn they were made in.
                Unoclick = false;
                ContreUnoclick = false;
                joueurSuivant();

                System.out.println();
            }
        }

        System.out.println("=== Fin du jeu ===");
        // Waits up to 20 × 500 ms = 10 s for JeuEncours to drop. afficherAGagne clears it after
        // its 6 s pause and sets the win bonus first, so finDeJeu then sees that bonus.
        int compteur =20;
        while (JeuEncours && compteur>0) {
            Thread.sleep(500);
            compteur--;
            Log.e("Lancer", "JeuEncours:"+JeuEncours);
        }

        // Forced off in case the wait timed out, then finDeJeu unregisters the Bluetooth server.
        JeuEncours=false;
        finDeJeu(true);

    }

    /**
     * Ends a session. The host leaves the Bluetooth listing when asked, Firebase is told the game
     * is over and the liveness thread is told to stop, a Bluetooth client broadcasts a vie message
     * with value 0, and the medal total is saved. JeuEncours is cleared last, which keeps
     * transmettreMessage sending until then.
     */
    public void finDeJeu(boolean desinscrire) {

        Log.e("finDeJeu " , " desinscrire:" + desinscrire);
        if (desinscrire && serveur) {
            ((AndroidLauncher)myContext).getMessager().desinscrireServeur();
        }
        if (modeMultiActif && common.getInstance().getFirebaseUser() != null) {
            common.getInstance().getFireBase().finDePartie(serveur, this);
            exitthread = true;
        }
        if (myJoueurType == 2) {
            transmettreMessage("[" + numJoueur + "](vie){0}", 2, 1, -1);
        }
        majNbMedailles(myPartieMedailles);
        JeuEncours = false;
    }

    /**
     * Adds time points and pointsGagnes to the saved medal total. Over 20 s of play, the time is
     * clamped to 60–3600 s and earns one point per full minute. For example, 30 s is raised to 60
     * and gives 1 point, 150 s gives 2, and two hours is capped at 3600 and gives 60. Play of 20 s
     * or less earns no time points and leaves the start time unchanged.
     */
    public void majNbMedailles(int pointsGagnes) {
        long dateFindePartie = new Date().getTime();
        long temps= (dateFindePartie-dateDebutPartie)/1000;
        int points=0;
        if (temps>20) {
            Log.e("finDePartie "," temps:"+temps);
            if (temps > 3600) {
                temps = 3600;
            } else if(temps <60){
                temps=60;
            }
            // Moving the start forward stops the same stretch of time from being counted twice.
            dateDebutPartie=dateFindePartie;
            points=(int)(temps/60);
        }
        // Reads the stored total again rather than using myMedailles, which holds the value from
        // construction.
        SharedPreferences mySavegame = myContext.getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
        int nbpointstot= mySavegame.getInt("nbMedailles", 0);
        nbpointstot = nbpointstot+points+pointsGagnes;

        Log.e("Sauvegarde jeu med: ",""+nbpointstot);
        mySavegame.edit().putInt("nbMedailles", nbpointstot).apply();
    }

    /**
     * Announces the winner on one thread and, on a second thread, waits 6 s before clearing
     * JeuEncours and returning to DEBUT. If the winner's pseudo equals the local seat's pseudo,
     * the bonus is nbJoueurs*10, so 4 seats give 40. Both game loops wait on the flag this pause
     * clears.
     */
    void afficherAGagne(final String pseudoGagnant) {

        Log.e(pseudoGagnant, " a gagne");

        Thread th = new Thread(() -> {
            ((AndroidLauncher)getContext()).refresh();
            common.getInstance().afficherToast(pseudoGagnant + " " + myContext.getString(R.string.textAGagne), Toast.LENGTH_LONG, (Activity) myContext);
            Audio.getInstance().playSound("winSound",getContext());
        });
        th.start();

        Thread pause = new Thread(() -> {
            mypause(6);
            Log.e("afficherAGagne", " fin de pause" );
            JeuEncours = false;
            common.getInstance().changeState(common.GameState.DEBUT);
            if (pseudoGagnant.equals(joueurs[numJoueur].pseudo)) {
                myPartieMedailles =nbJoueurs*10;
                Log.e("afficherAGagne", " gain: " + nbJoueurs*10);
            }
        });
        pause.start();
    }

    /**
     * Recomputes jouable for every card in every seat's hand against the current top card, remote
     * seats included.
     */
    private void updatePlayersHands() {
        for (Joueur joueur : joueurs) {
            for (Carte card : joueur.main.cartes) {
                card.jouable = card.compatible(talon.sommet());
            }
        }
    }

    /**
     * Handles an Uno or counter-Uno call from seat numJoueurRen, and ignores it unless some seat
     * holds exactly one card. A call of 0 shows a losing bubble and sets ContreUnoclick. A nonzero
     * call shows a winning bubble but sets Unoclick only when the caller holds the turn. Sounds
     * play on clients only.
     */
    public void receptionUno(int numJoueurRen, int uno) {

        Log.e("Uno numjoueur: " + numJoueurRen , " UnoClick :" + uno+" tour:"+tour);
        boolean joueurAUneCarte = false;
        for (Joueur unJoueur : joueurs) {
            if (unJoueur.nbCartes() == 1) {
                joueurAUneCarte = true;
                break;
            }
        }
        if (joueurAUneCarte) {
            boolean win = uno != 0;
            ((AndroidLauncher)getContext()).afficherBulle(win,getPositionJoueur(numJoueurRen),Couleur.NOIR);
            if (uno==0) {

                ContreUnoclick =true;
                if (!serveur) {
                    Audio.getInstance().playSound("hardLuckSound", getContext());
                }
            }else {
                if (numJoueurRen == tour) {
                    Unoclick = true;
                    if (!serveur) {
                        Audio.getInstance().playSound("unoSound", getContext());
                    }
                }
            }
        }
    }

    /**
     * Turns a departing seat back into a bot. An id above 99998 is a Bluetooth client number
     * offset by 99999, for example 100001 for ClientID 2, and is mapped to its seat by matching
     * ClientID on type-2 seats other than seat 0. If nothing matches, the id stays too large and
     * the bounds check skips all the work.
     */
    public void retraitJoueur(int id) {
        Log.e("retraitJoueur", " id:" +id);
        if (id>99998) {
            for (Joueur unJoueur : joueurs) {
                if (unJoueur.joueurType==2&&unJoueur.id!=0) {
                    if (unJoueur.ClientID ==id-99999) {
                        id = unJoueur.id;
                        break;
                    }
                }
            }
        }


        if (id<nbJoueurs) {

            // Checked before the seat becomes a bot: a table that was full is offered on Firebase
            // again now that a seat frees up.
            if (testPasDePlaceDispo() && modeMultiActif) {
                common.getInstance().getFireBase().inscrireServeur(pseudoName);
            }
            nbessais[id]=0;
            common.getInstance().getFireBase().setNumJoueurs(joueurs[id].pseudo, -1);
            common.getInstance().getFireBase().inscrireNoms(id, null);
            Log.e("Retrait joueurs", "Id: "+ id);
            // The seat becomes a nameless bot ("Bot" + seat) without an avatar, so later joiners
            // can take it through nouveauJoueur.
            joueurs[id].joueurType = 1;
            joueurs[id].majAvatar(null);
            joueurs[id].pseudo = "Bot" + id;
            // If the departing seat held the turn, play moves on, because the host loop would
            // otherwise run a bot turn on that seat.
            if ((tour == joueurs[id].id)) {
                joueurSuivant();
            }
            ((AndroidLauncher)getContext()).refresh();

            // Stops listening for timestamps once no Firebase seat is left.
            if (joueursNetdistants() == 0 && modeMultiActif) {
                gestionTimestamp(id, false);
            }

            // Tells the remaining remote seats the seat's new bot name.
            if (autrejoueursdistants(id)) {
                transmettreMessage(preparerNom(id), 2, 1, id);
                if (modeMultiActif && JeuEncours) {
                    if (joueurs[id].joueurType != 1) {
                        common.getInstance().getFireBase().inscrireNoms(joueurs[id].id, joueurs[id].pseudo);
                    }
                }
            }
            if (modeMultiActif) {
                common.getInstance().getFireBase().retraitAction(id);
                common.getInstance().getFireBase().setAvatar(id, null,getContext());
            }

        }
    }

    /**
     * Builds the liveness thread, which checks every 2 s until exitthread is set, and only while
     * RUNNING with at least one Firebase seat. It publishes the local timestamp and then compares
     * stored timestamps. A gap over 10 s counts as a miss, and any reading within range resets the
     * count.
     */
    private void initTimestamp() {
        gestionTimeStampTh = new Thread(() -> {

            while (!exitthread) {
                if (common.getInstance().getState() == common.GameState.RUNNING && joueursNetdistants() != 0) {
                    // Reference value is the local seat's stored timestamp, captured before
                    // publishing.
                    long mytime = joueurs[numJoueur].timeStamp;
                    common.getInstance().getFireBase().transmettreTimeStamp(joueurs[numJoueur].id, serveur);
                    if (serveur) {

                        for (Joueur joueur : joueurs) {
                            long ecart = mytime - joueur.timeStamp;

                            // The host checks only Firebase seats. A timestamp of 0, which
                            // nouveauJoueur sets for a new joiner, is seeded instead of counted.
                            // The second miss shows a toast and the third removes the seat through
                            // retraitJoueur.
                            if (joueur.joueurType == 3) {
                                if (Math.abs(ecart) > 10000) {
                                    if (joueur.timeStamp==0){
                                        joueur.timeStamp=mytime;
                                    }else {
                                        nbessais[joueur.id]++;
                                        if (nbessais[joueur.id]>1) {
                                            common.getInstance().afficherToast(myContext.getString(R.string.txtPerteCo,joueur.pseudo,nbessais[joueur.id]), Toast.LENGTH_SHORT, (Activity) myContext);
                                        }
                                        if (nbessais[joueur.id]>2) {
                                            retraitJoueur(joueur.id);
                                        }
                                    }
                                } else {
                                    nbessais[joueur.id]=0;
                                }
                            }
                        }
                    } else {
                        // A client checks only the host at seat 0. Misses 2 and 3 show a toast,
                        // and from the third on the quit prompt is posted to the UI thread,
                        // because Android views may only be changed there.
                        long ecart = mytime - joueurs[0].timeStamp;
                        if (Math.abs(ecart) > 10000) {
                            nbessais[0]++;
                            if ((nbessais[0]>1) && (nbessais[0]<4)){
                                common.getInstance().afficherToast(myContext.getString(R.string.txtPerteCo, joueurs[0].pseudo,nbessais[0]), Toast.LENGTH_SHORT, (Activity) myContext);
                            }
                            if (nbessais[0]>2){
                                ((AndroidLauncher) myContext).runOnUiThread(() -> ((AndroidLauncher) myContext).getMessager().afficherQuitterClient());
                            }
                        } else {
                            nbessais[0]=0;
                        }
                    }
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.e("demarrerSurveillance ", "Fin");

        });
    }

    /**
     * marche true starts the liveness thread unless it is already running and subscribes to
     * Firebase timestamps; false only unsubscribes. IdJoueur is used only for logging.
     */
    private void gestionTimestamp(final int IdJoueur, boolean marche) {
        Log.e("gestionTimestamp", " marche: " + marche + " id:" + IdJoueur);
        if (marche) {
            if (!gestionTimeStampTh.isAlive()) {
                gestionTimeStampTh.start();
            }
            common.getInstance().getFireBase().accesseurTimeStamp(true, this);
        } else {
            common.getInstance().getFireBase().accesseurTimeStamp(false, this);
        }
    }

    /**
     * Client game loop. It subscribes to the host's Firebase data, asks for its hand, waits up to
     * 15 s for cards, then plays only when tour equals its own seat. The loop runs until a win or
     * until JeuEncours is cleared.
     */
    public void rejoindre() throws InterruptedException {
        System.out.println("=== Le jeu commence ===");

        if (modeMultiActif) {
            common.getInstance().getFireBase().accesseurTailleMains(true,this);
            common.getInstance().getFireBase().accesseurMains(true,this);
            common.getInstance().getFireBase().accesseurActionJoue(true,this);
            common.getInstance().getFireBase().accesseurActionTour(true,this);
            common.getInstance().getFireBase().accesseurnoms(true,this);
            common.getInstance().getFireBase().accesseurAvatars(true,this);
            gestionTimestamp(0,true);
        }
        effetSpecial = false;

        // The hand request carries this seat's avatar and goes out over the local seat's own
        // transport.
        transmettreMessage("[" + numJoueur + "](demander_main){" + joueurs[numJoueur].getAvatar() + "}", myJoueurType, 0, 0);

        common.getInstance().changeState(common.GameState.RUNNING);
        common.getInstance().afficherToast(myContext.getString(R.string.textRecup), Toast.LENGTH_SHORT, (Activity) myContext);

        // Polls once a second, up to 15 times. If no card arrives, the game is abandoned as a lost
        // connection before the loop starts.
        int iTentative = 15;
        do {
            Thread.sleep(1000);
            Log.e("Attente nbCartes: " , "" + joueurs[numJoueur].main.nbCartes());
            iTentative--;
        } while ((joueurs[numJoueur].main.nbCartes() < 1)&& iTentative>0);
        // Hand updates are needed only for the first deal, so the listener is removed whether or
        // not the wait succeeded.
        if (modeMultiActif) {
            common.getInstance().getFireBase().accesseurMains(false,this);
        }
        if (iTentative==0) {
            common.getInstance().afficherToast(myContext.getString(R.string.conLost), Toast.LENGTH_SHORT, (Activity) myContext);
            JeuEncours=false;
            common.getInstance().changeState(common.GameState.DEBUT);
        }

        // tour is changed by actionTour when the host announces a turn, so this poll every 2 s is
        // what lets the client act.
        while (JeuEncours) {
            do {
                Thread.sleep(2000);
            } while (JeuEncours&& tour != joueurs[numJoueur].id);

            if (JeuEncours) {
                Joueur joueur = joueurs[tour];
                Log.e("Tour de " + joueur.pseudo," effet: "+effetSpecial);
                // Same effect handling as the host, but the client also publishes its new hand
                // size after drawing.
                if (effetSpecial&& (talon.sommet() instanceof CarteSpecial)) {
                    effetSpecial = false;
                    if (((CarteSpecial) talon.sommet()).getSymbole() == Symbole.PASSER) {
                        System.out.println(joueur.pseudo + " doit passer son tour -> effet de la carte : " + talon.sommet().toString());
                        Audio.getInstance().playSound("skipSound",getContext());
                        joueurSuivant();
                        continue;
                    } else if (((CarteSpecial) talon.sommet()).getSymbole() == Symbole.PLUS2) {
                        System.out.println(joueur.pseudo + " doit piocher 2 cartes et passer son tour -> effet de la carte " + talon.sommet());
                        Audio.getInstance().playSound("plus2Sound",getContext());
                        joueur.prendreCartes(2);
                        joueur.envoyerTailleMain();
                        joueurSuivant();
                        continue;
                    } else if (((CarteSpecial) talon.sommet()).getSymbole() == Symbole.PLUS4) {
                        System.out.println(joueur.pseudo + " doit piocher 4 cartes et passer son tour -> effet de la carte " + talon.sommet());
                        Audio.getInstance().playSound("plus4Sound", getContext());
                        joueur.prendreCartes(4);
                        joueur.envoyerTailleMain();
                        joueurSuivant();
                        continue;
                    }
                }

                if (JeuEncours) {
                    joueur.jouerTour();
                }

                Debug.log("======== Fin du Tour ========");
                if (JeuEncours) {
                    updatePlayersHands();
                }
                if (joueur.nbCartes() == 0) {
                    System.out.println(joueur.pseudo + " a gagne !");
                    ((AndroidLauncher)myContext).refresh();
                    afficherAGagne(joueur.pseudo);
                    break;
                }else {
                    if ((joueur.playedCard != null) && (talon.sommet() instanceof CarteSpecial)) {
                        if (((CarteSpecial) talon.sommet()).getSymbole() == Symbole.INVERSER) {
                            System.out.println(joueur.pseudo + " a inverse le sens du jeu");
                            Audio.getInstance().playSound("reverseSound", getContext());
                            sens *= -1;
                            effetSpecial = false;
                        }
                    }
                }
                // Refreshes every seat's state before joueurSuivant, which on a client only
                // reports the end of its turn to the host.
                update();
                joueurSuivant();

                System.out.println();
            }
        }
        System.out.println("=== Fin du jeu ===");
        // Waits, with no time limit, for afficherAGagne's pause or another path to clear
        // JeuEncours before cleanup.
        while (JeuEncours) {
            Log.e("Attente fin"," de jeu ");
            Thread.sleep(100);
        }
        if (myJoueurType == 2) {
            transmettreMessage("[" + numJoueur + "](vie){0}", 2, 1, -1);
        }
        // Stops the liveness thread's loop.
        exitthread=true;
        if (modeMultiActif && common.getInstance().getFirebaseUser()!=null) {
            common.getInstance().getFireBase().finDePartie(serveur,this);
        }
        majNbMedailles(myPartieMedailles);
    }


    /**
     * The host advances tour by sens and wraps it into 0..nbJoueurs-1. For example, with 4 seats,
     * tour 0 and sens -1 give 3, and tour 3 and sens 1 give 0. A single correction is enough
     * because sens is ±1. A client does not change tour; it tells the host that its turn is over.
     */
    private void joueurSuivant() {

        Log.e("avant joueurSuivant" , " tour: " + tour);
        if (serveur) {
            tour = (tour + sens);
            if (tour < 0) {
                tour += nbJoueurs;
            }
            if (tour > nbJoueurs - 1) {
                tour -= nbJoueurs;
            }
            Log.e("joueurSuivant"," tour: "+tour);
            String message="[" + tour + "](tour){0}";
            // An effect aimed at a remote seat is dropped here, because the host loop never
            // applies effects on those seats.
            if (effetSpecial && (joueurs[tour].joueurType == 3 || joueurs[tour].joueurType == 2)) {
                effetSpecial = false;
            }
            if (modeMultiActif){
                common.getInstance().getFireBase().setActionTour(tour);
            }

            // Broadcast to every remote seat except the host's own seat 0.
            transmettreMessage(message, 2, 1, 0);

        } else {
            // With diffusion 0, a client always writes to the host, over whichever transport its
            // own seat uses.
            transmettreMessage("[" + tour + "](findutour){0}", 4, 0, 0);
        }

        ((AndroidLauncher)getContext()).refresh();

    }


    /**
     * Updates each seat once per client turn.
     */
    private void update() {

        for (Joueur joueur : joueurs) {
            joueur.update();
        }

    }


    /**
     * Counts Firebase seats only; Bluetooth seats are type 2 and are not counted.
     */
    int joueursNetdistants() {
        int nb = 0;
        for (Joueur joueur : joueurs) {
            if (joueur.joueurType == 3) {
                nb++;
            }
        }
        return nb;
    }

    /**
     * True when any seat other than id is reached over Bluetooth or Firebase. It returns false
     * before the seats exist.
     */
    public boolean autrejoueursdistants(int id) {

        if (joueurs!=null){
            for (Joueur joueur : joueurs) {
                if ((id != joueur.id && (joueur.joueurType == 2||joueur.joueurType == 3))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Fills the background. A nonzero pattern preference draws that bitmap. Otherwise the fill is
     * the top card's colour or, when the top card is black, the colour chosen in the talon.
     * Nothing is drawn when the pile is empty and no pattern is set.
     */
    private void affichageFond(Canvas canvas){

        SharedPreferences settings = getContext().getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
        int monMotifFondIndex= settings.getInt("motifFond", 0);

        CanvasWidth = getCanvasWidth();
        CanvasHeight= getCanvasHeight();

        if (monMotifFondIndex !=0){
            Bitmap myFond = SpriteMotifFond.getMotifFond(getContext(),monMotifFondIndex);
            canvas.drawBitmap(myFond, 0,0, null);

        }else
            if (talon.sommet() != null) {
                if (talon.sommet().couleur != Couleur.NOIR) {

                    canvas.drawColor(conversionCouleur(talon.sommet().couleur));
                } else {
                    canvas.drawColor(conversionCouleur(talon.getSelected()));
                }

            }

    }

    public int getCanvasWidth() {
        return CanvasWidth;
    }

    public int getCanvasHeight() {
        return CanvasHeight;
    }

    /**
     * Draws only while the state is RUNNING: the background, the discard pile, the seats (while
     * the game runs) and the draw pile. Because talon and pioche are used without a null check,
     * init must have run first.
     */
    public void render(Canvas canvas) {

        Log.e("Jeu render","getState(): " +common.getInstance().getState());
        Log.e("canvas.getWidth()"+canvas.getWidth(),"getHeight(): " +canvas.getHeight());

        // The first canvas fixes the size that getCanvasWidth and getCanvasHeight report.
        if (CanvasWidth ==0) {
            CanvasWidth = canvas.getWidth();
            CanvasHeight= canvas.getHeight();
        }
        if (common.getInstance().getState() == common.GameState.RUNNING) {

            affichageFond(canvas);
            talon.render(canvas);

            if (joueurs != null) {
                if (JeuEncours) {
                    for (Joueur joueur : joueurs) {
                        joueur.render(canvas);
                    }
                }
            }
            pioche.render(canvas,getContext());
        }
    }


    /**
     * Only the four suit colours have their own screen colour; NOIR and any other value map to
     * black.
     */
    private int conversionCouleur(Couleur couleur) {

        int toReturn;

        switch (couleur) {
            case ROUGE:
                toReturn = Color.RED;
                break;
            case JAUNE:
                toReturn = Color.YELLOW;
                break;
            case BLEU:
                toReturn = Color.BLUE;
                break;
            case VERT:
                toReturn = Color.GREEN;
                break;

            default:
                toReturn = Color.BLACK;
                break;
        }

        return toReturn;
    }


    /**
     * Announces the winner by seat index, going through the same delayed end as a local win.
     */
    void partiefinie(int ivainqueur)
    {
        afficherAGagne(joueurs[ivainqueur].pseudo);
    }


    /**
     * Creates and shuffles the draw pile, reads the seat count (4 by default) and, for a client,
     * negotiates a seat through initRejoindrePartie. On success it builds the seats: the local
     * seat is a Humain of type Atype and the rest are bots of type 1. A host always succeeds,
     * because the negotiation loop is skipped for it.
     */
    public boolean init(int Atype) {
        countDownLatch = new CountDownLatch(1);
        myJoueurType =Atype;
        pioche = new Pioche(myContext);
        pioche.melanger();


        talon = new Talon(pioche,myContext);
        SharedPreferences settings = myContext.getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
        nbJoueurs = settings.getInt("nbJoueurs", 4);

        // Avatar sprites are loaded only when the avatar option is on.
        if (settings.getBoolean("affAvatar", false)){
            SpriteAvatars.getInstance().start(myContext);
        }

        boolean start = initRejoindrePartie(false);

        if (start) {

            joueurs = new Joueur[nbJoueurs];
            positionsJoueurs = new Cte.Position[nbJoueurs];

            nbessais= new int[nbJoueurs];

            gestionPositions();

            for (int i = 0; i < nbJoueurs; i++) {
                nbessais[i]=0;
                if (i == numJoueur) {
                    joueurs[i] = new Humain(pseudoName, pioche, talon,this);
                    joueurs[i].joueurType = Atype;
                } else {

                    joueurs[i] = new Bot("Bot" + i, pioche, talon,this);
                    joueurs[i].joueurType = 1;
                }
                joueurs[i].setPositionJoueur(positionsJoueurs[i]);
                joueurs[i].id = i;
                // Seat 0 receives Atype and clientIDServeur on every pass; on a client this is the
                // host's seat.
                joueurs[0].joueurType = Atype;
                joueurs[0].ClientID = clientIDServeur;
            }

        }

        // JeuEncours is false while the host deals seven cards to each seat, so any
        // transmettreMessage call made during the deal sends nothing.
        JeuEncours = false;
        if (serveur) {
            for (Joueur joueur : joueurs) {
                joueur.prendreCartes(7);
            }
        }else
        {
            // A client that joined publishes its own avatar to Firebase.
            if (start) {
                common.getInstance().getFireBase().setAvatar(numJoueur, joueurs[numJoueur].getAvatar().getMonAvatar(),myContext);
            }
        }
        JeuEncours = true;
        return start;
    }

    /**
     * Values below 10 name the seat that now holds the turn. Values of 10 and above report that
     * seat (value - 10) has finished, so 12 means seat 2 is done. A non-host client outside seat 0
     * drops any pending effect when the turn goes to another seat.
     */
    public void actionTour(int tourRecu) {
        if (tourRecu < 10) {
            if (!serveur && numJoueur != 0 && tourRecu != joueurs[numJoueur].id) {
                effetSpecial = false;
            }
            Log.e("actionTour num: "+numJoueur," effetSpecial:"+effetSpecial+ " tour:"+tour);
            tour = tourRecu;
        } else {
            actionFindeTour(tourRecu-10);
        }
        ((AndroidLauncher)getContext()).refresh();
    }

    /**
     * Advances only if the finishing seat still holds the turn, so a repeated notice cannot skip a
     * player.
     */
    public void actionFindeTour(int numJoueurFin) {
        if (tour == numJoueurFin){
            joueurSuivant();
        }
    }

    /**
     * Negotiates a seat for a client. It sends its name to seat 0 over Bluetooth, or over Firebase
     * for type 3, then waits 2 s, for up to 5 tries or until numJoueur becomes nonzero. Counts of
     * 3, 2 and 1 remaining tries are shown as toasts. After all 5 tries, about 10 s, it gives up
     * and returns false. A host skips the loop, keeps countTry at 5 and returns true.
     */
    public boolean initRejoindrePartie(boolean leserveur) {
        int countTry = 5;
        boolean resultat = true;

        String infoNom = "[0](nom){" + pseudoName + "}";

        if (modeMultiActif){
            if (!serveur&&myJoueurType==3){
                common.getInstance().getFireBase().accesseurNbJoueurs( this);
                common.getInstance().getFireBase().accesseurNumJoueurs(pseudoName, true, this);
            }
        }

        if (!serveur) {
            do {
                if (myJoueurType !=3) {
                    common.getInstance().getLauncher().writeOnBt(infoNom, 0);
                } else {
                    common.getInstance().getFireBase().transmettreAction("actionClient/0", infoNom);
                }
                countTry--;
                mypause(2);
                Log.e("Jeu init ", "numjouer="+numJoueur);
                if (countTry < 4 && countTry > 0) {
                    common.getInstance().afficherToast(myContext.getString(R.string.texttentative)+ countTry, Toast.LENGTH_SHORT, (Activity) myContext);
                }
            } while (((numJoueur == 0)) && (countTry > 0));
        }
        // The seat-number listener is removed in every case, but the action channel is opened only
        // when a seat was obtained.
        if (!serveur && modeMultiActif){
            common.getInstance().getFireBase().accesseurNumJoueurs(pseudoName, false, this);
            if (countTry>0) {
                common.getInstance().getFireBase().accesseurAction("actionClient/" + numJoueur, true);
            }
        }

        Log.e("nbJoueurs: " + nbJoueurs , "numJoueur: " + numJoueur);

        if (countTry == 0) {

            common.getInstance().afficherToast(myContext.getString(R.string.textServInj), Toast.LENGTH_SHORT, (Activity) myContext);

            Log.e("Fin des tentatives: ", "pseudoName: " + pseudoName);
        }

        // Requests a hand over the seat's own transport; init passes false, so this is skipped
        // there.
        if (leserveur) {
            String message = "[" + numJoueur + "](demander_main){" + joueurs[numJoueur].getAvatar().getMonAvatar() + "}";
            if (joueurs[numJoueur].joueurType == 3) {
                transmettreMessage(message, 3, 0, 0);
            } else {
                transmettreMessage(message, 2, 0, 0);
            }
        }
        if (countTry <= 0) {
            resultat = false;
        }
        return resultat;
    }


    /**
     * Seats a joining player. A pseudo already at the table means a returning player and nothing
     * changes. Otherwise the first bot seat is taken. A Client above 99999 is a Bluetooth peer:
     * its ClientID is stored without the offset (100003 gives 4), Firebase mode is switched off
     * and it is sent its seat with the seat count. The first Firebase seat starts the liveness
     * thread.
     */
    public void nouveauJoueur(String pseudo, int Atype, int Client) {

        boolean nouveau =true;
        int num=0;

        for (Joueur joueur : joueurs) {

            if (joueur.pseudo.equals(pseudo)) {
                num = joueur.id;
                nouveau=false;
            }
        }
        if (nouveau) {
            for (Joueur joueur : joueurs) {
                if (joueur.joueurType == 1) {
                    num = joueur.id;
                    break;
                }
            }
        }
        Log.e("nouveau: "+nouveau+" num: "+num," ClientId : "+ Client);
        if (nouveau) {
            joueurs[num].pseudo = pseudo;
            joueurs[num].joueurType = Atype;
            joueurs[num].ClientID = Client;
            joueurs[num].timeStamp = 0;

            if (Client>99999){
                joueurs[num] .ClientID = Client - 99999;
                modeMultiActif=false;
            }

            if (modeMultiActif){
                common.getInstance().getFireBase().setNumJoueurs(pseudo, num);
                if (joueursNetdistants() == 1) {
                    gestionTimestamp(num, true);
                }
            }


            if (modeMultiActif) {
                common.getInstance().getFireBase().inscrireNoms(num, pseudo);
                common.getInstance().getFireBase().accesseurMains(true, this);
                SharedPreferences settings = myContext.getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
                if (settings.getBoolean("affAvatar", false)){
                    common.getInstance().getFireBase().accesseurAvatars(true, this);
                }
            }

            if (Client>99999) {
                transmettreMessage("[" + num + "](numjoueur){" + this.nbJoueurs + "}", 2, 0, num);
            }
        }
    }

    /**
     * True when no bot seat is left, meaning the table is full.
     */
    private boolean testPasDePlaceDispo() {
        boolean resultat = true;
        for (Joueur joueur : joueurs) {
            if (joueur.joueurType==1){
                resultat=false;
                break;
            }
        }
        Log.e("testPasDePlaceDispo()", "pasdeplace: "+resultat);
        return resultat;
    }

    /**
     * Builds the name message for a seat in the same bracketed format used by every message here.
     */
    private String preparerNom(int num) {
        return "[" + num + "](nom){" + joueurs[num].pseudo + "}";
    }

    /**
     * Brings a newly seated player up to date. It sends the top discard card, the names (over
     * Bluetooth) and hand sizes of the other seats, and then the joiner's own hand. Finally it
     * announces the joiner's name to the other remote seats. ClientID above 99999 selects
     * Bluetooth, otherwise Firebase, and the sleeps put 200–500 ms between sends.
     */
    public void envoyerMains(int num, int clientID) {
        String infoTalon = "[0](talon){" + joueurs[0].talon.sommet().toString() + "}";

        if (clientID >99999){
            transmettreMessage(infoTalon, 2, 0, num);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else{

            transmettreMessage(infoTalon, 3, 0, num);
        }

        for (Joueur joueur : joueurs) {
            if (joueur.id != num) {
                String message = preparerNom(joueur.id);
                if (clientID >99999){
                    transmettreMessage(message, 2, 0, num);
                }
                if (modeMultiActif && (joueur.joueurType != 1)) {
                    common.getInstance().getFireBase().inscrireNoms(joueur.id, joueur.pseudo);
                }

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                joueur.envoyerTailleMain();
            }

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        joueurs[num].envoyerMain();

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (autrejoueursdistants(num)) {
            transmettreMessage(preparerNom(num), 2, 1, num);
        }


    }

    /**
     * diffusion 0 sends to the single seat destNum. Any other value broadcasts to every
     * seat except destNum, or to all seats when destNum is -1. typeClient 2 allows only Bluetooth,
     * 3 only Firebase, 4 both. Nothing is sent while JeuEncours is false.
     */
    public void transmettreMessage(String message, int typeClient, int diffusion, int destNum) {

        Log.e("TransmettreMsg "+message,"type: "+typeClient+" tranfert_dest "+diffusion+" IdJoueur: "+destNum);

        if (JeuEncours) {
            if (diffusion == 0) {
                // The host addresses a Bluetooth seat by its ClientID and any other seat by the
                // Firebase channel for destNum; on the Firebase side, typeClient 2 sends nothing.
                if (serveur) {
                    if (joueurs[destNum].joueurType == 2) {
                        if (typeClient == 2 || typeClient == 4) {
                            ((AndroidLauncher)myContext).getIBluetooth().write(message, joueurs[destNum].ClientID);
                        }
                    } else {
                        if (typeClient == 3 || typeClient == 4) {
                            common.getInstance().getFireBase().transmettreAction("actionClient/" + destNum, message);
                        }
                    }
                } else {
                    // A Bluetooth client always writes to the host (id 0), whatever destNum is,
                    // while Firebase still uses destNum's channel.
                    if (joueurs[numJoueur].joueurType == 2) {
                        if (typeClient == 2 || typeClient == 4) {
                            ((AndroidLauncher)myContext).getIBluetooth().write(message, 0);
                        }
                    } else {
                        if (typeClient == 3 || typeClient == 4) {
                            common.getInstance().getFireBase().transmettreAction("actionClient/" + destNum, message);
                        }
                    }
                }
            } else {
                if (joueurs != null) {
                    for (Joueur joueur : joueurs) {
                        if (destNum == -1 || (joueur.id != destNum)) {
                            // In a broadcast, only type 2 and type 3 seats receive anything; local
                            // and bot seats are skipped.
                            if (joueur.joueurType == 2) {
                                if (typeClient == 2 || typeClient == 4) {
                                    ((AndroidLauncher) myContext).getIBluetooth().write(message, joueur.ClientID);
                                }
                            } else {
                                if (joueur.joueurType == 3) {
                                    if (typeClient == 3 || typeClient == 4) {
                                        common.getInstance().getFireBase().transmettreAction("actionClient/" + joueur.id, message);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends a colour choice over both transports to every remote seat except num.
     */
    public void transmettreChoixCouleur(String infosCouleur,int num) {
        transmettreMessage(infosCouleur, 4, 1, num);
    }


    public Cte.Position getPositionJoueur(int index) {
        return positionsJoueurs[index];
    }

    /**
     * Places the local seat at the bottom and the others around it. On the host, seat 0 is at the
     * bottom and seats go clockwise. On clients the layout is taken from the joiner's own seat.
     * For example, seat 2 of 4 puts the host at the top, seat 1 on the left and seat 3 on the
     * right. Any seat above 2 uses the four-seat layout.
     */
    private void gestionPositions() {

        if (serveur) {
            // on commence par le bas
            switch (nbJoueurs) {
                case 2:
                    positionsJoueurs[0] = Cte.Position.BAS;
                    positionsJoueurs[1] = Cte.Position.HAUT;
                    break;
                case 3:
                    positionsJoueurs[0] = Cte.Position.BAS;
                    positionsJoueurs[1] = Cte.Position.DROITE;
                    positionsJoueurs[2] = Cte.Position.GAUCHE;
                    break;
                case 4:
                    positionsJoueurs[0] = Cte.Position.BAS;
                    positionsJoueurs[1] = Cte.Position.DROITE;
                    positionsJoueurs[2] = Cte.Position.HAUT;
                    positionsJoueurs[3] = Cte.Position.GAUCHE;
                    break;
            }

        } else {
            positionsJoueurs[numJoueur] = Cte.Position.BAS;
            if (numJoueur == 1) {
                switch (nbJoueurs) {
                    case 2:
                        positionsJoueurs[0] = Cte.Position.HAUT;
                        break;
                    case 3:

                        positionsJoueurs[0] = Cte.Position.GAUCHE;
                        positionsJoueurs[2] = Cte.Position.DROITE;
                        break;
                    case 4:
                        positionsJoueurs[0] = Cte.Position.GAUCHE;
                        positionsJoueurs[2] = Cte.Position.DROITE;
                        positionsJoueurs[3] = Cte.Position.HAUT;
                        break;
                }
            } else if (numJoueur == 2) {
                switch (nbJoueurs) {
                    case 3:
                        positionsJoueurs[0] = Cte.Position.DROITE;
                        positionsJoueurs[1] = Cte.Position.GAUCHE;
                        break;

                    case 4:
                        positionsJoueurs[0] = Cte.Position.HAUT;
                        positionsJoueurs[1] = Cte.Position.GAUCHE;
                        positionsJoueurs[3] = Cte.Position.DROITE;
                        break;
                }
            } else {
                positionsJoueurs[0] = Cte.Position.DROITE;
                positionsJoueurs[1] = Cte.Position.HAUT;
                positionsJoueurs[2] = Cte.Position.GAUCHE;
            }
        }
    }

    /**
     * Sleeps one second at a time. An interrupted second is logged and skipped, and zero or
     * negative values return at once.
     */
    private void mypause(int seconde) {
        while (seconde >0){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            seconde--;
        }
    }

    /**
     * Returns the first seat whose pseudo matches, or 0 when none does, which cannot be told apart
     * from seat 0.
     */
    public int rechercheJoueur(String nom) {
        int num=0;
        for (Joueur joueur : joueurs) {
            Log.e("rechercheJoueur: id" +joueur.id, "pseudo"+ joueur.pseudo);
            if (joueur.pseudo.equals(nom)) {
                num = joueur.id;
               break;
            }
        }
        Log.e("rechercheJoueur:" + nom, "numjoueur" + num);
        return num;
    }

    public Context getContext() {
        return myContext;
    }
}
