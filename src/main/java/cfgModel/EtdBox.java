package cfgModel;

import configRegs.common.CfgConvRegisters;

import controlResources.common.EngCapabilities;

import hwDescManager.common.HwDescApi;

// unique ids written to the trace register for the ETD analysis
public class EtdBox {

	public static ConfigList getUniqIdCfg(int uniqueId, String description) {
		ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
		cfgList.add(HwDescApi.getInstance().getCrSysApi().getRegisterAddress(CfgConvRegisters.DNN_REST_TRACE_ADD),
				"DNN_REST_TRACE_ADD", uniqueId);
		return cfgList;
	}
}
