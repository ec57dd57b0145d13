/*
 * Maps RMA control blocks and configuration registers to LYNX word addresses.
 */
package controlResources.lynx;

import configRegs.common.CfgConvRegisters;

import controlResources.common.RmaId;

import dsp.common.enums.ProcTypes;

// LYNX CSM word addresses
public class ResourceAddr {

	public static Integer getCntrlRmaBase(ProcTypes procType) {
		// Control blocks sit 0x10 apart from 0x40; for example, RMA id 2 gives 0x60.
		return 0x40 + 0x10 * RmaId.getRmaId(procType);
	}

	public static int getRegisterAddress(CfgConvRegisters reg) {
		switch (reg) {
		case DNN_REST_ARG_FIFO_CLR_0:
			return 0x310;
		case DNN_REST_TRACE_ADD:
		// Any other register falls back to the trace address.
		default:
			return 0x30C;
		}
	}
}
