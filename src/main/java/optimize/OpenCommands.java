/*
 * Merges, in each queue of every non-CONTROL RmaCfg, each run of open commands together with the
 * null, close or PROC command that ends it into one command, and skips LYNX systems. The merged
 * command keeps the configuration order and is inserted where the run stood. The commands it took
 * are marked through procDesc.toBeRemoved and dropped in a second pass.
 */
package optimize;

import cfgModel.Command;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import dsp.common.enums.ProcTypes;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

public class OpenCommands {
	
	public static FlnBankCfg exec(FlnBankCfg fln){
		
		if (HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX){
			return fln;
		}
		
		List<RmaCfg> rmaCfgList;
		List<Queue> queues;
		List<Command> commandList;
		List<ConfigList> engCfgList;
		Command command;
		Queue queue;

		rmaCfgList = fln.rmaCfgList;
		
		// gather consecutive open commands together with the command that follows them
		for (int i = 0; i < rmaCfgList.size(); i++) {
			if (rmaCfgList.get(i).procType == ProcTypes.CONTROL){
				continue;
			}
			queues = rmaCfgList.get(i).queues;
			for (Queue qu : queues) {
				queue = qu;
				commandList = queue.commandList;
	
				int firstOpenCommandIndex=-1;
				// Run over all commands and merge each run of open commands into one command
				for(int cmdIndex=0; cmdIndex< commandList.size(); cmdIndex++) {
					Command currCommand = commandList.get(cmdIndex);
					
					switch(currCommand.commandType) {
					case NULL_COMMAND:
					case CLOSE_COMMAND:
					case PROC_COMMAND:
						// Even one open command merges with its terminator, e.g. OPEN(3), OPEN(4),
						// CLOSE(5) merge 3..5. Open commands at the list end with no terminator
						// stay unmerged.
						if (firstOpenCommandIndex >= 0 ) {
							Command newCommand = new Command();
							int flnNumber=-1;
							for (int j = firstOpenCommandIndex; j <= cmdIndex; j++) {
								command = commandList.get(j);
								// move commands to newCommand
								newCommand.add(command);
								newCommand.setCloseCmnd(true);
								command.procDesc.toBeRemoved=true;
							    
								engCfgList = command.engCfgList;
								// Overwritten on each step, so the merged command takes the
								// terminating command's fln number.
								flnNumber = command.getFlnNumber();
							}
							try {
								SortCommands.execCommand(newCommand,SortCommands.SortType.KeepConfigurationsOrder);
							} catch (IOException e) {
								throw new RuntimeException(e);
							}
							newCommand.setFlnNumber(flnNumber);
							// Inserted before the terminator, which shifts to cmdIndex+1 and is
							// visited again with firstOpenCommandIndex reset, so it merges nothing
							// twice.
							commandList.add(cmdIndex, newCommand);
							
						}
						firstOpenCommandIndex = -1;
						break;

					case OPEN_COMMAND:
						if (firstOpenCommandIndex == -1) {
							firstOpenCommandIndex = cmdIndex;
						}
						break;
				      default:
				    	  break;
					}
				}


	
				// Remove the gathered commands from the command list
				ListIterator<Command> itrTemp = commandList.listIterator();
				while (itrTemp.hasNext()) {
					Command currCommand = itrTemp.next();
					if (currCommand.procDesc.toBeRemoved) {
						currCommand.procDesc.toBeRemoved = false;
						itrTemp.remove();
					}
				}			
			}
		}
		
		return fln;
	}

}
