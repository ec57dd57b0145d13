package cfgModel;

// the nest level of a queue is its ordinal; a procedure is always deeper than its caller
public enum NestLevel {
	NONE_PROC, NW_PROC_NEST_LEVEL, FLN_PROC_NEST_LEVEL, COMMAND_PROC_NEST_LEVEL, COMMAND_CHAIN_PROC_NEST_LEVEL, CROSS_NW_NEST_LEVEL
}
