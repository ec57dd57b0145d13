/*
 * Removes BREAKPOINT configurations from the commands of every queue in every RMA of an FLN bank,
 * unless a rule keeps them. A breakpoint stays when its value is the interrupt-enable id, when its
 * low byte is the start, constant or end TDB type, when its high byte lies in from..to, or when
 * the RMA's processor type matches an enabled LeaveBp optimization level.
 */
package optimize;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.HwIdAllocation;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import dsp.common.enums.EtdType;
import dsp.common.enums.ProcTypes;

import java.util.ListIterator;

public class BreakpointOpt
{
    /**
     * Inclusive bounds on a breakpoint's high byte; breakpoints inside them are kept. The high
     * byte only spans 0..255, so with both bounds at 0x100 this test keeps nothing.
     */
    public  static int from = 0x100;
    public  static int to = 0x100;

    public static void exec(FlnBankCfg fln)
    {
        for (RmaCfg rma : fln.rmaCfgList)
        {
            for (Queue queue : rma.queues)
            {
                // The profile is taken before any breakpoint in this queue is removed.
                queue.getProfile(); // calculating the queue profile
                for (Command command : queue.commandList)
                {
                    for (ConfigList cfgList : command.engCfgList)
                    {
                        if(!cfgList.cfgList.isEmpty())
                        {
                            ListIterator<Config> litr = cfgList.cfgList.listIterator();
                            while(litr.hasNext())
                            {
                                Config currentConfig = litr.next();
                                if (currentConfig.addrStr.equals("BREAKPOINT") && (currentConfig.value != HwIdAllocation.InterruptEnableHwId.getValue()))
                                {
                                    // For value 0x0A05 this yields 0x0A00 >> 8 = 10; the low byte
                                    // 0x05 is the type tested below.
                                    int bpFlnNum = currentConfig.value & 0xFF00;
                                    bpFlnNum >>= 8;
                                    if ((currentConfig.value & 0xFF) != EtdType.StartTdb.getValue() &&
                                            (currentConfig.value & 0xFF) != EtdType.ConstTdb.getValue() &&
                                            (currentConfig.value & 0xFF) != EtdType.EndTdb.getValue() &&
                                            (bpFlnNum < from || bpFlnNum > to) &&
                                            !(OptimizationLevel.LeaveBpSDSPA.isOptimized() && rma.procType.name().equals(ProcTypes.PROCESS0_SDSPA.name())) &&
                                            !(OptimizationLevel.LeaveBpSDSPC.isOptimized() && rma.procType.name().equals(ProcTypes.PROCESS0_SDSPC.name())) &&
                                            !(OptimizationLevel.LeaveBpCPL2ToL2.isOptimized() && rma.procType.name().equals(ProcTypes.PROCESS0_CPL2ToL2.name())) &&
                                            !(OptimizationLevel.LeaveBpCONTROL.isOptimized() && rma.procType.name().equals(ProcTypes.CONTROL.name())) &&
                                            !(OptimizationLevel.LeaveBpCPL2TOL1C.isOptimized() && rma.procType.name().equals(ProcTypes.PROCESS0_CPL2TOL1C.name())))
                                    {
                                        // A close command whose numOfConfiguration is 1 keeps the
                                        // entry, with its value rewritten to the keep-config
                                        // breakpoint id; any other matching breakpoint is deleted
                                        // through the iterator, which lets the list shrink without
                                        // ending the traversal.
                                        if (command.numOfConfiguration == 1 && command.isCloseCmnd()) currentConfig.value = HwIdAllocation.KeepConfigBreakpointHwId.getValue();
                                        else litr.remove();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
