package com.cybelor.enterprise.dbn.mibelle.balea.util;

/**
 * Notifies the caller when an image blur was completed
 */
public interface OnBlurCompleteListener {
    /**
     * Called when blurring the image has finished.
     */
    void onBlurComplete();
}
