/*
 * Builds a CSV summary of command chains for the current net and hands it to export_2 to write
 * into that net's debug folder. It emits a header row, then one row per entry of the chain map
 * held statically by CommandsChain. Every value is read from CommandsChain, including the net id
 * used in the path.
 */
package analysis;

import commonChip.export.export_2;

import dsp.common.SystemSettings;
import dsp.common.enums.FlnType;
import dsp.common.enums.ProcTypes;

import execution.OptimizationExection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dorbeRia.CommandsChain;

public class CommandsChainSummary {
    public static void writeToFile(){
        String filePath = OptimizationExection.getDebugPath() + SystemSettings.FILE_SEP + "net" + CommandsChain.getNetId() + SystemSettings.FILE_SEP + "CommandsChainSummary.csv";

        List<String[]> dataLines = new ArrayList<>();
        // Splitting on commas makes each label one cell, keeping its leading space; the last cell
        // also carries the trailing newline text.
        String line = "Saving Configurations, FLN Id, FLN Type, Proc Type, Number Of Command In Chain, Number of Chains, Number Of Configurations In Chain, TO BE RECORDED \n";
        dataLines.add(line.split(","));

        // Each value list is read by position: 0 and 1 are plain numbers, 2 and 3 are ordinals
        // into FlnType and ProcTypes, and 4 to 6 are counts. An ordinal outside its enum throws
        // ArrayIndexOutOfBoundsException.
        for (Map.Entry<Integer, List<Integer>> entry : CommandsChain.getChainMapWriteToFile().entrySet()) {
            line = String.valueOf((entry.getValue().get(0))) + ",";
            line += String.valueOf(entry.getValue().get(1)) + ",";
            line += String.valueOf(FlnType.values()[entry.getValue().get(2)]) + ",";
            line += String.valueOf(ProcTypes.values()[entry.getValue().get(3)]) + ",";
            line += String.valueOf(entry.getValue().get(4)) + ",";
            line += String.valueOf(entry.getValue().get(5)) + ",";
            line += String.valueOf(entry.getValue().get(6)) + ",";
            // A list of exactly 8 elements marks the chain as recorded; any other size leaves the
            // last column blank.
            if(entry.getValue().size() == 8)
                line += "YES ,";
            else line += "";
            dataLines.add(line.split(","));
        }


        export_2.writeToCsv(filePath, dataLines);
    }
}
