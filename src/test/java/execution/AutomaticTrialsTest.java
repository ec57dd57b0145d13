/*
 * Tests the automatic optimization trials. largeBank builds a JSON input by hand from the rma,
 * command and config string builders, and a full run over it is expected to go on to the
 * tight-procedure trial. A second test calls TightProcArray directly on a recorded commands chain,
 * with the static OptAutoState set only around that call.
 */
package execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belnoTia.EqualSequences;

import cfgModel.Command;
import cfgModel.Queue;

import constants.OptAutoState;

import dsp.common.enums.ProcTypes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.StringJoiner;

import optimize.TightProcArray;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Banks;

class AutomaticTrialsTest {

	// 20 FLNs whose SDSPA and SDSPC queues repeat one command 20 times with AGU values, and a large CONTROL command:
	// too big for the trials without command procedures, small enough with them
	private static String largeBank() {
		StringJoiner flns = new StringJoiner(",");
		for (int fln = 0; fln < 20; fln++) {
			StringJoiner rmas = new StringJoiner(",");
			for (int rma = 0; rma < 2; rma++) {
				// WAIT and RMA_CFG addresses derive from base and the data registers from reg;
				// SDSPC is offset by 0x1000 and 0x10000 from SDSPA.
				int base = 0x200000 + 0x1000 * rma;
				int reg = 0x100000 + 0x10000 * rma;
				StringJoiner commands = new StringJoiner(",");
				commands.add(command(config(base + 8, "WAIT", 5))).add(command(config(base + 8, "SEMA_WAIT", -1)));
				StringJoiner reset = new StringJoiner(",").add(config(base, "RMA_CFG", 3)).add(config(reg + 0x2000 + 4 * fln, "ID", fln));
				for (int i = 0; i < 20; i++) {
					StringJoiner repeated = new StringJoiner(",").add(config(base, "RMA_CFG", 3));
					for (int k = 0; k < 16; k++) {
						// A<k> steps by k + 1 per repeat, so A2 at i = 3 is 0x800 + 9 = 0x809;
						// D<k> steps by k + 1 within groups of four and by 0x100 between groups,
						// so D3 at i = 5 is 0x1800 + 4 + 0x100 = 0x1904.
						repeated.add(config(reg + 4 * k, "A" + k, k * 0x400 + i * (k + 1)));
						repeated.add(config(reg + 0x100 + 4 * k, "D" + k, k * 0x800 + (i % 4) * (k + 1) + 0x100 * (i / 4)));
					}
					// Each repeat adds a command that sets its own S<i> to 1; the reset command
					// built alongside later sets all twenty back to 0.
					commands.add(command(repeated.toString())).add(command(config(base, "RMA_CFG", 3) + "," + config(reg + 0x1000 + 4 * i, "S" + i, 1)));
					reset.add(config(reg + 0x1000 + 4 * i, "S" + i, 0));
				}
				commands.add(command(reset.toString()));
				rmas.add(rma(rma == 0 ? "PROCESS0_SDSPA" : "PROCESS0_SDSPC", rma, commands.toString()));
			}
			StringJoiner large = new StringJoiner(",").add(config(0x128000 + 4 * fln, "ID", fln));
			// CONTROL holds 3800 configs equal to the FLN index plus ID, which is 3801 of the
			// FLN's 5249 configurations (2 × 724 + 3801), or 104980 across the 20 FLNs.
			for (int k = 0; k < 3800; k++) {
				large.add(config(0x120000 + 4 * k, "B" + k, fln));
			}
			rmas.add(rma("CONTROL", 7, command(large.toString())));
			flns.add("{\"flnIndex\":" + fln + ",\"flnType\":\"TX\",\"rmaCfgList\":[" + rmas + "]}");
		}
		return "{\"hwDescSystem\":\"CARACAL\",\"nwBankCfgList\":[{\"netId\":0,\"flnBankCfgList\":[" + flns + "]}]}";
	}

	private static String rma(String procType, int id, String commands) {
		// The queue id is twice the resource id, so CONTROL with id 7 gets queue 14.
		return "{\"procType\":\"" + procType + "\",\"resourceAllocId\":" + id + ",\"queues\":[{\"queueId\":" + (2 * id)
				+ ",\"commandList\":[" + commands + "]}]}";
	}

	private static String command(String configs) {
		return "{\"engCfgList\":[{\"cfgList\":[" + configs + "]}]}";
	}

	private static String config(int addr, String name, int value) {
		return "{\"addr\":" + addr + ",\"addrStr\":\"" + name + "\",\"value\":" + value + "}";
	}

	@Test
	void aBankThatDoesNotFitGoesOnToTheTightProcTrial(@TempDir Path dir) throws Exception {
		Banks.writeInput(dir, largeBank());

		String printed = Banks.run("-o", dir.toString(), "-d", "-log", "info");

		assertTrue(printed.contains("opt level - 0x3FBF"), printed);
		// 96256 must lie between the configuration counts after and before optimization; the input
		// holds 104980.
		assertTrue(OptimizationExection.getNumOfCfg() < 96256 && OptimizationExection.getNumOfCfgBeforeOpt() > 96256);
		String tightProc = Files.readString(dir.resolve("debug/net0/TightProc_FLN_RMA_.csv"));
		// The TightProc table must hold a row for FLN 19 of type TX, the last FLN built.
		assertTrue(tightProc.contains("19,TX,[235:52:"), tightProc);
	}

	@Test
	void everyCommandOfARecordedChainGetsTheSameCallCount() {
		Queue queue = new Queue(0, 0);
		for (int i = 0; i < 3; i++) {
			queue.commandList.add(new Command());
		}
		Command first = queue.commandList.get(0);
		// Only the first command records the chain: its queue, a length of 3 and one call so far.
		first.procDesc.commandsChainQueue = queue;
		first.procDesc.commandsChainNumberOfCommandsInChain = 3;
		first.setNumberOfCommandsChainCalls(1);
		// Four sequences in one column, with the first chain command as the only pointer.
		EqualSequences<Command> chains = new EqualSequences<>(4, 1, ProcTypes.PROCESS0_SDSPA);
		chains.ptrToSequence = new Command[] { first };

		// The state is put back in finally, so a throwing call does not leave full power set for
		// later tests.
		OptimizationExection.setOptAutoState(OptAutoState.TIGHT_PROC_FULL_POWER);
		try {
			TightProcArray.getInstance().addTightProcPriceCommandsChain(List.of(chains));
		} finally {
			OptimizationExection.setOptAutoState(OptAutoState.REGULAR);
		}

		for (Command command : queue.commandList) {
			// Each of the three commands is expected to carry the one recorded call plus one call
			// per sequence.
			assertEquals(1 + 4, command.getNumberOfCommandsChainCalls());
		}
	}
}
