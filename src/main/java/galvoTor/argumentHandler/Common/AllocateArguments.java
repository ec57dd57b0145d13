/*
 * Assigns hardware argument ids to one config column of an EqualSequences group, using the FLN
 * bank given at construction. Each allocate method reads the column's argument and value type from
 * the shared sequences object and asks HwDescApi's argument manager for free ids in that FLN's
 * resources for the current process. It writes the resulting ArgumentDescriptor to the argument
 * and to every sequence's Config in that column. When no id is free, the column is marked and
 * cleared, or at command-chain level a FIFO falls back to a normal argument. AGU allocation first
 * tries to reuse an earlier column with identical values.
 */
package galvoTor.argumentHandler.Common;

import analysis.OptProfiler;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.FlnBankCfg;

import evsaTec.common.OptInterfacesApi;

import constants.ValueType;

import controlResources.common.ArgumentDescriptor;
import controlResources.common.ArgumentDescriptor.ArgumentReadMode;
import controlResources.common.ArgumentDescriptor.ArgumentType;
import controlResources.common.ArgumentDescriptor.ArgumentUsage;

import dsp.common.Tuple2;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import optimize.OptimizationLevel;

import belnoTia.EqualSequences;
import belnoTia.HashFunc;
import belnoTia.ProcLevelType;

public class AllocateArguments {

	private EqualSequences<Command> sequences;
	private int configIndex;
	private FlnBankCfg currentFln;
	private int flnId;
	private ProcLevelType procedureLevelType;
	
	
	/**
	 * flnId is cached here from currentFln and feeds the profiler's shortage counters.
	 */
	public AllocateArguments(EqualSequences<Command> sequences, FlnBankCfg currentFln, ProcLevelType procedureLevelType) {

		this.sequences = sequences;
		this.currentFln = currentFln;
		this.flnId = currentFln.flnIndex;
		this.procedureLevelType = procedureLevelType;

	}

	
	//allocate AGU HW argument 
	public void allocateAguArgument(Map<Long, Tuple2<Integer, Integer> > aguArgumentValuesHash, int configIndex) {

		// aguArgumentValuesHash maps a hash of a column's values across all sequences to the pair
		// (first column index, AGU argument id). Later calls given the same map can then share
		// that id.
		boolean reuseArgument = false;
		long longHashNumber = 0;
		Set<Integer> currentSequenceAguArgAllocation = sequences.currentSequenceAguArgAllocation;

		//Try to find if arguments were used already
		for( int seqIndex = 0 ; seqIndex < sequences.numOfSequences ; seqIndex++  ) {
			Config cfg = sequences.configs[seqIndex][configIndex];
			// Each step XORs in a value and then mixes, so the order of the sequences affects the
			// hash as well as their values.
			longHashNumber = longHashNumber ^ cfg.value.intValue();
			longHashNumber = HashFunc.longHash(longHashNumber);	
		}
		Tuple2<Integer, Integer> prevAguArgument = aguArgumentValuesHash.get(longHashNumber);
		if( prevAguArgument != null ) {
			// a potential reuse of an earlier argument
			int firstUsedCfgIndex = prevAguArgument.first;
			int firstUsedAguArgId = prevAguArgument.second;
			// Equal hashes can still come from different values. The check below therefore
			// compares every sequence's value in this column against the earlier column and
			// rejects the reuse on the first mismatch.
			boolean hashValid = true;

			// make sure hash is correct 
			for( int seqIndex = 0 ; seqIndex < sequences.numOfSequences ; seqIndex++  ) {
				Config currentCfg = sequences.configs[seqIndex][configIndex];
				Config reusedCfg = sequences.configs[seqIndex][firstUsedCfgIndex];

				if( currentCfg.value.intValue() != reusedCfg.value.intValue() ) {
					hashValid = false;
					break;
				}
			}

			//Check hash validation
			if( hashValid ) {
				// The reusing column takes the earlier column's type, ReuseArgument usage and the
				// same id. The earlier column is switched to ReadDoNotUpdate.
				sequences.argumentArr[configIndex].argDesc = new ArgumentDescriptor(sequences.argumentArr[firstUsedCfgIndex].argDesc.getArgType(), ArgumentUsage.ReuseArgument, firstUsedAguArgId); 
				sequences.argumentArr[firstUsedCfgIndex].argDesc.setArgReadMode(ArgumentReadMode.ReadDoNotUpdate);

				for( int seqIndex = 0 ; seqIndex < sequences.numOfSequences ; seqIndex++  ) {
					Config cfg = sequences.configs[seqIndex][configIndex];
					cfg.setArgumentDescriptor(sequences.argumentArr[configIndex].argDesc);
				}
				// add value to hash
				aguArgumentValuesHash.put(longHashNumber, new Tuple2<Integer, Integer>(configIndex, firstUsedAguArgId));

				reuseArgument = true;
			}
		}
		//we will allocate a new AGU HW argument
		if( !reuseArgument ) {

			Set<Integer> flnAguArgSet = new LinkedHashSet<Integer>();
			// get the argument ids that can be allocated from the FLN's bank
			Tuple2<ArgumentType, Set<Integer>> aguArgPair = HwDescApi.getInstance().getArgumentManagerApi().getAguArgumentId(sequences.argumentArr[configIndex].argDesc.getArgType(), currentFln.argumentResources[sequences.procType.getProcessIndex()]);
			ArgumentType argType = aguArgPair.first;
			flnAguArgSet = aguArgPair.second;

			//Profiling resources usage
			if( HwDescApi.getInstance().getArgumentResourcesApi().isAgu1dHwArg(sequences.argumentArr[configIndex].argDesc.getArgType()) )
			OptProfiler.setMaxNumOfAgu1DArgumentsAttempts(flnAguArgSet);
			else if( HwDescApi.getInstance().getArgumentResourcesApi().isAgu2dHwArg(sequences.argumentArr[configIndex].argDesc.getArgType()) )
			OptProfiler.setMaxNumOfAgu2DArgumentsAttempts(flnAguArgSet);


			// if allocation failed we should remove argument command
			if( flnAguArgSet.isEmpty() ) { 
				// With no free AGU id, the value type records the shortage and the argument is
				// cleared. At command-chain level, the procedure is also not recorded.
				sequences.valueType[configIndex] = ValueType.AGU_PATTERN_NO_FREE_AGU_ARGUMENT;
				sequences.argumentArr[configIndex].clear();

				if( procedureLevelType == ProcLevelType.COMMAND_CHAIN_LEVEL_PROC )
					sequences.recordProcedure = false;

				if( HwDescApi.getInstance().getArgumentResourcesApi().isAgu1dHwArg(sequences.argumentArr[configIndex].argDesc.getArgType()) )
				OptProfiler.incAgu1ArgumentDeficiency(flnId);
				else if( HwDescApi.getInstance().getArgumentResourcesApi().isAgu2dHwArg(sequences.argumentArr[configIndex].argDesc.getArgType()) )
				OptProfiler.incAgu2ArgumentDeficiency(flnId);
			}
			else { // we can allocate argument
				// Every returned id is marked as used by the current sequence, but only the first
				// one goes into the descriptor and the hash entry.
				currentSequenceAguArgAllocation.addAll(flnAguArgSet);

				// Set argument descriptor
				sequences.argumentArr[configIndex].argDesc = new ArgumentDescriptor(argType,flnAguArgSet.iterator().next());

				for( int seqIndex = 0 ; seqIndex < sequences.numOfSequences ; seqIndex++  ) {
					Config cfg = sequences.configs[seqIndex][configIndex];
					cfg.setArgumentDescriptor(sequences.argumentArr[configIndex].argDesc);
				}
				aguArgumentValuesHash.put(longHashNumber, new Tuple2<Integer, Integer>( configIndex, flnAguArgSet.iterator().next()) );
			}
		}
	}


	//allocate FIFO HW argument 
	public void allocateFifoArgument(Command pushPopCommand, int configIndex) {


		Set<Integer> currentSequenceFifoArgAllocation = sequences.currentSequenceFifoArgAllocation;
		//try to allocate fifo argument
		Set<Integer> assignedArgSet = new LinkedHashSet<Integer>();

		// FIFO ids are requested only when FIFO optimization is on and the column is either not
		// cyclic or calibration enables cyclic FIFOs. Otherwise the set stays empty and the
		// shortage branch runs.
		if( OptimizationLevel.FifoArguments.isOptimized() && 
				( sequences.valueType[configIndex] != ValueType.CYCLIC_PATTERN || OptInterfacesApi.getInstance().getOptCalibration().isImplementCyclicFifoArguments() ) ) 
		{	
			// The cast requires this column's argument to be an AdaptiveFifoArgument. Its key-0
			// period, or -1 when empty, becomes the requested depth.
			AdaptiveFifoArgument arg = (AdaptiveFifoArgument)(sequences.argumentArr[configIndex]);
			int depth = arg.getPeriod();		
			assignedArgSet.addAll( HwDescApi.getInstance().getArgumentManagerApi().getFifoArgumentId( currentFln.argumentResources[sequences.procType.getProcessIndex()], depth ) );
			OptProfiler.setMaxNumOfFifoArgumentsAttempts(assignedArgSet);
		}

		//we don't have a free fifo argument
		if( assignedArgSet.isEmpty() ) {
			
			// At command-chain level, the value stays as a normal argument and procedure looping
			// is disabled. At other levels, the column loses its argument.
			if( procedureLevelType == ProcLevelType.COMMAND_CHAIN_LEVEL_PROC ) 
			{
				//in case we don't have free fifo argument mark argument as normal argument
				sequences.argumentArr[configIndex].argDesc.setArgType(ArgumentType.NormalArgument);
				sequences.procLoopEnabled = false;
			}
			else
			{
				//remove argument command;
				sequences.valueType[configIndex] = ValueType.CYCLIC_PATTERN_NO_FREE_ARGUMENT;
				sequences.argumentArr[configIndex].clear();
			}
			OptProfiler.incFifoArgumentDeficiency(flnId);
		}
		else { // add argument to resource allocated
			currentSequenceFifoArgAllocation.addAll(assignedArgSet);
			// Counts FIFO arguments successfully assigned to this sequence group.
			sequences.numOfFifoArguments++;

			ArgumentType argType = ArgumentType.FifoSimpleArgument;
			ArgumentReadMode argReadMode = ArgumentReadMode.ReadAndUpdate;
			//check for cyclic argument
			if( sequences.valueType[configIndex] == ValueType.CYCLIC_PATTERN ) {
				argReadMode = ArgumentReadMode.ReadAndUpdate;
				// For a cyclic pattern on any system other than LYNX, a pop/push config pair for
				// the first id is appended to pushPopCommand and attached after the first
				// sequence's procedure, and reads become ReadDoNotUpdate. On LYNX, reads stay
				// ReadAndUpdate.
				if( HwDescApi.getInstance().getCrSystem() != HwDescSystems.LYNX ) 
				{
					pushPopCommand.add(  ArgumentExecuter.addPopPushForCyclicFifo(assignedArgSet.iterator().next()) );
					sequences.ptrToSequence[0].procDesc.argCommandAfterProc = pushPopCommand;
					argReadMode = ArgumentReadMode.ReadDoNotUpdate;
				}
				argType = ArgumentType.FifoCyclicArgument;
			}
			//save argument descriptor
			sequences.argumentArr[configIndex].argDesc = new ArgumentDescriptor(argType, argReadMode, assignedArgSet.iterator().next());


			for( int seqIndex = 0 ; seqIndex < sequences.numOfSequences ; seqIndex++  ) {
				Config cfg = sequences.configs[seqIndex][configIndex];
				cfg.setArgumentDescriptor(sequences.argumentArr[configIndex].argDesc);
			}
		}
	}

	public void allocateSimpleArgument(int configIndex) {
		Set<Integer> currentSequenceSimpleArgAllocation = sequences.currentSequenceSimpleArgAllocation;

		//we got None duplication command so the base command is the first none duplication that appear.
		Integer firstNoneIndex;

		// A NONE_DUPLICATION column takes its base column from noneDupArgumentReuseMap. Any other
		// column is its own base.
		if( sequences.valueType[configIndex] == ValueType.NONE_DUPLICATION )
			firstNoneIndex = sequences.noneDupArgumentReuseMap.get(configIndex);
		else
			firstNoneIndex = configIndex;

		// firstNoneIndex is unboxed here, so this compares values. Only a base column requests a
		// new id.
		if( firstNoneIndex == configIndex ) {
			Set<Integer> allocatedArgId = HwDescApi.getInstance().getArgumentManagerApi().getSimpleArgumentId(sequences.argumentArr[configIndex].getArgDesc().getArgType(), currentFln.argumentResources[sequences.procType.getProcessIndex()]); 
			OptProfiler.setMaxNumOfSimpleArgumentsAttempts(allocatedArgId);

			if( !allocatedArgId.isEmpty() ) {
				sequences.argumentArr[configIndex].argDesc.setArgumentId(allocatedArgId.iterator().next());
				currentSequenceSimpleArgAllocation.addAll(allocatedArgId);
			}
			else {
				if( procedureLevelType == ProcLevelType.COMMAND_CHAIN_LEVEL_PROC )
					sequences.recordProcedure = false;

				int flnIndex = sequences.configs[0][configIndex].getFlnIndexInList();
				OptProfiler.incSimpleArgumentDeficiency(flnIndex);
			}
		}
		// Reads the base column's id. For a base column, this is the id just allocated, if there
		// was one.
		Integer reusedArgId = sequences.argumentArr[firstNoneIndex].argDesc.getArgumentId();

		// An id of zero or more is copied onto this column. A negative id sets NO_FREE_ARGUMENT
		// and clears the argument.
		if( reusedArgId >= 0 )
		{
			sequences.argumentArr[configIndex].argDesc.setArgumentId(reusedArgId);
			// Only columns other than the base are marked ReuseArgument, so the base keeps its own
			// usage.
			if( configIndex != firstNoneIndex )
				sequences.argumentArr[configIndex].argDesc.setArgUsage(ArgumentUsage.ReuseArgument);

			for( int seqIndex = 0 ; seqIndex < sequences.numOfSequences ; seqIndex++  ) {
				Config cfg = sequences.configs[seqIndex][configIndex];
				cfg.setArgumentDescriptor(sequences.argumentArr[configIndex].argDesc);
			}

		}
		else
		{
			sequences.valueType[configIndex] = ValueType.NO_FREE_ARGUMENT;
			sequences.argumentArr[configIndex].clear();
		}


	}
}
