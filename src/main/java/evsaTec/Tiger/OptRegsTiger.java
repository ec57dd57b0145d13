/*
 * Supplies the Tiger chip's register addresses, control RMA bases and config-keeping rule to the
 * optimizer, which reaches it through OptInterfacesApi after setCrSystem(TIGER).
 */
package evsaTec.Tiger;

import cfgModel.Config;

import evsaTec.CaracalTiger.OptRegsCaracalTiger;
import evsaTec.common.IOptRegs;
import evsaTec.common.OptRegisters;

import controlResources.tiger.ResourceAddr;

import dsp.common.TestOptions;
import dsp.common.enums.ProcTypes;

public class OptRegsTiger implements IOptRegs {

	@Override
    public int getRegisterAddress(OptRegisters cfgReg) {
        // Each supported register maps to one fixed Tiger address; any register not listed hits
        // the default, which raises an assertion and returns -1 if that call returns.
        switch (cfgReg) {
            case DNN_REST_CALL_PROC:
                return 0x402ffff4;
            case DNN_REST_CSM_PROC_LOOP_VALUE:
                return 0x402fffcc;
            case DNN_REST_RETURN_PROC:
                return 0x402ffff0;
            case DNN_ARGUMENTS_REGS:
                return 0x402fef00;
            case DNN_AGU_ARG_CFG_REGS:
                return 0x402ff300;
            case DNN_ARGUMENTS_REGS_ARG_AGU_2D_PEEK_128:
                return 0x402ff100;
            case DNN_REST_ARG_DATA:
                return 0x402fffe8;
            case DNN_REST_STORE_HANDLER:
                return 0x402fffe4;
            default:
                TestOptions.getInstance().assertion(false, "Invalid Cfg Register");
                return -1;
        }
    }
	
	@Override
    public Integer getCntrlRmaBase(ProcTypes procType) {
        // Delegates to the Tiger ResourceAddr table.
        return ResourceAddr.getCntrlRmaBase(procType);
    }
    
    @Override
    public boolean keepConfig(Config config) {
        // Uses the shared Caracal/Tiger rule rather than a Tiger-specific one.
        return OptRegsCaracalTiger.keepConfig(config);
    }

}
