package dorbeRia;

import analysis.CommandsChainSummary;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.NestLevel;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import controlResources.caracalTiger.ArgumentResourcesCaracalTiger;
import controlResources.common.ArgumentResources;

import dsp.common.TestOptions;
import dsp.common.Tuple2;
import dsp.common.enums.ProcTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import lynxWorkInProcess.WorkInProcess;

import optimize.OptimizationLevel;
import optimize.TightProcArray;

import belnoTia.EqualSequences;
import belnoTia.ProcLevelType;

import galvoTor.procedureHandler.Common.AddProcedure;
import galvoTor.procedureHandler.Common.ClearFifoArgument;

/*
 * Commands Chain Procedure Level algorithm
 * Finds repeated chains of consecutive commands
 * and replaces them with Procedure Call
 */

public class CommandsChainProcedureLevel extends CommandTypeProcedure {
	
	@SuppressWarnings("unchecked")
	public CommandsChainProcedureLevel(NwBankCfg bankCfg_) {
		super(bankCfg_);
		// Checked after super(bankCfg_), which has already received the value.
		TestOptions.getInstance().assertion(bankCfg_ != null, "No Configuration Bank");
		procedureLevelType = ProcLevelType.COMMAND_CHAIN_LEVEL_PROC;
	}

	/* 
	 * This method performs the Commands Chain Procedure optimization
	 * - calls the CommandsChain methods to find chains of commands
	 * 	to be recorded, of all TX and RX FLNs
	 */
	public void exec () throws IOException {

		// set all commands hash numbers
		calcCommandHashNumbers();
	

		flnId = 0;
		for (FlnBankCfg fln : bankCfg.getFlnBankCfgList()) {

			// Tree maps always sorts according to keys
			bestSavingProc = new TreeMap<>(Collections.reverseOrder());
			currentFlnProcessed = fln;
			// Cleared for each FLN before its chains are processed.
			AddProcedure.clearQueuesPtrs();

			flnId = fln.flnIndex;
			flnNumber = Integer.valueOf(flnId).toString();
			
			// A LinkedHashMap keeps the groups in creation order, which is descending savings
			// order.
			Map<Integer, Tuple2<List<Command>, ProcTypes> > addressMapCC = new LinkedHashMap<Integer, Tuple2<List<Command>, ProcTypes> >(); // first: procGrp, second: List of commands per PG
			
			// First, run the commands chain algorithm
			CommandsChain commandChain = new CommandsChain(fln, flnId, bankCfg.getNetId()); 
			commandChain.findCommandsChainInQueue(addressMapCC);
			
			// Build the configuration sequences of the chains found
			generateCommandsChainConfigList(addressMapCC);
			/******	Create candidates proc list ******/
			findPattern(procedureLevelType);
			calcNumOfArguments();
			
			/****** Allocate Arguments, arrange sequences by resource size ******/
			allocateArgumentsInSequence(fln);

			/****** Commands chain: mark commands to be recorded ******/
			markCommandsChainToBeRecorded();
			initArgumentsInSequence();

			// write results to CSV file
			if ((TestOptions.getInstance().isDebugMode()) && ( TestOptions.getInstance().isEnableLogFile())) {
				writeSequencesToCsvFile();
			}
			
			TightProcArray.getInstance().addTightProcPriceCommandsChain(listOfConfigurationsOfSequences);

			// Replace commands' configurations with arguments
			replaceCommandConfigWithArgument(fln);

			/**** Create procedures from the procedure called by the commands ****/
			createCommandChainLevelPocedures(fln);

			// Add fifo Clear arguments to all relevant commands in the FLN
			ClearFifoArgument.addClearFifoCommand(fln);
			ClearFifoArgument.fifoArgumentsCleared = true;

			// Write commands chain result to file
			if ((TestOptions.getInstance().isDebugMode()) && ( TestOptions.getInstance().isEnableLogFile()))
				if (WorkInProcess.enableCommandsChainLogFile)
					CommandsChainSummary.writeToFile();
			
		}
		
	}



	/* 
	 * This method creates a List of sequence's configurations (single entity in this case)
	 */
	private void generateCommandsChainConfigList (Map<Integer, Tuple2<List<Command>, ProcTypes> > addressMap) {

		/*****  Transform the sequnce array of command into sequence of configurations *****/
		listOfConfigurationsOfSequences = new ArrayList<>();

		// Each group holds at least one command, because a group entry is only created together
		// with its first add, so get(0) below is safe.
		for (Tuple2<List<Command>, ProcTypes> chainsTuple : addressMap.values()) {
			List<Command> firstCommands = chainsTuple.first;

			int numberOfChains = firstCommands.size();

			Command firstCommand  = firstCommands.get(0);

			int numberOfCommandsInChain = firstCommand.procDesc.commandsChainNumberOfCommandsInChain;
			Queue queue = firstCommand.procDesc.commandsChainQueue;
			int CmdIndxInQueue = firstCommand.procDesc.commandsChainIndexInQueue;

			int numOfConfigInChain = 0;
			for (int commandIndexInChain = CmdIndxInQueue; commandIndexInChain < CmdIndxInQueue + numberOfCommandsInChain; commandIndexInChain++) {
				Command currentCommand = queue.commandList.get(commandIndexInChain);
				// Rows are sized from the first occurrence only, so no other occurrence may yield
				// more configurations than this.
				numOfConfigInChain += currentCommand.getProfile();
			}

			EqualSequences sequences = new EqualSequences<Command>(numberOfChains, numOfConfigInChain, chainsTuple.second);
			sequences.ptrToSequence = new Command[numberOfChains];

			int chainIndex = 0;
			// Chains with 0 or 1 configurations are never added to the sequence list.
			if  (numOfConfigInChain > 1)  {
				for (Command currFirstCommand : firstCommands) {

					int indexInQueue = currFirstCommand.procDesc.commandsChainIndexInQueue;
					sequences.ptrToSequence[chainIndex] = currFirstCommand;
					
					// sequence of configurations is taken from queue, and consists of all other commands in chain
					// including first command
					int configIndex = 0;
					for (int commandIndexInQueue = indexInQueue; commandIndexInQueue < indexInQueue + numberOfCommandsInChain; commandIndexInQueue++) {

						Command cmd = queue.commandList.get(commandIndexInQueue);

							//*** Create List of Configurations of Type Array***
							if (numberOfChains > 1) {
								
								for (ConfigList configList  : cmd.getEngCfgList()) {
									
									for (Config config  : configList.getCfgList()) {

										sequences.configs[chainIndex][configIndex] = config;
										configIndex++;
									}
								}

							}

					}
					
					chainIndex++;

				}

				// A group with a single occurrence is dropped, although its ptrToSequence was
				// filled.
				if (numberOfChains > 1) {
					listOfConfigurationsOfSequences.add(sequences);
				}
			}
		}
	}

	/* 
	 * This method marks commands to be recorded of the commands chains algorthim
	 */
	private void markCommandsChainToBeRecorded() {
		for (EqualSequences<Command> sequences : listOfConfigurationsOfSequences) {	

			// A negative id means no procedure id was available, and the sequence is not recorded.
			int procId = ArgumentResources.getProcId();
			if (procId < 0) {
				sequences.recordProcedure = false;
			}

			// The assignment loop below sits inside this block, so only recorded sequences get a
			// call proc id.
			if (sequences.recordProcedure) {

				Map<Integer, Tuple2<Boolean, Integer>> seqProcLoopMap = new LinkedHashMap<Integer, Tuple2<Boolean, Integer> >();

				boolean isLoopState = false;
				int loopFirstIndex = -1;
				int loopCount = -1;
				boolean maxProcLoopCountReached = false;
				for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {

					if ( (seqIndex + 1) < sequences.numOfSequences)
					{
						Command currentCommand = sequences.ptrToSequence[seqIndex];
						Command nextCommand = sequences.ptrToSequence[seqIndex+1];
						// Occurrences are back to back when one ends where the next begins.
						// Example: length 3 at indexes 0, 3, 6 forms one run whose first entry
						// gets count 3, so procLoopValue is 2. Every other entry ends with
						// procLoopValue -1.
						if (currentCommand.procDesc.commandsChainIndexInQueue + currentCommand.procDesc.commandsChainNumberOfCommandsInChain 
								== nextCommand.procDesc.commandsChainIndexInQueue 
								&& !maxProcLoopCountReached)
						{
							seqProcLoopMap.put(seqIndex, new Tuple2<Boolean, Integer>(true, 0));
							if (isLoopState) {
								loopCount++;
								// Caps a run at maxProcLoopCount occurrences. The next adjacent
								// one closes the run and starts counting anew.
								if (loopCount >= ArgumentResourcesCaracalTiger.maxProcLoopCount - 1)
									maxProcLoopCountReached  = true;
							}
							else {
								isLoopState = true;
								loopFirstIndex = seqIndex;
								loopCount = 1;
							}
						}
						else
						{
							maxProcLoopCountReached = false;
							if (isLoopState) {
								seqProcLoopMap.put(seqIndex, new Tuple2<Boolean, Integer>(true, 0));
								isLoopState = false;
								seqProcLoopMap.put(loopFirstIndex, new Tuple2<Boolean, Integer>(true, loopCount + 1));
							}
							else 
								seqProcLoopMap.put(seqIndex, new Tuple2<Boolean, Integer>(false, 0));
						}
					}
					else if (isLoopState) // last command
					{
						seqProcLoopMap.put(seqIndex, new Tuple2<Boolean, Integer>(true, 0));
						seqProcLoopMap.put(loopFirstIndex, new Tuple2<Boolean, Integer>(true, loopCount + 1));
					}
					else {
						seqProcLoopMap.put(seqIndex, new Tuple2<Boolean, Integer>(false, 0));
					}
				}

			for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {

				Command currentCommand = sequences.ptrToSequence[seqIndex];

				currentCommand.procDesc.commandsChainCallProcId = procId;
				// Loop values are written only when the sequence allows proc loops and the
				// ProcLoopOpt level is on.
				if (sequences.procLoopEnabled && OptimizationLevel.ProcLoopOpt.isOptimized()) {
					currentCommand.procDesc.isProcLoop = seqProcLoopMap.get(seqIndex).first;
					currentCommand.procDesc.procLoopValue = seqProcLoopMap.get(seqIndex).second - 1;
				}
			} // for sequence commands
		} // if (sequences.recordProcedure
	} // for sequence in listSequnces
	} // method markCommandsChainToBeRecorded

	/*
	 * This function creates procedures from procedures ids found
	 */
	private void createCommandChainLevelPocedures(FlnBankCfg fln) {

		for (RmaCfg rmaInstance : fln.getRmaCfgList() ) {

			// For each queue in each RMA, scan the commandList
			// If specific allocated procedures have found
			// generate then.
			ListIterator<Queue> queueListIterator = rmaInstance.queues.listIterator(); 
			while (queueListIterator.hasNext()) {
				Queue queue = queueListIterator.next();

				ListIterator<Command> commandListIterator = queue.commandList.listIterator();
				while (commandListIterator.hasNext()) {
					Command command = commandListIterator.next();

					// Only the first commands of recorded occurrences carry an id of 0 or more.
					if (command.procDesc.commandsChainCallProcId >= 0) {
						AddProcedure.addCommandChainProc (rmaInstance, queueListIterator, commandListIterator, command.procDesc.commandsChainCallProcId,
								NestLevel.COMMAND_CHAIN_PROC_NEST_LEVEL);
					}
				}
			} // queue traversal
		}
	}
}
