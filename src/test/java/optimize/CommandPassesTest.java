/*
 * Each test selects a chip and one optimization level with Banks.chip, builds an FLN or a network
 * with the Banks helpers, runs one pass directly and compares the resulting name=value lists. LYNX
 * variants inside the same tests expect the null, open-command and sort passes to leave LYNX
 * commands unchanged.
 */
package optimize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static support.Banks.cfg;
import static support.Banks.cmd;
import static support.Banks.names;
import static support.Banks.waits;

import cfgModel.Command;
import cfgModel.FlnBankCfg;
import cfgModel.NwBankCfg;
import cfgModel.Queue;

import dsp.common.enums.ProcTypes;

import hwDescManager.common.HwDescSystems;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import support.Banks;

// the passes that rewrite the commands of a bank: constants, null and open commands, sort, breakpoints
class CommandPassesTest {

	/**
	 * Queue 0 of the rma-th RMA, which is the main queue in these banks.
	 */
	private static Queue mainQueue(FlnBankCfg fln, int rma) {
		return fln.rmaCfgList.get(rma).queues.get(0);
	}

	@Test
	void constantsMoveToOneDistributionCommandPerRma() {
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.ConstantFlnLevelOpt.getValue());
		List<Command> sdspa = waits();
		// K=7 is written twice with one value, SHARED=4 also appears in SDSPC, and ALONE=9 appears
		// once; V changes between writes, so it must stay.
		sdspa.add(cmd(true, cfg(0x10, "K", 7), cfg(0x14, "V", 1), cfg(0x18, "SHARED", 4)));
		sdspa.add(cmd(true, cfg(0x10, "K", 7), cfg(0x14, "V", 2), cfg(0xE4, "STORE_HANDLER", 3)));
		sdspa.add(cmd(true, cfg(0x1C, "ALONE", 9)));
		List<Command> sdspc = waits();
		sdspc.add(cmd(true, cfg(0x18, "SHARED", 4), cfg(0x20, "W", 1)));
		FlnBankCfg fln = Banks.fln(0, Banks.rma(ProcTypes.PROCESS0_SDSPA, sdspa), Banks.rma(ProcTypes.PROCESS0_SDSPC, sdspc));

		RemoveConstants.exec(fln);

		List<Command> commands = mainQueue(fln, 0).commandList;
		// The distribution command goes at index 2, right after the two waits, lists the constants
		// in first-seen order, and is left open.
		assertEquals(List.of("FlnCONSTANT-K=7", "FlnCONSTANT-SHARED=4", "FlnCONSTANT-ALONE=9"), names(commands.get(2)));
		assertEquals(false, commands.get(2).closeCmnd);
		assertEquals(List.of("V=1"), names(commands.get(3)));
		// STORE_HANDLER is written once with one value yet is expected to stay in place, not be
		// distributed.
		assertEquals(List.of("V=2", "STORE_HANDLER=3"), names(commands.get(4)));
		// the only configuration of a close command stays, its copy is distributed too
		assertEquals(List.of("ALONE=9"), names(commands.get(5)));
		// SDSPC gets its own distribution command, again with SHARED and also with W, its single
		// write.
		assertEquals(List.of("FlnCONSTANT-SHARED=4", "FlnCONSTANT-W=1"), names(mainQueue(fln, 1).commandList.get(2)));
	}

	@Test
	void nullCommandsMergeAndOpenCommandsJoinTheNextCommand() {
		Banks.chip(HwDescSystems.TIGER, OptimizationLevel.NullAndOpenCommandsOpt.getValue());
		List<Command> commands = waits();
		// The first two commands share RMA_CFG=2 and are expected to merge into one, with the
		// second command's IDLE_B ahead of IDLE.
		commands.add(cmd(true, cfg(0x0, "RMA_CFG", 2), cfg(0x30, "IDLE", 1)));
		commands.add(cmd(true, cfg(0x0, "RMA_CFG", 2), cfg(0x2C, "IDLE_B", 5)));
		commands.add(cmd(true, cfg(0x0, "RMA_CFG", 3), cfg(0x34, "GO", 1)));
		// This open command is expected to be prepended to the next command, giving PRE=1,
		// RMA_CFG=3, RUN=1.
		commands.add(cmd(false, cfg(0x40, "PRE", 1)));
		commands.add(cmd(true, cfg(0x0, "RMA_CFG", 3), cfg(0x3C, "RUN", 1)));
		List<Command> control = new ArrayList<>(List.of(cmd(false, cfg(0x50, "CTRL", 1)), cmd(true, cfg(0x54, "CTRL_GO", 1))));
		FlnBankCfg fln = Banks.fln(0, Banks.rma(ProcTypes.PROCESS0_SDSPA, commands), Banks.rma(ProcTypes.CONTROL, control));

		OpenCommands.exec(NullCommands.exec(fln));

		List<List<String>> result = new ArrayList<>();
		mainQueue(fln, 0).commandList.forEach(command -> result.add(names(command)));
		assertEquals(List.of(List.of("WAIT=5"), List.of("SEMA_WAIT=-1"), List.of("RMA_CFG=2", "IDLE_B=5", "IDLE=1"),
				List.of("RMA_CFG=3", "GO=1"), List.of("PRE=1", "RMA_CFG=3", "RUN=1")), result);
		// The open CTRL command in CONTROL is expected to stay a separate command.
		assertEquals(2, mainQueue(fln, 1).commandList.size());

		Banks.chip(HwDescSystems.LYNX, OptimizationLevel.NullAndOpenCommandsOpt.getValue());
		FlnBankCfg lynx = Banks.fln(0, Banks.rma(ProcTypes.PROCESS0_SDSPA, new ArrayList<>(List.of(cmd(false, cfg(0x40, "PRE", 1)),
				cmd(true, cfg(0x0, "RMA_CFG", 2)), cmd(true, cfg(0x0, "RMA_CFG", 2)), cmd(true, cfg(0x3C, "RUN", 1))))));
		OpenCommands.exec(NullCommands.exec(lynx));
		// On LYNX neither pass changes the four commands.
		assertEquals(4, mainQueue(lynx, 0).commandList.size());
	}

	@Test
	void sortPutsArgumentAndSemaphoreConfigurationsFirstAndTheRestInAddressOrder() throws Exception {
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.SortCommands.getValue());
		Command command = cmd(true, cfg(0x30, "C", 3), cfg(0x2FFFE8, "DNN_REST_ARG_DATA", 4), cfg(0x10, "FROM_ARG", 0),
				cfg(0x20, "B", 2), cfg(0x50, "GIVE_SEMAPHORE_1", 1), cfg(0x08, "A", 1));

		SortCommands.execCommand(command, SortCommands.SortType.SortConfigurations);
		// Argument data and FROM_ARG come first, then the semaphore, then the rest by address: A
		// at 0x08, B at 0x20, C at 0x30. FROM_ARG stays ahead of A even though its address 0x10 is
		// higher.
		assertEquals(List.of("DNN_REST_ARG_DATA=4", "FROM_ARG=0", "GIVE_SEMAPHORE_1=1", "A=1", "B=2", "C=3"), names(command));

		Banks.chip(HwDescSystems.LYNX, OptimizationLevel.SortCommands.getValue());
		Command lynx = cmd(true, cfg(0x30, "C", 3), cfg(0x20, "B", 2), cfg(0x08, "A", 1));
		SortCommands.execCommand(lynx, SortCommands.SortType.SortConfigurations);
		// On LYNX the order is expected unchanged.
		assertEquals(List.of("C=3", "B=2", "A=1"), names(lynx));
	}

	private static FlnBankCfg breakpoints() {
		List<Command> sdspa = new ArrayList<>();
		for (int flnNumber = 0; flnNumber < 3; flnNumber++) {
			// The FLN number sits from bit 8 up, so flnNumber 2 gives 0x210 and the three commands
			// carry 0x010, 0x110 and 0x210.
			sdspa.add(cmd(true, cfg(0x0, "RMA_CFG", 3), cfg(0x4, "BREAKPOINT", (flnNumber << 8) | 0x10)));
		}
		sdspa.add(cmd(true, cfg(0x4, "BREAKPOINT", (1 << 8) | 0x11)));
		// One command with three breakpoints: 0x201, 0x203 and 0xFFFE.
		sdspa.add(cmd(true, cfg(0x0, "RMA_CFG", 3), cfg(0x4, "BREAKPOINT", (2 << 8) | 1), cfg(0x4, "BREAKPOINT", (2 << 8) | 3),
				cfg(0x4, "BREAKPOINT", 0xFFFE)));
		List<Command> control = new ArrayList<>(List.of(cmd(true, cfg(0x70, "CTRL", 1), cfg(0x74, "BREAKPOINT", 0x210))));
		return Banks.fln(0, Banks.rma(ProcTypes.PROCESS0_SDSPA, sdspa), Banks.rma(ProcTypes.CONTROL, control));
	}

	/**
	 * Gathers the BREAKPOINT values of each main queue, in RMA order and then command order.
	 */
	private static List<Integer> breakpointValues(FlnBankCfg fln) {
		List<Integer> values = new ArrayList<>();
		fln.rmaCfgList.forEach(rma -> rma.queues.get(0).commandList.forEach(command -> command.engCfgList.forEach(
				cfgList -> cfgList.cfgList.stream().filter(c -> c.addrStr.equals("BREAKPOINT")).forEach(c -> values.add(c.value)))));
		return values;
	}

	@Test
	void breakpointsOutsideTheFlnRangeAreRemovedAndMarkersStay() {
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.BreakpointOpt.getValue());
		BreakpointOpt.from = 256;
		BreakpointOpt.to = 256;
		FlnBankCfg fln = breakpoints();
		BreakpointOpt.exec(fln);
		// With from and to both 256, the FLN-numbered breakpoints 0x010 to 0x111 and CONTROL's
		// 0x210 are removed; 0x201, 0x203 and 0xFFFE stay, and a 0xFFFF value is expected first.
		assertEquals(List.of(0xFFFF, 0x201, 0x203, 0xFFFE), breakpointValues(fln));

		BreakpointOpt.from = 1;
		BreakpointOpt.to = 2;
		fln = breakpoints();
		BreakpointOpt.exec(fln);
		// With the range 1 to 2, only 0x010 (FLN 0) is removed, because 0x110, 0x111 and both
		// 0x210 values fall inside it.
		assertEquals(List.of(0x110, 0x210, 0x111, 0x201, 0x203, 0xFFFE, 0x210), breakpointValues(fln));

		// With the range back at 256, adding LeaveBpCONTROL keeps CONTROL's 0x210.
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.BreakpointOpt.getValue() + OptimizationLevel.LeaveBpCONTROL.getValue());
		BreakpointOpt.from = 256;
		BreakpointOpt.to = 256;
		fln = breakpoints();
		BreakpointOpt.exec(fln);
		assertEquals(List.of(0xFFFF, 0x201, 0x203, 0xFFFE, 0x210), breakpointValues(fln));
	}

	@Test
	void networkConstantsAreLabelledForTheNetwork() throws Exception {
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.ConstantNetworkLevelOpt.getValue());
		List<Command> first = waits();
		first.add(cmd(true, cfg(0x10, "K", 7), cfg(0x14, "V", 1)));
		List<Command> second = waits();
		second.add(cmd(true, cfg(0x10, "K", 7), cfg(0x14, "V", 2)));
		NwBankCfg nw = Banks.nw(Banks.fln(0, Banks.rma(ProcTypes.PROCESS0_SDSPA, first)), Banks.fln(1, Banks.rma(ProcTypes.PROCESS0_SDSPA, second)));
		// The two FLNs are merged first, so the pass runs on the unified bank and finds K=7 in
		// both.
		nw.calcUnifiedBank();

		RemoveConstants.exec(nw.getNwUnifiedBank());

		List<List<String>> result = new ArrayList<>();
		mainQueue(nw.getNwUnifiedBank(), 0).commandList.forEach(command -> result.add(names(command)));
		// Only one NwCONSTANT command is expected, after FLN 0's waits, while each FLN keeps its
		// own V.
		assertEquals(List.of(List.of("WAIT=5"), List.of("SEMA_WAIT=-1"), List.of("NwCONSTANT-K=7"), List.of("V=1"), List.of("WAIT=5"),
				List.of("SEMA_WAIT=-1"), List.of("V=2")), result);
	}
}
