/*
 * Decides which groups of equal command sequences become procedures and reserves hardware argument
 * ids for them per FLN and hardware process. It also builds the argument-setting command placed
 * before each occurrence and marks argument use in the configs of commands that call a procedure.
 * calcNumOfArguments must run first: it fills the counters and groups sequences in bestSavingProc
 * by saving factor. allocateArgumentsInSequence walks bestSavingProc, and initArgumentsInSequence
 * walks listOfConfigurationsOfSequences, both honouring recordProcedure. All of them share the
 * inherited state bankCfg, procedureLevelType and flnId.
 */
package dorbeRia;

import analysis.OptProfiler;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import evsaTec.common.OptInterfacesApi;

import constants.ValueType;

import controlResources.common.ArgumentDescriptor;
import controlResources.common.EngCapabilities;

import execution.OptimizationExection;

import hwDescManager.common.HwDescApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;

import optimize.OptimizationLevel;

import belnoTia.EqualSequences;
import belnoTia.ProcLevelType;

import galvoTor.argumentHandler.Common.AdaptiveAguArgument;
import galvoTor.argumentHandler.Common.AdaptiveFifoArgument;
import galvoTor.argumentHandler.Common.AguArgument;
import galvoTor.argumentHandler.Common.ArgumentExecuter;
import galvoTor.argumentHandler.Common.GenericArgument;

/**
 * Handling add of procedure and match to procedure for commands type
 */
public abstract class CommandTypeProcedure extends ProcedureGenerator<Command>{
	
	protected CommandTypeProcedure(NwBankCfg bankCfg) {
		super(bankCfg);
	}
	
	/**
	 * Counts the arguments of each equal sequence and calculates its saving
	 */
	protected void calcNumOfArguments(){
		// Counters are only incremented here, never reset, so each sequence should pass through
		// this method once; valueType has one entry per config position of the sequence.
		for (EqualSequences sequences : listOfConfigurationsOfSequences) {

			//Iterate over sequences (configurations) of equal sequences
			for (int i = 0; i < sequences.numOfConfigsInSequence; i++) {
				
				// The two tests below split every position into constant or argument, so a NONE
				// position also counts as an argument.
				if(sequences.valueType[i].equals(ValueType.CONSTANT)){
					sequences.numOfConstants++;
				}

				if(sequences.valueType[i] != ValueType.CONSTANT){
					sequences.numOfArguments++;
				}
				
				if(sequences.valueType[i].equals(ValueType.NONE)){
					sequences.numOfNonePatterns++;
				}

				// PERIOD_2 counts as an AGU argument but is left out of the 1D and 2D lists below;
				// its 1D/2D count is taken from the hardware type of its argument further down.
				if(
						sequences.valueType[i].equals(ValueType.AGU_1D_PATTERN) ||
								sequences.valueType[i].equals(ValueType.AGU_2D_PATTERN) ||
								sequences.valueType[i].equals(ValueType.CYCLIC_ODD_PERIOD_2_PATTERN) ||
								sequences.valueType[i].equals(ValueType.CYCLIC_AGU_1D_PATTERN) ||
								sequences.valueType[i].equals(ValueType.NONE_PATTERN_USING_ADAPTIVE_AGU_1D) ||
								sequences.valueType[i].equals(ValueType.CYCLIC_AGU_2D_PATTERN) ||
								sequences.valueType[i].equals(ValueType.PERIOD_2)
				){
					sequences.numOfAguArguments++;
				}
				if(
						sequences.valueType[i].equals(ValueType.AGU_1D_PATTERN) ||
								sequences.valueType[i].equals(ValueType.NONE_PATTERN_USING_ADAPTIVE_AGU_1D) ||
								sequences.valueType[i].equals(ValueType.CYCLIC_AGU_1D_PATTERN)
				){
					sequences.numOfAgu1dArguments++;
				}
				if(
						sequences.valueType[i].equals(ValueType.AGU_2D_PATTERN) ||
								sequences.valueType[i].equals(ValueType.CYCLIC_ODD_PERIOD_2_PATTERN) ||
								sequences.valueType[i].equals(ValueType.CYCLIC_AGU_2D_PATTERN)
				){
					sequences.numOfAgu2dArguments++;
				}
				if(			
						sequences.valueType[i].equals(ValueType.PERIOD_2)
				){
					GenericArgument aguArg = sequences.argumentArr[i];
					if(HwDescApi.getInstance().getArgumentResourcesApi().isAgu1dHwArg(aguArg.argDesc.getArgType())){
						sequences.numOfAgu1dArguments++;
					}
					if(HwDescApi.getInstance().getArgumentResourcesApi().isAgu2dHwArg(aguArg.argDesc.getArgType())){
						sequences.numOfAgu2dArguments++;
					}
				}
				
				if(sequences.valueType[i].equals(ValueType.CYCLIC_PATTERN)){

					sequences.numOfCyclicFifoArguments++;
				}

				if(sequences.valueType[i].equals(ValueType.NONE_DUPLICATION)){

					sequences.numOfNoneDuplicationConfigs++;
				}
			}
			
			// Several none-duplication configs can share one argument, so distinct map values are
			// counted: values {0, 0, 1} give 2 arguments.
			if(sequences.noneDupArgumentReuseMap.size() > 0){
				Set<Integer> noneDupArgs = new HashSet<Integer>();
				sequences.noneDupArgumentReuseMap.forEach((key,value) -> noneDupArgs.add((Integer) value));
				sequences.numOfNoneDuplicationArgs = noneDupArgs.size();
			}
			
			// Recorded configs are those a procedure stores once instead of per occurrence.
			// Example: 2 constants and 2 AGU arguments give 4; with 4 occurrences configSaving is
			// 4*3 = 12. savingArgFactor is 12/(2+0+0+1) = 4, and the +1 also keeps the divisor
			// above zero.
			int numberOfRecordedConfigs = sequences.numOfConstants + sequences.numOfAguArguments + sequences.numOfCyclicFifoArguments + sequences.numOfNoneDuplicationConfigs;  			
			sequences.configSaving = numberOfRecordedConfigs * (sequences.numOfSequences - 1);
			sequences.savingArgFactor = sequences.configSaving/(sequences.numOfAguArguments + sequences.numOfCyclicFifoArguments + sequences.numOfNoneDuplicationArgs + 1 /*for storing procedure list*/);
			
			// At command level the raw saving is tested against a threshold. At other levels the
			// factor is tested only when CommandLevelProcedures is optimized. This code only
			// clears recordProcedure and never sets it.
			if(procedureLevelType == ProcLevelType.COMMAND_LEVEL_PROC){
				if (sequences.configSaving < OptimizationExection.getCommandProcThreshold()){
					sequences.recordProcedure = false;
				}
			} else if (OptimizationLevel.CommandLevelProcedures.isOptimized()){
				if(sequences.savingArgFactor < OptInterfacesApi.getInstance().getOptCalibration().getMinimumCommandChainSavingFactorCalibration()){
					sequences.recordProcedure = false;
				}
			}
			
			// Sequences with the same saving factor share one list under that key; they are added
			// even when not recorded, so later steps see them too.
			List<EqualSequences> listEqualSeq = bestSavingProc.get(sequences.savingArgFactor);
			if(listEqualSeq == null){
				listEqualSeq = new ArrayList<EqualSequences>();
			}
			listEqualSeq.add(sequences);
			bestSavingProc.put(sequences.savingArgFactor, listEqualSeq);
		}
	}

	
	/**
	 * Allocate argument Ids (double forEach) and remove allocation from sequence if needed
	 */
	protected void allocateArgumentsInSequence(FlnBankCfg currentFln){
		
		// These gather the ids allocated by every recorded sequence of this FLN across the whole
		// loop below, not just the last one.
		Set<Integer> currentFlnAguArgAllocation = new TreeSet<Integer>();
		Set<Integer> currentFlnFifoArgAllocation = new TreeSet<Integer>();
		Set<Integer> currentFlnSimpleArgAllocation = new TreeSet<Integer>();
		
		// One set per hardware process, holding the indexes of FLNs that share argument resources,
		// filled only where the current FLN is that process's leader.
		Set<Integer>[] allFlnsInThisProc = new TreeSet[HwDescApi.getInstance().getControlResourcesApi().numOfHwProcesses()];    
		for(int i=0; i<allFlnsInThisProc.length; i++)
			allFlnsInThisProc[i] = new TreeSet<Integer>();
		for(int p=0; p<HwDescApi.getInstance().getControlResourcesApi().numOfHwProcesses(); p++){
			if(currentFln.isProcFlnLeader[p]){
				if(currentFln.argumentResources[p].getFlnIndexesSet() != null)
					allFlnsInThisProc[p].addAll(currentFln.argumentResources[p].getFlnIndexesSet());
			}
		}
		
		// Ids already held by sharing FLNs with a higher list index are merged into the current
		// FLN's sets before any allocation, so those ids count as taken here.
		for(int p=0; p<HwDescApi.getInstance().getControlResourcesApi().numOfHwProcesses(); p++){
			for(Integer sharingFln : allFlnsInThisProc[p]){
				if(sharingFln > bankCfg.getFlnBankCfgList().indexOf(currentFln)){
					currentFln.argumentResources[p].getAguArgument().addAll(bankCfg.getFlnBankCfgList().get(sharingFln).argumentResources[p].getAguArgument());
					currentFln.argumentResources[p].getFifoArgument().addAll(bankCfg.getFlnBankCfgList().get(sharingFln).argumentResources[p].getFifoArgument());
					currentFln.argumentResources[p].getNormalArgument().addAll(bankCfg.getFlnBankCfgList().get(sharingFln).argumentResources[p].getNormalArgument());
				}
			}
		}
		
		
		// Per-process ids that this call newly takes; they are copied to the sharing FLNs at the
		// end.
		Set<Integer>[] newAguArg = new TreeSet[HwDescApi.getInstance().getControlResourcesApi().numOfHwProcesses()];
		for(int i=0; i<newAguArg.length; i++)
			newAguArg[i] = new TreeSet<Integer>();
		Set<Integer>[] newFifoArg = new TreeSet[HwDescApi.getInstance().getControlResourcesApi().numOfHwProcesses()];
		for(int i=0; i<newFifoArg.length; i++)
			newFifoArg[i] = new TreeSet<Integer>();
		Set<Integer>[] newSimpleArg = new TreeSet[HwDescApi.getInstance().getControlResourcesApi().numOfHwProcesses()];
		for(int i=0; i<newSimpleArg.length; i++)
			newSimpleArg[i] = new TreeSet<Integer>();
		
		for (List<EqualSequences> sequencesList : bestSavingProc.values()) {
			for (EqualSequences<Command> sequences : sequencesList) { 	
				
				// Snapshot of the process's sets before allocation, used either to find the newly
				// added ids or to roll the allocation back.
				Set<Integer> aguArgumentSetBackup = new TreeSet<Integer>();
				Set<Integer> fifoArgumentSetBackup = new TreeSet<Integer>();
				Set<Integer> simpleArgumentSetBackup = new TreeSet<Integer>();
				aguArgumentSetBackup.addAll(currentFln.argumentResources[sequences.procType.getProcessIndex()].getAguArgument());
				fifoArgumentSetBackup.addAll(currentFln.argumentResources[sequences.procType.getProcessIndex()].getFifoArgument());
				simpleArgumentSetBackup.addAll(currentFln.argumentResources[sequences.procType.getProcessIndex()].getNormalArgument());
				
				// recordProcedure is read only after this call.
				OptInterfacesApi.getInstance().getOptArguments().alocArgId(sequences, currentFln, procedureLevelType);
				
				if(sequences.recordProcedure)
				{
			
					currentFlnAguArgAllocation.addAll(sequences.currentSequenceAguArgAllocation);
					currentFlnFifoArgAllocation.addAll(sequences.currentSequenceFifoArgAllocation);
					currentFlnSimpleArgAllocation.addAll(sequences.currentSequenceSimpleArgAllocation);
					
					// New ids are the cumulative allocation minus the pre-allocation snapshot.
					// Example: cumulative {1, 2, 5} and snapshot {1, 2} add 5 to this process's
					// set.
					Set<Integer> argDifference = new TreeSet<Integer>(currentFlnAguArgAllocation);
					argDifference.removeAll(aguArgumentSetBackup);
					newAguArg[sequences.procType.getProcessIndex()].addAll(argDifference);
					
					argDifference = new TreeSet<Integer>(currentFlnFifoArgAllocation);
					argDifference.removeAll(fifoArgumentSetBackup);
					newFifoArg[sequences.procType.getProcessIndex()].addAll(argDifference);
					
					argDifference = new TreeSet<Integer>(currentFlnSimpleArgAllocation);
					argDifference.removeAll(simpleArgumentSetBackup);
					newSimpleArg[sequences.procType.getProcessIndex()].addAll(argDifference);
				}
				else //sequence not recorded, removing arguments allocation from sequence
				{
					// retainAll drops every id added since the snapshot; together with the zeroed
					// FIFO counters this leaves a rejected sequence without argument resources.
					currentFln.argumentResources[sequences.procType.getProcessIndex()].getAguArgument().retainAll(aguArgumentSetBackup);
					currentFln.argumentResources[sequences.procType.getProcessIndex()].getFifoArgument().retainAll(fifoArgumentSetBackup);
					currentFln.argumentResources[sequences.procType.getProcessIndex()].getNormalArgument().retainAll(simpleArgumentSetBackup);
					
					sequences.numOfFifoArguments = 0;
					sequences.numOfCyclicFifoArguments = 0;
				}
			}       	
		}		
		
		
		// Only a leader pushes new ids, and only to sharing FLNs after it in the list, the same
		// ones merged in above.
		for(int p=0; p<HwDescApi.getInstance().getControlResourcesApi().numOfHwProcesses(); p++){
			if(currentFln.isProcFlnLeader[p]){
				if(allFlnsInThisProc != null){
					for(Integer sharingFln : allFlnsInThisProc[p]){
						if(sharingFln > bankCfg.getFlnBankCfgList().indexOf(currentFln)){
							bankCfg.getFlnBankCfgList().get(sharingFln).argumentResources[p].getAguArgument().addAll(newAguArg[p]);
							bankCfg.getFlnBankCfgList().get(sharingFln).argumentResources[p].getFifoArgument().addAll(newFifoArg[p]);
							bankCfg.getFlnBankCfgList().get(sharingFln).argumentResources[p].getNormalArgument().addAll(newSimpleArg[p]);

						}
					}
				}
			}
		}	
	}

	/**
	 * Builds, for each occurrence of a recorded sequence, a control-engine command with the
	 * argument settings that occurrence needs. It attaches the command to that occurrence as
	 * argCommandBeforeProc. Profiler start and end calls bracket every sequence, recorded or not.
	 */
	protected  void initArgumentsInSequence(){
		
		for (EqualSequences<Command> sequences : listOfConfigurationsOfSequences) {
			OptProfiler.startSeqNumOfNonesOutOfProcInOneProc();
			if(sequences.recordProcedure)
			{
				//add to head of sequence, argument (e.g. AGU, shift...) setting. 
				int fifoSequenceIndex = 0;

				for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {

					Command command = new Command(false);

					//Mark current command storing an argument
					command.isAargumentCommand = true;
					ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
					for (int configIndex = 0; configIndex < sequences.numOfConfigsInSequence; configIndex++) {
						

						Config config = sequences.configs[seqIndex][configIndex];
						// argumentArr is indexed by config position and shared by all occurrences;
						// only the position that first uses an argument emits its setting.
						if(sequences.argumentArr[configIndex].argDesc.getArgUsage() == ArgumentDescriptor.ArgumentUsage.FirstUseOfArgument){
							if(sequences.argumentArr[configIndex].isAguHwArgument()){
								AdaptiveAguArgument adaptAguArg = (AdaptiveAguArgument)sequences.argumentArr[configIndex];
								// The adaptive argument holds one AGU value per occurrence; a null
								// entry means this occurrence gets no AGU setting.
								AguArgument aguArg = adaptAguArg.getAdaptiveAguArg().get(seqIndex);
								if(aguArg != null){
									// The per-occurrence AGU argument takes the id allocated for
									// the adaptive argument, so its setting configs target that
									// id.
									aguArg.argDesc.setArgumentId(adaptAguArg.argDesc.getArgumentId());
									cfgList.add(ArgumentExecuter.getAguArgumentSettingCfgList(sequences.argumentArr[configIndex].argDesc.getArgType(), aguArg));
									if(HwDescApi.getInstance().getArgumentResourcesApi().isAgu2dHwArg(sequences.argumentArr[configIndex].argDesc.getArgType())){
										OptProfiler.incNumOfAgu2DArgumentUsed(flnId);
									}
									else if(HwDescApi.getInstance().getArgumentResourcesApi().isAgu1dHwArg(sequences.argumentArr[configIndex].argDesc.getArgType())){
										OptProfiler.incNumOfAgu1DArgumentUsed(flnId);
									}
								}
							}
							else if(	
									sequences.argumentArr[configIndex].isFifoHwArgument()){
								// A cyclic FIFO is loaded once, at occurrence 0, after a clear at
								// command level. A non-cyclic FIFO gets a setting at every
								// occurrence but is counted in the profiler only once, at its
								// maximum depth.
								if(((AdaptiveFifoArgument)sequences.argumentArr[configIndex]).isCyclic()){
									if(seqIndex == 0){
										if(procedureLevelType == ProcLevelType.COMMAND_LEVEL_PROC){
											cfgList.add(ArgumentExecuter.clearCertainFifo(sequences.argumentArr[configIndex].argDesc.getArgumentId()));
										}
										
										cfgList.add(OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentSettingCfgList(seqIndex, (AdaptiveFifoArgument)sequences.argumentArr[configIndex]));
										OptProfiler.incNumOfFifoArgumentUsed(flnId, ((AdaptiveFifoArgument)sequences.argumentArr[configIndex]).getPeriod());
									}
								}
								else{
									cfgList.add(OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentSettingCfgList(seqIndex, (AdaptiveFifoArgument)sequences.argumentArr[configIndex]));
									if(seqIndex == 0){
										OptProfiler.incNumOfFifoArgumentUsed(flnId, OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentMaxDepth());
									}
								}
								
							}
							else if(
									sequences.argumentArr[configIndex].isNormalHwArgument()){
								// A normal hardware argument is set at occurrence 0. Arguments of
								// type NormalArgument are set again at every occurrence. The
								// profiler counts the argument once, at occurrence 0.
								if(seqIndex == 0 || sequences.argumentArr[configIndex].getArgDesc().getArgType() == ArgumentDescriptor.ArgumentType.NormalArgument){
									cfgList.add(OptInterfacesApi.getInstance().getOptArguments().getSimpleArgumentSettingCfgList(sequences.argumentArr[configIndex], config));
								}
								if(seqIndex == 0){
									OptProfiler.incNumOfSimpleArgumentUsed(config.getFlnIndexInList());
								}
							}
						}
						// At command level, configs whose value type no procedure pattern covers
						// are moved into the argument command, because they are later stripped
						// from the recorded sequence.
						if(procedureLevelType == ProcLevelType.COMMAND_LEVEL_PROC && configurationToBeRemoved(sequences, configIndex)){
							cfgList.add(config);
						}
					}
					
					// An occurrence with nothing to set keeps its previous argCommandBeforeProc.
					if(!cfgList.cfgList.isEmpty()) {
						command.add(cfgList);
						sequences.ptrToSequence[seqIndex].procDesc.argCommandBeforeProc = command;
					}
					
					//Jump to next fifo arguments for relevant command
					if(seqIndex % OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentMaxDepth() == 0){
						fifoSequenceIndex += OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentMaxDepth();
					}
				}
				// Runs after every occurrence has copied its unhandled configs, since it removes
				// them from the first occurrence's engine lists.
				removeNonePatternFromRecordedSequence(sequences);
			}
			OptProfiler.endSeqNumOfNonesOutOfProcInOneProc(flnId);
		}
	}
	
	/**
	 * Acts only at command level and only on occurrence 0.
	 */
	private void removeNonePatternFromRecordedSequence(EqualSequences<Command> sequences) {
		if(procedureLevelType == ProcLevelType.COMMAND_LEVEL_PROC)
		{
		  int configIndex = 0;
		  List<ConfigList> engCfgList = sequences.ptrToSequence[0].engCfgList;
		  removeNonePatternFromRecordedEngList(sequences, engCfgList, configIndex);
		}
	}
	
	/**
	 * configIndex runs on across all engine lists, so the flattened order of their configs must
	 * match the order of valueType positions. Each removal adds numOfSequences to the profiler,
	 * one config per occurrence.
	 */
	private void removeNonePatternFromRecordedEngList(EqualSequences<Command> sequences,
			List<ConfigList> engCfgList, int configIndex) {
		for(int cfgEngIndex = 0; cfgEngIndex < engCfgList.size(); cfgEngIndex++)
		{ 
			List<Config> cfgList = engCfgList.get(cfgEngIndex).cfgList;
			if(!cfgList.isEmpty()){
				
				ListIterator<Config> litr = cfgList.listIterator();
				while(litr.hasNext()){
					litr.next();
							
					if(configurationToBeRemoved(sequences, configIndex))
					{
						litr.remove();
						OptProfiler.addToNumOfNonesOutOfProc(sequences.numOfSequences);
					}
					configIndex++;
				}
			}
		}
	}

	/**
	 * True for value types such as NONE that are not constant, PERIOD_2, AGU, cyclic, adaptive AGU
	 * or none-duplication.
	 */
	private boolean configurationToBeRemoved(EqualSequences<Command> sequences, int configIndex) {
		return (sequences.valueType[configIndex] != ValueType.CONSTANT	&&
								sequences.valueType[configIndex] != ValueType.PERIOD_2 &&
								sequences.valueType[configIndex] != ValueType.AGU_1D_PATTERN &&
								sequences.valueType[configIndex] != ValueType.AGU_2D_PATTERN &&
								sequences.valueType[configIndex] != ValueType.CYCLIC_ODD_PERIOD_2_PATTERN &&
								sequences.valueType[configIndex] != ValueType.CYCLIC_AGU_1D_PATTERN &&
								sequences.valueType[configIndex] != ValueType.CYCLIC_AGU_2D_PATTERN &&
								sequences.valueType[configIndex] != ValueType.CYCLIC_PATTERN &&
								sequences.valueType[configIndex] != ValueType.NONE_PATTERN_USING_ADAPTIVE_AGU_1D &&
								sequences.valueType[configIndex] != ValueType.NONE_DUPLICATION 
								);
	}
	
	/**
	 * For each queue command that calls a procedure, marks the argument configs it uses. At
	 * command level the id is callProcId and one command is visited. At chain level it is
	 * commandsChainCallProcId and the whole chain of commandsChainNumberOfCommandsInChain commands
	 * from this index is visited. Under any other level procId stays -1 and the command is
	 * skipped.
	 */
	protected void replaceCommandConfigWithArgument(FlnBankCfg fln) {
		
		for(RmaCfg rmaInstance: fln.getRmaCfgList()){
					
			for(Queue queue: rmaInstance.queues){
				//set command config entry

				for(int commandIndex = 0; commandIndex < queue.commandList.size(); commandIndex++){
					Command command = queue.commandList.get(commandIndex);
					int totalCommandsInSequence = 1;
					
					int procId = -1;
					if(procedureLevelType == ProcLevelType.COMMAND_LEVEL_PROC){
						procId = command.procDesc.callProcId;
					}

					if(procedureLevelType == ProcLevelType.COMMAND_CHAIN_LEVEL_PROC){
						procId = command.procDesc.commandsChainCallProcId;
						totalCommandsInSequence = command.procDesc.commandsChainNumberOfCommandsInChain;
					}
					
					if(procId >= 0){
						//procedure exists, update argument usage of the command configuration entries
						for(int i = 0; i < totalCommandsInSequence; i++){
							// The chain's following commands must exist in this queue, or get
							// fails; the outer loop still visits them later on its own.
							command = queue.commandList.get(commandIndex + i);
							for(int j = 0; j < command.engCfgList.size(); j++){
								ConfigList engCfgList = command.engCfgList.get(j);
								if(!engCfgList.cfgList.isEmpty()){
									
									ListIterator<Config> litr = engCfgList.cfgList.listIterator();
									while(litr.hasNext()){
										Config cfg = litr.next();
										if(cfg.getArgumentDescriptor().isArgument()){
											// Gets the iterator positioned on the current argument
											// config.
											OptInterfacesApi.getInstance().getOptArguments().setConfigArgumentUsage(litr);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
