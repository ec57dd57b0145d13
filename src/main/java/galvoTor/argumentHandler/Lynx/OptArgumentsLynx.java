/*
 * Handles arguments for the Lynx chip: it decides whether a repeated config sequence may be
 * recorded as a procedure, allocates hardware argument ids for it, and turns argument values into
 * control-engine register writes. checkPatternArguments inspects row 0 of a sequence and can clear
 * recordProcedure, mark entries NONE and clear their argument entries. alocArgId allocates only
 * while that flag is true. The setting methods map an argument id to register addresses, and
 * setConfigArgumentUsage points a config at the same address the simple setting wrote.
 */
package galvoTor.argumentHandler.Lynx;

import asminstruction.CSMAddresses;
import asminstruction.ClirHwOpcodeSet;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;

import constants.ValueType;

import controlResources.common.ArgumentDescriptor;
import controlResources.common.ArgumentDescriptor.ArgumentReadMode;
import controlResources.common.ArgumentDescriptor.ArgumentType;
import controlResources.common.EngCapabilities.EngineType;
import controlResources.common.OpcodeType;
import controlResources.lynx.ArgumentResourcesLynx;

import dsp.common.Tuple2;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;

import belnoTia.EqualSequences;
import belnoTia.ProcLevelType;

import galvoTor.argumentHandler.Common.AdaptiveAguArgument;
import galvoTor.argumentHandler.Common.AdaptiveFifoArgument;
import galvoTor.argumentHandler.Common.AguArgument;
import galvoTor.argumentHandler.Common.AllocateArguments;
import galvoTor.argumentHandler.Common.FifoArgument;
import galvoTor.argumentHandler.Common.GenericArgument;
import galvoTor.argumentHandler.Common.IOptArguments;

public class OptArgumentsLynx implements IOptArguments {

    /**
     * Resets the three allocation sets, then hands each hardware argument to AllocateArguments by
     * kind. The checks are independent, so an entry matching two kinds is allocated for both. The
     * loop condition re-reads recordProcedure, so if the flag turns false during allocation, the
     * remaining configs are skipped.
     */
    public void alocArgId(EqualSequences sequences, FlnBankCfg currentFln, ProcLevelType procedureLevelType) {

        // Shared by every AGU allocation in this call, so values recorded for one config are seen
        // by later ones.
        Map<Long, Tuple2<Integer, Integer>> aguArgumentValuesHash = new HashMap<Long, Tuple2<Integer, Integer>>();
        sequences.currentSequenceAguArgAllocation = new TreeSet<Integer>();
        sequences.currentSequenceFifoArgAllocation = new TreeSet<Integer>();
        sequences.currentSequenceSimpleArgAllocation = new TreeSet<Integer>();
        Command pushPopCommand = new Command(false);

        AllocateArguments allocArg = new AllocateArguments(sequences, currentFln, procedureLevelType);
        if (sequences.recordProcedure) {
            for (int configIndex = 0; configIndex < sequences.numOfConfigsInSequence && sequences.recordProcedure; configIndex++) {
                if (sequences.argumentArr[configIndex].isAguHwArgument()) {
                    allocArg.allocateAguArgument(aguArgumentValuesHash, configIndex);
                }

                if (sequences.argumentArr[configIndex].isFifoHwArgument()) {
                    allocArg.allocateFifoArgument(pushPopCommand, configIndex);
                }

                if (sequences.argumentArr[configIndex].isNormalHwArgument()) {
                    allocArg.allocateSimpleArgument(configIndex);
                }
            }
        }
    }


    /**
     * Writes only for AGU1DArgument and AdaptiveAGU1DArgument; any other type returns an empty
     * list. The slot is the id minus FirstAguArgumentNumber. With an id two above that number,
     * base, inc and repeat go to 1030, 1031 and 1032.
     */
    public ConfigList getAGU1DArgumentSettingCfgList(AguArgument aguArg) {
        ConfigList cfgList = new ConfigList(EngineType.CONTROL);

        if ((aguArg.argDesc.getArgType() == ArgumentType.AGU1DArgument) || (aguArg.argDesc.getArgType() == ArgumentType.AdaptiveAGU1DArgument)) {

            // Each AGU argument occupies three registers (base, inc, repeat) starting at 1024
            Integer baseAddres = 1024 + 3 *
                    (aguArg.argDesc.getArgumentId() - ArgumentResourcesLynx.FirstAguArgumentNumber);
            Integer incAddres = 1024 + 3 * (aguArg.argDesc.getArgumentId() -
                    ArgumentResourcesLynx.FirstAguArgumentNumber) + 1;
            Integer rptAddres = 1024 + 3 * (aguArg.argDesc.getArgumentId() -
                    ArgumentResourcesLynx.FirstAguArgumentNumber) + 2;

            cfgList.add(new Config(baseAddres, "AGU 1D ARGUMENT BASE", aguArg.base,
                    new OpcodeType(), aguArg.argDesc));

            cfgList.add(new Config(incAddres, "AGU 1D ARGUMENT INC", aguArg.inc,
                    new OpcodeType(), aguArg.argDesc));
            cfgList.add(new Config(rptAddres, "AGU 1D ARGUMENT REPEAT", aguArg.repeat,
                    new OpcodeType(), aguArg.argDesc));
        }
        return cfgList;
    }

    /**
     * Checks no argument type. The argument takes two slots: base, inc and repeat of its own slot,
     * then inc and repeat of the next, whose base is left alone. With an id equal to
     * FirstAguArgumentNumber, the writes go to 1024, 1025, 1026, 1028 and 1029.
     */
    public ConfigList getAGU2DArgumentSettingCfgList(AguArgument aguArg) {
        ConfigList cfgList = new ConfigList(EngineType.CONTROL);

        Integer baseAddres = 1024 + 3 *
                (aguArg.argDesc.getArgumentId() - ArgumentResourcesLynx.FirstAguArgumentNumber);
        Integer incAddres = 1024 + 3 * (aguArg.argDesc.getArgumentId() -
                ArgumentResourcesLynx.FirstAguArgumentNumber) + 1;
        Integer rptAddres = 1024 + 3 * (aguArg.argDesc.getArgumentId() -
                ArgumentResourcesLynx.FirstAguArgumentNumber) + 2;

        cfgList.add(new Config(baseAddres, "AGU 2D ARGUMENT BASE", aguArg.base,
                new OpcodeType(), aguArg.argDesc));
        cfgList.add(new Config(incAddres, "AGU 2D ARGUMENT INC 0", aguArg.inc,
                new OpcodeType(), aguArg.argDesc));
        cfgList.add(new Config(rptAddres, "AGU 2D ARGUMENT REPEAT 0", aguArg.repeat,
                new OpcodeType(), aguArg.argDesc));

        // The second dimension uses the inc/repeat registers of the next argument slot
        incAddres = 1024 + 3 *
                (aguArg.argDesc.getArgumentId() + 1 -
                        ArgumentResourcesLynx.FirstAguArgumentNumber) + 1;
        rptAddres = 1024 + 3 * (aguArg.argDesc.getArgumentId() + 1 -
                ArgumentResourcesLynx.FirstAguArgumentNumber) + 2;

        cfgList.add(new Config(incAddres, "AGU 2D ARGUMENT INC 1", aguArg.inc2,
                new OpcodeType(), aguArg.argDesc));
        // Bit 15 is ORed onto repeat2, so a repeat2 of 5 is written as 32773.
        cfgList.add(new Config(rptAddres, "AGU 2D ARGUMENT REPEAT 1", (1 << 15 | aguArg.repeat2),
                new OpcodeType(), aguArg.argDesc));
        return cfgList;
    }

    public int getFifoArgumentMaxDepth() {
        return ArgumentResourcesLynx.fifoArgumentMaxDepth;
    }

    /**
     * Looks up the FifoArgument stored for seqId and returns an empty list when there is none.
     * Otherwise each value becomes a WrImm2Arg write to the same register, id plus
     * NORMAL_ARGUMENTS_BANK, in list order. Each write is labelled like FIFO_ARGUMENT[3]-name for
     * id 3.
     */
    public ConfigList getFifoArgumentSettingCfgList(int seqId, AdaptiveFifoArgument arg) {
        ConfigList cfgList = new ConfigList(EngineType.CONTROL);

        Integer regAddress = arg.getArgDesc().getArgumentId() + CSMAddresses.NORMAL_ARGUMENTS_BANK;
        String argId = "[" + (arg.getArgDesc().getArgumentId()) + "]-";

        Map<Integer, FifoArgument> adaptiveFifoArg = arg.getAdaptiveFifoArg();
        FifoArgument fifoArg = adaptiveFifoArg.get(seqId);

        if (fifoArg != null) {
            for (int i = 0; i < fifoArg.fifoValuesList.size(); i++) {
                cfgList.add(new Config(regAddress, "FIFO_ARGUMENT" + argId + fifoArg.strName, fifoArg.fifoValuesList.get(i),
                        new OpcodeType(ClirHwOpcodeSet.WrImm2Arg), fifoArg.getArgDesc()));
            }
        }
        return cfgList;
    }

    /**
     * Chooses writes by type, all WrImm2Arg at or just after id plus NORMAL_ARGUMENTS_BANK; other
     * types give an empty list. The cyclic and AGU simple cases cast arg to their adaptive class
     * and read the map entry keyed 0. That entry must exist, and for the cyclic case it must hold
     * at least two values.
     */
    public ConfigList getSimpleArgumentSettingCfgList(GenericArgument arg, Config config) {
        ConfigList cfgList = new ConfigList(EngineType.CONTROL);
        ArgumentDescriptor argDesc = arg.getArgDesc();
        Integer argAddres = argDesc.getArgumentId() + CSMAddresses.NORMAL_ARGUMENTS_BANK;

        if (arg.getArgDesc().getArgType() == ArgumentType.NormalArgument) {
            cfgList.add(new Config(argAddres, "SIMPLE ARGUMENT ", config.value,
                    new OpcodeType(ClirHwOpcodeSet.WrImm2Arg), argDesc));

        } else if (arg.getArgDesc().getArgType() == ArgumentType.CyclicPeriod2Argument) {
            // The first value goes one register above the argument address, which is where
            // setConfigArgumentUsage points a CyclicPeriod2Argument reader.
            cfgList.add(new Config(argAddres + 1, "SIMPLE ARGUMENT ",
                    ((AdaptiveFifoArgument) arg).getAdaptiveFifoArg().get(0).fifoValuesList.get(0),
                    new OpcodeType(ClirHwOpcodeSet.WrImm2Arg), argDesc));

            cfgList.add(new Config(argAddres, "SIMPLE ARGUMENT ",
                    ((AdaptiveFifoArgument) arg).getAdaptiveFifoArg().get(0).fifoValuesList.get(1),
                    new OpcodeType(ClirHwOpcodeSet.WrImm2Arg), argDesc));
        } else if (arg.getArgDesc().getArgType() == ArgumentType.AGU1DArgumentSimple) {
            int base = ((AdaptiveAguArgument) arg).getAdaptiveAguArg().get(0).base;
            int inc = ((AdaptiveAguArgument) arg).getAdaptiveAguArg().get(0).inc;

            // Base goes at the argument address and inc at the next one, for example 100 and 101;
            // repeat is not written.
            cfgList.add(new Config(argAddres, "SIMPLE ARGUMENT ", base,
                    new OpcodeType(ClirHwOpcodeSet.WrImm2Arg), argDesc));
            cfgList.add(new Config(argAddres + 1, "SIMPLE ARGUMENT ", inc,
                    new OpcodeType(ClirHwOpcodeSet.WrImm2Arg), argDesc));

        }


        return cfgList;
    }


    /**
     * Works on litr.previous(), so the iterator needs a previous element, and its cursor moves
     * back one. The value becomes the address to read: NORMAL_ARGUMENTS_BANK plus the id, or plus
     * one more for CyclicPeriod2Argument.
     */
    public void setConfigArgumentUsage(ListIterator<Config> litr) {

        Config config = litr.previous();
        config.value = config.getArgumentDescriptor().getArgumentId();
        if (config.getArgumentDescriptor().getArgType() == ArgumentType.CyclicPeriod2Argument) {
            config.value = CSMAddresses.NORMAL_ARGUMENTS_BANK + config.getArgumentDescriptor().getArgumentId() + 1;
        } else {
            config.value = CSMAddresses.NORMAL_ARGUMENTS_BANK + config.getArgumentDescriptor().getArgumentId();
        }
        if (config.getArgumentDescriptor().getArgType() == ArgumentType.NormalArgument) {
            // Forcing this mode makes the check below choose WrArg2Imm. Other types keep their own
            // mode and get WrAdvArg2Imm unless they are already ReadDoNotUpdate.
            config.getArgumentDescriptor().setArgReadMode(ArgumentReadMode.ReadDoNotUpdate);
        }

        if (config.getArgumentDescriptor().getArgReadMode() == ArgumentReadMode.ReadDoNotUpdate) {
            config.setConfigType(new OpcodeType(ClirHwOpcodeSet.WrArg2Imm));
        } else {
            config.setConfigType(new OpcodeType(ClirHwOpcodeSet.WrAdvArg2Imm));
        }
        config.addrStr = "SET_ARGUMENT_" + config.addrStr;
        // Must stay after every read of the descriptor's type, id and mode above.
        config.getArgumentDescriptor().clear();
        config.setArgumentConfig(true);
    }


    /**
     * Scans each index using row 0 only. A non-constant value on a Chir config, or on one whose
     * CLIR opcode is not WrImm2Imm, stops recording. Of the argument configs, only NormalArgument
     * read as ReadDoNotUpdate may stay; any other type except NoneArgument is disqualified. The
     * loop continues after the flag drops, so every disallowed entry is still marked, and the flag
     * is never set back to true here.
     */
    public void checkPatternArguments(EqualSequences seq, ProcLevelType procLevelType) {
        for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; cfgIndx++) {
            if (seq.valueType[cfgIndx] != ValueType.CONSTANT) {
                if (seq.configs[0][cfgIndx].getConfigType().isChir()) {
                    seq.recordProcedure = false;
                }

                if (seq.configs[0][cfgIndx].getConfigType().getClirOpcode() != ClirHwOpcodeSet.WrImm2Imm) {
                    seq.recordProcedure = false;
                }
            }

            if (seq.configs[0][cfgIndx].isArgumentConfig()) {
                if (seq.configs[0][cfgIndx].getArgumentDescriptor().getArgType() != ArgumentType.NoneArgument) {
                    if ((seq.configs[0][cfgIndx].getArgumentDescriptor().getArgType() == ArgumentType.NormalArgument) &&
                            (seq.configs[0][cfgIndx].getArgumentDescriptor().getArgReadMode() == ArgumentReadMode.ReadDoNotUpdate)) {
                        // This is NormalArgument with ReadDoNotUpdate read mode. Therefore it is allowed
                    } else {
                        // This is configuration with argument that is not allowed and should not be optimized
                        seq.valueType[cfgIndx] = ValueType.NONE;
                        seq.argumentArr[cfgIndx].clear();
                        seq.recordProcedure = false;
                    }
                }
            }
        }
    }
}
