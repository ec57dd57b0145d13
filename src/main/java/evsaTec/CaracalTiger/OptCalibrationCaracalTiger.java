/*
 * Holds the CaracalTiger tuning values for the optimizer behind IOptCalibration, as public mutable
 * fields with defaults set at construction. Each getter returns its field and each setter
 * overwrites it with no range or ordering check, so callers cannot tell a value set through a
 * setter from one written straight to the field. Only commandsChainMaximumCommandsInQueue has a
 * getter with no matching setter.
 */
package evsaTec.CaracalTiger;

import evsaTec.common.IOptCalibration;

public class OptCalibrationCaracalTiger implements IOptCalibration {

	/**
	 * Every field is public, so other code can change a value without its setter, and a fresh
	 * instance always starts from these defaults.
	 */
	public int minimumCommandChainSavingFactorCalibration = 20;
	/**
	 * The chain length bounds default to 3 and 120, and nothing keeps the minimum below the
	 * maximum once either one is set.
	 */
	public int commandsChainMinimumChainLengthCalibration = 3;
	public int commandsChainMaximumChainLengthCalibration = 120;
	/**
	 * Readable through getCommandsChainMaximumCommandsInQueue, but with no setter here it changes
	 * only by writing the field itself.
	 */
	public int commandsChainMaximumCommandsInQueue = 8000;
	public int commandsChainMinimumSavingThresholdCalibration = 80;
	public int commandsChainMinimumCallProcs = 3;
	public int minConfigSavingFlnProcCalibration = 40;
	public int minSavingArgFactorFlnProcCalibration = 20;
	public int maxSimpleArgAllowedInFlnProcCalibration = 128;
	/**
	 * The three command-proc thresholds are boxed Integers rising 10, 500, 1000; their setters
	 * accept null, and a caller that unboxes a null gets a NullPointerException.
	 */
	public Integer lowCommandProcThresholdCalibration = 10;
	public Integer middleCommandProcThresholdCalibration = 500;
	public Integer highCommandProcThresholdCalibration = 1000;
	/**
	 * The 2D defaults are stricter than the 1D ones: 10 sequences against 5 here, and a minimum
	 * period of 10 against 4 below.
	 */
	public int minNumOfSequencesForAgu1dPattern = 5;
	public int minNumOfSequencesForAgu2dPattern = 10;
	public int minConfigSavingForCyclicFifoCalibration = 10;
	/**
	 * Upper-case field name; its setter assigns it without this because the parameter name differs
	 * in case. It defaults to off while implementCyclicFifoArguments defaults to on.
	 */
	public boolean UseFifoArgumentsAlsoInCommandChainProcLevel = false;
	public boolean implementCyclicFifoArguments = true;
	/**
	 * These two minimums default to 2 and 10 and, like the other int fields, are only read and
	 * written by plain getters and setters here.
	 */
	public int minimumNumberOfFlnConstantDuplication = 2; 
	public int minimumNumberOfConstantsInCommand = 10; 
	public int minimumPeriodFor1Dimension = 4;
	public int minimumPeriodFor2Dimension = 10;
	public int nonePatternUsingAgu1DSavingThreshold = 20;

	@Override
	public int getMinimumCommandChainSavingFactorCalibration() {
		return minimumCommandChainSavingFactorCalibration;
	}

	@Override
	public void setMinimumCommandChainSavingFactorCalibration(int minimumCommandChainSavingFactorCalibration) {
		// Setters take any int, zero and negatives included, and store it as given.
		this.minimumCommandChainSavingFactorCalibration = minimumCommandChainSavingFactorCalibration;
	}

	@Override
	public int getCommandsChainMinimumChainLengthCalibration() {
		return commandsChainMinimumChainLengthCalibration;
	}

	@Override
	public void setCommandsChainMinimumChainLengthCalibration(int commandsChainMinimumChainLengthCalibration) {
		// A minimum above commandsChainMaximumChainLengthCalibration is not rejected; the pair is
		// stored as given.
		this.commandsChainMinimumChainLengthCalibration = commandsChainMinimumChainLengthCalibration;
	}

	@Override
	public int getCommandsChainMaximumChainLengthCalibration() {
		return commandsChainMaximumChainLengthCalibration;
	}

	@Override
	public void setCommandsChainMaximumChainLengthCalibration(int commandsChainMaximumChainLengthCalibration) {
		this.commandsChainMaximumChainLengthCalibration = commandsChainMaximumChainLengthCalibration;
	}

	@Override
	public int getCommandsChainMinimumSavingThresholdCalibration() {
		return commandsChainMinimumSavingThresholdCalibration;
	}

	@Override
	public void setCommandsChainMinimumSavingThresholdCalibration(int commandsChainMinimumSavingThresholdCalibration) {
		this.commandsChainMinimumSavingThresholdCalibration = commandsChainMinimumSavingThresholdCalibration;
	}

	@Override
	public int getCommandsChainMinimumCallProcs() {
		return commandsChainMinimumCallProcs;
	}

	@Override
	public void setCommandsChainMinimumCallProcs(int commandsChainMinimumCallProcs) {
		this.commandsChainMinimumCallProcs = commandsChainMinimumCallProcs;
	}

	@Override
	public int getMinConfigSavingFlnProcCalibration() {
		return minConfigSavingFlnProcCalibration;
	}

	@Override
	public void setMinConfigSavingFlnProcCalibration(int minConfigSavingFlnProcCalibration) {
		this.minConfigSavingFlnProcCalibration = minConfigSavingFlnProcCalibration;
	}

	@Override
	public int getMinSavingArgFactorFlnProcCalibration() {
		return minSavingArgFactorFlnProcCalibration;
	}

	@Override
	public void setMinSavingArgFactorFlnProcCalibration(int minSavingArgFactorFlnProcCalibration) {
		this.minSavingArgFactorFlnProcCalibration = minSavingArgFactorFlnProcCalibration;
	}

	@Override
	public int getMaxSimpleArgAllowedInFlnProcCalibration() {
		return maxSimpleArgAllowedInFlnProcCalibration;
	}

	@Override
	public void setMaxSimpleArgAllowedInFlnProcCalibration(int maxSimpleArgAllowedInFlnProcCalibration) {
		this.maxSimpleArgAllowedInFlnProcCalibration = maxSimpleArgAllowedInFlnProcCalibration;
	}

	@Override
	public Integer getLowCommandProcThresholdCalibration() {
		// Returns the boxed value itself, which is null if a setter stored null.
		return lowCommandProcThresholdCalibration;
	}

	@Override
	public void setLowCommandProcThresholdCalibration(Integer lowCommandProcThresholdCalibration) {
		this.lowCommandProcThresholdCalibration = lowCommandProcThresholdCalibration;
	}

	@Override
	public Integer getMiddleCommandProcThresholdCalibration() {
		return middleCommandProcThresholdCalibration;
	}

	@Override
	public void setMiddleCommandProcThresholdCalibration(Integer middleCommandProcThresholdCalibration) {
		// The middle threshold is not checked against the low and high ones, so the 10 < 500 <
		// 1000 order holds only for the defaults.
		this.middleCommandProcThresholdCalibration = middleCommandProcThresholdCalibration;
	}

	@Override
	public Integer getHighCommandProcThresholdCalibration() {
		return highCommandProcThresholdCalibration;
	}

	@Override
	public void setHighCommandProcThresholdCalibration(Integer highCommandProcThresholdCalibration) {
		this.highCommandProcThresholdCalibration = highCommandProcThresholdCalibration;
	}

	@Override
	public int getMinNumOfSequencesForAgu1dPattern() {
		return minNumOfSequencesForAgu1dPattern;
	}

	@Override
	public void setMinNumOfSequencesForAgu1dPattern(int minNumOfSequencesForAgu1dPattern) {
		this.minNumOfSequencesForAgu1dPattern = minNumOfSequencesForAgu1dPattern;
	}

	@Override
	public int getMinNumOfSequencesForAgu2dPattern() {
		return minNumOfSequencesForAgu2dPattern;
	}

	@Override
	public void setMinNumOfSequencesForAgu2dPattern(int minNumOfSequencesForAgu2dPattern) {
		this.minNumOfSequencesForAgu2dPattern = minNumOfSequencesForAgu2dPattern;
	}

	@Override
	public int getMinConfigSavingForCyclicFifoCalibration() {
		return minConfigSavingForCyclicFifoCalibration;
	}

	@Override
	public void setMinConfigSavingForCyclicFifoCalibration(int minConfigSavingForCyclicFifoCalibration) {
		this.minConfigSavingForCyclicFifoCalibration = minConfigSavingForCyclicFifoCalibration;
	}

	@Override
	public boolean isUseFifoArgumentsAlsoInCommandChainProcLevel() {
		return UseFifoArgumentsAlsoInCommandChainProcLevel;
	}

	@Override
	public void setUseFifoArgumentsAlsoInCommandChainProcLevel(boolean useFifoArgumentsAlsoInCommandChainProcLevel) {
		// No this prefix is needed: the parameter starts lower case and the field upper case, so
		// the names do not clash.
		UseFifoArgumentsAlsoInCommandChainProcLevel = useFifoArgumentsAlsoInCommandChainProcLevel;
	}

	@Override
	public boolean isImplementCyclicFifoArguments() {
		return implementCyclicFifoArguments;
	}

	@Override
	public void setImplementCyclicFifoArguments(boolean implementCyclicFifoArguments) {
		this.implementCyclicFifoArguments = implementCyclicFifoArguments;
	}

	@Override
	public int getMinimumNumberOfFlnConstantDuplication() {
		return minimumNumberOfFlnConstantDuplication;
	}

	@Override
	public void setMinimumNumberOfFlnConstantDuplication(int minimumNumberOfFlnConstantDuplication) {
		this.minimumNumberOfFlnConstantDuplication = minimumNumberOfFlnConstantDuplication;
	}

	@Override
	public int getMinimumNumberOfConstantsInCommand() {
		return minimumNumberOfConstantsInCommand;
	}

	@Override
	public void setMinimumNumberOfConstantsInCommand(int minimumNumberOfConstantsInCommand) {
		this.minimumNumberOfConstantsInCommand = minimumNumberOfConstantsInCommand;
	}

	@Override
	public int getMinimumPeriodFor1Dimension() {
		return minimumPeriodFor1Dimension;
	}

	@Override
	public void setMinimumPeriodFor1Dimension(int minimumPeriodFor1Dimension) {
		this.minimumPeriodFor1Dimension = minimumPeriodFor1Dimension;
	}

	@Override
	public int getMinimumPeriodFor2Dimension() {
		return minimumPeriodFor2Dimension;
	}

	@Override
	public void setMinimumPeriodFor2Dimension(int minimumPeriodFor2Dimension) {
		this.minimumPeriodFor2Dimension = minimumPeriodFor2Dimension;
	}

	@Override
	public int getNonePatternUsingAgu1DSavingThreshold() {
		return nonePatternUsingAgu1DSavingThreshold;
	}

	public void setNonePatternUsingAgu1DSavingThreshold(int nonePatternUsingAgu1DSavingThreshold) {
		this.nonePatternUsingAgu1DSavingThreshold = nonePatternUsingAgu1DSavingThreshold;
	}

	@Override
	public int getCommandsChainMaximumCommandsInQueue() {
		// Reflects the field, which stays at 8000 unless some code assigns it directly.
		return commandsChainMaximumCommandsInQueue;
	}

}
