/*
 * Rewrites the command lists of every non-CONTROL RmaCfg queue in a bank, and does nothing on LYNX
 * systems. For each queue, exec first labels each non-PROC command as open, null or close from its
 * RMA_CFG and semaphore writes. It then folds each run that ends in a null command into one sorted
 * command placed where the run stood, and finally drops the commands it folded, which it marked
 * through procDesc.toBeRemoved. isNullCommand is a separate test on a single command.
 */
package optimize;

import cfgModel.Command;
import cfgModel.CommandType;
import cfgModel.Config;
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

public class NullCommands {

	
	public static FlnBankCfg exec(FlnBankCfg fln){
		
		if (HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX){
			return fln;
		}
		
		List<RmaCfg> rmaCfgList;
		List<Queue> queues;
		List<Command> commandList;
		List<ConfigList> engCfgList;
		List<Config> cfgList;
		Command command;
		Command prevCommand;
		Command currCommand;
		Queue queue;
		Config config;

		rmaCfgList = fln.rmaCfgList;
		
		// classify each command as null, open or close command
		for (int i = 0; i < rmaCfgList.size(); i++) {
			if (rmaCfgList.get(i).procType == ProcTypes.CONTROL){
				continue;
			}
			queues = rmaCfgList.get(i).queues;
			for (Queue qu : queues) {
				queue = qu;
				commandList = queue.commandList;
				// 0: no semaphore seen, 1: SMPR_EN_BUS seen, 2: followed by DNN_SMPR_BANK_CH_SMPR
				int smprState=0;
				prevCommand = null;
				// smprState carries across the commands of the queue, so SMPR_EN_BUS in one
				// command and DNN_SMPR_BANK_CH_SMPR in a later one still reach state 2; it resets
				// only when a command is classed as close.
				for (Command cmd : commandList) {
					command = cmd;
					engCfgList = command.engCfgList;
					boolean isNullCommand=false;
					boolean nwBusConfig=false;
					for (int j = 0; j < engCfgList.size(); j++) {
						cfgList = engCfgList.get(j).cfgList;
						if (cfgList.isEmpty())
							continue;
						for (int k = 0; k < cfgList.size(); k++) {
							config = cfgList.get(k);
							if (isNullCommand==false && config.addrStr.equals("RMA_CFG") && (config.value & 1) == 0) {
								isNullCommand= true; //assign Null if it first time
							}
							// Read inside the config loop, so rmaCfgLsbEqual0 marks the command
							// null only if one of its engine config lists is non-empty.
							if (command.rmaCfgLsbEqual0) {
								isNullCommand= true;
							}
			
							if (config.addrStr.equals("SMPR_EN_BUS")) {
								if(smprState==0){
									smprState=1;
								}
								nwBusConfig=true;
							}
							// Tested after the SMPR_EN_BUS check, so both registers in one command
							// move the state from 0 straight to 2.
							if(smprState==1) {
								if(config.addrStr.equals("DNN_SMPR_BANK_CH_SMPR")) {
									smprState=2;
								}
							}
						}
					}
					// PROC commands keep their type. A close command becomes null only if it
					// clears bit 0 of RMA_CFG (or has rmaCfgLsbEqual0) and writes no SMPR_EN_BUS;
					// any other close command ends the semaphore sequence.
					if(command.commandType!=CommandType.PROC_COMMAND) {
						if(command.closeCmnd==true) {
							if(isNullCommand==true && !nwBusConfig){
								command.commandType=CommandType.NULL_COMMAND; 
							} else {
								command.commandType=CommandType.CLOSE_COMMAND; 
								smprState=0;
							}
						} else {
							command.commandType=CommandType.OPEN_COMMAND;
						}
						// Whichever command completes the semaphore pair becomes a close command,
						// even an open one, e.g. open with SMPR_EN_BUS then open with
						// DNN_SMPR_BANK_CH_SMPR closes the second.
						if(smprState==2) {
							command.commandType=CommandType.CLOSE_COMMAND;
							smprState=0;
						}
					}
					prevCommand = command;
				}
				
				
				int firstNullCommandIndex=-1;
				int lastNullCommandIndex=-1;
				// Gather consecutive null commands into one command
				for(int cmdIndex=0; cmdIndex< commandList.size(); cmdIndex++) {
					currCommand = commandList.get(cmdIndex);
					
					switch(currCommand.commandType) {
					case CLOSE_COMMAND:
					case PROC_COMMAND:
						// Merges only when the last null lies after the run's first command: a
						// lone null gives 0, and opens without a null give a negative value. Opens
						// after the last null stay out, e.g. OPEN(0) NULL(1) OPEN(2) CLOSE(3)
						// merges 0 and 1 only.
						if (lastNullCommandIndex - firstNullCommandIndex > 0) {
							Command newCommand = new Command();
							int smprConfig=0;
							for (int j = firstNullCommandIndex; j <= lastNullCommandIndex; j++) {
								command = commandList.get(j);
								// move commands to newCommand
								newCommand.add(command);
								newCommand.setCloseCmnd(true);
								command.procDesc.toBeRemoved=true;
							    
								engCfgList = command.engCfgList;
								for (int l = 0; l < engCfgList.size(); l++) {
									cfgList = engCfgList.get(l).cfgList;
									if (cfgList.isEmpty()){
										continue;
									}
									for (int k = 0; k < cfgList.size(); k++) {
										config = cfgList.get(k);
										if(config.addrStr.equals("SMPR_EN_BUS")) {
											// Each SMPR_EN_BUS write in the run becomes the OR of
											// all such writes so far, e.g. 0x1 then 0x4 leaves the
											// second at 0x5, so the last carries every enabled
											// bit.
											smprConfig|=config.value;
											config.value=smprConfig;
										}
									}
								}

							}
							try {
								SortCommands.execCommand(newCommand,SortCommands.SortType.SortConfigurations);
							} catch (IOException e) {
								throw new RuntimeException(e);
							}
							// Inserting at lastNullCommandIndex, before cmdIndex, shifts the
							// current command to cmdIndex+1, where the loop meets it again with
							// both indices reset and merges nothing. OPEN, NULL, NULL, CLOSE
							// becomes merged command, CLOSE after removal.
							commandList.add(lastNullCommandIndex, newCommand);
						}
						firstNullCommandIndex = -1;
						lastNullCommandIndex = -1;
						break;
						
					case OPEN_COMMAND:
						if (firstNullCommandIndex == -1){
							firstNullCommandIndex = cmdIndex;
						}
						break;
					case NULL_COMMAND:
						lastNullCommandIndex=cmdIndex;
						if (firstNullCommandIndex == -1){
							firstNullCommandIndex = cmdIndex;
						}
						break;
				      default:
				    	  break;
					}
				}

				// Remove the gathered commands from the command list
				ListIterator<Command> itrTemp = commandList.listIterator();
				while (itrTemp.hasNext()) {
					currCommand = itrTemp.next();
					// Cleared before removal so the mark does not carry into a later pass that
					// reuses it.
					if (currCommand.procDesc.toBeRemoved) {
						currCommand.procDesc.toBeRemoved = false;
						itrTemp.remove();
					}
				}			
			}
		}

		
		return fln;
	}
	
	
	/**
	 * Returns true only when the last RMA_CFG write across the engine lists has bit 0 clear,
	 * because a set bit turns the result back to false. For example, 0x2 then 0x3 gives false, and
	 * no RMA_CFG also gives false. rmaCfgLsbEqual0 is not read here.
	 */
	public static boolean isNullCommand(Command command) {
		List<ConfigList> engCfgList;
		List<Config> cfgList;
		Config config;

			engCfgList = command.engCfgList;
			boolean isNullCommand=false;
			for (int j = 0; j < engCfgList.size(); j++) {
				cfgList = engCfgList.get(j).cfgList;
				if (cfgList.isEmpty())
					continue;
				for (int k = 0; k < cfgList.size(); k++) {
					config = cfgList.get(k);
					if (isNullCommand==false && config.addrStr.equals("RMA_CFG") && (config.value & 1) == 0) {
						isNullCommand= true; //assign Null if it first time
					}
					if (config.addrStr.equals("RMA_CFG") && (config.value & 1) == 1) {
						isNullCommand=false;
					}
				}
			}
				
				if(isNullCommand==true){
					return true;
				} 
		return false;
	}

}
