/*
 * Accumulates, for one FLN type and RMA resource allocation id, the constant configs grouped by
 * address, one (FLN, RMA, queue, command) pointer per contributing RMA, and the command later
 * turned into a procedure.
 */
package optimize;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.FlnBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import dsp.common.Quadruple;
import dsp.common.enums.FlnType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlnRmaConstantsElement
{
    public Map<Integer, List<Config>> constantCfgDistributionMap = new HashMap<Integer, List<Config>>();
    public FlnType flnType;
    public Integer rmaResourceAllocId;
    public List<Quadruple<FlnBankCfg, RmaCfg, Queue, Command>> constantObjectPointers = new ArrayList<Quadruple<FlnBankCfg, RmaCfg, Queue, Command>>();
    public Integer numberOfFlnsInTHisFlnType;
    /**
     * Starts true; cleared when the element does not qualify or no procedure id is available.
     */
    public boolean recordProcedure;
    public Command commandToProc = null;

    public FlnRmaConstantsElement()
    {
        numberOfFlnsInTHisFlnType = 0;
        recordProcedure = true;

    }
}
