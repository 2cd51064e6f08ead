package com.jalnetor.game.network;

/**
 * Sends a message over a Bluetooth link: on the host, to the joiner of that ClientID; on a
 * joiner, 0 is its link to the host.
 */
public interface IBluetooth {
    void write(String message, int clientId);
}
