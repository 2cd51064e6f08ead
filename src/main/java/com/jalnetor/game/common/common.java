/*
 * A lazily created singleton shared by the Android screens. It holds the launcher reference, a
 * list of Bluetooth server names, the game state, the ad height, the player age and a lazily built
 * FireBase helper. It also groups UI helpers. afficherAchat shows the shop confirm dialog, and its
 * OK button runs validerAchat. validerAchat deducts medals, records the item in SharedPreferences,
 * Firebase and the launcher, then calls back into the calling shop screen. The remaining helpers
 * apply the saved language, show toasts, find ListView rows and pick text sizes from the
 * screen-size class. setLauncher must be called before getJeu or any purchase, because both
 * dereference the launcher.
 */
package com.jalnetor.game.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.jalnetor.game.AndroidLauncher;
import com.jalnetor.game.R;
import com.jalnetor.game.gameObjects.Jeu;
import com.jalnetor.game.gfx.SpriteAvatars;
import com.jalnetor.game.gfx.SpriteMotifCarte;
import com.jalnetor.game.gfx.SpriteMotifFond;
import com.jalnetor.game.gfx.customBouton;
import com.jalnetor.game.network.FireBase;
import com.jalnetor.game.screens.Boutique.AvatarsScreen;
import com.jalnetor.game.screens.Boutique.BonusScreen;
import com.jalnetor.game.screens.Boutique.MotifCartesScreen;
import com.jalnetor.game.screens.Boutique.MotifFondsScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class common {

    public enum GameState {
        DEBUT, RUNNING
    }

    private static common mInstance;
    /**
     * Entries carry a "(Bt)" suffix added by inscrireServeurBt, and that method never adds a
     * duplicate.
     */
    private final List<String> listeServeursBt;
    /**
     * Static, and set to 50 only when the singleton is first created; setAdsHeight overrides it
     * afterwards.
     */
    private static int adHeight;
    /**
     * A one-shot flag: it is set when the server list changes or setReponseDispo is called, and
     * cleared by the next getReponseDispo.
     */
    private boolean reponseDispo;
    private GameState state;
    /**
     * Stays -1 until setAge is called.
     */
    private int ageJoueur;

    private AndroidLauncher androidLauncher;

    private FireBase fireBase=null;

    private common() {
        listeServeursBt=new ArrayList<>();
        ageJoueur=-1;
        reponseDispo=false;
        state = GameState.DEBUT;
    }

    public static common getInstance() {
        if (mInstance == null) {
            mInstance = new common();
            adHeight=50;
        }
        return mInstance;
    }

    public Jeu getJeu() {
        // Throws NullPointerException if setLauncher has not been called yet.
        return androidLauncher.getJeu();
    }

    public void inscrireServeurBt(String nom, boolean ok) {
        Log.e("inscrireServeurBt: " + nom, " inscrire:" + ok);
        // Both adding and removing use the suffixed key, so "Table" is stored and removed as
        // "Table(Bt)".
        String nomBt = nom + "(Bt)";
        if (ok) {
            // The flag is raised only when a name is actually added, but a removal raises it even
            // if the name was absent.
            if (!listeServeursBt.contains(nomBt)) {
                listeServeursBt.add(nomBt);
                reponseDispo = true;
            }
        } else {
            listeServeursBt.remove(nomBt);
            reponseDispo = true;
        }
    }

    public void setLauncher(AndroidLauncher launcher) {
        androidLauncher=launcher;
    }
    public AndroidLauncher getLauncher() {
        return androidLauncher;
    }

    public Object[] recupererServeurBt() {
        // Returns a new array, so later changes to the list do not show up in it; its elements are
        // typed Object.
        return listeServeursBt.toArray();
    }

    public void changeState(GameState state) {
        this.state = state;
        Log.e("changeState :", state + "");
    }

    public GameState getState() {
        return state;
    }

    public void setAdsHeight(int h) {
        Log.e("setAdsHeight H:"+ h," adHeight:"+ adHeight);
        adHeight=h;
    }
    public int getAdsHeight() {
        Log.e("getAdsHeight",""+adHeight);
        return adHeight;
    }

    /**
     * appliquer la langue enregistrée dans les préférences
     * si absente récupérer la langue du systeme
     * @param context contexte de l'activity
     */
    public void verifLangue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
        // An empty string means no language has been saved yet.
        String lg=prefs.getString("Langue","");

        if (lg.isEmpty()) {
            String ls=Locale.getDefault().getLanguage();
            Log.e("Langue systeme:",ls);
            // Any system language other than "fr" maps to "En". The choice is saved, so later
            // calls skip detection.
            if (ls.equals("fr")){
                lg="Fr";
            } else {
                lg="En";
            }
            prefs.edit().putString("Langue",lg).apply();
        }
        Log.e("Langue:",lg);
        // Stored values other than "En" and "Fr" leave the current locale unchanged.
        if (lg.equals("En") || lg.equals("Fr")) {
            setLocal(context,lg);
        }
    }

    public void setLocal(Context context, String l) {
        Log.e("setLocal: ",l);

        Configuration config;
        Locale locLangue = new Locale(l);
        // Also changes the JVM default locale, so later Locale.getDefault() calls, such as the
        // formatting in afficherAchat, follow the chosen language.
        Locale.setDefault(locLangue);
        config = new Configuration();
        config.locale = locLangue;
        Resources resources = context.getResources();
        // Only the Resources of the given context are updated.
        resources.updateConfiguration(config, resources.getDisplayMetrics());

    }


    public void setReponseDispo() {
        reponseDispo=true;
    }

    public boolean getReponseDispo() {
        // Read-and-clear: two calls in a row with no change between them return true, then false.
        boolean r=reponseDispo;
        reponseDispo=false;
        return r;
    }

    public FireBase getFireBase() {
        // Created on first use and reused by every later call.
        if (fireBase == null){
            fireBase = new FireBase();
        }
        return fireBase;
    }

    public int getAge(){
        Log.e("getAge:"," "+ ageJoueur);
        return ageJoueur;
    }

    public void setAge(int age) {
        ageJoueur=age;
    }

    /**
     * valider l'achat avec l'appuie sur le bionton Ok du dialogue
     *  - enlève le montant sur le compte du joueur
     *  - ajoute l'élément acheté au joueur
     * @param type type acheté(avatar,dos cartes, fond plateau, bonus)
     * @param cout prix de l'élèment
     * @param id id de l'élèment
     * @param quantite si présent nombre d'artilce
     * @param context contexte de l'activity qui a demandé l'achat
     */
    public void validerAchat(int type, int cout,String id, int quantite,Context context) {
        Log.e("validerAchat "," btn1");
        Log.e("cout ",""+ cout);
        SharedPreferences sharedPrefs = context.getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
        int nbMedailles = sharedPrefs.getInt("nbMedailles", 0);
        // When medals are short, nothing is saved or called back. For example, 120 medals and a
        // cost of 50 leave 70.
        if (nbMedailles >= cout) {
            nbMedailles -= cout;

            String log="Achat type"+type+" par: ";
            String liste;

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // The remote medal count is written only when a user is signed in, while the local
            // preference below is written in every case.
            if (user != null) getFireBase().setNbMedailles(user.getUid(), nbMedailles);

            log += rechercheUser(user,context);
            getFireBase().setLog(log);

            sharedPrefs.edit().putInt("nbMedailles", nbMedailles).apply();

            // context must be the shop screen that matches type, otherwise the cast throws
            // ClassCastException. id arrives zero-padded to three digits from afficherAchat.
            switch (type) {
                case 1://avatars
                    ((AvatarsScreen) context).suprimmerPrix(Integer.parseInt(id), nbMedailles);
                    break;
                case 2://dos cartes
                    sharedPrefs.edit().putInt("motifCarte", Integer.parseInt(id)).apply();
                    liste = sharedPrefs.getString("listeMotifCarte", "000");
                    // The owned list is a comma-separated string that starts at "000"; for
                    // example, "000,005" already contains "005". If the item is already owned,
                    // only the selection changes and the screen callback is skipped.
                    if ((!liste.contains(id))) {
                        liste = liste.concat("," + id);
                        ((MotifCartesScreen) context).suprimmerPrix(Integer.parseInt(id), nbMedailles,liste);
                        sharedPrefs.edit().putString("listeMotifCarte", liste).apply();
                        if (getFirebaseUid() !=null) {
                            getFireBase().saveUserParam(getFirebaseUid(), "listeMotifCarte", liste);
                        }
                    }
                    // parseInt then toString drops the padding, so "005" is sent as "5".
                    androidLauncher.sauvegarderUnedonnees("motifCarte", Integer.toString(Integer.parseInt(id)), false);
                    androidLauncher.sauvegarderUnedonnees("listeMotifCarte", liste, false);
                    break;
                case 3: // fond de plateau
                    sharedPrefs.edit().putInt("motifFond", Integer.parseInt(id)).apply();
                    liste = sharedPrefs.getString("listeMotifFond", "000");
                    if ((!liste.contains(id))) {
                        liste = liste.concat("," + id);
                        ((MotifFondsScreen) context).suprimmerPrix(Integer.parseInt(id), nbMedailles,liste);
                        sharedPrefs.edit().putString("listeMotifFond", liste).apply();
                        if (getFirebaseUid() !=null) {
                            getFireBase().saveUserParam(getFirebaseUid(), "listeMotifFond", liste);
                        }
                    }
                    androidLauncher.sauvegarderUnedonnees("motifFond", Integer.toString(Integer.parseInt(id)), false);
                    androidLauncher.sauvegarderUnedonnees("listeMotifFond", liste, false);
                    break;
                case 4://bonus
                    ((BonusScreen) context).achat(Integer.parseInt(id), quantite);
                    break;
            }
            // Saved after the per-type data, with the last argument true, unlike the earlier
            // per-type saves.
            androidLauncher.sauvegarderUnedonnees("nbMedailles", Integer.toString(nbMedailles), true);
        }
    }

    /**
     * récuperer les données du joueur avec firebase
     */
    public FirebaseUser getFirebaseUser(){
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public String getFirebaseUid(){
        // Returns null when nobody is signed in.
        return getFirebaseUser()!=null ? getFirebaseUser().getUid():null;
    }

    /** obtenir le user avec firebase
     * @param user firebase
     * @param context contexte de l'activity
     * @return nom user
     */
    public String rechercheUser(FirebaseUser user,Context context){
        // Tries the display name, then email, then phone number; a signed-in user with none of
        // these gets "Connecté", and no user gets the signed_out string.
        String txt = context.getString(R.string.signed_out);
        if ((user != null)){
            if ((user.getDisplayName() != null) && (!user.getDisplayName().isEmpty())){
                txt=user.getDisplayName();
            } else if ((user.getEmail() != null) && (!user.getEmail().isEmpty())){
                txt = user.getEmail();
            } else if ((user.getPhoneNumber() != null) && (!user.getPhoneNumber().isEmpty())){
                txt = user.getPhoneNumber();
            } else {
                txt = "Connecté";
            }
        }
        Log.e("rechercheUsername", "txt:"  +txt);
        return txt;
    }

    /**
     * affichage popup Acheter
     */
    public void afficherAchat(int type, int cout, int idAchat,int quantite, Context context,int medaillesUtilisateur) {
        Log.e("afficherAchat type:"+type," cout:"+cout);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, R.style.WrapContentDialog);
        // context must be an Activity, because its layout inflater is used.
        View mView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialouinon, null);

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        customBouton Btn_ok = mView.findViewById(R.id.ButtonOKDial);
        customBouton Btn_Cancel = mView.findViewById(R.id.ButtonCancelDial);
        TextView txt = mView.findViewById(R.id.txtdialouinon);

        Btn_ok.setOnClickListener(view -> {
            Log.e("afficherAchat type:"+type," BouttonOK:");
            dialog.hide();
            dialog.dismiss();
            // The id is zero-padded to three digits, for example 7 becomes "007", to match the
            // format of the owned lists checked in validerAchat.
            validerAchat(type,cout ,String.format(Locale.getDefault(),"%03d",idAchat),quantite,context);
        });
        Btn_Cancel.setOnClickListener(view -> {
            Log.e("afficherAchat type:"+type," BouttonCancel:");
            dialog.hide();
            dialog.dismiss();
        });

        ImageView image = mView.findViewById(R.id.imageDial);

        switch (type) {
            // For avatars, quantite is passed as the first argument of the sprite lookup together
            // with idAchat.
            case 1: image.setImageBitmap(SpriteAvatars.getInstance().get(quantite, idAchat));
                break;
            case 2: image.setImageBitmap(SpriteMotifCarte.get(idAchat));
                break;
            case 3: image.setImageBitmap(SpriteMotifFond.get(idAchat));
                break;
            default:    break;
        }
        // The layout's own text stays unless a bonus is bought in quantity above 1. When medals
        // are short, OK is disabled, and validerAchat checks the balance again anyway.
        if (medaillesUtilisateur>=cout) {
            if ((type==4) && (quantite>1)) txt.setText(context.getString(R.string.txtAcheterBonusQ,quantite));
        } else {
            txt.setText(context.getString(R.string.txtAcheterNo));
            Btn_ok.setEnabled(false);
        }

        dialog.show();
    }

    /**
     * déclancher l'affichage d'un toast s sans problème avec le thread
     * @param message le texte du message
     * @param duree durée d'affichage du toast
     */
    public void afficherToast(final String message,int duree,Activity activity) {
        // Posting to the UI thread lets game or network threads call this. duree is passed to
        // Toast as its duration.
        activity.runOnUiThread(() -> {
            Toast toast = Toast.makeText(activity, message, duree);
            toast.show();
        });
    }

    /**
     * permet de déclencher une action sur un élément de la listview
     * @param position position pour repérer l'item où l'on souhaite agir
     * @param list listview où se trouve l'item
     * @return vue de l'item
     */
    public View getViewByPosition(int position, ListView list) {
        final int firstListItemPosition = list.getFirstVisiblePosition();
        // With the first visible position 10 and 5 children, the last visible position is 14.
        final int lastListItemPosition = firstListItemPosition + list.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            // Rows off screen get a new view built by the adapter that is not attached to the
            // list, so changes made to it are not shown.
            return list.getAdapter().getView(position, null, list);
        } else {
            // Child indexes count only visible rows, so position 12 with first visible 10 is child
            // 2.
            final int childIndex = position - firstListItemPosition;
            return list.getChildAt(childIndex);
        }
    }

    /**
     * échelle du text en fonction de la taille de l'écran
     * @param context contexte d'appel de l'application
     * @return échelle du texte
     */
    public int getTextSize(Context context) {

        // The mask keeps only the screen-size bits of screenLayout.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return 30;

            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 15;

            default:
                // Normal and undefined sizes fall through to 20.
                return 20;

        }

    }

    /**
     * échelle du text en fonction de la taille de l'écran
     * @param context contexte d'appel de l'application
     * @return échelle du texte
     */
    public int getTextBtnSize(Context context) {

        // Uses the same size buckets as getTextSize with smaller values: 20, 12, and 15 by
        // default.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return 20;

            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 12;

            default:
                return 15;

        }

    }
}
