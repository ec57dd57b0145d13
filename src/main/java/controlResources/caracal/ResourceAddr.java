/*
 * Maps RMA control blocks and configuration registers to CARACAL addresses.
 */
package controlResources.caracal;

import configRegs.common.CfgConvRegisters;

import controlResources.common.RmaId;

import dsp.common.enums.ProcTypes;

// CARACAL register addresses
public class ResourceAddr {

	public static Integer getCntrlRmaBase(ProcTypes procType) {
		// Control blocks sit 0x1000 apart from 0x200000; for example, RMA id 2 gives 0x202000.
		return 0x200000 + 0x1000 * RmaId.getRmaId(procType);
	}

	public static int getRegisterAddress(CfgConvRegisters reg) {
		switch (reg) {
		case DNN_REST_ARG_FIFO_CLR_0:
			return 0x2FFFE0;
		case DNN_REST_TRACE_ADD:
		// Any other register falls back to the trace address.
		default:
			return 0x2FFFDC;
		}
	}
}
