/*
 * Checks that calcUnifiedBank merges the FLNs of a network into one bank. fln(index) builds an FLN
 * with an SDSPA RMA, which holds a main queue and procedure queue 17, and a CONTROL RMA with one
 * command. Every value in it is set to the FLN index, so the merged result shows where each
 * command came from. addFlnNumbers runs first so that each command carries its FLN number, which
 * is read back after the merge.
 */
package cfgModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Banks.cfg;
import static support.Banks.cmd;
import static support.Banks.names;

import dsp.common.enums.ProcTypes;

import hwDescManager.common.HwDescSystems;

import java.util.ArrayList;
import java.util.List;

import logger.addFlnNumbers;

import org.junit.jupiter.api.Test;

import support.Banks;

class UnifiedBankTest {

	private static FlnBankCfg fln(int index) {
		// The list is a mutable ArrayList because passes later add commands to the queue, and a
		// List.of list would throw on add.
		RmaCfg sdspa = Banks.rma(ProcTypes.PROCESS0_SDSPA, new ArrayList<>(List.of(cmd(true, cfg(0x10, "A", index)))));
		Queue procedure = new Queue(17, NestLevel.FLN_PROC_NEST_LEVEL.ordinal());
		procedure.add(cmd(true, cfg(0x14, "P", index)));
		sdspa.queues.add(procedure);
		return Banks.fln(index, sdspa, Banks.rma(ProcTypes.CONTROL, new ArrayList<>(List.of(cmd(true, cfg(0x20, "C", index))))));
	}

	@Test
	void theUnifiedBankHoldsEveryQueueOfTheFlnsInOrder() {
		Banks.chip(HwDescSystems.CARACAL, 0);
		NwBankCfg nw = Banks.nw(fln(0), fln(1));
		addFlnNumbers.exec(nw);
		assertFalse(nw.getNwUnifiedBank().isUnifiedBank());

		nw.calcUnifiedBank();

		FlnBankCfg unified = nw.getNwUnifiedBank();
		assertTrue(unified.isUnifiedBank());
		assertEquals(2, unified.rmaCfgList.size());
		RmaCfg sdspa = unified.rmaCfgList.get(0);
		assertEquals(List.of(0, 17), List.of(sdspa.queues.get(0).getQueueId(), sdspa.queues.get(1).getQueueId()));
		assertEquals(List.of("A=0"), names(sdspa.queues.get(0).commandList.get(0)));
		// Index 1 of queue 17 is expected to come from FLN 1, because FLN 0's procedure command is
		// placed first.
		assertEquals(1, sdspa.queues.get(1).commandList.get(1).getFlnNumber());

		// After the merge, the SDSPA main queue holds A=0 and A=1, so its counter is expected at
		// index 2; in CONTROL the counter follows C=0 and C=1, and the breakpoint comes right
		// after it at index 3.
		unified.addCountersToCfgBank();
		unified.addInterruptEofToCfgBank();

		assertEquals(List.of("DNN_REST_TRACE_ADD=" + (62448 + 0)), names(sdspa.queues.get(0).commandList.get(2)));
		List<Command> control = unified.rmaCfgList.get(1).queues.get(0).commandList;
		assertEquals(List.of("DNN_REST_TRACE_ADD=" + (62448 + 7)), names(control.get(2)));
		assertEquals(List.of("BREAKPOINT=" + HwIdAllocation.InterruptEnableHwId.getValue()), names(control.get(3)));
		assertEquals(0x207004, control.get(3).engCfgList.get(0).cfgList.get(0).addr);
		assertEquals("[PROCESS0_SDSPA:5:5, CONTROL:4:4]", unified.getProfile().stream()
				.map(rma -> rma.getFirst() + ":" + rma.getSecond() + ":" + rma.getThird()).toList().toString());
	}
}
