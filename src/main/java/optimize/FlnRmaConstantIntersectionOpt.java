/*
 * Finds FLN constant configurations shared by RMAs with the same FLN type and resource allocation
 * id across FLNs, and places a common copy of them in a procedure. exec runs three passes in a
 * fixed order: buildConstantsMap groups the constants per FLN-type/RMA key and address,
 * generateIntersectionConstantsCommand builds one control command from addresses whose config
 * count equals the FLN count of that type and whose majority value is frequent enough, and
 * createConstantProc inserts that command into each recorded queue and registers it as a
 * procedure. The passes share state through flnRmaConstantsMap and flnTypeCountMap.
 */
package optimize;

import analysis.OptProfiler;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.NestLevel;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import evsaTec.common.OptInterfacesApi;

import controlResources.common.ArgumentResources;
import controlResources.common.EngCapabilities;

import dsp.common.Quadruple;
import dsp.common.enums.FlnType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import galvoTor.procedureHandler.Common.AddProcedure;

public class FlnRmaConstantIntersectionOpt {

    private enum ProcIdType
    {
        NewProcId, ReuseProcId;
    }

    /**
     * Insertion-ordered, so later passes and procedure id requests follow the order in which keys
     * were first seen.
     */
    private Map<String, FlnRmaConstantsElement> flnRmaConstantsMap = new LinkedHashMap<String, FlnRmaConstantsElement>();
    private Map<FlnType, Integer> flnTypeCountMap = new HashMap<FlnType, Integer>();
    private FlnRmaConstantsElement constantsElement;
    private NwBankCfg nw;

    public FlnRmaConstantIntersectionOpt(NwBankCfg nwBankCfg)
    {
        nw = nwBankCfg;
    }


    public NwBankCfg exec()
    {
        buildConstantsMap();
        generateIntersectionConstantsCommand();
        createConstantProc();

        return nw;

    }

    public NwBankCfg buildConstantsMap()
    {
        for(FlnBankCfg fln : nw.getFlnBankCfgList())
        {
            // Counts FLNs per type; this count is the bar an address must meet in
            // generateIntersectionConstantsCommand.
            Integer flnTypeCount = flnTypeCountMap.get(fln.flnType);
            if(flnTypeCount == null) flnTypeCountMap.put(fln.flnType, 1);
            else flnTypeCountMap.put(fln.flnType, flnTypeCount + 1);
            for(RmaCfg rma : fln.rmaCfgList)
            {
                // RMAs with the same FLN type and resource allocation id in different FLNs share
                // one element; e.g. two FLNs of one type each holding RMA 3 both fill the key for
                // that type and Rma3.
                String flnRmaString = fln.flnType.toString() + "Rma" + rma.resourceAllocId.toString();
                constantsElement = flnRmaConstantsMap.get(flnRmaString);
                if(constantsElement == null)// For each RMA, check if we already created constantsElement Object
                {
                    constantsElement = new FlnRmaConstantsElement();
                    constantsElement.flnType = fln.flnType;
                    constantsElement.rmaResourceAllocId = rma.resourceAllocId;
                }

                Quadruple<FlnBankCfg, RmaCfg, Queue, Command> RmaQueueCommandPtr = null;

                for(Queue queue : rma.queues)
                {
                    for(Command command: queue.commandList)
                    {
                        for(ConfigList cfgList: command.engCfgList)
                        {
                            for (Config config : cfgList.cfgList)
                            {
                                if (isValidForConstIntersection(config))
                                {
                                    Integer cfgAddr = config.addr;
                                    List<Config> configList = constantsElement.constantCfgDistributionMap.get(cfgAddr);
                                    if(configList != null)
                                    {
                                        configList.add(config);
                                        constantsElement.constantCfgDistributionMap.put(cfgAddr, configList);
                                    }
                                    else
                                    {
                                        configList = new ArrayList<Config>();
                                        configList.add(config);
                                        constantsElement.constantCfgDistributionMap.put(cfgAddr, configList);
                                    }
                                    // Overwritten on each match, so each RMA contributes at most
                                    // one pointer, to the command holding its last matching
                                    // constant.
                                    RmaQueueCommandPtr = new Quadruple<>(fln, rma, queue, command);
                                }
                            }
                        }
                    }
                }

                if(RmaQueueCommandPtr != null)
                    constantsElement.constantObjectPointers.add(RmaQueueCommandPtr);

                flnRmaConstantsMap.put(flnRmaString, constantsElement);
            }
        }

        return nw;
    }

    public NwBankCfg generateIntersectionConstantsCommand()
    {
        for(FlnRmaConstantsElement rmaConstants : flnRmaConstantsMap.values())
        {
            FlnType flnType = rmaConstants.flnType;
            Integer numOfFlnsOfThisType = flnTypeCountMap.get(flnType);

            ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
            for (Map.Entry<Integer, List<Config>> constantConfigs : rmaConstants.constantCfgDistributionMap.entrySet())
            {
                // An address qualifies only when its config count equals the FLN count of the
                // type; e.g. with 3 FLNs and values 5, 5, 7 the most common value is 5 with 2
                // occurrences, kept only if 2 exceeds the calibrated minimum.
                if(constantConfigs.getValue().size() == numOfFlnsOfThisType)
                {
                    Map<Integer, Integer> valueDistributionMap = new HashMap<Integer, Integer>();
                    for(Config config : constantConfigs.getValue())
                    {
                        Integer numOfOcuurences = valueDistributionMap.get(config.value);
                        valueDistributionMap.put(config.value, ((numOfOcuurences == null) ? 1 : (numOfOcuurences + 1)));
                    }
                    // The strict comparison keeps the first maximum met, so ties follow HashMap
                    // iteration order.
                    Map.Entry<Integer, Integer> max = valueDistributionMap.entrySet().iterator().next();
                    for (Map.Entry<Integer, Integer> e : valueDistributionMap.entrySet())
                    {
                        if (max == null || e.getValue() > max.getValue()) max = e;
                    }
                    Integer mostCommonConfigValue = max.getKey();

                    if(max.getValue() > OptInterfacesApi.getInstance().getOptCalibration().getMinimumNumberOfFlnConstantDuplication())
                    {
                        // The address and name come from the first config; only the value is the
                        // majority one.
                        Config config = constantConfigs.getValue().get(0);
                        cfgList.add(config.addr, config.addrStr, mostCommonConfigValue);
                    }
                }
            }
            // A procedure is built only when more than one pointer was recorded and enough
            // constants qualify; otherwise recordProcedure is cleared and createConstantProc skips
            // the element.
            if (rmaConstants.constantObjectPointers.size() > 1 && cfgList.size() > OptInterfacesApi.getInstance().getOptCalibration().getMinimumNumberOfConstantsInCommand()) {
                rmaConstants.commandToProc = new Command(false);
                rmaConstants.commandToProc.add(cfgList);
            } else rmaConstants.recordProcedure = false;
        }

        return nw;
    }

    public NwBankCfg createConstantProc()
    {
        for(FlnRmaConstantsElement rmaConstants : flnRmaConstantsMap.values())
            {
                // A procedure id is requested for every element, including those already disabled;
                // a negative id disables recording.
                int procId = ArgumentResources.getProcId();
                if(procId < 0) rmaConstants.recordProcedure = false;

                if (rmaConstants.recordProcedure)
                {
                    for (Quadruple<FlnBankCfg, RmaCfg, Queue, Command> commandPtr : rmaConstants.constantObjectPointers)
                    {
                        RmaCfg rma = commandPtr.getSecond();
                        Queue queue = commandPtr.getThird();
                        Command command = commandPtr.getForth();
                        // The shared command object is inserted just before the recorded command
                        // in each pointer's queue, since add on an iterator opened at that index
                        // places it ahead of the element there.
                        int position = queue.commandList.indexOf(command);

                        ListIterator<Queue> queueListIterator = rma.queues.listIterator();
                        // Advanced past the first queue before being passed to
                        // AddProcedure.addCommandProc with the procedure id and the cross-network
                        // nest level.
                        queueListIterator.next();
                        ListIterator<Command> commandListIterator = queue.commandList.listIterator(position);
                        commandListIterator.add(rmaConstants.commandToProc);

                        // The saving is added once per insertion.
                        OptProfiler.addToFlnIntersectionConstSaving(rmaConstants.commandToProc.getProfile());
                        AddProcedure.addCommandProc(rma, queueListIterator, commandListIterator, procId, NestLevel.CROSS_NW_NEST_LEVEL);
                    }
                }
            }

        return nw;
    }


    private boolean isValidForConstIntersection(Config config)
    {
        // Constants must carry RemoveConstants.flnConstString in their name and must not be
        // LynxDup_ entries.
        return ((config.addrStr.contains(RemoveConstants.flnConstString)) && (!config.addrStr.contains("LynxDup_")));
    }
}
