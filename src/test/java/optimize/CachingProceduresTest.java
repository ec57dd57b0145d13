/*
 * Runs CachingProcedures on one SDSPA queue and compares the name=value lists of the commands. A
 * write is expected to be dropped when an earlier write has already given its register that value,
 * except after the commands traced below.
 */
package optimize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static support.Banks.cfg;
import static support.Banks.cmd;
import static support.Banks.names;
import static support.Banks.waits;

import cfgModel.Command;
import cfgModel.NwBankCfg;

import dsp.common.enums.ProcTypes;

import hwDescManager.common.HwDescSystems;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import support.Banks;

class CachingProceduresTest {

	@Test
	void aWriteThatRepeatsTheLastValueOfItsRegisterIsDropped() {
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.Caching.getValue());
		List<Command> commands = waits();
		commands.add(cmd(true, cfg(0x10, "A", 1), cfg(0x14, "B", 2)));
		// A=1 repeats the previous command's A and is expected gone, leaving C=3.
		commands.add(cmd(true, cfg(0x10, "A", 1), cfg(0x18, "C", 3)));
		// Next to DNN_REST_ARG_DATA, A=1 is expected to stay, and the A=1 in the command after it
		// stays as well.
		commands.add(cmd(true, cfg(0x2FFFE8, "DNN_REST_ARG_DATA", 5), cfg(0x10, "A", 1)));
		commands.add(cmd(true, cfg(0x10, "A", 1), cfg(0x1C, "D", 4)));
		// B=2 repeats the first command's B and is dropped, while A=2 is a new value and stays.
		commands.add(cmd(true, cfg(0x10, "A", 2), cfg(0x14, "B", 2)));
		// A=2 is dropped here as a repeat, but after this SMPR_EN_BUS command the next A=2 is
		// expected to be written again.
		commands.add(cmd(true, cfg(0x10, "A", 2), cfg(0x40, "SMPR_EN_BUS", 1)));
		commands.add(cmd(true, cfg(0x10, "A", 2)));
		NwBankCfg nw = Banks.nw(Banks.fln(0, Banks.rma(ProcTypes.PROCESS0_SDSPA, commands)));

		new CachingProcedures(nw).exec();

		List<List<String>> result = new ArrayList<>();
		nw.getFlnBankCfgList().get(0).rmaCfgList.get(0).queues.get(0).commandList.forEach(command -> result.add(names(command)));
		assertEquals(List.of(List.of("WAIT=5"), List.of("SEMA_WAIT=-1"), List.of("A=1", "B=2"), List.of("C=3"),
				List.of("DNN_REST_ARG_DATA=5", "A=1"), List.of("A=1", "D=4"), List.of("A=2"), List.of("SMPR_EN_BUS=1"), List.of("A=2")),
				result);
	}
}
