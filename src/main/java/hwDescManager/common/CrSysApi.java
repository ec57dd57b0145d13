/*
 * Picks the per-chip ResourceAddr table from the chip set in HwDescApi and delegates each lookup
 * to it.
 */
package hwDescManager.common;

import configRegs.common.CfgConvRegisters;

import dsp.common.enums.ProcTypes;

// the register addresses of the chip
public class CrSysApi {

	public int getRegisterAddress(CfgConvRegisters reg) {
		switch (HwDescApi.getInstance().getCrSystem()) {
		case LYNX:
			return controlResources.lynx.ResourceAddr.getRegisterAddress(reg);
		case TIGER:
			return controlResources.tiger.ResourceAddr.getRegisterAddress(reg);
		// CARACAL and also UNDEFINED use the caracal table, so an unset chip still yields
		// addresses.
		default:
			return controlResources.caracal.ResourceAddr.getRegisterAddress(reg);
		}
	}

	public Integer getRmaBase(ProcTypes procType) {
		switch (HwDescApi.getInstance().getCrSystem()) {
		case LYNX:
			return controlResources.lynx.ResourceAddr.getCntrlRmaBase(procType);
		case TIGER:
			return controlResources.tiger.ResourceAddr.getCntrlRmaBase(procType);
		default:
			return controlResources.caracal.ResourceAddr.getCntrlRmaBase(procType);
		}
	}
}
