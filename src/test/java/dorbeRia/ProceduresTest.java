/*
 * Tests the three procedure passes on banks built in code. In FlnRmaProcedureLevel, equal FLN
 * queues become one procedure that reads the differing value from an argument. In
 * CommandProcedureLevel, repeated commands become a command procedure with an AGU argument, and in
 * CommandsChainProcedureLevel a chain repeated back to back becomes one looped call. Each test
 * selects the chip and level with Banks.chip before building the bank.
 */
package dorbeRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Banks.cfg;
import static support.Banks.cmd;
import static support.Banks.names;
import static support.Banks.waits;

import cfgModel.Command;
import cfgModel.FlnBankCfg;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import controlResources.common.ArgumentResources;

import dsp.common.enums.ProcTypes;

import execution.OptimizationExection;

import galvoTor.procedureHandler.Common.AddProcedure;

import hwDescManager.common.HwDescSystems;

import java.util.ArrayList;
import java.util.List;

import optimize.OptimizationLevel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import support.Banks;

class ProceduresTest {

	@BeforeEach
	void newRun() {
		// AddProcedure and ArgumentResources state is cleared and the command procedure threshold
		// is fixed at 10 before each test, so results do not depend on test order.
		AddProcedure.clearAddProcedure();
		ArgumentResources.clearResourceAllocCfg();
		OptimizationExection.setCommandProcThreshold(10);
	}

	/**
	 * Collects the first name=value of each command in order; a command with no configurations
	 * would make get(0) throw.
	 */
	private static List<String> firstNames(Queue queue) {
		List<String> names = new ArrayList<>();
		for (Command command : queue.commandList) {
			names.add(names(command).get(0));
		}
		return names;
	}

	// three FLNs whose SDSPC queue holds the same command, one value differs per FLN
	private static NwBankCfg equalQueues() {
		FlnBankCfg[] flns = new FlnBankCfg[3];
		for (int fln = 0; fln < 3; fln++) {
			List<Command> commands = waits();
			// Seventeen configs, of which only FLN changes between FLNs, so the three queues are
			// equal except for one value.
			Command command = cmd(true, cfg(0x1000, "RMA_CFG", 3), cfg(0x10, "FLN", fln));
			for (int k = 0; k < 15; k++) {
				command.engCfgList.get(0).add(cfg(0x100 + 4 * k, "K" + k, k));
			}
			commands.add(command);
			flns[fln] = Banks.fln(fln, Banks.rma(ProcTypes.PROCESS0_SDSPC, commands));
		}
		return Banks.nw(flns);
	}

	@Test
	void equalQueuesOfFlnsBecomeOneFlnProcedureWithArguments() throws Exception {
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.RmaLevelProcedures.getValue());
		NwBankCfg nw = equalQueues();

		new FlnRmaProcedureLevel(nw).exec();

		RmaCfg leader = nw.getFlnBankCfgList().get(0).rmaCfgList.get(0);
		// The procedure is added only to FLN 0's RMA, as its second queue.
		assertEquals(2, leader.queues.size());
		// The SDSPC procedure queue id is expected as 15 + 6 + 2 = 23.
		assertEquals(15 + 6 + 2, leader.queues.get(1).getQueueId());
		Queue procedure = leader.queues.get(1);
		assertEquals(3, procedure.commandList.size());
		assertEquals(List.of("STORE_HANDLER=0"), names(procedure.commandList.get(0)));
		// the value that differs per FLN is read from argument 0
		assertEquals(List.of("RMA_CFG=3", "DNN_REST_ARG_DATA=0", "FLN=0", "K0=0"), names(procedure.commandList.get(1)).subList(0, 4));
		assertTrue(names(procedure.commandList.get(2)).contains("RETURN_PROC=0"));
		for (int fln = 0; fln < 3; fln++) {
			Queue main = nw.getFlnBankCfgList().get(fln).rmaCfgList.get(0).queues.get(0);
			// Each FLN's main queue is expected to hold the two waits, then a command loading the
			// argument with that FLN's value, then the call command that starts with RMA_CFG=2.
			assertEquals(List.of("WAIT=5", "SEMA_WAIT=-1", "ARGUMENT-FLN=" + fln, "RMA_CFG=2"), firstNames(main));
			assertEquals("CALL_PROC=0", names(main.commandList.get(3)).get(2));
		}
	}

	@Test
	void noFlnProcedureWhenTheArgumentsAreUsedUp() throws Exception {
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.RmaLevelProcedures.getValue());
		NwBankCfg nw = equalQueues();
		for (FlnBankCfg fln : nw.getFlnBankCfgList()) {
			// Ids 0 to 127 are every normal id that ArgumentManagerApiTest sees CARACAL hand out,
			// so none is left for the FLN value.
			for (int id = 0; id < 128; id++) {
				fln.argumentResources[0].getNormalArgument().add(id);
			}
		}

		new FlnRmaProcedureLevel(nw).exec();

		for (FlnBankCfg fln : nw.getFlnBankCfgList()) {
			// The queue is expected unchanged: one queue holding the two waits and the original
			// command.
			assertEquals(1, fln.rmaCfgList.get(0).queues.size());
			assertEquals(3, fln.rmaCfgList.get(0).queues.get(0).commandList.size());
		}
	}

	@Test
	void repeatedCommandsBecomeACommandProcedureWithAnAguArgument() throws Exception {
		Banks.chip(HwDescSystems.TIGER, OptimizationLevel.CommandLevelProcedures.getValue() + OptimizationLevel.AguArguments.getValue());
		List<Command> commands = waits();
		for (int i = 0; i < 12; i++) {
			// Only SRC changes, by 4 per command: 0x100, 0x104, up to 0x12C, a 1D AGU pattern.
			commands.add(cmd(true, cfg(0x1000, "RMA_CFG", 3), cfg(0x10, "X", 7), cfg(0x14, "SRC", 0x100 + 4 * i), cfg(0x18, "Z", 9)));
		}
		NwBankCfg nw = Banks.nw(Banks.fln(0, Banks.rma(ProcTypes.PROCESS0_SDSPA, commands)));

		new CommandProcedureLevel(nw).exec();

		RmaCfg rma = nw.getFlnBankCfgList().get(0).rmaCfgList.get(0);
		Queue procedure = rma.queues.get(1);
		assertEquals(15 + 3, procedure.getQueueId());
		assertEquals(List.of("STORE_HANDLER=0", "RMA_CFG=3", "RMA_CFG=3", "DNN_REST_TRACE_ADD=62192"), firstNames(procedure));
		assertTrue(names(procedure.commandList.get(2)).contains("DNN_REST_ARG_DATA=160"));
		List<String> main = firstNames(rma.queues.get(0));
		// The main queue is expected to hold two waits, one command setting AGU_ARGUMENT_BASE to
		// 256 (the SRC 0x100 of the first command), and two commands for each of the 12 repeats: 2
		// + 1 + 24 = 27.
		assertEquals(2 + 1 + 2 * 12, main.size());
		assertEquals("AGU_ARGUMENT_BASE=256", main.get(2));
		assertEquals(12, main.stream().filter(name -> name.equals("RMA_CFG=2")).count());
	}

	@Test
	void aChainRepeatedBackToBackBecomesOneLoopCall() throws Exception {
		Banks.chip(HwDescSystems.CARACAL, OptimizationLevel.CommandsChainLevelProcedures.getValue() + OptimizationLevel.ProcLoopOpt.getValue());
		List<Command> commands = waits();
		// Four back-to-back copies of a three-command chain; command j writes at 0x100 * (j + 1) +
		// 4 * k, for example j = 1, k = 2 gives 0x208, so the three commands use disjoint
		// addresses.
		for (int occurrence = 0; occurrence < 4; occurrence++) {
			for (int j = 0; j < 3; j++) {
				Command command = cmd(true, cfg(0x1000, "RMA_CFG", 3));
				for (int k = 0; k < 10; k++) {
					command.engCfgList.get(0).add(cfg(0x100 * (j + 1) + 4 * k, "C" + j + "_" + k, k));
				}
				commands.add(command);
			}
		}
		// A different closing command ends the run of repeats.
		commands.add(cmd(true, cfg(0x1000, "RMA_CFG", 3), cfg(0x20, "END", 1)));
		NwBankCfg nw = Banks.nw(Banks.fln(0, Banks.rma(ProcTypes.PROCESS0_SDSPA, commands)));

		new CommandsChainProcedureLevel(nw).exec();

		RmaCfg rma = nw.getFlnBankCfgList().get(0).rmaCfgList.get(0);
		assertEquals(15 + 4, rma.queues.get(1).getQueueId());
		assertEquals(1 + 1 + 3 + 1, rma.queues.get(1).commandList.size());
		List<List<String>> main = new ArrayList<>();
		rma.queues.get(0).commandList.forEach(command -> main.add(names(command)));
		// Five commands are expected: two waits, one command that calls the chain procedure with
		// PROC_LOOP=3 in place of the four copies, and two after it.
		assertEquals(5, main.size());
		assertEquals(List.of("RMA_CFG=2", "DNN_REST_TRACE_ADD=61936", "PROC_LOOP=3", "CALL_PROC=0"), main.get(2));
		assertEquals(List.of("RMA_CFG=3"), main.get(3));
	}
}
