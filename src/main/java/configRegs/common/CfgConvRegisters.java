/*
 * Configuration registers whose address each chip's ResourceAddr resolves.
 */
package configRegs.common;

public enum CfgConvRegisters {
	DNN_REST_ARG_FIFO_CLR_0, DNN_REST_TRACE_ADD
}
