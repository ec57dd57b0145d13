/*
 * Supplies the CaracalTiger configuration size limit and the ordered list of automatic
 * optimization trials through IOptConstants.
 */
package evsaTec.CaracalTiger;

import evsaTec.common.IOptConstants;

import constants.CommandProcThresholdEnum;
import constants.ExecutionConsts;
import constants.OptAutoState;

import dsp.common.Triplet;

public class OptConstantsCaracalTiger implements IOptConstants {

	private static final int configurationSpare = 2 * 1024;
	/**
	 * Both getMaxConfiguration and getCfgTargetLimitSize return this same 96256, so the target
	 * limit equals the hard maximum.
	 */
	private static final int maxConfiguration = 96256;

	@Override
	public int getMaxConfiguration() {
		return maxConfiguration;
	}

	@Override
	public int getCfgTargetLimitSize() {
		return maxConfiguration;
	}

	@Override
	public Triplet<Integer, CommandProcThresholdEnum, OptAutoState>[] getAutomaticOptimizationTrials() {

		// A raw Triplet array is used because Java forbids generic array creation, hence the
		// suppressed unchecked warning. Of the eight trials, the threshold switches from High to
		// Low at the fourth, and only the fourth and fifth carry tight-proc states.
		@SuppressWarnings("unchecked")
		Triplet<Integer, CommandProcThresholdEnum, OptAutoState>[] trials = new Triplet[] { new Triplet<>(ExecutionConsts.getNoProc(), CommandProcThresholdEnum.HighCommandProcThreshold, OptAutoState.REGULAR),
				new Triplet<>(ExecutionConsts.getLowOptLevel(), CommandProcThresholdEnum.HighCommandProcThreshold, OptAutoState.REGULAR),
				new Triplet<>(ExecutionConsts.getMiddleOptLevel(), CommandProcThresholdEnum.HighCommandProcThreshold, OptAutoState.REGULAR),
				new Triplet<>(ExecutionConsts.getMiddleOptLevel(), CommandProcThresholdEnum.LowCommandProcThreshold, OptAutoState.TIGHT_PROC_BASELINE),
				new Triplet<>(ExecutionConsts.getHighOptLevel(), CommandProcThresholdEnum.LowCommandProcThreshold, OptAutoState.TIGHT_PROC_FULL_POWER),
				new Triplet<>(ExecutionConsts.getHighExcludeCommandChainOptLevel(), CommandProcThresholdEnum.LowCommandProcThreshold, OptAutoState.REGULAR),
				new Triplet<>(ExecutionConsts.getBpExceptSdspaOptLevel(), CommandProcThresholdEnum.LowCommandProcThreshold, OptAutoState.REGULAR),
				new Triplet<>(ExecutionConsts.getBpOptLevel(), CommandProcThresholdEnum.LowCommandProcThreshold, OptAutoState.REGULAR) };
		return trials;

	}

	@Override
	public int getNumOfTrials() {
		// Builds a fresh trial array only to count it, so the result is always 8.
		return getAutomaticOptimizationTrials().length;
	}

}
