package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** Stand-in for the QR code library the feed picture uses: draws a QR code of a text with ZXing. */
public class QrCodeGenerator {
    private static final QrCodeGenerator INSTANCE = new QrCodeGenerator();

    public static QrCodeGenerator getInstance() {
        return INSTANCE;
    }

    /** The code of the text, black on white, 300 px square; null when it can't be encoded. */
    public Bitmap createBitmap(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int w = matrix.getWidth(), h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
