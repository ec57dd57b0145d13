/*
 * Builds a two-FLN network bank whose SDSPA and SDSPC RMAs each write argument registers, unifies
 * it, and checks validateArguments: distinct ids within each FLN pass, a shared id within FLN 0
 * throws naming the FLN and id, and with debug mode on a failing bank returns false instead.
 */
package validation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Banks.cfg;
import static support.Banks.cmd;

import cfgModel.FlnBankCfg;
import cfgModel.NwBankCfg;

import dsp.common.TestOptions;
import dsp.common.enums.ProcTypes;

import hwDescManager.common.HwDescSystems;

import java.util.ArrayList;
import java.util.List;

import logger.addFlnNumbers;

import org.junit.jupiter.api.Test;

import support.Banks;

class ValidateArgumentsTest {
	/**
	 * Argument id n is written at ARGUMENTS_REGS + n*4, so id 4 lands at 0x2FEF10.
	 */
	private static final int ARGUMENTS_REGS = 0x2FEF00;

	// two FLNs; in each, SDSPA sets one normal argument, SDSPC one normal and the first 1D AGU argument (160); FLN 1 swaps them
	private static FlnBankCfg unified(int sdspaArgumentFln0, int sdspcArgumentFln0) {
		FlnBankCfg[] flns = new FlnBankCfg[2];
		for (int fln = 0; fln < 2; fln++) {
			// For unified(3, 4), FLN 0 gets SDSPA 3 and SDSPC 4, while FLN 1 gets SDSPA 4 and
			// SDSPC 3.
			int sdspaArgument = fln == 0 ? sdspaArgumentFln0 : sdspcArgumentFln0;
			int sdspcArgument = fln == 0 ? sdspcArgumentFln0 : sdspaArgumentFln0;
			flns[fln] = Banks.fln(fln,
					Banks.rma(ProcTypes.PROCESS0_SDSPA, new ArrayList<>(List.of(cmd(true, cfg(ARGUMENTS_REGS + (sdspaArgument << 2), "ARGUMENT-X", 1))))),
					Banks.rma(ProcTypes.PROCESS0_SDSPC, new ArrayList<>(List.of(cmd(true, cfg(0x2FF300 + 1152, "AGU_ARGUMENT_BASE", 1),
							cfg(ARGUMENTS_REGS + (sdspcArgument << 2), "ARGUMENT-Y", 2))))));
		}
		NwBankCfg nw = Banks.nw(flns);
		addFlnNumbers.exec(nw);
		nw.calcUnifiedBank();
		return nw.getNwUnifiedBank();
	}

	@Test
	void anArgumentUsedByTwoRmasOfOneFlnFailsTheRunUnlessInDebugMode() {
		Banks.chip(HwDescSystems.CARACAL, 0);
		TestOptions.getInstance().setDebugMode(false);
		// the same id in both FLNs, by different RMAs, is allowed
		assertTrue(new validateArguents(unified(3, 4)).validateArguments());

		// unified(4, 4) puts id 4 in both RMAs of FLN 0, so the run fails while debug mode is off.
		RuntimeException error = assertThrows(RuntimeException.class, () -> new validateArguents(unified(4, 4)).validateArguments());
		assertTrue(error.getMessage().contains("In FLN: 0 Duplicated use of argument/s: [4]"), error.getMessage());

		TestOptions.getInstance().setDebugMode(true);
		assertFalse(new validateArguents(unified(160, 2)).validateArguments());
	}
}
