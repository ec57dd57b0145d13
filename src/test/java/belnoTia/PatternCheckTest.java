/*
 * Checks how PatternCheck classifies each column of values. sequences() builds an EqualSequences
 * grid in which column k holds config k across the sequences, and one pattern function fills each
 * column. Each test first picks a chip and optimization levels with Banks.chip, then runs
 * PatternCheck at a procedure level. It then reads back the valueType of each column and the
 * argument built for it, and the LYNX case shows that the chip alone can change the outcome.
 */
package belnoTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cfgModel.Config;

import constants.ValueType;

import controlResources.common.ArgumentDescriptor.ArgumentType;

import dsp.common.enums.ProcTypes;

import galvoTor.argumentHandler.Common.AdaptiveAguArgument;
import galvoTor.argumentHandler.Common.AguArgument;

import hwDescManager.common.HwDescSystems;

import java.util.function.IntUnaryOperator;

import optimize.OptimizationLevel;

import org.junit.jupiter.api.Test;

import support.Banks;

class PatternCheckTest {

	// one sequence per command, one config per pattern: value of config k in sequence i
	private static EqualSequences<Object> sequences(int numOfSequences, IntUnaryOperator... patterns) {
		// Every config in column k gets address 0x100 + 4 * k and name R<k>, so only the values
		// differ between sequences; configs[5][k] holds patterns[k] applied to 5.
		EqualSequences<Object> seq = new EqualSequences<>(numOfSequences, patterns.length, ProcTypes.PROCESS0_SDSPA);
		for (int i = 0; i < numOfSequences; i++) {
			for (int k = 0; k < patterns.length; k++) {
				seq.configs[i][k] = new Config(0x100 + 4 * k, "R" + k, patterns[k].applyAsInt(i));
			}
		}
		return seq;
	}

	/**
	 * Sixteen values that the assertions expect to match no pattern; a grid of more than 16
	 * sequences would index past the end.
	 */
	private static final int[] NONE = { 13910, 1936, 4056, 7315, 2027, 12998, 1624, 7244, 1526, 4363, 9489, 13734, 4726, 3859, 10108, 5922 };

	@Test
	void commandLevelFindsEveryValuePattern() {
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.AguArguments.getValue() + OptimizationLevel.NoneDuplicationArguments.getValue());
		// Column 2 at i = 5 gives 0x2000 + 1 + 0x100 = 0x2101, an inner step of 1 repeated 4 times
		// and an outer step of 0x100, which the agu2d check expects; column 5 runs 16, 24, 32, 40,
		// 48 and repeats; columns 6 and 7 are the same sequence and column 8 is that sequence
		// reversed.
		EqualSequences<Object> seq = sequences(16, i -> 7, i -> 0x1000 + 0x40 * i, i -> 0x2000 + i % 4 + 0x100 * (i / 4), i -> i % 2 == 0 ? 1 : 5,
				i -> new int[] { 11, 3, 7 }[i % 3], i -> 16 + 8 * (i % 5), i -> NONE[i], i -> NONE[i], i -> NONE[15 - i]);

		new PatternCheck(seq, ProcLevelType.COMMAND_LEVEL_PROC).exec(ProcLevelType.COMMAND_LEVEL_PROC);

		// The two equal columns 6 and 7 are both expected as NONE_DUPLICATION, while column 8
		// holds the same values in another order and is expected as plain NONE.
		assertArrayEquals(new ValueType[] { ValueType.CONSTANT, ValueType.AGU_1D_PATTERN, ValueType.AGU_2D_PATTERN, ValueType.PERIOD_2,
				ValueType.CYCLIC_PATTERN, ValueType.CYCLIC_AGU_1D_PATTERN, ValueType.NONE_DUPLICATION, ValueType.NONE_DUPLICATION,
				ValueType.NONE }, seq.valueType);
		AguArgument agu2d = ((AdaptiveAguArgument) seq.argumentArr[2]).getAdaptiveAguArg().get(0);
		assertArrayEquals(new int[] { 0x2000, 1, 4, 0x100 }, new int[] { agu2d.base, agu2d.inc, agu2d.repeat, agu2d.inc2 });
		assertEquals(ArgumentType.AGU2DArgument, seq.argumentArr[2].getArgDesc().getArgType());
		assertTrue(seq.argumentArr[4].isFifoHwArgument() && seq.argumentArr[6].isNormalHwArgument());
		// Column 7 is expected to reuse the argument of the earlier equal column 6; if key 7 were
		// missing, the unboxing cast would throw rather than fail the assertion.
		assertEquals(6, (int) seq.noneDupArgumentReuseMap.get(7));
	}

	@Test
	void fewCommandsGiveNoAguSavingAtCommandLevelOnly() {
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.AguArguments.getValue());
		// With only four sequences, the 1D pattern is expected to give no saving at command level,
		// while the same values at chain level give a full AGU_1D_PATTERN.
		EqualSequences<Object> commands = sequences(4, i -> 0x1000 + 0x40 * i, i -> NONE[i]);
		new PatternCheck(commands, ProcLevelType.COMMAND_LEVEL_PROC).exec(ProcLevelType.COMMAND_LEVEL_PROC);
		assertArrayEquals(new ValueType[] { ValueType.AGU_1D_PATTERN_NO_SAVING, ValueType.NONE }, commands.valueType);

		// A fresh grid is built because exec writes its results into the EqualSequences it was
		// given.
		EqualSequences<Object> chains = sequences(4, i -> 0x1000 + 0x40 * i, i -> NONE[i]);
		new PatternCheck(chains, ProcLevelType.COMMAND_CHAIN_LEVEL_PROC).exec(ProcLevelType.COMMAND_CHAIN_LEVEL_PROC);
		assertEquals(ValueType.AGU_1D_PATTERN, chains.valueType[0]);
		// a value without a pattern goes to a FIFO in a chain procedure
		assertTrue(chains.argumentArr[1].isFifoHwArgument());
	}

	@Test
	void lynxKeepsPeriod2InTwoNormalArgumentsAndBreakpointsConstant() {
		Banks.chip(HwDescSystems.LYNX, OptimizationLevel.AguArguments.getValue());
		EqualSequences<Object> seq = sequences(16, i -> i % 2 == 0 ? 1 : 5, i -> NONE[i]);
		// Renaming the config of the first sequence alone is enough for the whole column of NONE
		// values to be expected as CONSTANT.
		seq.configs[0][1].addrStr = "BREAKPOINT";

		new PatternCheck(seq, ProcLevelType.COMMAND_LEVEL_PROC).exec(ProcLevelType.COMMAND_LEVEL_PROC);

		assertArrayEquals(new ValueType[] { ValueType.PERIOD_2, ValueType.CONSTANT }, seq.valueType);
		assertEquals(ArgumentType.CyclicPeriod2Argument, seq.argumentArr[0].getArgDesc().getArgType());
		assertTrue(seq.argumentArr[0].isNormalHwArgument());
	}
}
