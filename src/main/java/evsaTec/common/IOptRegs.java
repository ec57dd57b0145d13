/*
 * Declares per-chip register addresses, control RMA bases and the config-keeping check.
 */
package evsaTec.common;

import cfgModel.Config;

import dsp.common.enums.ProcTypes;

public interface IOptRegs {
	int getRegisterAddress(OptRegisters reg);
	
	Integer getCntrlRmaBase(ProcTypes procType);
	
	boolean keepConfig(Config cfg);
}
