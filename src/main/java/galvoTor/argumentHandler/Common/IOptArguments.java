/*
 * Declares what an arguments optimizer provides. This covers setting-config builders for AGU
 * 1D/2D, FIFO and simple arguments, and marking argument usage while iterating a config list. It
 * also covers checking pattern arguments, assigning argument ids for an FLN bank at a procedure
 * level, and reporting the maximum FIFO depth.
 */
package galvoTor.argumentHandler.Common;

import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;

import java.util.ListIterator;

import belnoTia.EqualSequences;
import belnoTia.ProcLevelType;

//interface for the arguments optimizer
public interface IOptArguments {

	public ConfigList getAGU1DArgumentSettingCfgList(AguArgument aguArg);
	public ConfigList getAGU2DArgumentSettingCfgList(AguArgument aguArg);
	public ConfigList getFifoArgumentSettingCfgList(int seqId, AdaptiveFifoArgument adaptiveFifoArg);
	public void setConfigArgumentUsage(ListIterator<Config> cfgIterator);
	public ConfigList getSimpleArgumentSettingCfgList(GenericArgument arg, Config cfg);
	public void checkPatternArguments(EqualSequences equalSeqFrame, ProcLevelType procLevelType);
	public void alocArgId(EqualSequences equalSeqFrame, FlnBankCfg flnBank, ProcLevelType procLevelType);
	public int getFifoArgumentMaxDepth();
	

}
