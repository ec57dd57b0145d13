/*
 * Builds per-command hash signatures for a network bank and writes reports on the repeated
 * configuration sequences found there, as a base for generators of a given procedure level.
 * calcCommandHashNumbers walks FLN, RMA, queue, command and config in order, folds each command's
 * split value, context and config addresses and types into one hash, and marks hashes whose
 * address lists disagree. It also stamps each config with its FLN index, FLN/RMA/queue triplet and
 * a fresh argument descriptor, which writeSequencesToCsvFile and nonePatternsLog later read.
 * findPattern and the CSV writer work on listOfConfigurationsOfSequences, which is filled outside
 * the code shown here.
 */
package dorbeRia;

import analysis.LineChart;

import asminstruction.ClirHwOpcodeSet;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.NestLevel;
import cfgModel.NwBankCfg;
import cfgModel.ProcedureDescriptor;
import cfgModel.Queue;
import cfgModel.RmaCfg;
import cfgModel.TripletInteger;

import constants.ValueType;

import controlResources.common.ArgumentDescriptor;
import controlResources.common.OpcodeType;

import dsp.common.Calc;
import dsp.common.Message;
import dsp.common.SystemSettings;
import dsp.common.TestOptions;
import dsp.common.Tuple2;
import dsp.common.enums.ProcTypes;

import execution.OptimizationExection;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import belnoTia.EqualSequences;
import belnoTia.HashFunc;
import belnoTia.PatternCheck;
import belnoTia.ProcLevelType;

public abstract class ProcedureGenerator<T> {
	protected NwBankCfg bankCfg;
	/**
	 * Keyed by integer, with each entry pairing a list of items with a processor type; the
	 * LinkedHashMap made in the constructor keeps insertion order.
	 */
	protected Map<Integer, Tuple2<List<T>, ProcTypes>> addressMap;
	/**
	 * Chooses which extra inputs the command hash takes in and which report fields are written; it
	 * starts at NONE.
	 */
	protected ProcLevelType procedureLevelType = ProcLevelType.NONE;
	/**
	 * Goes into the CSV file name; the default "FullNw" gives "FlnFullNw...Sequences.csv".
	 */
	protected String flnNumber = "FullNw";
	protected int flnId = 0;
	protected FlnBankCfg currentFlnProcessed = null;
	protected List<EqualSequences> listOfConfigurationsOfSequences = new ArrayList<>();
	/**
	 * The reverse-order comparator makes iteration run from the largest key down.
	 */
	protected Map<Integer, List<EqualSequences>> bestSavingProc = new TreeMap<>(Collections.reverseOrder());

	protected ProcedureGenerator(NwBankCfg bankCfg) {
		// The bank is checked through TestOptions before it is stored, since every method reads
		// it.
		TestOptions.getInstance().assertion(bankCfg != null, "No Configuration Bank");
		this.bankCfg = bankCfg;
		this.addressMap = new LinkedHashMap<>();
	}

	/**
	 * Assigns each command a fresh ProcedureDescriptor and a hash, so that commands which could
	 * share one procedure get equal hashes. Each step XORs in one input and then re-mixes with
	 * HashFunc.hash, so the order of the inputs changes the result.
	 */
	protected void calcCommandHashNumbers() {
		Map<Integer, Command> validateHashMap = new HashMap<>();
		List<FlnBankCfg> flnsList = bankCfg.getFlnBankCfgList();
		for (int flnIndex = 0; flnIndex < flnsList.size(); flnIndex++) {
			FlnBankCfg fln = flnsList.get(flnIndex);
			for (RmaCfg rmaInstance : fln.getRmaCfgList()) {
				for (Queue queue : rmaInstance.queues) {
					// Counts only the commands of this queue and is stored on the queue after the
					// loop.
					int commandsCounter = 0;
					for (Command command : queue.getCommandList()) {
						command.procDesc = new ProcedureDescriptor();
						commandsCounter++;
						int hashNumber = command.splitValue;
						hashNumber = HashFunc.hash(hashNumber);
						if (command.isInternalCommand()) {
							// Internal commands are XORed with 0x11 and re-hashed so they separate
							// from otherwise identical non-internal commands.
							hashNumber = hashNumber ^ 0x11;
							hashNumber = HashFunc.hash(hashNumber);
						}
						// Mixing in the process index and the RMA type hash gives the same command
						// different hashes on different RMA types.
						hashNumber = hashNumber ^ rmaInstance.getProcType().getProcessIndex();
						hashNumber = HashFunc.hash(hashNumber);
						hashNumber = hashNumber ^ rmaInstance.getProcType().getRmaTypeHashNumber();
						hashNumber = HashFunc.hash(hashNumber);
						if (queue.nestLevel == NestLevel.COMMAND_CHAIN_PROC_NEST_LEVEL.ordinal()) {
							hashNumber = hashNumber ^ 0x11;
							hashNumber = HashFunc.hash(hashNumber);
							// Queues at the command-chain nest level get the extra 0x11 mix and
							// lose command-level procedure status.
							command.commandProcLevel = false;
						}
						if (procedureLevelType == ProcLevelType.COMMAND_LEVEL_PROC
								|| procedureLevelType == ProcLevelType.COMMAND_CHAIN_LEVEL_PROC) {
							int hierarchySize = command.getHierarchyModelInfo().size();
							for (int i = 0; i < hierarchySize; i++) {
								String hierarchyString = command.getHierarchyModelInfo().get(i);
								// Only hierarchy entries containing "tileType" change the hash,
								// and only at command or command-chain level.
								if (hierarchyString.contains("tileType")) {
									hashNumber = HashFunc.hash(hashNumber);
									hashNumber = hashNumber ^ hierarchyString.hashCode(); // Add the hierarchy model
																							// of command
									hashNumber = HashFunc.hash(hashNumber);
								}
							}
						}

						// Each config adds its address and its type value (from
						// getConfigTypeHashValue), so a command's hash depends on the order of its
						// configs.
						for (int j = 0; j < command.engCfgList.size(); j++) {
							ConfigList engCfgList = command.engCfgList.get(j);
							for (int k = 0; k < engCfgList.size(); k++) {
								Config cfg = engCfgList.cfgList.get(k);
								Integer cfgAddr = cfg.addr;
								hashNumber = hashNumber ^ cfgAddr;
								hashNumber = HashFunc.hash(hashNumber);
								hashNumber = hashNumber ^ getConfigTypeHashValue(cfg);
								hashNumber = HashFunc.hash(hashNumber);
								// The address list, in config order, is the reference used below
								// to check commands whose hashes collide.
								command.procDesc.configurationAddressesList.add(cfgAddr);
								// The Breakpoint depend in value - hashing the values
								if ((procedureLevelType == ProcLevelType.COMMAND_LEVEL_PROC
										|| procedureLevelType == ProcLevelType.COMMAND_CHAIN_LEVEL_PROC)
										&& HwDescApi.getInstance().getCrSystem() != HwDescSystems.LYNX) {
									// Breakpoint values count toward the hash only at command or
									// chain level on a non-LYNX system, while CALL_PROC values
									// always count, so commands calling different targets get
									// different hashes.
									if (cfg.addrStr.equals("BREAKPOINT")) {
										hashNumber = hashNumber ^ cfg.value.intValue();
										hashNumber = HashFunc.hash(hashNumber);
									}
								}
								if (cfg.addrStr.equals("CALL_PROC")) {
									hashNumber = hashNumber ^ cfg.value.intValue();
									hashNumber = HashFunc.hash(hashNumber);
								}
								if (command.isInternalCommand()) {
									hashNumber = hashNumber ^ 0x11;
									hashNumber = HashFunc.hash(hashNumber);
								}
								// Location data is stored on each config for the report and chart
								// writers.
								cfg.setFlnIndexInList(flnIndex);
								cfg.setFlnRmaQ(new TripletInteger(fln.flnIndex, rmaInstance.resourceAllocId,
										queue.getQueueId()));
								cfg.setArgumentDescriptor(new ArgumentDescriptor());
							}
						}
						command.setHashNumber(hashNumber);
						// The first command with a given hash becomes the reference, and later
						// ones are compared against it.
						Command referenceCommand = validateHashMap.get(hashNumber);
						if (referenceCommand == null) {
							validateHashMap.put(hashNumber, command);
						} else {
							// Equal hashes with different address lists mark the later command
							// invalid, and the AND makes any single mismatch mark the reference
							// invalid too.
							command.hashValid = referenceCommand.procDesc.configurationAddressesList
									.equals(command.procDesc.configurationAddressesList);
							referenceCommand.hashValid &= command.hashValid;
						}
					}
					queue.numOfCommandInQueue = commandsCounter;
				}
			}
		}
	}

	/**
	 * Runs one PatternCheck per sequence group, built with the current level type and executed
	 * with the level passed in.
	 */
	protected void findPattern(ProcLevelType procLevelType) {
		for (EqualSequences sequences : this.listOfConfigurationsOfSequences) {
			PatternCheck patternCheck = new PatternCheck(sequences, this.procedureLevelType);
			patternCheck.exec(procLevelType);
		}
	}

	protected void writeSequencesToCsvFile() throws IOException {
		// The file goes under the debug path in a "net<id>" folder, and its name combines the FLN
		// label, the level's string and "Sequences.csv".
		String filename = "Fln" + this.flnNumber + this.procedureLevelType.toString() + "Sequences.csv";
		String filePath = Calc.fullfile(
				OptimizationExection.getDebugPath() + SystemSettings.FILE_SEP + "net" + this.bankCfg.getNetId(),
				filename);
		Message message = new Message();
		int totalProcSaving = 0;
		int maxTotalArgId = 0;
		for (EqualSequences sequences : this.listOfConfigurationsOfSequences) {
			// The FLN type comes from the FLN list index stored on the first config by
			// calcCommandHashNumbers.
			message.concatLine("FLN Type: " + this.bankCfg.getFlnBankCfgList()
					.get(sequences.configs[0][0].getFlnIndexInList()).flnType.toString());
			message.concatLine("Num of sequences: " + sequences.numOfSequences);
			if (this.procedureLevelType == ProcLevelType.COMMAND_CHAIN_LEVEL_PROC)
				message.concatLine("Num of commands in chain: "
						+ ((Command) sequences.ptrToSequence[0]).procDesc.commandsChainNumberOfCommandsInChain);
			message.concatLine("Num of configs: " + sequences.numOfConfigsInSequence);
			message.concatLine("Num of constants: " + sequences.numOfConstants);
			if (sequences.recordProcedure) {
				message.concatLine("Num of arguments: " + sequences.numOfArguments);
				message.concatLine("Num of Agu arguments: " + sequences.numOfAguArguments);
				// Simple FIFO arguments are all FIFO arguments minus the cyclic ones; for example,
				// 5 FIFO with 2 cyclic gives 3 simple.
				Integer simpleFifoArg = sequences.numOfFifoArguments - sequences.numOfCyclicFifoArguments;
				message.concatLine("Num of Fifo Simple arguments: " + simpleFifoArg.toString());
				message.concatLine("Num of Fifo Cyclic arguments: " + sequences.numOfCyclicFifoArguments);
			}
			message.concatLine("Total saving: " + sequences.configSaving);
			message.concatLine("Saving Factor: " + sequences.savingArgFactor);
			message.concatLine("Record this sequence: " + sequences.recordProcedure);
			if (this.procedureLevelType == ProcLevelType.COMMAND_CHAIN_LEVEL_PROC)
				message.concatLine("Proc Loop this sequence: "
						+ ((Command) sequences.ptrToSequence[0]).procDesc.isProcLoop);
			/** Calculating only records of sequences */
			if (sequences.recordProcedure) {
				totalProcSaving += sequences.configSaving;
			}
			// The header row has four fixed columns and then one column per sequence, labelled
			// with the FLN, RMA and queue of that sequence's first config.
			message.concat("Config Index: ,Value Type: ,Config Description:,Address:,");
			for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {
				message.concat("Fln: " + sequences.configs[seqIndex][0].getFlnRmaQ().getFirst() + " Rma: "
						+ sequences.configs[seqIndex][0].getFlnRmaQ().getSecond() + " Queue: "
						+ sequences.configs[seqIndex][0].getFlnRmaQ().getThird() + ",");

			}
			message.lineSep();
			// Tracks the highest normal HW argument id in this group; AGU and FIFO ids are not
			// counted.
			int maxSeqArgId = 0;
			for (int configIndex = 0; configIndex < sequences.numOfConfigsInSequence; configIndex++) {
				message.concat("Config [" + configIndex + "]:," + sequences.valueType[configIndex].toString() + ","
						+ sequences.configs[0][configIndex].addrStr + ",0x"
						+ Integer.toHexString(sequences.configs[0][configIndex].addr) + ",");
				for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {

					// Each cell shows the argument kind and id with the value, or the value alone
					// when the config is not an argument.
					if (sequences.configs[seqIndex][configIndex].getArgumentDescriptor().isNormalHwArg()) {
						message.concat("Arg ID: "
								+ sequences.configs[seqIndex][configIndex].getArgumentDescriptor().getArgumentId()
								+ " = " + sequences.configs[seqIndex][configIndex].value.intValue() + ",");
						if (maxSeqArgId < sequences.configs[seqIndex][configIndex].getArgumentDescriptor()
								.getArgumentId())
							maxSeqArgId = sequences.configs[seqIndex][configIndex].getArgumentDescriptor()
									.getArgumentId();
					} else if (sequences.configs[seqIndex][configIndex].getArgumentDescriptor().isAguHwArg()) {
						message.concat("AGU Arg ID: "
								+ sequences.configs[seqIndex][configIndex].getArgumentDescriptor().getArgumentId()
								+ " = " + sequences.configs[seqIndex][configIndex].value.intValue() + ",");
					} else if (sequences.configs[seqIndex][configIndex].getArgumentDescriptor().isFifoHwArg()) {
						message.concat("FIFO Arg ID: "
								+ sequences.configs[seqIndex][configIndex].getArgumentDescriptor().getArgumentId()
								+ " = " + sequences.configs[seqIndex][configIndex].value.intValue() + ",");
					} else {
						// Configs that are not arguments print their raw value.
						message.concat(sequences.configs[seqIndex][configIndex].value.intValue() + ",");
					}

				}

				message.lineSep();
			}
			// The printed figure is the highest normal argument id, and the total below is the
			// highest over all groups.
			message.concatLine("Actual Arguments Used in Sequence: " + maxSeqArgId);
			message.lineSep();
			if (maxTotalArgId < maxSeqArgId)
				maxTotalArgId = maxSeqArgId;
		}
		message.concatLine("Max Argument Id in Sequence: " + maxTotalArgId);
		message.concatLine("Total Saving: " + totalProcSaving);
		message.lineSep();
		message.toFile(filePath);
		
		// The chart data is gathered after the CSV is written, so it needs the same sequence list.
		nonePatternsLog();
	}

	void nonePatternsLog() {
		// FLN-level runs add no chart data.
		if (procedureLevelType == ProcLevelType.FLN_LEVEL_PROC) return;

		for (EqualSequences sequences : listOfConfigurationsOfSequences) {
			for (int configIndex = 0; configIndex < sequences.numOfConfigsInSequence; configIndex++) {
				List<Integer> nonePattern = new ArrayList<>();

				// Only configs typed NONE or NONE_DUPLICATION are charted, each as one list
				// holding its value in every sequence.
				if (sequences.valueType[configIndex].equals(ValueType.NONE) || sequences.valueType[configIndex].equals(ValueType.NONE_DUPLICATION)) {
					for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {
						nonePattern.add(sequences.configs[seqIndex][configIndex].value);
					}
					
					String info = "Fln:" + sequences.configs[0][configIndex].getFlnRmaQ().getFirst() + ":Rma:" +
					sequences.configs[0][configIndex].getFlnRmaQ().getSecond() + ":Queue:" +
					sequences.configs[0][configIndex].getFlnRmaQ().getThird() + ":ConfigIndex:"+ configIndex + ":Name:" + sequences.configs[0][configIndex].addrStr;
					
					// Both lists are appended together so index i of the values matches index i of
					// the info strings.
					LineChart.getNonePatternsValues().add(nonePattern);
					LineChart.getNonePatternsInfo().add(info);

				}
			}
		}
	}

	/**
	 * Returns 1 for any arguments in this class.
	 */
	protected int splitSequences(int flnIndex, int rma, int queue) {
		return 1;
	}

	/**
	 * Packs the opcode ordinal into the upper 16 bits and, for BrrImm, adds the config value; for
	 * example, ordinal 3 with value 5 gives 196608 + 5 = 196613.
	 */
	public static int getConfigTypeHashValue(Config cfg) {
		OpcodeType opcodeType = cfg.getConfigType();
		if (opcodeType == null) {
			// A config with no type hashes as WrImm2Imm with no value part.
			return ClirHwOpcodeSet.WrImm2Imm.ordinal() << 16;
		}
		
		TestOptions.getInstance()
				.assertion(opcodeType.getClirOpcode() != ClirHwOpcodeSet.BrrDir, "BrrDir is not supported");
		int hashVal = 0;
		// Only BrrImm adds the value, so other opcodes hash by type alone.
		if (opcodeType.getClirOpcode() == ClirHwOpcodeSet.BrrImm) {
			hashVal = cfg.value;
		}
		return (opcodeType.getClirOpcode().ordinal() << 16) + hashVal;
	}
}
