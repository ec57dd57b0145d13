/*
 * Bit flags for optimization passes; each constant holds its own bit, which isOptimized tests
 * against the level returned by OptimizationExection.getOptimizationLevel.
 */
package optimize;

import execution.OptimizationExection;

public enum OptimizationLevel {
	None(0),
	ConstantFlnLevelOpt(1),
	ConstantNetworkLevelOpt(2),
	NullAndOpenCommandsOpt(4),
	SortCommands(8),
	RmaLevelProcedures(0x10),
	CommandLevelProcedures(0x20),
	BreakpointOpt(0x40),
	
	ConstantIntersectionOpt(0x80),
	NoneDuplicationArguments(0x100),
	AguArguments(0x200),
	Caching(0x400),
	ProcLoopOpt(0x800),
	FifoArguments(0X1000),
	CommandsChainLevelProcedures(0X2000),
	MaxOptLevel(0X4000),
	AutomaticOptimization(0x8000),
	LeaveBpSDSPA(0x10000),
	LeaveBpSDSPC(0x20000),
	LeaveBpCPL2ToL2(0x40000),
	LeaveBpCPL2TOL1C(0x80000),
	LeaveBpCONTROL(0x100000),
	
	InfiniteNumberOfResources(0x200000),
	SkipNwProcedure(0x400000),
	CancelLynxDuplication(0x800000)
	
	;

	private int value;

	OptimizationLevel(int value) {
		this.value=value;
	}
	
	public int getValue() {
		return value;
	}
	/**
	 * True when this flag's bit is set in the current level, e.g. level 0xC enables
	 * NullAndOpenCommandsOpt and SortCommands; None, with value 0, always gives false.
	 */
	public boolean isOptimized() {
		Integer actualOptLevel = OptimizationExection.getOptimizationLevel();
		if ((actualOptLevel & value) > 0){
			return true;
		}
		return false;
	}

}
