/*
 * Writes one CSV table of tight-proc decisions per network, and only while the automatic
 * optimization state is TIGHT_PROC_OPT. After a heading row and a title row, each FLN bank adds
 * one row with its index, its type and one decision string per RMA, read from the TightProcArray
 * singleton.
 */
package analysis;

import cfgModel.FlnBankCfg;
import cfgModel.NwBankCfg;
import cfgModel.RmaCfg;

import constants.OptAutoState;

import dsp.common.Message;
import dsp.common.SystemSettings;

import execution.OptimizationExection;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import optimize.TightProcArray;

public class TightProcProfiler {

	private SimpleDateFormat formatter;
	private Date date;
	private String filePath;
	private Message message = new Message();
	private final String[] newLine = { "" };

	public void tightProcProfile(NwBankCfg nwBankCfg, Integer netId) throws IOException {
		if (OptimizationExection.optAutoState != OptAutoState.TIGHT_PROC_OPT)
			return;

		formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
		date = new Date(System.currentTimeMillis());

		// For netId 3 the table goes to the debug path followed by net3 and then
		// TightProc_FLN_RMA_.csv.
		filePath = OptimizationExection.getDebugPath() + SystemSettings.FILE_SEP + "net" + netId + SystemSettings.FILE_SEP + "TightProc_FLN_RMA_" + ".csv";

		message = new Message();
		String[] headLine = { "TightProc FLN / RMA Distribution" };
		message.concatCsv(headLine);
		String[] titles = { "FLN id ", " FLN Type ", " RMA0", "RMA1", "RMA2", "RMA3", "RMA4", "RMA5", "RMA6", "RMA7" };
		message.concatCsv(titles);
		for (int flnIndx = 0; flnIndx < nwBankCfg.getFlnBankCfgList().size(); flnIndx++) {
			FlnBankCfg flnBankCfg = nwBankCfg.getFlnBankCfgList().get(flnIndx);
			String[] configs = { Integer.toString(flnBankCfg.flnIndex), flnBankCfg.flnType.toString(), "", "", "", "", "", "", "", "" };
			for (RmaCfg rmaInstance : flnBankCfg.getRmaCfgList()) {
				// Cells 0 and 1 hold the index and type, so RMA id 0 lands in cell 2 and ids must
				// stay within 0..7 to fit the ten cells. An RMA missing from the list leaves its
				// cell empty. The lookup uses the list position flnIndx, not flnBankCfg.flnIndex.
				configs[2 + rmaInstance.resourceAllocId] = TightProcArray.getInstance().getTightProcDecisionString(netId, flnIndx, rmaInstance.resourceAllocId);
			}
			message.concatCsv(configs);

		}

		message.lineSep();
		message.lineSep();
		message.lineSep();
		message.lineSep();
		message.toFile(filePath);
	}
}
