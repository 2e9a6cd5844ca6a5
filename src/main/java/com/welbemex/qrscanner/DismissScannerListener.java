/*
 * Dialog button listener that closes the dialog and starts a new scan with the owning
 * QRScannerActivity's scanner.
 */
package com.welbemex.qrscanner;

import android.content.DialogInterface;

public final class DismissScannerListener implements DialogInterface.OnClickListener {
    public final QRScannerActivity activity;


    public DismissScannerListener(QRScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.scanner.initiateScan();
    }
}
