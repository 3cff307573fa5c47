/*
 * Implements the reader interface, turning a binary image into a result tagged QR_CODE. With the
 * PURE_BARCODE hint, the bit grid is sampled straight from the image between its outermost set
 * pixels and no points are reported. Otherwise a c_2 detector on the same matrix supplies both the
 * grid and the points. Either grid goes to the shared decoder d, whose output is copied into an
 * f_2 along with the optional metadata.
 */
package com.google.zxing.h;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.b_2;
import com.google.zxing.common.f;
import com.google.zxing.e_2;
import com.google.zxing.f_2;
import com.google.zxing.g_2;
import com.google.zxing.qrcode.decoder.d;
import com.google.zxing.qrcode.detector.c_2;

import java.util.List;
import java.util.Map;

public class a_2 implements e_2 {
    private static final g_2[] a = new g_2[0];
    private final d b = new d();

    /**
     * Walks diagonally down-right from the top-left set pixel, flipping the expected colour each
     * time image.b disagrees, and stops at the fifth change. It returns the distance walked over
     * seven; for example, a fifth change 21 steps away gives 3.0. Reaching the right or bottom
     * edge first throws NotFoundException.
     */
    private static float a(int[] leftTopBlack, b_2 image) throws NotFoundException {
        int height = image.c();
        int width = image.e();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        boolean inBlack = true;
        int transitions = 0;
        while (x < width && y < height) {
            if (inBlack != image.b(x, y)) {
                if (++transitions == 5) {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }
        if (x == width || y == height) {
            throw NotFoundException.a();
        }
        return (x - leftTopBlack[0]) / 7.0f;
    }

    /**
     * Treats the image as holding only the code. It takes the corner pixels from image.d() and
     * image.a(), squares the region and derives the grid size from the module size. Example:
     * corners (10,10) and (72,72) with size 3 give round(63/3) = 21 modules each way; after a
     * nudge of 1, the last sample column is 11 + 60 = 71, which stays within 72.
     */
    private static b_2 a(b_2 image) throws NotFoundException {

        int[] leftTopBlack = image.d();
        int[] rightBottomBlack = image.a();
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.a();
        }

        float moduleSize = a(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];
        if (left >= right || top >= bottom) {
            throw NotFoundException.a();
        }

        // make the region square, keeping its height
        int height = bottom - top;
        if (height != right - left) {
            right = left + height;
            if (right >= image.e()) {
                throw NotFoundException.a();
            }
        }

        int matrixWidth = Math.round((right - left + 1) / moduleSize);
        int matrixHeight = Math.round((height + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.a();
        }
        if (matrixHeight != matrixWidth) {
            throw NotFoundException.a();
        }

        // Half a module inward, so each read lands near a module's centre instead of its edge.
        int nudge = (int) (moduleSize / 2.0f);
        top += nudge;
        left += nudge;

        // But careful that this does not sample off the edge
        int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
        // An overshoot up to the nudge is absorbed by shifting back; a larger one means the grid
        // cannot fit.
        if (nudgedTooFarRight > 0) {
            if (nudgedTooFarRight > nudge) {
                // Neither way fits; abort
                throw NotFoundException.a();
            }
            left -= nudgedTooFarRight;
        }
        int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
        if (nudgedTooFarDown > 0) {
            if (nudgedTooFarDown > nudge) {
                // Neither way fits; abort
                throw NotFoundException.a();
            }
            top -= nudgedTooFarDown;
        }

        // Now just read off the bits
        b_2 bits = new b_2(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            // Each sample position is computed from the nudged origin, not from the previous
            // sample, so truncation errors do not build up across the grid.
            int iOffset = top + (int) (y * moduleSize);
            for (int x = 0; x < matrixWidth; x++) {
                if (image.b(left + (int) (x * moduleSize), iOffset)) {
                    bits.c(x, y);
                }
            }
        }
        return bits;
    }

    /**
     * In the pure path, points is the shared empty array a, so both the result and the d() object
     * receive no points.
     */
    @Override
    public final f_2 a(com.google.zxing.b_2 image, Map<DecodeHintType, ?> hints) throws FormatException, NotFoundException {
        com.google.zxing.common.d decoderResult;
        g_2[] points;
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            b_2 bits = a(image.a());
            decoderResult = b.a(bits, hints);
            points = a;
        } else {
            f detectorResult = new c_2(image.a()).a(hints);
            decoderResult = b.a(detectorResult.a(), hints);
            points = detectorResult.b();
        }

        // When the decoder's d() object is a qrcode.decoder.f, it is handed the points before the
        // result is built.
        if (decoderResult.d() instanceof com.google.zxing.qrcode.decoder.f) {
            ((com.google.zxing.qrcode.decoder.f) decoderResult.d()).a(points);
        }
        f_2 result = new f_2(decoderResult.h(), decoderResult.e(), points, BarcodeFormat.QR_CODE);
        List<byte[]> byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.a(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.a(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // Sequence and parity are attached only when decoderResult.i() is true.
        if (decoderResult.i()) {
            result.a(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.g());
            result.a(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.f());
        }
        return result;
    }

    @Override
    public void reset() {
      // do nothing
    }

}
