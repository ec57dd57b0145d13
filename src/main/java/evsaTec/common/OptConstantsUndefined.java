/*
 * Constants used before a chip is selected: every method raises a "Chip is not defined" assertion,
 * then returns -1 or, for the trials, an empty array if that call returns.
 */
package evsaTec.common;

import constants.CommandProcThresholdEnum;
import constants.OptAutoState;

import dsp.common.TestOptions;
import dsp.common.Triplet;

public class OptConstantsUndefined implements IOptConstants {


	@Override
	public int getMaxConfiguration() {
		TestOptions.getInstance().assertion(false, "Chip is not defined");
		return -1;
	}
	
	@Override
	public int getCfgTargetLimitSize() {
		TestOptions.getInstance().assertion(false, "Chip is not defined");
		return -1;
	}
	
	@Override
	public Triplet<Integer,CommandProcThresholdEnum,OptAutoState>[] getAutomaticOptimizationTrials(){
		TestOptions.getInstance().assertion(false, "Chip is not defined");
		// An empty array rather than null lets loops over the trials run zero times.
		return new Triplet[0]; 
	}
	
	@Override
	public int getNumOfTrials() {
		TestOptions.getInstance().assertion(false, "Chip is not defined");
		return -1;
	}
}
