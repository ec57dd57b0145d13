/*
 * Counts, per FLN and per ValueType, how often each type appears in equal-sequence patterns and
 * how many configurations those patterns cover. It writes these counts, their network-wide totals
 * and per-FLN argument usage to one CSV. The constructor sizes both tables from the bank's FLN
 * count and the number of ValueType constants, execCommand adds one FLN's sequences, and
 * printCommandDist writes the report. The tables and the FLN count are static, so building a new
 * Histogram resets them for all instances.
 */
package analysis;

import cfgModel.FlnBankCfg;
import cfgModel.NwBankCfg;

import constants.ValueType;

import dsp.common.Message;
import dsp.common.SystemSettings;

import execution.OptimizationExection;

import hwDescManager.common.HwDescApi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import belnoTia.EqualSequences;

public class Histogram {
    static SimpleDateFormat formatter;
    /**
     * Rows are indexed by ValueType ordinal and columns by FLN index; each cell counts pattern
     * positions of that type.
     */
    static int[][] patternHist;
    /**
     * This table has the same shape, but each position adds numOfSequences, so it counts
     * configurations rather than patterns.
     */
    static int[][] configHist;
    static int numOfFlns = 0;
    int numOfPatterns = 0 ;
    NwBankCfg bankCfg;
    static Date date;
    static String filePath;
    static Message message ;


    public Histogram(NwBankCfg bankCfg) {
        // numOfFlns is static even though it is assigned through this, so the last constructed
        // Histogram sets it for all instances.
        this.numOfFlns = bankCfg.getFlnBankCfgList().size();
        this.numOfPatterns = ValueType.values().length;
        patternHist = new int[numOfPatterns][numOfFlns];
        configHist = new int[numOfPatterns][numOfFlns];
        this.bankCfg = bankCfg;
    }

    public void execCommand(List<EqualSequences> equalSeq, int flnId) throws IOException {
        for(EqualSequences sequences : equalSeq) {
            // Each position of each sequence is counted once in patternHist and numOfSequences
            // times in configHist. For example, a 3-config sequence of one type repeated 4 times
            // adds 3 and 12. flnId must be below the FLN count given to the constructor, or the
            // array access throws.
            for (int configIndex = 0; configIndex < sequences.numOfConfigsInSequence; configIndex++) {
                ValueType valueT = sequences.valueType[configIndex];
                patternHist[valueT.ordinal()][flnId]++;
                configHist[valueT.ordinal()][flnId]+= sequences.numOfSequences;
            }
        }
    }

    public void printCommandDist() throws IOException {
        String[] title = {""};
        formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
        date = new Date(System.currentTimeMillis());
        filePath = OptimizationExection.getDebugPath() + SystemSettings.FILE_SEP + "net" + bankCfg.getNetId() +
                SystemSettings.FILE_SEP + "Distribution_Pattern_COMMAND_LEVEL__.csv";
        message= new Message();
        message.lineSep();
        title[0] = "Pattern Distribution";
        message.concatCsv(title);
        message.lineSep();
        // The header is "FLN id" followed by each ValueType name in ordinal order, matching the
        // table rows, and it is reused for all four tables.
        String[] titles = new String[numOfPatterns + 1];
        titles[0] = "FLN id";
        for (int i = 1; i < numOfPatterns + 1; i++) {
            titles[i] = ValueType.values()[i - 1].name();
        }
        message.concatCsv(titles);

        String[] patternHistS = new String[numOfPatterns + 1];
        // Each FLN gets one row, with its counts read down column j of the table.
        for (int j = 0; j < numOfFlns; j++) {
            patternHistS[0] = Integer.toString(j);
            for (int i = 1; i < numOfPatterns + 1; i++) {
                patternHistS[i] = Integer.toString(patternHist[i - 1][j]);
            }
            message.concatCsv(patternHistS);
        }
        message.lineSep();
        title[0] = "Configuration Distribution";
        message.concatCsv(title);
        message.lineSep();
        message.concatCsv(titles);
        String[] configHistS = new String[numOfPatterns + 1];
        for (int j = 0; j < numOfFlns; j++) {
            configHistS[0] = Integer.toString(j);
            for (int i = 1; i < numOfPatterns + 1; i++) {
                configHistS[i] = Integer.toString(configHist[i - 1][j]);
            }
            message.concatCsv(configHistS);
        }


        int[] totalP = new int[numOfPatterns];
        message.lineSep();
        title[0] = "Pattern Distribution Summary";
        message.concatCsv(title);
        message.lineSep();
        message.concatCsv(titles);
        // The summary sums each type across all FLNs into a single "Full Nw Distribution" row.
        for (int i = 0; i < numOfPatterns; i++) {
            for (int j = 0; j < numOfFlns; j++) {
                totalP[i] += patternHist[i][j];
            }
        }
        patternHistS[0] = "Full Nw Distribution";
        for (int i = 1; i < numOfPatterns + 1; i++) {
            patternHistS[i] = Integer.toString(totalP[i - 1]);
        }
        message.concatCsv(patternHistS);

        int[] totalC = new int[numOfPatterns];
        title[0] = "Configuration Distribution Summary";
        message.lineSep();
        message.concatCsv(title);
        message.lineSep();
        message.concatCsv(titles);
        // Configuration totals are summed the same way, so each one equals its column's sum in the
        // configuration table above.
        for (int i = 0; i < numOfPatterns; i++) {
            for (int j = 0; j < numOfFlns; j++) {
                totalC[i] += configHist[i][j];
            }
        }
        configHistS[0] = "Full Nw Distribution";
        for(int i = 1; i < numOfPatterns + 1; i++) {
            configHistS[i] = Integer.toString(totalC[i - 1] );
        }
        title[0] = "Arguments Distribution";
        message.concatCsv(configHistS);
        message.lineSep();
        message.concatCsv(title);
        message.lineSep();
        String[] argumentHist = new String[5];
        argumentHist[0] = "Fln";
        argumentHist[1] = "Arguments";
        argumentHist[2] = "Agu1dArguments";
        argumentHist[3] = "Agu2dArguments";
        argumentHist[4] = "FifoArguments";
        message.concatCsv(argumentHist);
        // For each FLN, usage per argument kind comes from the hardware description's argument
        // manager, queried with only the first entry of that FLN's argumentResources.
        for(Integer j = 0; j < numOfFlns; j++ ) {
            argumentHist[0] = j.toString();
            argumentHist[1] = HwDescApi.getInstance().getArgumentManagerApi().getSimpleArgumentUsage(bankCfg.getFlnBankCfgList().get(j).argumentResources[0]).toString();
            argumentHist[2] = HwDescApi.getInstance().getArgumentManagerApi().get1dAguArgumentUsage(bankCfg.getFlnBankCfgList().get(j).argumentResources[0]).toString();
            argumentHist[3] = HwDescApi.getInstance().getArgumentManagerApi().get2dAguArgumentUsage(bankCfg.getFlnBankCfgList().get(j).argumentResources[0]).toString();
            argumentHist[4] = HwDescApi.getInstance().getArgumentManagerApi().getFifoArgumentUsage(bankCfg.getFlnBankCfgList().get(j).argumentResources[0]).toString();
            message.concatCsv(argumentHist);
        }
        // The whole report is written at once, to a file under this bank's net folder.
        message.toFile(filePath);
    }
}
