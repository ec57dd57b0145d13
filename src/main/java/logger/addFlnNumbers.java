package logger;

import cfgModel.Command;
import cfgModel.FlnBankCfg;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

// stamps every command with the number of its FLN, so that the FLNs can be told apart in the unified bank
public class addFlnNumbers {

	public static void exec(NwBankCfg nw) {
		for (FlnBankCfg fln : nw.getFlnBankCfgList()) {
			for (RmaCfg rma : fln.getRmaCfgList()) {
				for (Queue queue : rma.queues) {
					for (Command command : queue.commandList) {
						command.setFlnNumber(fln.flnIndex);
					}
				}
			}
		}
	}
}
