/*
 * Procedure levels passed to argument checking and allocation.
 */
package belnoTia;

public enum ProcLevelType {

	NONE,
	FLN_LEVEL_PROC,
	COMMAND_CHAIN_LEVEL_PROC,
	COMMAND_LEVEL_PROC

}
