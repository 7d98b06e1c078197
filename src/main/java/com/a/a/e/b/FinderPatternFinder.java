/*
 * Finds the centers of the square finder patterns in a binary image, looking for runs of set and
 * unset pixels in a 1:1:3:1:1 ratio. find scans rows and feeds each hit to handlePossibleCenter.
 * That method confirms the hit with crossCheckVertical and then crossCheckHorizontal, and merges
 * the result into possibleCenters or adds it there. The two cross-checks share the stateCount
 * field as scratch space, while find counts runs in its own local array. Once scanning stops,
 * selectBestPatterns trims the list to three centers and ResultPoint.orderBestPatterns puts them
 * in order.
 */
package com.a.a.e.b;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scans an image for runs of pixels where image.get is true, then false, true, false, true, in a
 * 1:1:3:1:1 ratio. It cross-checks each hit vertically and horizontally, and keeps the confirmed
 * centers in possibleCenters.
 */
public class FinderPatternFinder {
    /**
     * Set the first time getDimensionEstimate sees two centers confirmed at least twice each. From
     * then on find stops jumping rows and instead asks isModuleSizeConsistent whether it can stop.
     */
    private boolean multiplePatterns;
    private final BitMatrix image;
    /**
     * Holds FinderPattern objects; only handlePossibleCenter adds to it, and selectBestPatterns
     * removes from it in place.
     */
    private final Vector possibleCenters;
    /**
     * Scratch run counts that clearStateCount zeroes before each cross-check. It is kept apart
     * from find's local array, so a cross-check does not overwrite the counts find passed to
     * handlePossibleCenter.
     */
    private final int[] stateCount;
    private final ResultPointCallback resultPointCallback;

    public FinderPatternFinder(BitMatrix image, ResultPointCallback resultPointCallback) {
        this.image = image;
        this.possibleCenters = new Vector();
        this.stateCount = new int[5];
        this.resultPointCallback = resultPointCallback;
    }

    /**
     * Walks up and then down column centerJ from row startI, counting the center set run, the
     * unset run and the outer set run on each side. Returns the center row, or NaN if an edge is
     * hit too soon or a side run reaches maxCount.
     */
    private float crossCheckVertical(int startI, int centerJ, int maxCount, int originalStateCountTotal) {
        BitMatrix image = this.image;
        int maxI = image.getHeight();
        int[] stateCount = this.clearStateCount();
        int i = startI;
        while (i >= 0 && image.get(centerJ, i)) {
            ++stateCount[2];
            --i;
        }
        // The top edge was reached while still inside the center run, so no upper half of the
        // pattern exists.
        if (i < 0) {
            return Float.NaN;
        }
        while (i >= 0 && !image.get(centerJ, i) && stateCount[1] <= maxCount) {
            ++stateCount[1];
            --i;
        }
        if (i < 0) {
            return Float.NaN;
        }
        if (stateCount[1] > maxCount) {
            return Float.NaN;
        }
        while (i >= 0 && image.get(centerJ, i) && stateCount[0] <= maxCount) {
            ++stateCount[0];
            --i;
        }
        if (stateCount[0] > maxCount) {
            return Float.NaN;
        }
        // Starts one row below startI, because the upward pass already counted startI itself.
        i = startI + 1;
        while (i < maxI && image.get(centerJ, i)) {
            ++stateCount[2];
            ++i;
        }
        // Reaching the bottom while still inside the center run leaves no room for the lower half.
        if (i == maxI) {
            return Float.NaN;
        }
        while (i < maxI && !image.get(centerJ, i) && stateCount[3] < maxCount) {
            ++stateCount[3];
            ++i;
        }
        if (i == maxI || stateCount[3] >= maxCount) {
            return Float.NaN;
        }
        while (i < maxI && image.get(centerJ, i) && stateCount[4] < maxCount) {
            ++stateCount[4];
            ++i;
        }
        if (stateCount[4] >= maxCount) {
            return Float.NaN;
        }
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        // Rejects the hit when the vertical total differs from the row total by 40% or more. With
        // an original total of 35, a difference of 14 gives 70 >= 70 and is rejected, while 13
        // passes.
        return Math.abs(stateCountTotal - originalStateCountTotal) * 5 >= 2 * originalStateCountTotal || !FinderPatternFinder.checkRatio(stateCount) ? Float.NaN : FinderPatternFinder.centerFromEnd(stateCount, i);
    }

    /**
     * end is the index just past the last run, so subtracting runs 4 and 3 lands at the end of the
     * center run, and half of the center run is then taken off. For counts 2,2,6,2,2 and end 100
     * this gives 100-2-2-3 = 93.
     */
    private static float centerFromEnd(int[] stateCount, int end) {
        return (end - stateCount[4] - stateCount[3]) - stateCount[2] / 2.0f;
    }

    /**
     * Checks the counts in fixed point, shifting left by 8 (times 256). For 1,1,3,1,1 the total is
     * 7, moduleSize is 256 and maxVariance is 128; each outer run is off by 0 and the center is
     * 768 against 768, so the check passes. A zero run fails at once.
     */
    protected static boolean checkRatio(int[] stateCount) {
        int i;
        int totalFinderSize = 0;
        for (i = 0; i < 5; ++i) {
            int count = stateCount[i];
            if (count == 0) {
                return false;
            }
            totalFinderSize += count;
        }
        // Fewer than seven pixels cannot hold the seven module widths of a pattern.
        if (totalFinderSize < 7) {
            return false;
        }
        int moduleSize = (totalFinderSize << 8) / 7;
        int maxVariance = moduleSize / 2;
        if (Math.abs(moduleSize - (stateCount[0] << 8)) < maxVariance && Math.abs(moduleSize - (stateCount[1] << 8)) < maxVariance && Math.abs(3 * moduleSize - (stateCount[2] << 8)) < 3 * maxVariance && Math.abs(moduleSize - (stateCount[3] << 8)) < maxVariance && Math.abs(moduleSize - (stateCount[4] << 8)) < maxVariance) {
            return true;
        }
        return false;
    }

    private int[] clearStateCount() {
        this.stateCount[0] = 0;
        this.stateCount[1] = 0;
        this.stateCount[2] = 0;
        this.stateCount[3] = 0;
        this.stateCount[4] = 0;
        return this.stateCount;
    }

    /**
     * Mirrors crossCheckVertical along row centerI and returns the center column.
     */
    private float crossCheckHorizontal(int startJ, int centerI, int maxCount, int originalStateCountTotal) {
        BitMatrix image = this.image;
        int maxJ = image.getWidth();
        int[] stateCount = this.clearStateCount();
        int j = startJ;
        while (j >= 0 && image.get(j, centerI)) {
            ++stateCount[2];
            --j;
        }
        if (j < 0) {
            return Float.NaN;
        }
        while (j >= 0 && !image.get(j, centerI) && stateCount[1] <= maxCount) {
            ++stateCount[1];
            --j;
        }
        if (j < 0) {
            return Float.NaN;
        }
        if (stateCount[1] > maxCount) {
            return Float.NaN;
        }
        while (j >= 0 && image.get(j, centerI) && stateCount[0] <= maxCount) {
            ++stateCount[0];
            --j;
        }
        if (stateCount[0] > maxCount) {
            return Float.NaN;
        }
        j = startJ + 1;
        while (j < maxJ && image.get(j, centerI)) {
            ++stateCount[2];
            ++j;
        }
        if (j == maxJ) {
            return Float.NaN;
        }
        while (j < maxJ && !image.get(j, centerI) && stateCount[3] < maxCount) {
            ++stateCount[3];
            ++j;
        }
        if (j == maxJ || stateCount[3] >= maxCount) {
            return Float.NaN;
        }
        while (j < maxJ && image.get(j, centerI) && stateCount[4] < maxCount) {
            ++stateCount[4];
            ++j;
        }
        if (stateCount[4] >= maxCount) {
            return Float.NaN;
        }
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        // Uses a tighter tolerance than the vertical check: a difference of 20% or more rejects
        // the hit. With an original total of 35, a difference of 7 gives 35 >= 35 and is rejected.
        return Math.abs(stateCountTotal - originalStateCountTotal) * 5 >= originalStateCountTotal || !FinderPatternFinder.checkRatio(stateCount) ? Float.NaN : FinderPatternFinder.centerFromEnd(stateCount, j);
    }

    /**
     * Returns 0 until two centers with a count of at least 2 exist. On finding the second one it sets
     * multiplePatterns, which stops row skipping in find.
     */
    private int getDimensionEstimate() {
        int size = this.possibleCenters.size();
        if (size <= 1) {
            return 0;
        }
        FinderPattern firstPattern = null;
        int i = 0;
        while (i < size) {
            FinderPattern center = (FinderPattern)this.possibleCenters.elementAt(i);
            if (center.getCount() >= 2) {
                if (firstPattern != null) {
                    this.multiplePatterns = true;
                    // Halves the horizontal distance minus the vertical distance and truncates.
                    // Centers at (10,10) and (110,20) give (100-10)/2 = 45, which find uses to
                    // jump ahead by rows.
                    return (int)(Math.abs(firstPattern.getX() - center.getX()) - Math.abs(firstPattern.getY() - center.getY())) / 2;
                }
                firstPattern = center;
            }
            ++i;
        }
        return 0;
    }

    /**
     * Needs at least three centers with a count of at least 2. It then accepts when the summed
     * deviation from the average module size is within 5% of the summed module sizes.
     */
    private boolean isModuleSizeConsistent() {
        int size = this.possibleCenters.size();
        float moduleSizeSum = 0.0f;
        int count = 0;
        for (int i = 0; i < size; ++i) {
            FinderPattern center = (FinderPattern)this.possibleCenters.elementAt(i);
            if (center.getCount() < 2) continue;
            ++count;
            moduleSizeSum += center.getEstimatedModuleSize();
        }
        if (count < 3) {
            return false;
        }
        // Divides by the size of the whole list, not by count, so centers seen only once still
        // affect the average.
        float average = moduleSizeSum / size;
        float totalDeviation = 0.0f;
        for (int i = 0; i < size; ++i) {
            FinderPattern center = (FinderPattern)this.possibleCenters.elementAt(i);
            // Every center adds to the deviation, including those with a count below 2.
            totalDeviation += Math.abs(center.getEstimatedModuleSize() - average);
        }
        return totalDeviation <= 0.05f * moduleSizeSum;
    }

    /**
     * Cuts possibleCenters down to exactly three, in place; throws NotFoundException if fewer than
     * three were found.
     */
    private FinderPattern[] selectBestPatterns() throws NotFoundException {
        int startSize = this.possibleCenters.size();
        if (startSize < 3) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Outlier pruning runs only when more than three candidates exist.
        if (startSize > 3) {
            float totalModuleSize = 0.0f;
            float square = 0.0f;
            for (int i = 0; i < startSize; ++i) {
                FinderPattern center = (FinderPattern)this.possibleCenters.elementAt(i);
                float size = center.getEstimatedModuleSize();
                totalModuleSize += size;
                square += size * size;
            }
            float average = totalModuleSize / startSize;
            // Standard deviation taken as the square root of the mean of squares minus the square
            // of the mean.
            float stdDev = (float)Math.sqrt(square / startSize - average * average);
            Collections.sort(this.possibleCenters, new FurthestFromAverageComparator(average));
            // A limit of at least 20% of the average keeps a tiny spread from rejecting
            // everything. With an average of 5 and a stdDev of 0.5 the limit is 1.0, so a center
            // sized 6.2 is dropped.
            float limit = Math.max(0.2f * average, stdDev);
            // Stops as soon as three remain. The --i step is needed because removing an element
            // shifts the next one into index i.
            for (int i = 0; i < this.possibleCenters.size() && this.possibleCenters.size() > 3; ++i) {
                FinderPattern center = (FinderPattern)this.possibleCenters.elementAt(i);
                if (!(Math.abs(center.getEstimatedModuleSize() - average) > limit)) continue;
                this.possibleCenters.removeElementAt(i);
                --i;
            }
        }
        if (this.possibleCenters.size() > 3) {
            float totalModuleSize = 0.0f;
            for (int i = 0; i < this.possibleCenters.size(); ++i) {
                FinderPattern center = (FinderPattern)this.possibleCenters.elementAt(i);
                totalModuleSize += center.getEstimatedModuleSize();
            }
            float average = totalModuleSize / this.possibleCenters.size();
            Collections.sort(this.possibleCenters, new CenterComparator(average));
            // Keeps the first three after sorting with CenterComparator.
            this.possibleCenters.setSize(3);
        }
        // These come back in list order; find then reorders them with
        // ResultPoint.orderBestPatterns.
        return new FinderPattern[]{(FinderPattern)this.possibleCenters.elementAt(0), (FinderPattern)this.possibleCenters.elementAt(1), (FinderPattern)this.possibleCenters.elementAt(2)};
    }

    /**
     * Scans every iSkip-th row. On each row, even states count pixels where image.get is true and
     * odd states count the rest.
     */
    FinderPatternInfo find(Hashtable hints) throws NotFoundException {
        // Only the presence of the TRY_HARDER key counts; its value is ignored.
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        boolean done = false;
        int maxI = this.image.getHeight();
        int maxJ = this.image.getWidth();
        // For a height of 456, iSkip is 3*456/228 = 6. Any height below 228 gives less than 3 and
        // falls back to 3; TRY_HARDER also forces 3.
        int iSkip = 3 * maxI / 228;
        if (iSkip < 3 || tryHarder) {
            iSkip = 3;
        }
        int[] stateCount = new int[5];
        // Starts on row iSkip-1, so the first rows skipped equal the later steps.
        int i = iSkip - 1;
        while (i < maxI && !done) {
            int j;
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            stateCount[3] = 0;
            stateCount[4] = 0;
            int currentState = 0;
            // Even states 0, 2 and 4 count set pixels, and odd states 1 and 3 count unset ones.
            for (j = 0; j < maxJ; ++j) {
                if (this.image.get(j, i)) {
                    // A set pixel that follows an unset run moves the state on to the next set
                    // state.
                    if ((currentState & 1) == 1) {
                        ++currentState;
                    }
                    stateCount[currentState]++;
                    continue;
                }
                if ((currentState & 1) == 0) {
                    // An unset pixel in state 4 ends a five-run candidate, which ends just before
                    // column j.
                    if (currentState == 4) {
                        if (FinderPatternFinder.checkRatio(stateCount)) {
                            if (this.handlePossibleCenter(stateCount, i, j)) {
                                if (this.multiplePatterns) {
                                    done = this.isModuleSizeConsistent();
                                } else {
                                    int dimension = this.getDimensionEstimate();
                                    if (dimension > stateCount[2]) {
                                        // Jumps down to where the other pattern should be, and
                                        // setting j to maxJ-1 makes the ++j end this row. The
                                        // cleared counts then fail the end-of-row check.
                                        i += dimension - stateCount[2] - 2;
                                        j = maxJ - 1;
                                    }
                                }
                                stateCount[0] = 0;
                                stateCount[1] = 0;
                                stateCount[2] = 0;
                                stateCount[3] = 0;
                                stateCount[4] = 0;
                                // Once a center is found, later rows are scanned every second row.
                                iSkip = 2;
                                currentState = 0;
                                continue;
                            }
                            // Drops the first two runs and keeps the last set, unset and set runs,
                            // starting a new unset run of 1 at state 3. For example, 2,2,6,2,2
                            // becomes 6,2,2,1,0.
                            stateCount[0] = stateCount[2];
                            stateCount[1] = stateCount[3];
                            stateCount[2] = stateCount[4];
                            stateCount[3] = 1;
                            stateCount[4] = 0;
                            currentState = 3;
                            continue;
                        }
                        stateCount[0] = stateCount[2];
                        stateCount[1] = stateCount[3];
                        stateCount[2] = stateCount[4];
                        stateCount[3] = 1;
                        stateCount[4] = 0;
                        currentState = 3;
                        continue;
                    }
                    // An unset pixel after a set run in state 0 or 2 opens the next unset run.
                    stateCount[++currentState]++;
                    continue;
                }
                stateCount[currentState]++;
            }
            // Handles a pattern whose last set run touches the right edge, passing maxJ as its
            // end.
            if (FinderPatternFinder.checkRatio(stateCount) && this.handlePossibleCenter(stateCount, i, maxJ)) {
                // handlePossibleCenter leaves find's local array unchanged, so this skips by the
                // width of the first run.
                iSkip = stateCount[0];
                if (this.multiplePatterns) {
                    done = this.isModuleSizeConsistent();
                }
            }
            i += iSkip;
        }
        // Throws NotFoundException when fewer than three centers were collected.
        FinderPattern[] patternInfo = this.selectBestPatterns();
        ResultPoint.orderBestPatterns(patternInfo);
        return new FinderPatternInfo(patternInfo);
    }

    /**
     * Confirms a row hit with a vertical and then a horizontal cross-check, using the middle run
     * length as the limit for side runs. A match merges into the first center where aboutEquals is
     * true via incrementCount(); otherwise a new center is added and reported to the callback.
     * Returns true in both cases.
     */
    protected boolean handlePossibleCenter(int[] stateCount, int i, int j) {
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        // The row hit gives only an approximate column; it is refined after the vertical check.
        float centerJ = FinderPatternFinder.centerFromEnd(stateCount, j);
        // The middle run length bounds each side run in both cross-checks.
        float centerI = this.crossCheckVertical(i, (int)centerJ, stateCount[2], stateCountTotal);
        if (!Float.isNaN(centerI)) {
            centerJ = this.crossCheckHorizontal((int)centerJ, (int)centerI, stateCount[2], stateCountTotal);
            if (!Float.isNaN(centerJ)) {
                // The pattern spans seven modules, so a row total of 14 means a module size of 2.
                float estimatedModuleSize = stateCountTotal / 7.0f;
                boolean found = false;
                int max = this.possibleCenters.size();
                for (int index = 0; index < max; ++index) {
                    FinderPattern center = (FinderPattern)this.possibleCenters.elementAt(index);
                    // Only the first matching center is incremented, even if several would match.
                    if (!center.aboutEquals(estimatedModuleSize, centerI, centerJ)) continue;
                    center.incrementCount();
                    found = true;
                    break;
                }
                if (!found) {
                    FinderPattern point = new FinderPattern(centerJ, centerI, estimatedModuleSize);
                    this.possibleCenters.addElement(point);
                    if (this.resultPointCallback != null) {
                        this.resultPointCallback.foundPossibleResultPoint(point);
                    }
                }
                return true;
            }
        }
        return false;
    }
}
