/*
 * Checks Statistics on fixed comma-separated inputs: median, rounded mean, population variance and
 * deviation, a z-score, the class count, relative frequencies and the static roundOff.
 */
package jp.eldeza.apli.histogramforvisualization;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatisticsTest {
    private static String values(int n) {
        StringBuilder s = new StringBuilder("0");
        // Builds "0,1,…,n-1", n values in all.
        for (int i = 1; i < n; i++) s.append(",").append(i);
        return s.toString();
    }

    @Test
    public void oddMedianAndFiguresFromTheRoundedMean() {
        Statistics stat = new Statistics("2,1,2");
        assertEquals(2.0, stat.getMedian(), 0);
        assertEquals(1.67, stat.getAverage(), 0);
        // Population variance (the sample's would be 0.33), its root rounded, and z from both.
        assertEquals(0.22, stat.getVariance(), 0);
        assertEquals(0.47, stat.getDeviation(), 0);
        // Index 0 holds 1, not the 2 written first, so scores follow sorted order and use the
        // rounded mean and deviation.
        assertEquals((1 - 1.67) / 0.47, stat.getStandardizations(0), 1e-12);
    }

    @Test
    public void sturgesClassCount() {
        // Counts are rounded up from 1 + log2 n: 1 value gives 1, 10 give 4.32 so 5, 512 give
        // exactly 10.
        assertEquals(1, new Statistics("5").getSection());
        assertEquals(5, new Statistics(values(10)).getSection());
        assertEquals(10, new Statistics(values(512)).getSection());
    }

    @Test
    public void standardizedRelativeFrequenciesSumToOne() {
        Statistics stat = new Statistics("1,2,2,3,3,3,4,4,9,10");
        double sum = 0;
        for (int i = 0; i < stat.getSection(); i++) sum += stat.getStandFrequencysY(i);
        assertEquals(1.0, sum, 1e-12);
    }

    @Test
    public void roundOffIsHalfUpOnTheExactBinaryValue() {
        assertEquals(0.13, Statistics.roundOff(0.125, 2), 0);
        // 0.125 is exact in binary and rounds up; 2.675 is stored just below, so it gives 2.67.
        assertEquals(2.67, Statistics.roundOff(2.675, 2), 0);
    }
}
