package com.zaldanix.messi.wallpaper.offline.util;

public class Constants {
    /**
     * Position in ShuffleUtil's list of the page ImageShowActivity opens at.
     */
    public static final String EXTRA_INTENT_IMAGE_POSITION = "extra_intent_image_position";
}
