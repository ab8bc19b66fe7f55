/*
 * Keeps the client's size and image factors in static fields shared by all callers, and checks the
 * "imagescaling" flag of image names. calculateScaledSize multiplies by the current size factor.
 */
package org.daltenia.client.util.valuemgmt;

/**
 * Size and image factors of the client. The FX client scales the whole scene in CCScalePane, so
 * both factors stay 1 here and sizes are not scaled a second time.
 */
public class Scale {

    static float s_sizeFactor = 1.0f;

    /**
     * Null: images follow the size factor.
     */
    static Float s_imageFactor = null;

    public static float getSizeFactor() {
        return s_sizeFactor;
    }

    public static Float getImageFactor() {
        return s_imageFactor;
    }

    public static int calculateScaledSize(int size) {
        // The result is rounded, so with a factor of 1.5 a size of 10 gives 15 and 3 gives 5 (4.5
        // rounded up).
        return Math.round(size * s_sizeFactor);
    }

    /**
     * Images flagged "imagescaling" (see ValueManager.decodeImageName) are resampled, others are
     * painted scaled.
     */
    public static boolean checkIfFileNameIsScaledViaImageScaling(String fileName) {
        int hash = fileName.indexOf('#');
        // The flags are wrapped in commas and ';' becomes ',', so only whole flags match.
        // "a.png#buffer;imagescaling" becomes ",buffer,imagescaling," and matches, while a flag
        // such as "noimagescaling" does not.
        return hash >= 0 && ("," + fileName.substring(hash + 1).replace(';', ',') + ",").contains(",imagescaling,");
    }
}
