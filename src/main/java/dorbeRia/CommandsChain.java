package dorbeRia;

import cfgModel.Command;
import cfgModel.FlnBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import evsaTec.common.OptInterfacesApi;

import constants.CommandProcThresholdEnum;

import dsp.common.Tuple2;
import dsp.common.enums.ProcTypes;

import execution.OptimizationExection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lynxWorkInProcess.WorkInProcess;

import optimize.NullCommands;

import belnoTia.HashFunc;

/**
 * CommandsChain finds chains of commands repeated within a queue
 * 
 * findCommandsChainInQueue is the public method to introduce a Queue
 *  
 */

public class  CommandsChain {

	private FlnBankCfg fln;
	private int flnId;
	/**
	 * Static, so every new instance overwrites it and getNetId returns the value given to the most
	 * recently constructed instance.
	 */
	private static int netId = 0;
	private RmaCfg currentRma;

	/**
	 * Static and reset by each constructor, so group numbers start again at 1 for every FLN and
	 * match the keys the caller's addressMap receives.
	 */
	private static int procGroup = 0;

	
	/**
	 * Reverse key order puts the highest-saving chain first, which is the order
	 * markFirstCommandsInChain claims commands in.
	 */
	private TreeMap<Long, Tuple2<Integer, List<Integer>>> chainMap = new TreeMap<Long, Tuple2<Integer, List<Integer>>>(Collections.reverseOrder());
	private int chainCounter = 0;
	/**
	 * Static and never cleared here, so entries from every FLN build up across instances. Highest
	 * key first.
	 */
	private static Map<Integer, List<Integer>> chainMapWriteToFile = new TreeMap<Integer, List<Integer> >(Collections.reverseOrder());
	
	private List<Integer> chainStartingIndexes = new ArrayList<Integer>();
	private Tuple2<Integer, List<Integer>> chainsLocationsPair;

	public static int getNetId() {
		return netId;
	}

	public static Map<Integer, List<Integer> > getChainMapWriteToFile() {
		return chainMapWriteToFile;
	}

	public CommandsChain(FlnBankCfg fln_, int flnId_, int netId_) {
		fln = fln_;
		flnId = flnId_;
		netId = netId_;
		procGroup = 0;
	}


	/*
	 * This method scans all the RMAs of the FLN and initiates searchCommandChainInQueue + markFirstCommandsInChain methods
	 */
	public void findCommandsChainInQueue (
			Map<Integer, Tuple2<List<Command>, ProcTypes> > addressMap) throws IOException  {

		for (RmaCfg rma : fln.rmaCfgList) {
			// Under the high threshold setting, only RMAs whose proc type is SDSP A are scanned.
			if (OptimizationExection.getCommandProcThresholdType() == CommandProcThresholdEnum.HighCommandProcThreshold
			        && !rma.getProcType().isTypeSdspA())
			    continue;
			currentRma = rma;
			for (Queue queue  : rma.queues ) {
				queue.getProfile();

				// Start indexes are local to one queue, so chains and counters must not carry over
				// into the next queue's marking.
				chainMap = new TreeMap<Long, Tuple2<Integer, List<Integer>>>(Collections.reverseOrder());
				chainCounter = 0;
				
				searchCommandChainInQueue(queue);
				markFirstCommandsInChain(queue, addressMap, rma.procType);
			}
		}
	}
	

	/*
	 * This function searches in each queue of commands once
	 */
	public void searchCommandChainInQueue(Queue queue) {


		int numOfCommandInQueue = queue.numOfCommandInQueue;
		// don't test over the maximum number of commands to be tested per queue
		if (queue.numOfCommandInQueue > OptInterfacesApi.getInstance().getOptCalibration().getCommandsChainMaximumCommandsInQueue())
			numOfCommandInQueue = OptInterfacesApi.getInstance().getOptCalibration().getCommandsChainMaximumCommandsInQueue();


			// Chain lengths run from the minimum (inclusive) to the maximum (exclusive).
			for (int currentChainLengthTetsed = OptInterfacesApi.getInstance().getOptCalibration().getCommandsChainMinimumChainLengthCalibration();
					currentChainLengthTetsed  < OptInterfacesApi.getInstance().getOptCalibration().getCommandsChainMaximumChainLengthCalibration();
					currentChainLengthTetsed++) {

				// Leaves room for the reference chain plus at least one copy after it. With 10
				// commands and length 3, reference starts run 0..3.
				for (int refCommandStartingIndex = 0; refCommandStartingIndex < numOfCommandInQueue-2*currentChainLengthTetsed; refCommandStartingIndex++) {
					// A fresh list is needed because hashOfChainToSearch stores this list object
					// in chainMap, and reusing it would change entries already stored.
					chainStartingIndexes = new ArrayList<Integer>();
					Command firstCommand = queue.commandList.get(refCommandStartingIndex);
					Command lastCommand = queue.commandList.get(refCommandStartingIndex + currentChainLengthTetsed - 1);
					
					// First command has to end calls data, last command has to close the calls line and last command can't be a Nulll command
					// this is done to prevent finding small and unprofitable commands chains
					if (lastCommand.closeCmnd && !NullCommands.isNullCommand(lastCommand) && firstCommand.closeCmnd){
						 
						// calculate the chain's hash number
						int chainHash = 1;
						List<Integer> configurationAddressesList = new ArrayList<Integer>();
						List<Integer> commandHashList = new ArrayList<Integer>();
						int numberOfConfigurationsInChain = 0;
						for (int commandIndexInChain = 0; commandIndexInChain < currentChainLengthTetsed; commandIndexInChain++) {
							Command command = queue.commandList.get( refCommandStartingIndex + commandIndexInChain);
							// Must stay the same fold as in hashOfChainToSearch (start at 1, XOR,
							// then HashFunc.hash), or no copy can ever match.
							chainHash ^= command.hashNumber ;
							chainHash = HashFunc.hash(chainHash);
							// Kept so each copy can be checked command by command, which guards
							// against hash collisions.
							commandHashList.add(command.hashNumber);
							configurationAddressesList.addAll(command.procDesc.configurationAddressesList);
							numberOfConfigurationsInChain += command.numOfConfiguration;

						}
						// The reference occurrence is always first in the list, and
						// markFirstCommandsInChain treats index 0 as the chain to record.
						chainStartingIndexes.add(refCommandStartingIndex);
						// search for the same hash number in the following commands.
						hashOfChainToSearch(queue, chainHash, 
								refCommandStartingIndex + currentChainLengthTetsed, currentChainLengthTetsed,  numberOfConfigurationsInChain,
								configurationAddressesList, commandHashList);
					}
				}
			}
	}

	/*
	 * search for commands chain to be recommended for procedure
	 */
	void hashOfChainToSearch (
			Queue queue, 
			int chaisHash, 
			int startingCommandIndex, 
			int length, 
			int numberOfConfigurationsInChain,
			List<Integer> configurationAddressesList,
			List<Integer> commandHashList) {

		// Starts right after the reference chain, so copies never overlap it.
		int commandStartingIndex = startingCommandIndex;
		int numOfCommandInQueue = queue.numOfCommandInQueue;
		if (queue.numOfCommandInQueue > OptInterfacesApi.getInstance().getOptCalibration().getCommandsChainMaximumCommandsInQueue())
			numOfCommandInQueue = OptInterfacesApi.getInstance().getOptCalibration().getCommandsChainMaximumCommandsInQueue();

		// The last window tried must fit inside the capped command count.
		while (commandStartingIndex <= numOfCommandInQueue - length) {

			int currentChaisHash = 1;
			boolean hashValid = true;

			// only hash command chain if last command closes the calls line
			if (queue.commandList.get(commandStartingIndex  + length - 1).closeCmnd == true) {

				for (int commandIndexInChain = 0; commandIndexInChain < length; commandIndexInChain++) {
					Command command = queue.commandList.get( commandStartingIndex + commandIndexInChain);
					// It is possible, although very unlikely to have a hash number that equal to the chain but consists of different commands
					// to verify this doesn't happen we check also the hash number of each command in the chain
					if (command.hashNumber != commandHashList.get(commandIndexInChain) ||
							!command.hashValid) {
						hashValid = false;
						break;
					}

					currentChaisHash ^= command.hashNumber ;
					currentChaisHash = HashFunc.hash(currentChaisHash);
				}
			}

			// On a match, jump past it so occurrences never overlap; otherwise slide forward by
			// one command.
			if (chaisHash == currentChaisHash && hashValid) {
				chainStartingIndexes.add(commandStartingIndex);
				commandStartingIndex += length;

			} else  {
				commandStartingIndex += 1;
			}
		}

		// if we have chains enough, create map equal chains, ready to be ranked
		if (chainStartingIndexes.size() >= OptInterfacesApi.getInstance().getOptCalibration().getCommandsChainMinimumCallProcs()) {
			// add also chain's first location and all of its locations to a map [size = numberOfSameChains]
			// <Number Of Hashes, <Length,  Map<startingLocation, length>> >

			chainCounter++;
			// Stores the same list object that chainStartingIndexes refers to, not a copy.
			chainsLocationsPair = new Tuple2<Integer, List<Integer>> (length, chainStartingIndexes);

			// calculate # of saved configurations
			int savingCfgs = (chainStartingIndexes.size() - 1) *
					(numberOfConfigurationsInChain - 3); // calculate number of saving configurations by multiplying the number of chains call procedures by number of configurations minus 3 - "jump to procedure" configurations

			// Savings go in the high 32 bits and the counter in the low bits, so equal savings
			// don't collide. Example: savings 21, counter 2 gives 21*2^32+2 = 90194313218.
			// Negative savings give negative keys, which sort last.
			Long savingKey = ((long)savingCfgs << 32) + chainCounter; // # of saving configurations is used to create a sorted Tree Map

			chainMap.put(savingKey, chainsLocationsPair );

			// List structure is: savingCfgs, flnId, flnType (0: tx, 1: rx), procType, chain length, number of occurrences, number of configurations
			List<Integer> chainInfoList = new ArrayList<Integer>(Arrays.asList(savingCfgs,
					flnId, fln.flnType.ordinal(), currentRma.procType.ordinal(), length, chainStartingIndexes.size(),
					numberOfConfigurationsInChain));

			// if log is enabled, create a map for future writes
			if (lynxWorkInProcess.WorkInProcess.enableCommandsChainLogFile) {
				// This key must be built the same way at the read in markFirstCommandsInChain.
				// Example: flnId 2, savings 21 gives 99800021. Chains of one FLN with equal
				// savings share a key, so the later one replaces the earlier.
				Integer key = (1000 - flnId)*100000 + savingCfgs;
				chainMapWriteToFile.put(key, chainInfoList);
			}
		}
	}


	/*
	 * The chainMap at this point is sorted by saving; mark the chains as procedures
	 */
	private void markFirstCommandsInChain(Queue queue, 
			Map<Integer, Tuple2<List<Command>, ProcTypes> > addressMap, ProcTypes procType) {

		// Descending savings order: the most profitable chains claim commands first, and later
		// chains that overlap them are rejected below.
		for (Map.Entry<Long, Tuple2<Integer, List<Integer>> >entry : chainMap.entrySet() ) {

			// check that savings in configurations is over the threshold, otherwise don't mark that command
			// to become a "call procedure" command

			int savingConfigurations = (int) (entry.getKey() >> 32);
			// The saving must be strictly above the threshold.
			if (savingConfigurations > OptInterfacesApi.getInstance().getOptCalibration().getCommandsChainMinimumSavingThresholdCalibration()) {


				Tuple2<Integer, List<Integer>> commandChainPair = entry.getValue();
				int numberOfCommandsInChain = commandChainPair.first;
				List<Integer> startingCommandIndexes = commandChainPair.second;

				// check command didn't already invoke a procedure
				boolean commandsInChainNotProcYet =  true;
				// A single command of any occurrence that already belongs to a group (anything
				// other than -1) rejects the whole chain.
				for (int i = 0; i < startingCommandIndexes.size() && commandsInChainNotProcYet  ; i++) {
					for (int j = startingCommandIndexes.get(i); j  < startingCommandIndexes.get(i) + numberOfCommandsInChain && 
							commandsInChainNotProcYet; j++ ) {
						Command testedCommand = queue.commandList.get(j);

						if (testedCommand.procDesc.commandsChainProcGroup != -1) {
							commandsInChainNotProcYet = false;
						}
					}
				}
				
				Integer key = 0;
				List<Integer> tempChainInfoList = new ArrayList<Integer>();
				if (WorkInProcess.enableCommandsChainLogFile) {
					key = (1000 - flnId)*100000 + savingConfigurations;
					tempChainInfoList = chainMapWriteToFile.get(key);
				}

				if (commandsInChainNotProcYet) {
					// Incremented only for accepted chains, so group numbers are consecutive.
					procGroup++;
					
					// it is marked at the first command in the chain, event though there may be chains left
					Command firstCommand = queue.commandList.get(startingCommandIndexes.get(0));
					// Only the reference occurrence gets this flag.
					firstCommand.procDesc.commandsChainFirstCommandToRecord = true;

					// mark first command in call procedure chains
					for (Integer commandStartIndex : startingCommandIndexes) {
						
						// Chain length, queue and index are set only on the first command of each
						// occurrence. Every command in the occurrence gets the group.
						Command command = queue.commandList.get(commandStartIndex);
						command.procDesc.commandsChainNumberOfCommandsInChain = numberOfCommandsInChain;
						command.procDesc.commandsChainQueue = queue;
						command.procDesc.commandsChainIndexInQueue = commandStartIndex;
						for (int k = commandStartIndex; k < commandStartIndex + numberOfCommandsInChain; k++ ) {
							queue.commandList.get(k).procDesc.commandsChainProcGroup = procGroup;
						}

						// collect the first command of each chain occurrence per procedure group
						Tuple2<List<Command>, ProcTypes> tuple = addressMap.get(procGroup);
						
						List<Command> tempCommandList;
						if (tuple == null)
						{
							tempCommandList = new ArrayList<Command>();
						}
						else {
							tempCommandList = tuple.first;
						}
						
						tempCommandList.add(command);
						// Re-putting an existing key keeps its original place in a LinkedHashMap.
						addressMap.put(procGroup, new Tuple2<List<Command>, ProcTypes>(tempCommandList, procType));
					} // commandStartingIndex for 

					// add to logfile install flag
					if (WorkInProcess.enableCommandsChainLogFile) {
						
							// push to a map for future writes
							// List structure is: savingCfgs, flnId, flnType (0: tx, 1: rx), procType, chain length, number of occurrences, number of configurations, first command fifo install flag
							tempChainInfoList.add(1);
							// Appends the install flag as the 8th element of the info list.
							chainMapWriteToFile.put(key, tempChainInfoList);

					}
				}
			}

		}

	}
	
}
