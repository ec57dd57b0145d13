/*
 * Maps the Lynx optimizer's abstract registers to address codes and decides which configuration
 * writes must be kept. getRegisterAddress returns negative codes rather than hardware addresses,
 * getCntrlRmaBase passes straight through to the Lynx resource address table, and keepConfig tests
 * a config's address string against a fixed list of substrings.
 */
package evsaTec.Lynx;

import cfgModel.Config;
import cfgModel.HwIdAllocation;

import evsaTec.common.IOptRegs;
import evsaTec.common.OptRegisters;

import controlResources.lynx.ResourceAddr;

import dsp.common.TestOptions;
import dsp.common.enums.ProcTypes;

import optimize.OptimizationLevel;

public class OptRegsLynx implements IOptRegs{

	@Override
	public int getRegisterAddress(OptRegisters cfgReg) {
		// Each of the eight listed registers gets its own code from -1 to -8; any other enum value
		// breaks out to the assertion below.
		switch(cfgReg){
			case DNN_REST_CALL_PROC:
				return -1;
			case DNN_REST_CSM_PROC_LOOP_VALUE:
				return -2;
			case DNN_REST_RETURN_PROC:
				return -3;
			case DNN_ARGUMENTS_REGS:
				return -4;
			case DNN_AGU_ARG_CFG_REGS:
				return -5;
			case DNN_ARGUMENTS_REGS_ARG_AGU_2D_PEEK_128:
				return -6;
			case DNN_REST_ARG_DATA:
				return -7;
			case DNN_REST_STORE_HANDLER:
				return -8;
			default:
				break;
		}
		// An unlisted register fails this assertion; if execution carries on, -1 is returned, the
		// same code as DNN_REST_CALL_PROC.
		TestOptions.getInstance().assertion(false, "Invalid Cfg Register");
		return -1;
	}
	
	@Override
	public Integer getCntrlRmaBase (ProcTypes procType) {
		return ResourceAddr.getCntrlRmaBase(procType);
	}


	@Override
	public boolean keepConfig(Config config){
		// True when any condition holds, and since matching uses contains, a substring anywhere
		// counts, so "X_CALL_PROC_Y" is kept. Breakpoint configs are kept when breakpoint
		// optimization is off or their value equals the keep-config breakpoint hardware id, and
		// argument-derived values are always kept.
		if (    (config.addrStr.contains("BREAKPOINT") && !OptimizationLevel.BreakpointOpt.isOptimized()) ||
				config.isCfgValueFromArgument() ||
				config.addrStr.contains("CALL_PROC") ||
				config.addrStr.contains("PROC_LOOP") ||
				config.addrStr.contains("DNN_REST_ARG_DATA") ||
				config.addrStr.contains("STORE_HANDLER") ||
				config.addrStr.contains("RETURN_PROC") ||
				(config.addrStr.contains("BREAKPOINT") && config.value == HwIdAllocation.KeepConfigBreakpointHwId.getValue()) ||
				config.addrStr.contains("SMPR_EN_BUS") ||
				config.addrStr.contains("IDLE") ||
				config.addrStr.contains("EXECUTION") ||
				config.addrStr.contains("GIVE_SEMAPHORE") ||
				config.addrStr.contains("CSM_EN_ADDR") ||
				config.addrStr.contains("INTERUPT_ADDR") ||
				config.addrStr.contains("RMA_EN_ADDR") ||
				config.addrStr.contains("START_FLN") ||
				config.addrStr.contains("END_FLN") ||
				config.addrStr.contains("ZERO_FLN") ||
				config.addrStr.contains("SET_ARGUMENT") ||
				config.addrStr.contains("JUMP") ||
				config.addrStr.contains("PRVT_MOD_ADDR") ||
				config.addrStr.contains("RMA_PRVT_ADDR") ||
				config.addrStr.contains("TIMSTMP_ADDR") || 
				config.addrStr.contains("AGU 1D ARGUMENT BASE") ||
				config.addrStr.contains("AGU 2D ARGUMENT BASE") ||
				config.addrStr.contains("AGU 1D ARGUMENT INC") ||
				config.addrStr.contains("AGU 2D ARGUMENT INC") ||
				config.addrStr.contains("AGU 1D ARGUMENT REPEAT") ||
				config.addrStr.contains("AGU 2D ARGUMENT REPEAT") || 
				config.addrStr.contains("FIFO_ARGUMENT") || 
				config.addrStr.contains("RESET_REGISTER") ||
				config.addrStr.contains("CAS_OFFSET") || 
				config.addrStr.contains("LynxDup_") ||
				config.addrStr.contains("SIMPLE ARGUMENT") 
			)
		{
			return true;		
		}
		// Only configs that match none of the conditions above may be dropped or merged by the
		// optimizer.
		return false;
	}
}
