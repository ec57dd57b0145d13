/*
 * Serves as the argument handler for an undefined chip: every interface method passes false to the
 * TestOptions assertion check with the message "Chip is not defined". Methods that must return
 * something then give an empty control-engine ConfigList, or -1 for the FIFO depth. A caller that
 * continues after the check therefore gets no register writes to emit.
 */
package galvoTor.argumentHandler.Common;

import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;

import controlResources.common.EngCapabilities;

import dsp.common.TestOptions;

import java.util.ListIterator;

import belnoTia.EqualSequences;
import belnoTia.ProcLevelType;

public class OptArgumentsUndefined implements IOptArguments {
    @Override
    public ConfigList getAGU1DArgumentSettingCfgList(AguArgument aguArg) {
        TestOptions.getInstance().assertion(false, "Chip is not defined");
        // The list is created empty, so adding it to any output emits no writes.
        return new ConfigList(EngCapabilities.EngineType.CONTROL);
    }

    @Override
    public ConfigList getAGU2DArgumentSettingCfgList(AguArgument aguArg) {
        TestOptions.getInstance().assertion(false, "Chip is not defined");
        return new ConfigList(EngCapabilities.EngineType.CONTROL);
    }

    @Override
    public ConfigList getFifoArgumentSettingCfgList(int seqId, AdaptiveFifoArgument arg) {
        TestOptions.getInstance().assertion(false, "Chip is not defined");
        return new ConfigList(EngCapabilities.EngineType.CONTROL);
    }

    @Override
    public void setConfigArgumentUsage(ListIterator<Config> litr) {
        TestOptions.getInstance().assertion(false, "Chip is not defined");
    }

    @Override
    public ConfigList getSimpleArgumentSettingCfgList(GenericArgument arg, Config config) {
        TestOptions.getInstance().assertion(false, "Chip is not defined");
        return new ConfigList(EngCapabilities.EngineType.CONTROL);
    }

    @Override
    public void checkPatternArguments(EqualSequences seq, ProcLevelType procLevelType) {
        TestOptions.getInstance().assertion(false, "Chip is not defined");
    }

    @Override
    public void alocArgId(EqualSequences sequences, FlnBankCfg currentFln, ProcLevelType procedureLevelType) {
        TestOptions.getInstance().assertion(false, "Chip is not defined");
    }

    @Override
    public int getFifoArgumentMaxDepth() {
        TestOptions.getInstance().assertion(false, "Chip is not defined");
        // A negative depth is returned once the check returns, so it cannot be read as a count of
        // FIFO entries.
        return -1;
    }
}
