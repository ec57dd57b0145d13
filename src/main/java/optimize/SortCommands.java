/*
 * Reorders the configurations of every command under an FLN bank. Each command's per-engine config
 * lists are merged into at most two CONTROL lists: one keeps semaphore, FIFO-argument and
 * argument-data configs in the order they were met, and the other holds all remaining configs
 * keyed by address. exec walks every RMA, queue and command and asks for address sorting, but
 * execCommand keeps the original order on a LYNX system.
 */
package optimize;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import controlResources.common.EngCapabilities;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class SortCommands
{
    public static enum SortType {SortConfigurations,KeepConfigurationsOrder};
    
    public SortCommands()
    {
    }
    
    public static void exec(FlnBankCfg fln) throws IOException
    {
        //iterate to all rmas and queues 
	for (RmaCfg rma : fln.rmaCfgList)
	{
            for (Queue queue : rma.queues)       
            {    
                        for (Command command : queue.commandList)
			{
                            execCommand(command, SortType.SortConfigurations);
			}
            }     
	}       
    }  
    
    public static void execCommand(Command command,SortType sortType) throws IOException
    {
        // On LYNX the caller's choice is overridden, so configs keep their input order even when
        // exec asks for sorting.
        if (HwDescApi.getInstance().getCrSystem()==HwDescSystems.LYNX)
        {
           sortType=SortType.KeepConfigurationsOrder; 
        }
        
        Map<Integer, Config> mapCommand;
        
        if (sortType==SortType.SortConfigurations)
        {
            // A TreeMap iterates by ascending address, so configs at 0x30, 0x10, 0x20 come out as
            // 0x10, 0x20, 0x30; in either map a later config with an already seen address replaces
            // the earlier one, leaving one config per address.
            mapCommand =new TreeMap<Integer, Config>();
        }
        else
        {
            mapCommand =new LinkedHashMap<Integer, Config>();
        }
        
        // Gathers filtered configs from all engine lists of the command, in the order they are
        // met.
        ConfigList specialConfigurations = new ConfigList(EngCapabilities.EngineType.CONTROL);
        
        for (ConfigList cfgList : command.engCfgList)
        {
            // Reset for each engine list, so an argument pairing never spans two lists.
            boolean prevIsArgumentConfig = false;
            
            for (Config config : cfgList.cfgList)
            {   
                //ignore semaphore, add at begining
                if ((config.addrStr.contains("GIVE_SEMAPHORE")) ||
                    (config.addrStr.contains("FIFO_ARGUMENT")) || 
                    (config.addrStr.contains("DNN_REST_ARG_FIFO_CLR_0" ))  ||
                    (config.addrStr.contains("DNN_SMPR_BANK_CH_SMPR" ))    )    
                {
                    specialConfigurations.add(config);
                }
                //keep order of arguments configuration
                else if(config.addrStr.equals("DNN_REST_ARG_DATA"))
                {
                    specialConfigurations.add(config);
                    prevIsArgumentConfig = true;
                }
                else if(prevIsArgumentConfig)
                {    
                    // The config that follows DNN_REST_ARG_DATA stays with it and is not
                    // reordered; if a filtered config comes between them, the pairing passes on to
                    // the next unfiltered config.
                    specialConfigurations.add(config);
                    prevIsArgumentConfig = false;
                }    
                
                //sort configurations
                else
                {
                    mapCommand.put(config.addr, config);
                }
            }       
        } 
        
        // The old lists are dropped only after every config has been read out of them; the command
        // ends with the special list first, only when it is non-empty, then the address-keyed
        // list.
        command.engCfgList.removeAll(command.engCfgList);
        ConfigList sortedCfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
        for (Map.Entry<Integer, Config> entry : mapCommand.entrySet())
        {
            sortedCfgList.add(entry.getValue());
        }
        
        if (specialConfigurations.size() > 0)
        {
           command.engCfgList.add(specialConfigurations);
        }
        command.engCfgList.add(sortedCfgList);
    }
}
