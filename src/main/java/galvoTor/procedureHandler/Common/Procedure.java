/*
 * Each builder returns a fresh Command of control-engine ConfigLists, addressed through the chip's
 * OptRegs. The start command writes the procedure id to STORE_HANDLER in a Command(false). Call
 * and return commands use Command() with closeCmnd turned off on LYNX, and both set the procType's
 * control RMA_CFG to CHAIN_ENABLE_ONLY alongside the register write that carries the id.
 * getRmaCfgLastState gives the RMA_CFG state that AddProcedure adds after each call and at each
 * procedure start as the engine-enable command.
 */
package galvoTor.procedureHandler.Common;

import analysis.OptProfiler;

import cfgModel.Command;
import cfgModel.ConfigList;
import cfgModel.ControlCfg;
import cfgModel.EtdBox;

import evsaTec.common.OptInterfacesApi;
import evsaTec.common.OptRegisters;

import controlResources.common.ControlRegsE;
import controlResources.common.EngCapabilities;

import dsp.common.enums.ProcTypes;

import hwDescManager.common.CfgConst;
import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

//Builds the commands that start, call and return from procedures
public class Procedure {

    public static Command getCmndStartProcedure(int procedureId) {
        //Make a config list
        ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
        cfgList.add(OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_REST_STORE_HANDLER),
                "STORE_HANDLER", procedureId);
        //Place the config in a command
        Command command = new Command(false);
        command.add(cfgList);
        return command;
    }
    public static Command getCmndRetProcedure(int procedureId, ProcTypes procType) {
        //Make a config list
        ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
        cfgList.add(OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(
                OptRegisters.DNN_REST_RETURN_PROC), "RETURN_PROC", procedureId);
        //Place the config in a command
        Command command = new Command();
        if(HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX){
          command.closeCmnd = false;
        }
        // Control-type returns carry no ETD id; for other types the id is 62192 plus the type's
        // value, so a type whose getValue() is 3 gets 62195.
        if (procType != ProcTypes.CONTROL) {
            // Add unique ID for ETD analysis
            command.add(EtdBox.getUniqIdCfg( 62192 + procType.getValue(),
                    "RET_PROC, procType = " + procType + ", procedure ID = " + procedureId));
        }
        ControlCfg initCfg0 = new ControlCfg(OptInterfacesApi.getInstance().getOptRegs().getCntrlRmaBase(procType));
        initCfg0.set(ControlRegsE.RMA_CFG, CfgConst.CHAIN_ENABLE_ONLY.intValue());
        // Order inside a return: the ETD id for non-control types, then RMA_CFG, then RETURN_PROC.
        command.add(initCfg0.getConfigList());

        command.add(cfgList);
        return command;
    }
    public static Command getCmndCallProcedure(int procedureId, ProcTypes procType) {
        //Make a config list
        Command command = new Command();
        if(HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX){
          command.closeCmnd = false;
        }
        ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
        cfgList.add(OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_REST_CALL_PROC),
                "CALL_PROC", procedureId);
        //Place the config in a command
        ControlCfg initCfg0 = new ControlCfg(OptInterfacesApi.getInstance().getOptRegs().getCntrlRmaBase(procType));
        initCfg0.set(ControlRegsE.RMA_CFG, CfgConst.CHAIN_ENABLE_ONLY.intValue());
        command.add(initCfg0.getConfigList());

        // Calls always carry an ETD id, 61936 plus the type's value, placed between RMA_CFG and
        // CALL_PROC.
        command.add(EtdBox.getUniqIdCfg( 61936 + procType.getValue(),
                "CALL_PROC, procType = " + procType + ", procedure ID = " + procedureId));
        command.add(cfgList);
        return command;
    }
    /**
     * Same as getCmndCallProcedure, except that the loop count is written to PROC_LOOP_VALUE
     * before CALL_PROC in the same config list, and each build increments OptProfiler's loop
     * counter.
     */
    public static Command getCmndCallProcedureLoop(int procedureId, ProcTypes procType, int procLoop) {
        //Make a config list
        Command command = new Command();
        if(HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX){
          command.closeCmnd = false;
        }
        ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
        OptProfiler.incNumOfLoops();

        cfgList.add(OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_REST_CSM_PROC_LOOP_VALUE),
                "PROC_LOOP", procLoop);
        
        cfgList.add(OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_REST_CALL_PROC),
                "CALL_PROC", procedureId);
        //Place the config in a command
        ControlCfg initCfg0 = new ControlCfg(OptInterfacesApi.getInstance().getOptRegs().getCntrlRmaBase(procType));
        initCfg0.set(ControlRegsE.RMA_CFG, CfgConst.CHAIN_ENABLE_ONLY.intValue());
        command.add(initCfg0.getConfigList());

        command.add(EtdBox.getUniqIdCfg( 61936 + procType.getValue(),
                "CALL_PROC, procType = " + procType + ", procedure ID = " + procedureId));
        command.add(cfgList);
        return command;
    }

    public static ConfigList getRmaCfgLastState(ProcTypes procType){
    ControlCfg initCfg0 = new ControlCfg(OptInterfacesApi.getInstance().getOptRegs().getCntrlRmaBase(procType));
    // CONTROL keeps CHAIN_ENABLE_ONLY, while every other type gets CHAIN_ENABLE_EXE_CNT1.
    if (procType == ProcTypes.CONTROL){
      initCfg0.set(ControlRegsE.RMA_CFG.toString(), CfgConst.CHAIN_ENABLE_ONLY.intValue());
    } else {
      initCfg0.set(ControlRegsE.RMA_CFG.toString(), CfgConst.CHAIN_ENABLE_EXE_CNT1.intValue());
    }
    return initCfg0.getConfigList();
  }

}
