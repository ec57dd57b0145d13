/*
 * Register strategy used before a chip is selected: each method raises a "Chip is not defined"
 * assertion and, if that returns, gives -1 for addresses and RMA bases and true from keepConfig.
 */
package evsaTec.common;

import cfgModel.Config;

import dsp.common.TestOptions;
import dsp.common.enums.ProcTypes;

public class OptRegsUndefined implements IOptRegs {

    @Override
    public int getRegisterAddress(OptRegisters reg) {
        TestOptions.getInstance().assertion(false, "Chip is not defined");
        return -1;
    }

    @Override
    public Integer getCntrlRmaBase(ProcTypes procType) {
        TestOptions.getInstance().assertion(false, "Chip is not defined");
        return -1;
    }

    @Override
    public boolean keepConfig(Config cfg) { 
        TestOptions.getInstance().assertion(false, "Chip is not defined");
        return true;
    }
}
