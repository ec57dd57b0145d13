/*
 * Builds one CSV report of how configurations spread over FLNs, RMAs and queues, collected in a
 * shared static Message and written only at the end. The first call must be execNw with first set
 * to true, which fixes the output path and starts a fresh Message; later execNw calls only append.
 * execFln appends a per-RMA queue breakdown, and its call with last set to true writes the whole
 * buffer to the path chosen by that first execNw.
 */
package analysis;

import cfgModel.FlnBankCfg;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import dsp.common.Message;
import dsp.common.SystemSettings;

import execution.OptimizationExection;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigsProfiler {

    static SimpleDateFormat formatter;
    static Date date;
    static String filePath;
    static Message message = new Message();
    static final String[] newLine = {""};
    public static void execNw(NwBankCfg nwBankCfg, boolean first,Integer netId) throws IOException {

        String[] headLine;
        if(first) {
            formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            date = new Date(System.currentTimeMillis());
            // The path is set only on the first call, and execFln reuses it when it writes the
            // file.
            filePath = OptimizationExection.getDebugPath() + SystemSettings.FILE_SEP + "net" + netId +
                    SystemSettings.FILE_SEP + "Distribution_FLN_RMA_QUEUE_.csv";
            message = new Message();
            headLine = new String[]{"FLN / RMA Distribution Before Optimizations"};
        }else {
            headLine = new String[]{"FLN / RMA Distribution After FLN Phase Optimizations"};
        }
        message.concatCsv(headLine);
        String[] titles = {"FLN id ", " FLN Type ", " RMA0", "RMA1", "RMA2", "RMA3", "RMA4", "RMA5", "RMA6", "RMA7", " RMA8", "RMA9", "RMA10", "RMA11", "RMA12", "RMA13", "RMA14", "RMA15"};
        message.concatCsv(titles);

        for (int flnIndx = 0; flnIndx < nwBankCfg.getFlnBankCfgList().size(); flnIndx++) {
            FlnBankCfg flnBankCfg = nwBankCfg.getFlnBankCfgList().get(flnIndx);
            // A row starts with the FLN id and type, followed by sixteen blank cells for RMA0 to
            // RMA15, so an RMA missing from the list stays blank.
            String[] configs = {Integer.toString(flnBankCfg.flnIndex), flnBankCfg.flnType.toString(), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
            for (RmaCfg rmaInstance : flnBankCfg.getRmaCfgList()) {
                int numOfConfigsInRma = 0;
                for(Queue queue: rmaInstance.queues) {
                    // An RMA's total is the sum of getProfile over all its queues, and an RMA with
                    // no queues shows 0.
                    numOfConfigsInRma += queue.getProfile();
                }
                // The offset of 2 skips the id and type columns, so RMA 3 lands in cell 5 under
                // "RMA3". An id of 16 or more throws ArrayIndexOutOfBoundsException.
                configs[rmaInstance.resourceAllocId + 2] = Integer.toString(numOfConfigsInRma);
            }
            message.concatCsv(configs);
        }
        message.lineSep();
        message.lineSep();
    }
    public static void execFln(FlnBankCfg flnBankCfg, boolean last) throws IOException{
        message.lineSep();
        message.lineSep();
        String[] headLine;
        if(last) {
            headLine = new String[]{"RMA / QUEUE Distribution After NW Phase"};
        }else {
            headLine = new String[]{"RMA / QUEUE Distribution After FLN Phase"};
        }
        message.concatCsv(headLine);
        message.lineSep();
        String[] titles = {"RMA id", " QUEUE id", "Configurations"};
        message.concatCsv(titles);
        for(RmaCfg rmaInstance : flnBankCfg.getRmaCfgList()) {
            String[] line = {"", "", ""};
            line[0] = Integer.toString(rmaInstance.resourceAllocId);
            // The first row for an RMA carries only its id. The id cell is then cleared so that
            // the queue rows below show only queue id and count.
            message.concatCsv(line);
            line[0] = "";
            for (Queue queue : rmaInstance.queues) {
                int numOfConfigs = queue.getProfile();
                line[1] = Integer.toString(queue.getQueueId());
                line[2] = Integer.toString(numOfConfigs);
                message.concatCsv(line);
            }
        }
        // Only the last call writes the file. Without an earlier first execNw, filePath is still
        // null here.
        if(last) message.toFile(filePath);
    }
}
