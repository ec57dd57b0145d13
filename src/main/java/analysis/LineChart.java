/*
 * Keeps two parallel static lists, one of row labels and one of integer rows, that callers fill
 * through the getters, and writes them to a per-net LineChart.csv. Each output row is a label
 * followed by the values at the same index, each cell ending with a comma.
 */
package analysis;

import dsp.common.Message;
import dsp.common.SystemSettings;

import execution.OptimizationExection;

import java.util.ArrayList;
import java.util.List;

public class LineChart {
    /**
     * Inner list i holds the values for the row labelled by nonePatternsInfo entry i.
     */
    private static List<List<Integer>> nonePatternsValues = new ArrayList<>();
    private static List<String> nonePatternsInfo = new ArrayList<>();

    public static List<String> getNonePatternsInfo() {
        return nonePatternsInfo;
    }



    public static List<List<Integer>> getNonePatternsValues() {
        return nonePatternsValues;
    }


    public static void lineChartToFile(Integer netId) {
        String filePath = OptimizationExection.getDebugPath() + SystemSettings.FILE_SEP + "net" + netId + SystemSettings.FILE_SEP + "LineChart.csv";
        Message message = new Message();
        List<Integer> nonePattern;
        // The loop runs over the values list, so the info list needs at least as many entries, or
        // get throws IndexOutOfBoundsException.
        for (int patternIndex = 0; patternIndex < nonePatternsValues.size(); patternIndex++) {
            nonePattern = nonePatternsValues.get(patternIndex);
            message.concat(nonePatternsInfo.get(patternIndex) + ",");
            for (Integer value : nonePattern) {
                message.concat(value.toString() + ",");
            }
            message.lineSep();
        }
        message.toFile(filePath);
    }
}
