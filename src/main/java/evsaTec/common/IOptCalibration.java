/*
 * Declares the per-chip tuning numbers the optimizer reads: command-chain length, saving and call
 * limits, FLN procedure savings and argument caps, three command-procedure thresholds, AGU pattern
 * sequence counts and periods, FIFO settings and constant-duplication minimums. OptInterfacesApi
 * installs the Lynx or Caracal/Tiger implementation in setCrSystem, and CommandThreshold reads the
 * three threshold values through it.
 */
package evsaTec.common;

public interface IOptCalibration {
	public int getMinimumCommandChainSavingFactorCalibration();

	public void setMinimumCommandChainSavingFactorCalibration(int minimumCommandChainSavingFactorCalibration);

	public int getCommandsChainMinimumChainLengthCalibration();

	public void setCommandsChainMinimumChainLengthCalibration(int commandsChainMinimumChainLengthCalibration);

	public int getCommandsChainMaximumChainLengthCalibration();
	
	/**
	 * No setter is declared for this value, so it can only be read through this interface.
	 */
	public int getCommandsChainMaximumCommandsInQueue();
	
	public void setCommandsChainMaximumChainLengthCalibration(int commandsChainMaximumChainLengthCalibration) ;

	public int getCommandsChainMinimumSavingThresholdCalibration();

	public void setCommandsChainMinimumSavingThresholdCalibration(int commandsChainMinimumSavingThresholdCalibration);

	public int getCommandsChainMinimumCallProcs();

	public void setCommandsChainMinimumCallProcs(int commandsChainMinimumCallProcs);

	public int getMinConfigSavingFlnProcCalibration();

	public void setMinConfigSavingFlnProcCalibration(int minConfigSavingFlnProcCalibration);

	public int getMinSavingArgFactorFlnProcCalibration();

	public void setMinSavingArgFactorFlnProcCalibration(int minSavingArgFactorFlnProcCalibration);

	public int getMaxSimpleArgAllowedInFlnProcCalibration();

	public void setMaxSimpleArgAllowedInFlnProcCalibration(int maxSimpleArgAllowedInFlnProcCalibration);

	/**
	 * The three thresholds are boxed Integer, unlike the int values elsewhere, and are what
	 * CommandThreshold returns for the matching CommandProcThresholdEnum level.
	 */
	public Integer getLowCommandProcThresholdCalibration();

	public void setLowCommandProcThresholdCalibration(Integer lowCommandProcThresholdCalibration);

	public Integer getMiddleCommandProcThresholdCalibration();

	public void setMiddleCommandProcThresholdCalibration(Integer middleCommandProcThresholdCalibration);

	public Integer getHighCommandProcThresholdCalibration();

	public void setHighCommandProcThresholdCalibration(Integer highCommandProcThresholdCalibration);

	/**
	 * Sequence-count minimums are split into one- and two-dimensional AGU patterns; the period
	 * minimums below are split the same way.
	 */
	public int getMinNumOfSequencesForAgu1dPattern();

	public void setMinNumOfSequencesForAgu1dPattern(int minNumOfSequencesForAgu1dPattern);	
	
	public int getMinNumOfSequencesForAgu2dPattern();

	public void setMinNumOfSequencesForAgu2dPattern(int minNumOfSequencesForAgu2dPattern);

	public int getMinConfigSavingForCyclicFifoCalibration();

	public void setMinConfigSavingForCyclicFifoCalibration(int minConfigSavingForCyclicFifo);

	/**
	 * Boolean switches, unlike the numeric values around them; each has a matching setter.
	 */
	public boolean isUseFifoArgumentsAlsoInCommandChainProcLevel();

	public void setUseFifoArgumentsAlsoInCommandChainProcLevel(
			boolean isUseFifoArgumentsAlsoInCommandChainProcLevel);

	public boolean isImplementCyclicFifoArguments();

	public void setImplementCyclicFifoArguments(boolean isImplementCyclicFifoArguments);
	
	public int getMinimumNumberOfFlnConstantDuplication();
	
	public void setMinimumNumberOfFlnConstantDuplication(int minimumNumberOfFlnConstantDuplication);
	
	public int getMinimumNumberOfConstantsInCommand();

	public void setMinimumNumberOfConstantsInCommand(int minimumNumberOfConstantsInCommand);
	
	public int getMinimumPeriodFor1Dimension();
	
	public void setMinimumPeriodFor1Dimension(int minimumPeriodFor1Dimension);
	
	public int getMinimumPeriodFor2Dimension();
	
	public void setMinimumPeriodFor2Dimension(int minimumPeriodFor2Dimension);
	
	/**
	 * Read-only here like getCommandsChainMaximumCommandsInQueue: no matching setter is declared.
	 */
	public int getNonePatternUsingAgu1DSavingThreshold();

}
