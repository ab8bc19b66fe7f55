package org.daltenia.client.util.valuemgmt;


public class Scale {

    public static int calculateScaledSize(int p0) { return 0; }
    public static boolean checkIfFileNameIsScaledViaImageScaling(String p0) { return false; }
    public static Float getImageFactor() { return null; }
    public static float getSizeFactor() { return 0; }
}
