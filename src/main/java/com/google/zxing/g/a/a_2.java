/*
 * Scans a bit matrix for pairs of guard patterns and returns their corner points. Each find is an
 * eight-slot array: four corners of a start pattern matched against the widths in c and four of an
 * end pattern matched against d, placed into slots by the tables a and b. The public entry scans
 * the image's matrix and, if nothing turns up, scans again once on a clone after calling f() on
 * it, returning the last matrix scanned together with the finds. In strict mode scanning continues
 * to the right of each find and then below earlier finds; otherwise it stops after the first.
 */
package com.google.zxing.g.a;

import com.google.zxing.DecodeHintType;
import com.google.zxing.g_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class a_2
{
    // result slots filled from the start pattern's corner points
    private static final int[] a = { 0, 4, 1, 5 };

    // result slots filled from the end pattern's corner points
    private static final int[] b;

    // module widths of the start pattern
    private static final int[] c;

    // module widths of the end pattern
    private static final int[] d;

    static
    {
        b = new int[] { 6, 2, 7, 3 };
        // Only proportions matter here, since the variance check scales these widths to the
        // measured total.
        c = new int[] { 8, 1, 1, 1, 1, 1, 1, 3 };
        d = new int[] { 7, 1, 1, 3, 1, 1, 1, 2, 1 };
    }

    public static b_2 a(final com.google.zxing.b_2 image, final Map<DecodeHintType, ?> hints, boolean strict) {
        com.google.zxing.common.b_2 matrix = image.a();
        List<g_2[]> rows = a(strict, matrix);
        if (rows.isEmpty()) {
            matrix = matrix.clone();
            matrix.f();
            rows = a(strict, matrix);
        }
        b_2 result = new b_2(matrix, rows);
        return result;
    }

    /**
     * Returns an empty list only when the very first search finds nothing.
     */
    private static List<g_2[]> a(boolean strict, com.google.zxing.common.b_2 matrix) {
        List<g_2[]> rows = new ArrayList<g_2[]>();
        int startRowNumber = 0;
        int nextColumnNumber = 0;
        boolean foundInRow = false;
        while (startRowNumber < matrix.c()) {
            final g_2[] rowCornerPoints = a(matrix, startRowNumber, nextColumnNumber);
            // Slot 0 is the start pattern's top-left and slot 3 the end pattern's bottom-right, so
            // with both empty nothing was found from this position.
            if (rowCornerPoints[0] == null && rowCornerPoints[3] == null) {
                // Two misses with no find between them end the scan.
                if (!foundInRow) {
                    break;
                }
                // continue below the lowest barcode found so far
                foundInRow = false;
                nextColumnNumber = 0;
                // Slots 1 and 3 hold the bottom rows of the start and end patterns, so the next
                // pass begins 5 rows below the lowest of them; for example, bottoms at 140 and 143
                // give row 148.
                for (final g_2[] barcodeCorners : rows) {
                    if (barcodeCorners[1] != null) {
                        startRowNumber = (int) Math.max((float) startRowNumber, barcodeCorners[1].b());
                    }
                    if (barcodeCorners[3] != null) {
                        startRowNumber = Math.max(startRowNumber, (int) barcodeCorners[3].b());
                    }
                }
                startRowNumber += 5;
                continue;
            }
            rows.add(rowCornerPoints);
            if (!strict) {
                break;
            }
            // Slot 2 is the end pattern's top-right and slot 4 the start pattern's; one of them is
            // always set here, because slot 0 implies slot 4 and slot 3 implies slot 2.
            if (rowCornerPoints[2] != null) {
                nextColumnNumber = (int) rowCornerPoints[2].a();
                startRowNumber = (int) rowCornerPoints[2].b();
            }
            else {
                nextColumnNumber = (int) rowCornerPoints[4].a();
                startRowNumber = (int) rowCornerPoints[4].b();
            }
            foundInRow = true;
        }
        return rows;
    }
    
    /**
     * Copies corner i into slot indices[i]. With table a, the start pattern's top-left, top-right,
     * bottom-left and bottom-right go to slots 0, 4, 1 and 5; with b, the end pattern's go to 6,
     * 2, 7 and 3.
     */
    private static void a(final g_2[] rowCornerPoints, final g_2[] rawCornerPoints, final int[] indices) {
        for (int i = 0; i < indices.length; ++i) {
            rowCornerPoints[indices[i]] = rawCornerPoints[i];
        }
    }
    
    
    /**
     * Scales the expected widths to the measured total and returns the mean absolute deviation per
     * pixel, or infinity when any run is off by more than maxVariance units. Example: counters
     * {17,2,2,2,2,2,2,5} against {8,1,1,1,1,1,1,3} give a total of 34 over 17 units, so 2 pixels
     * per unit; the deviations of 1 and 1 stay within the 1.6 limit for 0.8, and the result is
     * 2/34 ≈ 0.059.
     */
    private static float a(final int[] counters, final int[] expectedVariances, final float maxVariance) {
        final int numCounters = counters.length;
        int total = 0;
        int expectedVarianceTotal = 0;
        for (int x = 0; x < numCounters; ++x) {
            total += counters[x];
            expectedVarianceTotal += expectedVariances[x];
        }
        // Fewer pixels than units means less than one pixel per unit, which cannot be matched.
        if (total < expectedVarianceTotal) {
            return Float.POSITIVE_INFINITY;
        }
        final float unitBarWidth = total / (float)expectedVarianceTotal;
        final float maxVar = unitBarWidth * maxVariance;
        float totalVariance = 0.0f;
        for (int counter = 0; counter < numCounters; ++counter) {
            final int scaledCounter = counters[counter];
            final float expectedCounter = expectedVariances[counter] * unitBarWidth;
            final float variance = (scaledCounter > expectedCounter) ? (scaledCounter - expectedCounter) : (expectedCounter - scaledCounter);
            if (variance > maxVar) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
    
    /**
     * Counts alternating runs along the row from column and returns {start, end}, where end is the
     * column just past the last run, or the final column if the row ends inside it. Returns null
     * if no window of pattern.length runs matches. counters is scratch space shared by the
     * callers, which is why it is cleared first.
     */
    private static int[] a(final com.google.zxing.common.b_2 matrix, int column, final int row, final int width, boolean isWhiteValue, final int[] pattern, final int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int pixelDrift = 0;
        // step left over at most three black pixels in front of the start column
        while (matrix.b(column, row) && column > 0 && pixelDrift++ < 3) {
            column--;
        }
        int codeLen = pattern.length;
        int counterPosition = 0;
        int patternStart = column;
        int x = column;
        for (; x < width; ++x) {
            final boolean pixel = matrix.b(x, row);
            // A run grows while matrix.b differs from isWhiteValue; callers pass false, so the
            // first run counted is where matrix.b is true.
            if (pixel ^ isWhiteValue) {
                counters[counterPosition]++;
            }
            else {
                // Once every run is counted, the window is accepted when its average deviation is
                // below 0.42 and no run is off by more than 0.8 units.
                if (counterPosition == codeLen - 1) {
                    if (a(counters, pattern, 0.8f) < 0.42f) {
                        return new int[] { patternStart, x };
                    }
                    // On a miss, the first two runs (one of each colour) are dropped so the window
                    // still starts on the same colour, and patternStart moves past them.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, codeLen - 2);
                    counters[codeLen - 2] = 0;
                    counters[codeLen - 1] = 0;
                    --counterPosition;
                }
                else {
                    ++counterPosition;
                }
                // The pixel that ended the previous run is the first pixel of the new one.
                counters[counterPosition] = 1;
                isWhiteValue = !isWhiteValue;
            }
        }
        // A window cut off by the row's end is still tested, with the last pixel as its end.
        if (counterPosition == codeLen - 1 && a(counters, pattern, 0.8f) < 0.42f) {
            return new int[] { patternStart, x - 1 };
        }
        return null;
    }
    
    /**
     * Probes every fifth row from rowNumber. On the first hit it climbs to the topmost row that
     * still matches, then follows the pattern downward, and returns top corners in slots 0 and 1
     * and bottom corners in slots 2 and 3.
     */
    private static g_2[] a(final com.google.zxing.common.b_2 matrix, final int height, final int width, final int rowNumber, final int startColumn, final int[] guardPattern) {
        final g_2[] result = new g_2[4];
        boolean found = false;
        final int[] counters = new int[guardPattern.length];
        int returnRow;
        for (returnRow = rowNumber; returnRow < height; returnRow += 5) {
            int[] loc = a(matrix, startColumn, returnRow, width, false, guardPattern, counters);
            if (loc != null) {
                // move up while the previous row still shows the pattern
                while (returnRow > 0) {
                    final int[] previousRowLoc = a(matrix, startColumn, returnRow - 1, width, false, guardPattern, counters);
                    if (previousRowLoc == null) {
                        break;
                    }
                    loc = previousRowLoc;
                    returnRow--;
                }
                result[0] = new g_2((float)loc[0], (float)returnRow);
                result[1] = new g_2((float)loc[1], (float)returnRow);
                found = true;
                break;
            }
        }
        int stopRow = returnRow + 1;
        if (found) {
            int[] range = {
                (int) result[0].a(),
                    (int)result[1].a()
            };
            int unfound = 0;
            for (; stopRow < height; ++stopRow) {
                final int[] loc2 = a(matrix, range[0], stopRow, width, false, guardPattern, counters);
                // A row continues the trace only if both ends lie within 4 pixels of the last
                // accepted row, so each match steers the next search.
                if (loc2 != null && Math.abs(range[0] - loc2[0]) < 5 && Math.abs(range[1] - loc2[1]) < 5) {
                    range = loc2;
                    unfound = 0;
                }
                else {
                    // The trace stops on the 27th consecutive miss.
                    if (unfound > 25) {
                        break;
                    }
                    ++unfound;
                }
            }
            // Backs off the trailing misses plus the row that stopped the loop, leaving the last
            // matching row. For example, a last match at 200 and a break at 227 give 227 - 27 =
            // 200; the same holds when the loop reaches height.
            stopRow -= unfound + 1;
            result[2] = new g_2((float)range[0], (float)stopRow);
            result[3] = new g_2((float)range[1], (float)stopRow);
        }
        // Patterns spanning fewer than 10 rows are discarded. When nothing was found, returnRow
        // has passed height, the difference is 1, and the result stays empty.
        if (stopRow - returnRow < 10) {
            for (int i = 0; i < 4; ++i) {
                result[i] = null;
            }
        }
        return result;
    }
    
    /**
     * Searches for the start pattern from (startPos, rowNumber), then for the end pattern from the
     * start pattern's top-right point if one was found, otherwise from the same position. Either
     * half of the eight slots may come back empty.
     */
    private static g_2[] a(final com.google.zxing.common.b_2 matrix, final int rowNumber, final int startPos) {
        final int height = matrix.c();
        final int width = matrix.e();
        final g_2[] result = new g_2[8];
        final g_2[] startCornerPoints = a(matrix, height, width, rowNumber, startPos, a_2.c);
        a(result, startCornerPoints, a_2.a);
        int nextRow = rowNumber;
        int endPos = startPos;
        if (result[4] != null) {
            endPos = (int) result[4].a();
            nextRow = (int) result[4].b();
        }
        final g_2[] endCornerPoints = a(matrix, height, width, nextRow, endPos, a_2.d);
        a(result, endCornerPoints, a_2.b);
        return result;
    }
}
