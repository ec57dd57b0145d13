/*
 * Decides whether a configuration entry must be kept, by matching its address name against fixed
 * register names and a few substrings.
 */
package evsaTec.CaracalTiger;

import cfgModel.Config;
import cfgModel.HwIdAllocation;

import optimize.OptimizationLevel;

public class OptRegsCaracalTiger {
	public static boolean keepConfig(Config config) {
		// Exact names and the three contains() substrings keep the entry outright; BREAKPOINT is
		// kept when breakpoint optimization is off or its value equals the keep-config hardware
		// id, and an entry whose value comes from an argument is kept whatever its name.
		if (config.addrStr.equals("DNN_SMPR_BANK_CH_SMPR")
				|| config.addrStr.equals("SMPR_EN_BUS")
				|| config.addrStr.equals("RMA2RGN")
				|| config.addrStr.equals("RSTRT_CTL")
				|| config.addrStr.equals("CALL_PROC")
				|| config.addrStr.equals("PROC_LOOP")
				|| config.addrStr.equals("DNN_REST_ARG_DATA")
				|| config.addrStr.equals("STORE_HANDLER")
				|| config.addrStr.equals("RETURN_PROC")
				|| config.addrStr.equals("DNN_ARGUMENTS_REGS_ARG_AGU_2D_PEEK")
				|| config.addrStr
						.equals("DNN_ARGUMENTS_REGS_ARG_AGU_1D_PEEK")
				|| (config.addrStr.equals("BREAKPOINT") && !OptimizationLevel.BreakpointOpt
						.isOptimized())
				|| config.addrStr.contains("FIFO_ARGUMENT")
				|| config.addrStr.contains("DNN_REST_TRACE_ADD")
				|| config.addrStr.contains("DNN_REST_ARG_FIFO_CLR_0")
				|| (config.addrStr.equals("BREAKPOINT") && config.value
						.intValue() == HwIdAllocation.KeepConfigBreakpointHwId
						.getValue())
				|| config.isCfgValueFromArgument()) {

			return true;
		} else {
			return false;
		}

	}
}
