/*
 * Puts a FIFO-argument clear at the very start of one RMA's first queue when the FifoArguments
 * optimization is on and the system is not LYNX. The command combines a write of 4095 to
 * DNN_REST_ARG_FIFO_CLR_0 with a control RMA_CFG set to CHAIN_ENABLE_ONLY.
 */
package galvoTor.procedureHandler.Common;

import cfgModel.Command;
import cfgModel.ConfigList;
import cfgModel.ControlCfg;
import cfgModel.FlnBankCfg;
import cfgModel.RmaCfg;

import configRegs.common.CfgConvRegisters;

import controlResources.common.ControlRegsE;
import controlResources.common.EngCapabilities;

import dsp.common.enums.ProcTypes;

import hwDescManager.common.CfgConst;
import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.util.Iterator;

import optimize.OptimizationLevel;

public class ClearFifoArgument {

    public static boolean fifoArgumentsCleared = false;

    public static void addClearFifoCommand(FlnBankCfg fln) {
        if (HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX){
            return;
        }

        if (OptimizationLevel.FifoArguments.isOptimized()) {
            Iterator<RmaCfg> iterator = fln.rmaCfgList.iterator();
            RmaCfg rc;
            // find the RMA with resource allocation ID 7
            do {
                // If no RMA in the bank has that id, nothing is added.
                if (!iterator.hasNext()) {
                    return;
                }
                rc = iterator.next();
            } while (rc.resourceAllocId.intValue() != 7);
            ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
            cfgList.add(HwDescApi.getInstance().getCrSysApi().getRegisterAddress(CfgConvRegisters.DNN_REST_ARG_FIFO_CLR_0), "DNN_REST_ARG_FIFO_CLR_0", 4095);
            Command command = new Command();
            command.add(cfgList);

            ControlCfg cfg = new ControlCfg(HwDescApi.getInstance().getCrSysApi().getRmaBase(ProcTypes.CONTROL));
            cfg.set(ControlRegsE.RMA_CFG, CfgConst.CHAIN_ENABLE_ONLY.intValue());
            command.add(cfg.getConfigList());

            // Index 0 of the first queue puts the command before everything else there, and each
            // call adds another one.
            rc.queues.get(0).commandList.add(0, command);
        }
    }
}
