/*
 * Builds control-engine register writes that load hardware arguments for one chip family, and
 * prepares sequence groups for argument-id allocation. The AGU builders subtract a family base id
 * from the argument id and multiply by the size of one argument's register block. The FIFO and
 * simple builders multiply the id by 4 inside DNN_ARGUMENTS_REGS. checkPatternArguments can clear
 * a group's recordProcedure flag, and alocArgId allocates nothing for a group whose flag is false.
 * setConfigArgumentUsage edits a config list in place through its iterator.
 */
package galvoTor.argumentHandler.CaracalTiger;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;

import evsaTec.common.OptInterfacesApi;
import evsaTec.common.OptRegisters;

import constants.ValueType;

import controlResources.caracalTiger.ArgumentResourcesCaracalTiger;
import controlResources.common.ArgumentDescriptor;
import controlResources.common.EngCapabilities;

import dsp.common.Tuple2;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;

import belnoTia.EqualSequences;
import belnoTia.ProcLevelType;

import galvoTor.argumentHandler.Common.AdaptiveFifoArgument;
import galvoTor.argumentHandler.Common.AguArgument;
import galvoTor.argumentHandler.Common.AllocateArguments;
import galvoTor.argumentHandler.Common.FifoArgument;
import galvoTor.argumentHandler.Common.GenericArgument;
import galvoTor.argumentHandler.Common.IOptArguments;

public class OptArgumentsCaracalTiger implements IOptArguments {

	@Override
	public ConfigList getAGU1DArgumentSettingCfgList(AguArgument aguArg) {

		ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
			// Each 1D argument owns five 4-byte registers (20 bytes), placed after a fixed
			// 1152-byte offset; for example, the third 1D argument (id minus base equal to 2)
			// starts at base+1152+40.
			Integer regAddress = OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_AGU_ARG_CFG_REGS) + 1152 + (aguArg.argDesc.getArgumentId() - ArgumentResourcesCaracalTiger.FirstAgu1DArgumentNumber) * 20 ;
			cfgList.add(regAddress, "AGU_ARGUMENT_BASE", aguArg.base);
			cfgList.add(regAddress +  4, "AGU_ARGUMENT_INC1", aguArg.inc);
			cfgList.add(regAddress +  8, "AGU_ARGUMENT_MOD1", aguArg.mod);
			cfgList.add(regAddress + 12, "AGU_ARGUMENT_OFST1", aguArg.ofst);
			cfgList.add(regAddress + 16, "AGU_ARGUMENT_REPEAT1", aguArg.repeat);

			cfgList.add(OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_ARGUMENTS_REGS_ARG_AGU_2D_PEEK_128) + (aguArg.argDesc.getArgumentId() - ArgumentResourcesCaracalTiger.FirstAgu2DArgumentNumber) * 4, "DNN_ARGUMENTS_REGS_ARG_AGU_2D_PEEK", 1);

		return cfgList;
	}


	@Override
	public ConfigList getAGU2DArgumentSettingCfgList(AguArgument aguArg) {

		ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
			// Each 2D argument owns nine 4-byte registers (36 bytes), so the argument with id
			// minus base equal to 1 starts at base+36, and its REPEAT2 is at base+68.
			Integer regAddress = OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_AGU_ARG_CFG_REGS) + (aguArg.argDesc.getArgumentId() - ArgumentResourcesCaracalTiger.FirstAgu2DArgumentNumber) * 36;
			cfgList.add(regAddress, "AGU_ARGUMENT_BASE", aguArg.base);
			cfgList.add(regAddress +  4, "AGU_ARGUMENT_INC1", aguArg.inc);
			cfgList.add(regAddress +  8, "AGU_ARGUMENT_INC2", aguArg.inc2);
			cfgList.add(regAddress + 12, "AGU_ARGUMENT_MOD1", aguArg.mod);
			cfgList.add(regAddress + 16, "AGU_ARGUMENT_MOD2", aguArg.mod2);
			cfgList.add(regAddress + 20, "AGU_ARGUMENT_OFST1", aguArg.ofst);
			cfgList.add(regAddress + 24, "AGU_ARGUMENT_OFST2", aguArg.ofst2);
			cfgList.add(regAddress + 28, "AGU_ARGUMENT_REPEAT1", aguArg.repeat);
			cfgList.add(regAddress + 32, "AGU_ARGUMENT_REPEAT2", aguArg.repeat2);

			// Writes 1 to this argument's 4-byte peek register, indexed the same way as its AGU
			// block.
			cfgList.add(OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_ARGUMENTS_REGS_ARG_AGU_2D_PEEK_128) + (aguArg.argDesc.getArgumentId() - ArgumentResourcesCaracalTiger.FirstAgu2DArgumentNumber) * 4, "DNN_ARGUMENTS_REGS_ARG_AGU_2D_PEEK", 1);

		return cfgList;
	}

	@Override
	public ConfigList getFifoArgumentSettingCfgList(int seqId, AdaptiveFifoArgument arg) {

		ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
		FifoArgument fifoArg;
		Map<Integer, FifoArgument> adaptiveFifoArg = arg.getAdaptiveFifoArg();

			// Picks the FIFO contents for this sequence; when the sequence has none, the returned
			// list is empty.
			fifoArg = adaptiveFifoArg.get(seqId);
			// Shifting left by 2 multiplies by 4, so argument id 3 maps to DNN_ARGUMENTS_REGS+12.
			Integer regAddress = OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_ARGUMENTS_REGS) + (arg.getArgDesc().getArgumentId() << 2);
			if (fifoArg != null) {
				// Every value goes to the same register address, one config per value, so the
				// order of fifoValuesList is the order the values are written.
				for (int i = 0; i < fifoArg.fifoValuesList.size(); i++) {
					cfgList.add(new Config(regAddress, "FIFO_ARGUMENT" + fifoArg.strName, fifoArg.fifoValuesList.get(i)));
				}
			}

		return cfgList;
	}



	@Override
	public void setConfigArgumentUsage(ListIterator<Config> litr) {
		// cancels last argument usage
		Config config = litr.previous();
		int actualArgId = config.getArgumentDescriptor().getArgumentId();

		if (config.getArgumentDescriptor().getArgReadMode() == ArgumentDescriptor.ArgumentReadMode.ReadDoNotUpdate) {
			// Read-without-update usage is encoded by adding 256, so argument id 5 becomes 261.
			actualArgId += 256;
		}
		Config newConfig = new Config(OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_REST_ARG_DATA), "DNN_REST_ARG_DATA", actualArgId, true);
		// The id is read before this clear, because clearing the descriptor would lose it.
		config.getArgumentDescriptor().clear();
		// ListIterator.add inserts the new config before the stepped-back config, and the cursor
		// stays between the two, so the next call to next() returns the original config again.
		litr.add(newConfig);
	}

	@Override
	public ConfigList getSimpleArgumentSettingCfgList(GenericArgument arg, Config config) {

		ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);

		Integer regAddress =  OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_ARGUMENTS_REGS) + (config.getArgumentDescriptor().getArgumentId() << 2);
		// One register write of the config's own value to its argument slot, at 4 bytes per
		// argument id.
		cfgList.add(regAddress, "ARGUMENT-" + config.addrStr, config.value);

		return cfgList;
	}

	@Override
	public void checkPatternArguments(EqualSequences seq, ProcLevelType procLevelType) {

		for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; cfgIndx++) {
			// a DNN_REST_ARG_DATA config and the config following it are handled as one pattern
			if (seq.configs[0][cfgIndx].addrStr.equals("DNN_REST_ARG_DATA")) {
				// Kept only when the value is the same constant across sequences and below 128. A
				// value of 261, which is id 5 with the 256 read flag, fails this test.
				if(seq.valueType[cfgIndx] == ValueType.CONSTANT && (seq.configs[0][cfgIndx].value < 128)) {
					// Skips over the paired config so that the next loop step starts after the
					// pair.
					cfgIndx++;
					seq.valueType[cfgIndx] = ValueType.CONSTANT;
				}
				else {
					// invalidate pattern
					seq.valueType[cfgIndx] = ValueType.NONE;
					seq.argumentArr[cfgIndx].clear();
					cfgIndx++;
					seq.valueType[cfgIndx] = ValueType.NONE;
					seq.argumentArr[cfgIndx].clear();

					// At command-chain level, any dropped pair stops the whole group from being
					// recorded.
					if (procLevelType == ProcLevelType.COMMAND_CHAIN_LEVEL_PROC ) {
						seq.recordProcedure = false;
					}
					// This checks the second config of the pair, because cfgIndx has already been
					// advanced.
					if (seq.configs[0][cfgIndx].addrStr.equals("BREAKPOINT") ) {
						seq.recordProcedure = false;
					}
				}
			}

		}


	}

	@Override
	public void alocArgId(EqualSequences sequences, FlnBankCfg currentFln, ProcLevelType procedureLevelType) {
		// Created fresh on each call, so AGU value lookups never carry over between groups.
		Map<Long, Tuple2<Integer, Integer>> aguArgumentValuesHash = new HashMap<Long, Tuple2<Integer, Integer>>(); 
		sequences.currentSequenceAguArgAllocation = new TreeSet<Integer>();
		sequences.currentSequenceFifoArgAllocation = new TreeSet<Integer>();
		sequences.currentSequenceSimpleArgAllocation = new TreeSet<Integer>();

		// One push/pop command is shared by all FIFO allocations of this group.
		Command pushPopCommand = new Command(false);

		AllocateArguments allocArg = new AllocateArguments(sequences, currentFln, procedureLevelType);
		if (sequences.recordProcedure) {
			for (int configIndex = 0; ((configIndex < sequences.numOfConfigsInSequence) && (sequences.recordProcedure))  ; configIndex++) {

				// These three checks are independent, so a position whose argument matches more
				// than one runs each matching allocation, in the order AGU, FIFO, simple.
				if  (sequences.argumentArr[configIndex].isAguHwArgument()) {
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


	@Override
	public int getFifoArgumentMaxDepth() {
		return ArgumentResourcesCaracalTiger.maxFifoArgumentDepth;
	}






}
