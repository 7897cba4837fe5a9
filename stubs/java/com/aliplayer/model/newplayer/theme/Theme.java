package com.aliplayer.model.newplayer.theme;

/**
 * Stand-in for the vendor video player's UI theme (outside code that no registry serves).
 */
public enum Theme {
    Blue, Green, Orange, Red
}
