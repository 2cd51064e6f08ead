package com.jalnetor.game.screens.Boutique;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.game.R;
import com.jalnetor.game.common.common;

import java.util.Locale;

/**
 * A shop: a list of items with their price and the player's medals. Touching an item not owned
 * offers it for sale through common.afficherAchat; touching an owned one makes it the current one.
 */
abstract class BoutiqueScreen extends Activity {

    private final int type;
    final int[] prix;
    private final String cleListe;
    private final String cleActuel;
    SharedPreferences preferences;
    private ListView liste;

    /**
     * @param type      the kind of item, as common.validerAchat numbers them
     * @param cleListe  the preference that lists the owned items, ids on three digits
     * @param cleActuel the preference that holds the current item
     */
    BoutiqueScreen(int type, int[] prix, String cleListe, String cleActuel) {
        this.type = type;
        this.prix = prix;
        this.cleListe = cleListe;
        this.cleActuel = cleActuel;
    }

    /**
     * The item's picture; null keeps the layout's.
     */
    abstract Bitmap image(int id);

    /**
     * What afficherAchat gets as quantite.
     */
    int quantite(int id) {
        return 1;
    }

    String texte(int id) {
        return getString(R.string.txtPrix, prix[id]);
    }

    boolean possede(int id) {
        return cleListe != null && preferences.getString(cleListe, "000").contains(String.format(Locale.getDefault(), "%03d", id));
    }

    private boolean actuel(int id) {
        return cleActuel != null && preferences.getInt(cleActuel, 0) == id;
    }

    void choisir(int id) {
        preferences.edit().putInt(cleActuel, id).apply();
        common.getInstance().getLauncher().sauvegarderUnedonnees(cleActuel, Integer.toString(id), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        common.getInstance().verifLangue(this);
        setContentView(R.layout.boutique);
        preferences = getSharedPreferences("MyUnoDroidPreferences", MODE_PRIVATE);
        liste = findViewById(R.id.listeBoutique);
        liste.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return prix.length;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View vue, ViewGroup parent) {
                if (vue == null) vue = getLayoutInflater().inflate(R.layout.item_boutique, parent, false);
                Bitmap image = image(position);
                if (image != null) ((ImageView) vue.findViewById(R.id.imageItem)).setImageBitmap(image);
                TextView texte = vue.findViewById(R.id.prixItem);
                texte.setText(actuel(position) ? getString(R.string.txtActuel) : texte(position));
                texte.setVisibility(possede(position) && !actuel(position) ? View.GONE : View.VISIBLE);
                return vue;
            }
        });
        liste.setOnItemClickListener((parent, vue, position, id) -> {
            if (possede(position)) {
                choisir(position);
                ((BaseAdapter) liste.getAdapter()).notifyDataSetChanged();
            } else {
                common.getInstance().afficherAchat(type, prix[position], position, quantite(position), this, preferences.getInt("nbMedailles", 0));
            }
        });
        majMedailles(preferences.getInt("nbMedailles", 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        common.getInstance().getLauncher().setBarVisibility(this);
    }

    void majMedailles(int medailles) {
        ((TextView) findViewById(R.id.txtMedailles)).setText(getString(R.string.txtMedailles, medailles));
    }

    /**
     * A bought item (common.validerAchat has saved it): its price goes, the medals left show.
     */
    public void suprimmerPrix(int id, int medailles, String possedes) {
        common.getInstance().getViewByPosition(id, liste).findViewById(R.id.prixItem).setVisibility(View.GONE);
        ((BaseAdapter) liste.getAdapter()).notifyDataSetChanged();
        majMedailles(medailles);
    }

    public void onClickRetour(View bouton) {
        finish();
    }
}
