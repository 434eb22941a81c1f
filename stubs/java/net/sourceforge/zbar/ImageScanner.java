/*
 * Stand-in for ZBar's ImageScanner (net.sourceforge.zbar), which no registry serves. It decodes QR
 * codes only, handing the frame's luminance plane to ZXing's QRCodeReader (com.google.zxing:core).
 * The scan densities of ZBar have no ZXing counterpart; they are accepted and ZXing reads the whole
 * frame.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private boolean qrEnabled = true;
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    public ImageScanner() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * Symbol 0 stands for every symbology. Only ENABLE changes anything here: it switches QR
     * decoding on (nonzero) or off (0).
     */
    public void setConfig(int symbol, int config, int value) {
        if (config == Config.ENABLE && (symbol == 0 || symbol == Symbol.QRCODE)) {
            qrEnabled = value != 0;
        }
    }

    /**
     * Decodes the image and keeps what it found for getResults().
     *
     * @return the number of codes found
     */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<>();
        byte[] data = image.getData();
        int width = image.getWidth();
        int height = image.getHeight();
        if (qrEnabled && data != null && width > 0 && height > 0 && data.length >= width * height) {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            try {
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                found.add(new Symbol(result.getText()));
            } catch (ReaderException e) {
                // No readable QR code in this frame.
            } finally {
                reader.reset();
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
