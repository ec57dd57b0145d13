/*
 * Prints each network's unified bank as labelled assembly text, one line per configuration, and
 * writes it all into a single file.
 */
package commonChip;

import cfgModel.BankCfg;
import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import dsp.common.Calc;
import dsp.common.Message;

// writes the optimized bank as CLIR assembly: <outPath>/cfgModel.asm
public class CompilerAssemblerExecuter {

	public static void exec(BankCfg bankCfg, String outPath) {
		Message asm = new Message();
		for (NwBankCfg nw : bankCfg.getNwBankCfgList()) {
			// Networks without FLN banks get no label at all, whatever their unified bank holds.
			if (nw.getFlnBankCfgList().isEmpty()) {
				continue;
			}
			asm.concatLine("NET_" + nw.getNetId() + ":");
			for (RmaCfg rma : nw.getNwUnifiedBank().rmaCfgList) {
				// Labels nest by network, RMA allocation id and queue id, for example
				// NET_0_RMA_2_QUEUE_15 under NET_0_RMA_2.
				asm.concatLine("NET_" + nw.getNetId() + "_RMA_" + rma.resourceAllocId + ": ; " + rma.procType);
				for (Queue queue : rma.queues) {
					asm.concatLine("NET_" + nw.getNetId() + "_RMA_" + rma.resourceAllocId + "_QUEUE_" + queue.getQueueId() + ":");
					for (Command command : queue.commandList) {
						for (ConfigList cfgList : command.engCfgList) {
							for (Config config : cfgList.cfgList) {
								// Each line gives the opcode name, address and value in hex, with
								// the register name as a comment, for example WrImm2Imm 0x200004,
								// 0xFFFE ; BREAKPOINT.
								asm.concatLine(String.format("    %s 0x%X, 0x%X ; %s", config.getConfigType().getClirOpcode().name(),
										config.addr, config.value, config.addrStr));
							}
						}
					}
				}
			}
		}
		// Message.toFile logs write errors instead of throwing them.
		asm.toFile(Calc.fullfile(outPath, "cfgModel.asm"));
	}
}
