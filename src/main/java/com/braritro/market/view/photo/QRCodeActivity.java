package com.braritro.market.view.photo;

import com.braritro.market.view.base.ToolbarActivity;

/**
 * Scans a QR code with the camera (QrCodeFragment).
 */
public class QRCodeActivity extends ToolbarActivity<QrCodeFragment> {

    @Override
    public QrCodeFragment onCreateFragment() {
        return new QrCodeFragment();
    }
}
