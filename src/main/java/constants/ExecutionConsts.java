/*
 * Defines named optimization levels, each built by adding the getValue() results of a fixed set of
 * OptimizationLevel members, plus a few fixed numeric settings. The levels nest: low adds
 * RmaLevelProcedures to noProc, middle adds chain, argument and loop members to low, high adds
 * CommandLevelProcedures to middle, and the two breakpoint levels add to high. All fields are
 * static and set once at class initialization, so getters return the same Integer each time.
 */
package constants;

import optimize.OptimizationLevel;

public class ExecutionConsts {
	
	public static final int CfgSizeMargin = 500;
	/**
	 * The default is the single AutomaticOptimization value, not one of the sums below.
	 */
	public static final Integer defaulOptLevel = OptimizationLevel.AutomaticOptimization.getValue();
	
	/**
	 * Getters expose the private level sums; no setter is declared, so the values stay as computed
	 * at class load.
	 */
	public static Integer getNoProc() {
		return noProc;
	}
	public static Integer getLowOptLevel() {
		return lowOptLevel;
	}
	public static Integer getMiddleOptLevel() {
		return middleOptLevel;
	}
	public static Integer getHighOptLevel() {
		return highOptLevel;
	}
	public static Integer getBpExceptSdspaOptLevel() {
		return bpExceptSdspaOptLevel;
	}
	/**
	 * Base set shared by every level below; it differs from lowOptLevel only by lacking
	 * RmaLevelProcedures.
	 */
	private static Integer noProc = OptimizationLevel.ConstantFlnLevelOpt.getValue() + OptimizationLevel.ConstantNetworkLevelOpt.getValue() + OptimizationLevel.NullAndOpenCommandsOpt.getValue() + OptimizationLevel.SortCommands.getValue() 
			+ OptimizationLevel.ConstantIntersectionOpt.getValue() + OptimizationLevel.Caching.getValue();
	private static Integer lowOptLevel = OptimizationLevel.ConstantFlnLevelOpt.getValue() + OptimizationLevel.ConstantNetworkLevelOpt.getValue() + OptimizationLevel.NullAndOpenCommandsOpt.getValue() + OptimizationLevel.SortCommands.getValue() 
			+ OptimizationLevel.RmaLevelProcedures.getValue() 
			+ OptimizationLevel.ConstantIntersectionOpt.getValue() + OptimizationLevel.Caching.getValue();
	/**
	 * Equals lowOptLevel plus CommandsChainLevelProcedures, NoneDuplicationArguments,
	 * FifoArguments, AguArguments and ProcLoopOpt.
	 */
	private static Integer middleOptLevel = OptimizationLevel.ConstantFlnLevelOpt.getValue() + OptimizationLevel.ConstantNetworkLevelOpt.getValue() + OptimizationLevel.NullAndOpenCommandsOpt.getValue() + OptimizationLevel.SortCommands.getValue() 
			+ OptimizationLevel.RmaLevelProcedures.getValue() + OptimizationLevel.CommandsChainLevelProcedures.getValue() 
			+ OptimizationLevel.NoneDuplicationArguments.getValue() + OptimizationLevel.FifoArguments.getValue() +  OptimizationLevel.AguArguments.getValue()
			+ OptimizationLevel.ConstantIntersectionOpt.getValue() + OptimizationLevel.ProcLoopOpt.getValue() + OptimizationLevel.Caching.getValue();
	/**
	 * Equals middleOptLevel plus CommandLevelProcedures, so it includes every member used by the
	 * lower levels.
	 */
	private static Integer highOptLevel = OptimizationLevel.ConstantFlnLevelOpt.getValue() + OptimizationLevel.ConstantNetworkLevelOpt.getValue() + OptimizationLevel.NullAndOpenCommandsOpt.getValue() + OptimizationLevel.SortCommands.getValue() 
			+ OptimizationLevel.RmaLevelProcedures.getValue() + OptimizationLevel.CommandsChainLevelProcedures.getValue() 
			+ OptimizationLevel.CommandLevelProcedures.getValue()
			+ OptimizationLevel.NoneDuplicationArguments.getValue() + OptimizationLevel.FifoArguments.getValue() +  OptimizationLevel.AguArguments.getValue()
			+ OptimizationLevel.ConstantIntersectionOpt.getValue() + OptimizationLevel.ProcLoopOpt.getValue() + OptimizationLevel.Caching.getValue();
	/**
	 * Static fields initialize in textual order, so this must stay below highOptLevel; placed
	 * above it, it would copy a still-null value.
	 */
	public static final Integer maxOptLevel = highOptLevel;
	/**
	 * Equals highOptLevel minus CommandsChainLevelProcedures and ProcLoopOpt, keeping the
	 * command-level procedures.
	 */
	private static Integer highExcludeCommandChainOptLevel = OptimizationLevel.ConstantFlnLevelOpt.getValue() + OptimizationLevel.ConstantNetworkLevelOpt.getValue() + OptimizationLevel.NullAndOpenCommandsOpt.getValue() + OptimizationLevel.SortCommands.getValue() 
			+ OptimizationLevel.RmaLevelProcedures.getValue() + OptimizationLevel.CommandLevelProcedures.getValue()
			+ OptimizationLevel.NoneDuplicationArguments.getValue() + OptimizationLevel.FifoArguments.getValue() +  OptimizationLevel.AguArguments.getValue()
			+ OptimizationLevel.ConstantIntersectionOpt.getValue()+ OptimizationLevel.Caching.getValue();
	/**
	 * Equals bpOptLevel plus LeaveBpSDSPA.
	 */
	private static Integer bpExceptSdspaOptLevel = OptimizationLevel.ConstantFlnLevelOpt.getValue() + OptimizationLevel.ConstantNetworkLevelOpt.getValue() + OptimizationLevel.NullAndOpenCommandsOpt.getValue() + OptimizationLevel.SortCommands.getValue() 
			+ OptimizationLevel.RmaLevelProcedures.getValue() + OptimizationLevel.CommandsChainLevelProcedures.getValue() 
			+ OptimizationLevel.CommandLevelProcedures.getValue()
			+ OptimizationLevel.NoneDuplicationArguments.getValue() + OptimizationLevel.FifoArguments.getValue() + OptimizationLevel.AguArguments.getValue()
			+ OptimizationLevel.ConstantIntersectionOpt.getValue() + OptimizationLevel.ProcLoopOpt.getValue() + OptimizationLevel.Caching.getValue()
			+ OptimizationLevel.BreakpointOpt.getValue() + OptimizationLevel.LeaveBpSDSPA.getValue();
	/**
	 * Equals highOptLevel plus BreakpointOpt.
	 */
	private static Integer bpOptLevel = OptimizationLevel.ConstantFlnLevelOpt.getValue() + OptimizationLevel.ConstantNetworkLevelOpt.getValue() + OptimizationLevel.NullAndOpenCommandsOpt.getValue() + OptimizationLevel.SortCommands.getValue() 
			+ OptimizationLevel.RmaLevelProcedures.getValue() + OptimizationLevel.CommandsChainLevelProcedures.getValue() 
			+ OptimizationLevel.CommandLevelProcedures.getValue()
			+ OptimizationLevel.NoneDuplicationArguments.getValue() + OptimizationLevel.FifoArguments.getValue() + OptimizationLevel.AguArguments.getValue()
			+ OptimizationLevel.ConstantIntersectionOpt.getValue() + OptimizationLevel.ProcLoopOpt.getValue() + OptimizationLevel.Caching.getValue()
			+ OptimizationLevel.BreakpointOpt.getValue();
	private static final int bpSteps = 2;	
	
	public static int getBpSteps() {
		return bpSteps;
	}
	public static Integer getBpOptLevel() {
		return bpOptLevel;
	}
	public static Integer getHighExcludeCommandChainOptLevel() {
		return highExcludeCommandChainOptLevel;
	}
	public static final Integer excludeNoneRma = -1;

}
