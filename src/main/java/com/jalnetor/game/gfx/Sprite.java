/*
 * Loads every card image from the app assets into a static map once, then hands bitmaps out by
 * symbol or number plus colour. load must run before any getter, since the getters only look up
 * the map and never decode anything. load picks a decode sample size from the screen's shorter
 * side and, on small screens, also shrinks Carte.WIDTH and Carte.HEIGHT. Each getter turns a
 * Couleur into an English colour word and joins it to a prefix, rebuilding a key that load stored.
 * unload recycles each stored bitmap and clears the loaded flag.
 */
package com.jalnetor.game.gfx;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jalnetor.game.common.Debug;
import com.jalnetor.game.gameObjects.Carte;
import com.jalnetor.game.gameObjects.Couleur;
import com.jalnetor.game.gameObjects.Symbole;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;

/**
 * Card bitmaps are static and shared, keyed by the asset file name without extension, such as
 * "septblue" → "gfx/septblue.webp"-style names built from numberNames plus a colour.
 */
public class Sprite {
  /**
   * The index is the card number, so numberNames[n] is the key prefix for number n; load and
   * unload both walk this array, so it fixes which number images exist.
   */
  private static final String[] numberNames = new String[]{"zero","un","deux","trois","quatre","cinq","six","sept","huit","neuf"};
  /**
   * Keyed by the asset name with no folder or extension, such as "plus2red"; only createImage puts
   * entries in.
   */
  private static final HashMap<String, Bitmap> sprites = new HashMap<>();
  /**
   * Set true only at the end of load, after all 59 images are decoded, and false again by unload.
   */
  private static boolean isLoaded = false;
  /**
   * Decode options shared by every createImage call; load sets them before the first decode.
   */
  private static BitmapFactory.Options opt;
  
  /**
   * Wild cards use one image for all colours, so their keys carry no colour; any other symbol is
   * logged and yields null.
   */
  private static Bitmap get(Symbole symbole) {//Seulement pour le JOKER et le PLUS4 et superjoker
    switch (symbole){
      case PLUS4:{
        return get("plus4");
      }
      case JOKER:{
        return get("wild");
      }
      case SUPERJOKER:{
        return get("superjoker");
      }
      default:{
        Debug.err("Image null ! " + symbole);
        return null;
      }
    }
  }
  private static Bitmap get(String name) {
    return sprites.get(name);
  }
  /**
   * The colour switch runs first, so couleur must be non-null even for wild symbols, because
   * switching on a null enum throws NullPointerException; a colour outside the four cases leaves
   * couleurname null, which builds a key ending in "null" that load never stored, so the result is
   * null.
   */
  public static Bitmap get(Symbole symbole, Couleur couleur) {
    String couleurname = null;
    switch (couleur) {
      case ROUGE: {
        couleurname = "red";
        break;
      }
      case JAUNE: {
        couleurname = "yellow";
        break;
      }
      case VERT: {
        couleurname = "green";
        break;
      }
      case BLEU: {
        couleurname = "blue";
        break;
      }
    }
    
    // Symbols not listed here fall through to the final null.
    switch (symbole) {
      case PASSER: {
        return get("skip" + couleurname);
      }
      case INVERSER: {
        return get("reverse" + couleurname);
        
      }
      case PLUS4:
      case JOKER:
      case SUPERJOKER: {
        return get(symbole);
      }
      case PLUS2: {
        return get("plus2" + couleurname);
      }
    }
    return null;
  }
  /**
   * numero must be 0 to 9 or the array access throws; for example 7 with BLEU gives "sept" +
   * "blue", the key "septblue".
   */
  public static Bitmap get(int numero, Couleur couleur) {
    String couleurname = null;
    switch (couleur) {
      case ROUGE: {
        couleurname = "red";
        break;
      }
      case JAUNE: {
        couleurname = "yellow";
        break;
      }
      case VERT: {
        couleurname = "green";
        break;
      }
      case BLEU: {
        couleurname = "blue";
        break;
      }
    }
    return get(numberNames[numero] + couleurname);
  }
  public static Bitmap getBackground(Couleur couleur) {
    String couleurname = null;
    switch (couleur) {
      case ROUGE: {
        couleurname = "red";
        break;
      }
      case JAUNE: {
        couleurname = "yellow";
        break;
      }
      case VERT: {
        couleurname = "green";
        break;
      }
      case BLEU: {
        couleurname = "blue";
        break;
      }
    }
    return get("bg" + couleurname);
  }
  
  public static void load(Context context){
    String[] couleurs = new String[]{"blue","green","red","yellow"};
  
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int heightInPixels = metrics.heightPixels;
    int widthInPixels = metrics.widthPixels;
    // Uses the shorter screen side, so the same branch is chosen in portrait and in landscape.
    int sizeTelInPixels = heightInPixels > widthInPixels ? widthInPixels: heightInPixels;
    opt = new BitmapFactory.Options();
    // petits écrans : images réduites de moitié
    if(sizeTelInPixels < 800) {
      // inSampleSize 2 makes the decoder return each bitmap at half width and half height; for
      // example a 720 by 1280 screen has 720 < 800, takes this branch, and Carte's size is shrunk
      // to match.
      opt.inSampleSize = 2;
      Carte.WIDTH=86;
      Carte.HEIGHT=129;
    }else{
      opt.inSampleSize = 1;
    }
    Log.e(" Sprite opt:"+opt.inSampleSize," Carte Width:"+Carte.WIDTH);
    
    // Builds keys in the same forms the getters join: 10 numbers plus plus2, skip, reverse and bg
    // for each of 4 colours (56 images), then 3 wild images, 59 in all.
    for (String couleur : couleurs) {
      for (String name : numberNames)
        createImage(String.format("%s%s", name, couleur),context);
      createImage(String.format("plus2%s", couleur),context);
      createImage(String.format("skip%s", couleur),context);
      createImage(String.format("reverse%s", couleur),context);
      createImage(String.format("bg%s", couleur),context);
    }
    createImage("wild",context);
    createImage("plus4",context);
    createImage("superjoker",context);
    Sprite.isLoaded = true;
  }
  /**
   * Must follow load: each expected key is fetched, and requireNonNull throws NullPointerException
   * if one is absent, as before any load.
   */
  public static void unload(){
    String[] couleurs = new String[]{"blue","green","red","yellow"};
    for (String couleur : couleurs) {
      for (String name : numberNames) {
        Objects.requireNonNull(sprites.get(String.format("%s%s", name, couleur))).recycle();
      }
      Objects.requireNonNull(sprites.get(String.format("plus2%s", couleur))).recycle();
      Objects.requireNonNull(sprites.get(String.format("skip%s", couleur))).recycle();
      Objects.requireNonNull(sprites.get(String.format("reverse%s", couleur))).recycle();
      Objects.requireNonNull(sprites.get(String.format("bg%s", couleur))).recycle();
    }
    
    Objects.requireNonNull(sprites.get("wild")).recycle();
    Objects.requireNonNull(sprites.get("plus4")).recycle();
    Objects.requireNonNull(sprites.get("superjoker")).recycle();
    Sprite.isLoaded = false;
  }

  public static boolean isLoaded() {
    return isLoaded;
  }
  
  private static void createImage(String name,Context context) {
    AssetManager assetManager = context.getAssets();
    InputStream istr = null;
    try {
      // The name becomes gfx/<name>.webp; an IOException here is only printed, not rethrown.
      istr = assetManager.open("gfx/"+name+".webp");
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Uses the sample size load chose; whatever decodeStream returns is stored under name, and the
    // stream is closed only after decoding.
    Bitmap sprite = BitmapFactory.decodeStream(istr,null,opt);
    sprites.put(name, sprite);
    try {
      if (istr != null) istr.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
}
