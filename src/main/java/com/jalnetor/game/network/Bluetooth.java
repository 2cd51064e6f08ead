/*
 * Carries line-framed text between devices over RFCOMM sockets. A host listens through ecouter,
 * and each accepted socket gets the next client number; a joiner calls connecter and keeps one
 * socket under 0. Every socket goes through lire, which stores it in liens and starts a daemon
 * reader thread that hands each line to the Messager. When a reader ends, it removes its socket,
 * and the game then either drops that seat or offers the joiner a way out. write looks a socket up
 * in liens, and fermer closes them all.
 */
package com.jalnetor.game.network;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.jalnetor.game.AndroidLauncher;
import com.jalnetor.game.common.common;
import com.jalnetor.game.gameObjects.Jeu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Bluetooth links, one message a line: the host listens under the game's name and numbers
 * its joiners 1, 2, …; a joiner holds one link to the host, id 0.
 */
public class Bluetooth implements IBluetooth {

    /**
     * Host and joiner must use this same service UUID, or connecter never finds the listening
     * record.
     */
    private static final UUID UUID_JEU = UUID.fromString("7b0f3c52-5a8e-4d1c-9c2e-2f6a1e0b9d41");

    private final AndroidLauncher launcher;
    /**
     * Keyed by client number, with 0 as a joiner's link to the host. It is concurrent because
     * reader threads remove entries while write and fermer read them.
     */
    private final Map<Integer, BluetoothSocket> liens = new ConcurrentHashMap<>();
    /**
     * Devices reported by discovery, so connecter can reach hosts that are not bonded.
     */
    private final List<BluetoothDevice> trouves = new ArrayList<>();
    private BluetoothServerSocket ecoute;
    /**
     * Goes up by one for each accepted link and is never reset by fermer, so client numbers stay
     * unique across successive listens.
     */
    private int dernierClient = 0;
    /**
     * Keeps the discovery receiver from being registered more than once.
     */
    private boolean rechercheInscrite = false;

    public Bluetooth(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * Null when the device offers no Bluetooth service, and each caller then gives up quietly.
     */
    private BluetoothAdapter adaptateur() {
        BluetoothManager manager = launcher.getSystemService(BluetoothManager.class);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Host: accepts joiners under the game's name until fermer.
     */
    void ecouter(String nom) {
        // Closing first means a second call drops the earlier listen and every existing link.
        fermer();
        BluetoothAdapter adaptateur = adaptateur();
        if (adaptateur == null) return;
        try {
            ecoute = adaptateur.listenUsingRfcommWithServiceRecord(nom, UUID_JEU);
        } catch (IOException | SecurityException e) {
            Log.e("Bluetooth", "ecoute impossible: " + e);
            return;
        }
        // The accept thread keeps the socket it started with; when fermer closes it, accept throws
        // and the loop ends.
        BluetoothServerSocket serveur = ecoute;
        Thread accueil = new Thread(() -> {
            // The pre-increment numbers joiners from 1, so the first joiner's lines reach the
            // Messager as sender 100000.
            try {
                while (true) lire(serveur.accept(), ++dernierClient);
            } catch (IOException e) {
                Log.e("Bluetooth", "fin de l'ecoute");
            }
        });
        // Daemon threads do not keep the process alive once the app is done.
        accueil.setDaemon(true);
        accueil.start();
    }

    /**
     * Stops listening and closes every link.
     */
    void fermer() {
        try {
            if (ecoute != null) ecoute.close();
            for (BluetoothSocket lien : liens.values()) lien.close();
        } catch (IOException e) {
            Log.e("Bluetooth", "fermeture: " + e);
        }
        ecoute = null;
        liens.clear();
    }

    /**
     * Joiner: links to the device of that name, bonded or found; false when it cannot.
     */
    public boolean connecter(String nom) {
        BluetoothAdapter adaptateur = adaptateur();
        if (adaptateur == null) return false;
        try {
            // Bonded devices come first, then discovered ones; the first whose name equals nom is
            // used, and a null nom throws a NullPointerException.
            List<BluetoothDevice> appareils = new ArrayList<>(adaptateur.getBondedDevices());
            appareils.addAll(trouves);
            for (BluetoothDevice appareil : appareils) {
                if (nom.equals(appareil.getName())) {
                    BluetoothSocket lien = appareil.createRfcommSocketToServiceRecord(UUID_JEU);
                    // connect blocks until the link is made or fails, and failure lands in the
                    // catch and returns false.
                    lien.connect();
                    lire(lien, 0);
                    return true;
                }
            }
        } catch (IOException | SecurityException e) {
            Log.e("Bluetooth", "connexion impossible: " + e);
        }
        return false;
    }

    /**
     * Hands each line of the link to the Messager; a link that drops costs the host that seat
     * and offers a joiner to leave.
     */
    private void lire(BluetoothSocket lien, int client) {
        // The socket is stored before its reader starts, so write can reach it at once.
        liens.put(client, lien);
        Thread lecture = new Thread(() -> {
            try {
                BufferedReader lecteur = new BufferedReader(new InputStreamReader(lien.getInputStream(), StandardCharsets.UTF_8));
                String ligne;
                while ((ligne = lecteur.readLine()) != null) {
                    // Maps the link to the sender number that Messager expects: the host's link
                    // stays 0, and joiner k becomes 99999 + k, which Messager reads as a Bluetooth
                    // joiner because it is above 99999.
                    launcher.getMessager().recevoir(ligne, client == 0 ? 0 : 99999 + client);
                }
            } catch (IOException e) {
                Log.e("Bluetooth", "lien " + client + " perdu");
            }
            Jeu jeu = launcher.getJeu();
            // The two-argument remove succeeds only if this socket is still the one stored. A link
            // already cleared by fermer therefore removes no seat and shows no dialog.
            if (liens.remove(client, lien) && jeu != null) {
                // The dialog must be built on the UI thread, and this reader thread is not it.
                if (client == 0) launcher.runOnUiThread(() -> launcher.getMessager().afficherQuitterClient());
                else jeu.retraitJoueur(99999 + client);
            }
        });
        lecture.setDaemon(true);
        lecture.start();
    }

    @Override
    public void write(String message, int clientId) {
        // A message to an unknown or closed client number is dropped without error.
        BluetoothSocket lien = liens.get(clientId);
        if (lien == null) return;
        try {
            OutputStream sortie = lien.getOutputStream();
            // Locking on the socket keeps lines from two threads from interleaving on the same
            // stream.
            synchronized (lien) {
                // The newline is the frame end that readLine on the other side splits on.
                sortie.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                sortie.flush();
            }
        } catch (IOException e) {
            Log.e("Bluetooth", "envoi impossible: " + e);
        }
    }

    /**
     * Lists the games nearby through common: bonded devices now, discovered ones when found.
     */
    public void chercherServeurs() {
        BluetoothAdapter adaptateur = adaptateur();
        if (adaptateur == null) return;
        try {
            // Every bonded device is listed, whether it hosts a game or not.
            for (BluetoothDevice appareil : adaptateur.getBondedDevices()) {
                common.getInstance().inscrireServeurBt(appareil.getName(), true);
            }
            if (!rechercheInscrite) {
                rechercheInscrite = true;
                launcher.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        BluetoothDevice appareil = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
                        if (appareil == null) return;
                        trouves.add(appareil);
                        common.getInstance().inscrireServeurBt(appareil.getName(), true);
                    }
                }, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            }
            // Discovery results arrive later through the receiver, which adds them to trouves and
            // to common's list.
            adaptateur.startDiscovery();
        } catch (SecurityException e) {
            Log.e("Bluetooth", "recherche impossible: " + e);
        }
    }
}
