package controlResources.tiger;

import configRegs.common.CfgConvRegisters;

import dsp.common.enums.ProcTypes;

// TIGER register addresses: the CARACAL ones in the TIGER address window
public class ResourceAddr {
	private static final int tigerWindow = 0x40000000;

	public static Integer getCntrlRmaBase(ProcTypes procType) {
		return tigerWindow + controlResources.caracal.ResourceAddr.getCntrlRmaBase(procType);
	}

	public static int getRegisterAddress(CfgConvRegisters reg) {
		return tigerWindow + controlResources.caracal.ResourceAddr.getRegisterAddress(reg);
	}
}
