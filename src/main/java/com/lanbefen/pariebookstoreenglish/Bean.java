package com.lanbefen.pariebookstoreenglish;

import android.graphics.Bitmap;

/**
 * Holds one bitmap. The reference is stored as given, not copied.
 */
public class Bean{

    private Bitmap mIcon;

    /**
     * Constructor
     * @param icon image icon
     */
    public Bean(Bitmap icon) {
        mIcon = icon;
    }

    /**
     * Set the image icon
     * @param icon image icon
     */
    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    /**
     * Get the image icon
     * @return image icon
     */
    public Bitmap getIcon() {
        return mIcon;
    }

}
