/*
 * Drops, from every queue of every RmaCfg in a bank, each command with no engine config lists.
 */
package optimize;

import cfgModel.Command;
import cfgModel.FlnBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import java.io.IOException;
import java.util.ListIterator;

public class RemoveEmptyCommands {
	
	public static void exec(FlnBankCfg fln) throws IOException{
		for (RmaCfg rma:fln.rmaCfgList) {	// for each RmaCfg
			for (Queue queue:rma.queues) {
				ListIterator<Command> commandListIterator = queue.commandList.listIterator();
				while (commandListIterator.hasNext()) {
					Command command = commandListIterator.next();
					// A command whose engine lists exist but hold no configs is kept.
					if (command.getEngCfgList().isEmpty()){
						commandListIterator.remove();
					}
				}
			}
		}
	}
}
