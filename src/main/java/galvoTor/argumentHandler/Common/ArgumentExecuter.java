/*
 * Static helpers that build CONTROL-engine config lists for argument hardware. They cover AGU
 * setting configs chosen by 1D or 2D type, the pop/push pair for a cyclic FIFO, and a FIFO-clear
 * register write.
 */
package galvoTor.argumentHandler.Common;

import cfgModel.Config;
import cfgModel.ConfigList;

import evsaTec.common.OptInterfacesApi;
import evsaTec.common.OptRegisters;

import configRegs.common.CfgConvRegisters;

import controlResources.caracalTiger.ArgumentResourcesCaracalTiger;
import controlResources.common.ArgumentDescriptor.ArgumentType;
import controlResources.common.EngCapabilities.EngineType;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

public class ArgumentExecuter {


	public static final String argumentPrefix = "ARGUMENT-";
	public static final String aguArgumentPrefix = "AGU_ARGUMENT_BASE";
	public static final String fifoArgumentPrefix = "FIFO_ARGUMENT";


	/**
	 * 
	 * @param argType
	 * @param aguArg
	 * @return argument configuration
	 */
	public static ConfigList getAguArgumentSettingCfgList(ArgumentType argType, AguArgument aguArg) {

		if( HwDescApi.getInstance().getArgumentResourcesApi().isAgu1dHwArg(argType) )
			return OptInterfacesApi.getInstance().getOptArguments().getAGU1DArgumentSettingCfgList(aguArg);
		else if( HwDescApi.getInstance().getArgumentResourcesApi().isAgu2dHwArg(argType) )
			return OptInterfacesApi.getInstance().getOptArguments().getAGU2DArgumentSettingCfgList(aguArg);
		// Argument types that are neither AGU 1D nor AGU 2D get an empty list.
		return new ConfigList(EngineType.CONTROL);
	}

	//Build the POP and PUSH configs for cyclic fifo arguments
	public static ConfigList addPopPushForCyclicFifo(int flnFifoArgId)
	{
		ConfigList cfgList = new ConfigList(EngineType.CONTROL);	
		

		Integer regAddress = OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_REST_ARG_DATA);
		// The pop config writes the FIFO argument id into DNN_REST_ARG_DATA.
		Config popConfig = new Config( regAddress , "DNN_REST_ARG_DATA", flnFifoArgId, true);
		cfgList.add( popConfig );
		
		
		// Argument registers are spaced 4 apart from DNN_ARGUMENTS_REGS; for example, id 3 gives
		// that base address + 12. The push config writes 0 there.
		regAddress = OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_ARGUMENTS_REGS) + (flnFifoArgId<<2); 	
		Config pushConfig = new Config( regAddress , fifoArgumentPrefix, 0, true);
		cfgList.add( pushConfig );
		
		return cfgList;
	}

	/**
	 * Clear certain fifo; fifo argument ids start at 192
	 * @param fifoArgId
	 * @return the clear configuration (empty on LYNX)
	 */
	
	public static ConfigList clearCertainFifo(int fifoArgId) {
		
		ConfigList cfgList = new ConfigList(EngineType.CONTROL);
		
		if( HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX) 
			return cfgList;
		
		// Each FIFO is cleared by one bit counted from FirstFifoArgumentNumber. For example, id
		// FirstFifoArgumentNumber + 2 writes 1 << 2 = 4.
		cfgList.add(HwDescApi.getInstance().getCrSysApi().getRegisterAddress(CfgConvRegisters.DNN_REST_ARG_FIFO_CLR_0), "DNN_REST_ARG_FIFO_CLR_0", 1 << ( fifoArgId - ArgumentResourcesCaracalTiger.FirstFifoArgumentNumber ));
		return cfgList;
	}


}
