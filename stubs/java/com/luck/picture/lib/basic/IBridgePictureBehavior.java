package com.luck.picture.lib.basic;

/**
 * Stand-in for PictureSelector v3's bridge to a hosting screen (see PictureSelector): the picker
 * hands its result to the screen here when it runs inside it; the system picker of this stand-in
 * answers through onActivityResult instead.
 */
public interface IBridgePictureBehavior {
    void onSelectFinish(PictureCommonFragment.SelectorResult result);
}
