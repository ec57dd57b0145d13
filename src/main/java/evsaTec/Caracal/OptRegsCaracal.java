/*
 * Gives the Caracal variant of IOptRegs: a fixed address for each optimizer register role, control
 * RMA bases taken from ResourceAddr, and the keep-config rule shared with CaracalTiger.
 */
package evsaTec.Caracal;

import cfgModel.Config;

import evsaTec.CaracalTiger.OptRegsCaracalTiger;
import evsaTec.common.IOptRegs;
import evsaTec.common.OptRegisters;

import controlResources.caracal.ResourceAddr;

import dsp.common.TestOptions;
import dsp.common.enums.ProcTypes;

public class OptRegsCaracal implements IOptRegs {

	@Override
	public int getRegisterAddress(OptRegisters cfgReg) {
		switch (cfgReg) {
		case DNN_REST_CALL_PROC:
			return 0x2FFFF4;
		case DNN_REST_CSM_PROC_LOOP_VALUE:
			return 0x2FFFCC;
		case DNN_REST_RETURN_PROC:
			return 0x2FFFF0;
		case DNN_ARGUMENTS_REGS:
			return 0x2FEF00;
		case DNN_AGU_ARG_CFG_REGS:
			return 0x2FF300;
		case DNN_ARGUMENTS_REGS_ARG_AGU_2D_PEEK_128:
			return 0x2FF100;
		case DNN_REST_ARG_DATA:
			return 0x2FFFE8;
		case DNN_REST_STORE_HANDLER:
			return 0x2FFFE4;
		}
		// An OptRegisters value with no case above reaches this point, where the assertion reports
		// it and -1 is returned in place of an address.
		TestOptions.getInstance().assertion(false, "Invalid Cfg Register");
		return -1;
	}

	@Override
	public Integer getCntrlRmaBase(ProcTypes procType) {

		return ResourceAddr.getCntrlRmaBase(procType);
	}

	@Override
	public boolean keepConfig(Config config) {

		return OptRegsCaracalTiger.keepConfig(config);
	}
}
