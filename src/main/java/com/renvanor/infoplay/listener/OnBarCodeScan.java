/*
 * Callbacks for a barcode scan: a detected ML Kit Barcode, or failure.
 */
package com.renvanor.infoplay.listener;

import com.google.mlkit.vision.barcode.common.Barcode;

public interface OnBarCodeScan {
    public void onBarCodeScanned(Barcode barcode);
    public void onScanFailed();
}
