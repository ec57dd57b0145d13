/*
 * Supplies fixed optimizer limits for the Lynx target, plus a single automatic-optimization trial
 * that starts from the breakpoint optimization level set at run time.
 */
package evsaTec.Lynx;

import evsaTec.common.IOptConstants;

import constants.CommandProcThresholdEnum;
import constants.ExecutionConsts;
import constants.OptAutoState;

import dsp.common.Triplet;

public class OptConstantsLynx implements IOptConstants{
	
	//TODO: Change to long
	private static final int maxConfiguration = 2<<19;
	private static final int cfgTargetLimitSize = 128 * 1024;

	/**
	 * The value is 2<<19, which is 1,048,576 (2 shifted left 19 places), not 2 to the 19th.
	 */
	@Override
	public int getMaxConfiguration() {
		return maxConfiguration;
	}

	@Override
	public int getCfgTargetLimitSize() {
		return cfgTargetLimitSize;
	}

	/**
	 * Builds a new one-element array on every call, pairing the current breakpoint optimization
	 * level with the low command-proc threshold and the REGULAR state.
	 */
	@Override
	public Triplet<Integer, CommandProcThresholdEnum, OptAutoState>[] getAutomaticOptimizationTrials() {
		//Return always Bp opt - starting from the opt level from the command line.
		 return new Triplet[] { new Triplet<Integer, CommandProcThresholdEnum, OptAutoState>
		 (ExecutionConsts.getBpOptLevel(), CommandProcThresholdEnum.LowCommandProcThreshold, OptAutoState.REGULAR )}; 
	}

	@Override
	public int getNumOfTrials() {
		// This is always 1, and the array is allocated just to measure it.
		return getAutomaticOptimizationTrials().length;
	}
}
