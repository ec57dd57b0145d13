/*
 * Builds command-level procedures for each FLN of a bank: commands with the same configuration
 * hash are grouped, and groups of at least two multi-config commands become candidate sequences in
 * listOfConfigurationsOfSequences. The inherited steps then process these sequences in a fixed
 * order: findPattern, calcNumOfArguments, allocateArgumentsInSequence, initArgumentsInSequence and
 * replaceCommandConfigWithArgument. At the start of each FLN iteration, exec rebuilds addressMap
 * and the sequence list and resets bestSavingProc and the AddProcedure queue pointers.
 * markCommandsToBeRecorded stamps one procedure id on every command of a recorded sequence, and
 * createCommandLevelPocedures later turns each stamped command into a procedure call.
 */
package dorbeRia;

import analysis.Histogram;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.NestLevel;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import controlResources.common.ArgumentResources;

import dsp.common.TestOptions;
import dsp.common.Tuple2;
import dsp.common.enums.ProcTypes;

import execution.OptimizationExection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeMap;

import lynxWorkInProcess.WorkInProcess;

import optimize.TightProcArray;

import belnoTia.EqualSequences;
import belnoTia.ProcLevelType;

import galvoTor.procedureHandler.Common.AddProcedure;
import galvoTor.procedureHandler.Common.ClearFifoArgument;

public class CommandProcedureLevel extends CommandTypeProcedure {

	/**
	 * The bank is checked only after super has already received it; the COMMAND_LEVEL_PROC type
	 * set here is set again at the start of exec.
	 */
	public CommandProcedureLevel(NwBankCfg newBankCfg) {
		super(newBankCfg);
		TestOptions.getInstance().assertion(newBankCfg != null, "No Configuration Bank");
		this.procedureLevelType = ProcLevelType.COMMAND_LEVEL_PROC;
	}

	// 		Create HashId table for Command configuration compration
	//		Compare and add to table
	//		Find sequences
	//		Create Command level proc for the sequences
// ***************************************************************************************
// if one of the commands in the sequence  is an argument command 
// the sequence is not candidate to procedure
// ***************************************************************************************

	public void exec() throws IOException {
		// Set again here because findPattern receives this field as its argument.
		this.procedureLevelType = ProcLevelType.COMMAND_LEVEL_PROC;

		calcCommandHashNumbers();

		flnId = 0;
		Histogram hist = new Histogram(bankCfg);
		
		for (FlnBankCfg fln: bankCfg.getFlnBankCfgList()) { 
			currentFlnProcessed = fln;
			// The reverse comparator makes the first entry the largest key; a new map per FLN
			// starts each FLN with no entries.
			this.bestSavingProc = new TreeMap<>(Collections.reverseOrder());
			// initialize internal fifoQueues 
			AddProcedure.clearQueuesPtrs();

			flnId = fln.flnIndex;
			flnNumber = Integer.valueOf(flnId).toString();
		
			// Keyed by command hash number; insertion order keeps groups in the order their first
			// command was met, so sequences are produced in that order.
			this.addressMap = new LinkedHashMap<Integer, Tuple2<List<Command>, ProcTypes>>();
			generateCommandMap(fln);
			generateCommandConfigList(); 
			
			findPattern(this.procedureLevelType); 
			
			calcNumOfArguments();

			allocateArgumentsInSequence(fln);

			// Must run before createCommandLevelPocedures, which acts only on commands whose
			// callProcId this step set.
			markCommandsToBeRecorded();

			initArgumentsInSequence(); 
			
			if(TestOptions.getInstance().isDebugMode() && TestOptions.getInstance().isEnableLogFile()) {
				writeSequencesToCsvFile();
				hist.execCommand(this.listOfConfigurationsOfSequences,bankCfg.getFlnBankCfgList().indexOf(fln));
			}
			// Runs before replaceCommandConfigWithArgument, so the price sees the sequences before
			// that step changes them.
			TightProcArray.getInstance().addTightProcPrice(bankCfg, fln, this.listOfConfigurationsOfSequences);
					
			replaceCommandConfigWithArgument(fln); 

			createCommandLevelPocedures(fln);

			// The flag is a static field of ClearFifoArgument; while it stays false, each FLN gets
			// a clear-fifo command.
			if(!(ClearFifoArgument.fifoArgumentsCleared)) {
				ClearFifoArgument.addClearFifoCommand(fln);
			}
		}
		if(TestOptions.getInstance().isDebugMode() && TestOptions.getInstance().isEnableLogFile()) {
			hist.printCommandDist();
		}

	}
	
	
	/**
	 ****************************************************************************
	 * Method: generateCommandMap
	 * <p>
	 * Description:
	 * <p>
	 * Parameters: fln.
	 * <p>
	 * Returns: void
	 ****************************************************************************
	 */
	private void generateCommandMap(FlnBankCfg fln) {
		for (RmaCfg rmaInstance : fln.getRmaCfgList()) {
			// RMAs already taken by tight procedures are left out, so their commands cannot join a
			// command-level group.
			if (TightProcArray.getInstance().isRemovedByTightProc(bankCfg.getNetId(), fln.flnIndex, rmaInstance.resourceAllocId)) {
				continue;
			}
			for (Queue queue : rmaInstance.queues) {
				// Queues at the cross-NW and command-chain-procedure nest levels are never
				// grouped.
				if (queue.nestLevel == NestLevel.CROSS_NW_NEST_LEVEL.ordinal()) {
					continue;
				}
				if (queue.nestLevel == NestLevel.COMMAND_CHAIN_PROC_NEST_LEVEL.ordinal()) {
					continue;
				}
				 for (Command command : queue.getCommandList()) {
					// Commands without a valid hash, and argument commands, never enter the map.
					if (command.hashValid == false) {
						continue;
					}
					int hashNumber = command.getHashNumber();

					if (command.isAargumentCommand == false) {
						// Commands with equal hash numbers share one list. The first command added
						// fixes the proc level, and a later command with a different
						// commandProcLevel is dropped rather than given a list of its own.
						Tuple2<List<Command>, ProcTypes> tuple = this.addressMap.get(hashNumber);
						List<Command> tempCommandList;
						if (tuple == null) {
							tempCommandList = new ArrayList<Command>();
							tempCommandList.add(command);
						} else {
							tempCommandList = tuple.first;
							// verify proc level type
							Command referenceCommand = tempCommandList.get(0);
							boolean sameProcLevel = command.commandProcLevel == referenceCommand.commandProcLevel;
							if (sameProcLevel) {
								tempCommandList.add(command);
							}
						}
						// The put runs for every non-argument command, so the tuple's ProcTypes
						// ends as that of the last such command's RMA, even when that command was
						// not added.
						this.addressMap.put(hashNumber, new Tuple2<List<Command>, ProcTypes>(tempCommandList,rmaInstance.procType));
					}
				}
			}
		}
	 }

	/**
	 ****************************************************************************
	 * Method: generateCommandConfigList
	 * <p>
	 * Description:
	 * <p>
	 * Parameters: .
	 * <p>
	 * Returns: void
	 ****************************************************************************
	 */
	private void generateCommandConfigList() {
		this.listOfConfigurationsOfSequences = new ArrayList<>();

		for (Tuple2<List<Command>, ProcTypes> commandsTuple : this.addressMap.values()) {
			List<Command> commandList = commandsTuple.first;
			int commandIndex = 0;
			int numberOfCommands = commandList.size();
			// The first command's profile stands for the whole group; groups with a profile of 1
			// or less are skipped entirely.
			int numOfConfigInCommand = commandList.get(0).getProfile();
			EqualSequences<Command> sequences = new EqualSequences<Command>(numberOfCommands, numOfConfigInCommand,
					commandsTuple.second);
			sequences.ptrToSequence = new Command[numberOfCommands];
			if (numOfConfigInCommand > 1) {
				for (Command cmd : commandList) {
					sequences.ptrToSequence[commandIndex] = cmd;
					// configs is filled only for groups of two or more commands, the only groups
					// kept. Each row flattens one command's config lists, e.g. lists of 2 and 3
					// configs fill columns 0 to 4.
					if (numberOfCommands > 1) {
						int configIndex = 0;
						for (ConfigList configList : cmd.getEngCfgList()) {
							for (Config config : configList.getCfgList()) {
								sequences.configs[commandIndex][configIndex] = config;
								configIndex++;
							}
						}
					}
					commandIndex++;
				}
				if (numberOfCommands > 1) {
					this.listOfConfigurationsOfSequences.add(sequences);
				}
			}
		}
	}

	/**
	 ****************************************************************************
	 * Method: markCommandsToBeRecorded
	 * <p>
	 * Description:
	 * <p>
	 * Parameters: .
	 * <p>
	 * Returns: void
	 ****************************************************************************
	 */
	private void markCommandsToBeRecorded() {
		for (EqualSequences<Command> sequences : this.listOfConfigurationsOfSequences) {
			sequences.configs[0][0].getFlnIndexInList().intValue();
			sequences.configs[0][0].getFlnRmaQ().getSecond();
			// A sequence's RMA is read from the first config of its first command.
			Integer currentRma = sequences.configs[0][0].getFlnRmaQ().getSecond();

			// check if current RMA is excluded by command recording
			if((currentRma.intValue() == OptimizationExection.getExcludeRmaFromCommandRecording().intValue())) {
				sequences.recordProcedure = false;
			}

			// With debugForceProcedures set, the RMA_CFG check is skipped; the excluded-RMA check
			// above still applies.
			if (WorkInProcess.debugForceProcedures == true) {
				// debugging all procedures
			} else {
				if (sequences.recordProcedure == true) {
					// check if RMA is off
					for (int j = 0; j < sequences.numOfConfigsInSequence; j++) {
						Config config = sequences.configs[0][j];
						if ((config.addrStr.equals("RMA_CFG"))
								&& ((config.value & 0x1) == 0)) {
							sequences.recordProcedure = false;
							break;
						}
					}
				}
			}

			// A proc id is requested for every sequence, including those already not recorded; a
			// negative id cancels recording.
			int procId = ArgumentResources.getProcId();
			if (procId < 0) {
				sequences.recordProcedure = false;
			}
			if (sequences.recordProcedure) {
				for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {
					// Every command of a recorded sequence gets the same callProcId, which is what
					// createCommandLevelPocedures selects on.
					sequences.ptrToSequence[seqIndex].procDesc.callProcId = procId;
				}
			}
		}
	}

	/**
	 ****************************************************************************
	 * Method: createCommandLevelPocedures
	 * <p>
	 * Description:
	 * <p>
	 * Parameters: fln
	 * <p>
	 * Returns: void
	 ****************************************************************************
	 */
	private void createCommandLevelPocedures(FlnBankCfg fln) {
		// Walks all RMAs and queues, including those skipped during grouping, and acts on any
		// command whose callProcId is 0 or above.
		for (RmaCfg rmaInstance : fln.getRmaCfgList()) {
			ListIterator<Queue> queueListIterator = rmaInstance.queues.listIterator();
			while (queueListIterator.hasNext()) {
				Queue queue = queueListIterator.next();
				ListIterator<Command> commandListIterator = queue.commandList.listIterator();
				while (commandListIterator.hasNext()) {
					Command command = commandListIterator.next();
					if (command.procDesc.callProcId >= 0) {
						// Both live iterators are handed over. Any change to these lists during
						// the loop has to go through them, since a direct list edit would make the
						// next call to next throw ConcurrentModificationException.
						AddProcedure.addCommandProc(rmaInstance, queueListIterator, commandListIterator, command.procDesc.callProcId,
								NestLevel.COMMAND_PROC_NEST_LEVEL);
					}
				}
			}
		}
	}

}
