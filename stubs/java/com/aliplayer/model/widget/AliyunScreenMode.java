package com.aliplayer.model.widget;

/**
 * Stand-in for the vendor video player's screen mode (outside code that no registry serves).
 */
public enum AliyunScreenMode {
    Small, Full
}
