/*
 * Declares per-chip optimizer limits and automatic-optimization trials, each a Triplet of Integer,
 * threshold level and OptAutoState.
 */
package evsaTec.common;

import constants.CommandProcThresholdEnum;
import constants.OptAutoState;

import dsp.common.Triplet;

public interface IOptConstants {

	public int getMaxConfiguration(); 
	
	public int getCfgTargetLimitSize();
	
	public Triplet<Integer,CommandProcThresholdEnum,OptAutoState>[] getAutomaticOptimizationTrials();
	
	public int getNumOfTrials();
	
}
