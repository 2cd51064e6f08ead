package com.jalnetor.game.gameObjects;

/**
 * A player's avatar: its code is the avatar's id as text, null for none.
 */
public class Avatar {

    private final String monAvatar;

    Avatar(String monAvatar) {
        this.monAvatar = monAvatar;
    }

    public String getMonAvatar() {
        return monAvatar;
    }

    @Override
    public String toString() {
        return String.valueOf(monAvatar);
    }
}
