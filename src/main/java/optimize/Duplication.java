/*
 * Holds one group of RMAs that share duplicated configurations: the shared control-engine config
 * list, the set of their addresses, the members and a leader. The getters return the stored
 * collections themselves, so callers edit the group state directly.
 */
package optimize;

import cfgModel.ConfigList;
import cfgModel.RmaCfg;

import controlResources.common.EngCapabilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Duplication
{
    // configurations common to the RMAs in the same group
    private ConfigList cfgListDuplication = new ConfigList(EngCapabilities.EngineType.CONTROL);
    // addresses of the duplicated configurations
    private Set<Integer> duplicationAddresses = new HashSet<Integer>();
    // the RMA with the lowest resource allocation id in the group
    private RmaCfg rmaGroupLeader = null;
    // all RMAs in the group
    private List<RmaCfg> rmaInGroup = new ArrayList<RmaCfg>();

    private Set<String> emptyLynxDupFlnLabel = new HashSet<String>();

    public Set<String> getEmptyLynxDupFlnLabel()
    {
        return emptyLynxDupFlnLabel;
    }

    public void setEmptyLynxDupFlnLabel(Set<String> emptyLynxDupFlnLabel)
    {
        this.emptyLynxDupFlnLabel = emptyLynxDupFlnLabel;
    }

    public Duplication() {}

    public ConfigList getCfgListDuplication()
    {
        return cfgListDuplication;
    }

    public void setCfgListDuplication(ConfigList cfgListDuplication)
    {
        this.cfgListDuplication = cfgListDuplication;
    }

    public Set<Integer> getDuplicationAddresses()
    {
        return duplicationAddresses;
    }

    public void setDuplicationAddresses(Set<Integer> duplicationAddresses)
    {
        this.duplicationAddresses = duplicationAddresses;
    }

    public RmaCfg getRmaGroupLeader()
    {
        return rmaGroupLeader;
    }

    /**
     * Adds the RMA to the group if not already present and makes it leader only when its resource
     * allocation id is strictly lower, so on a tie the earlier leader stays; e.g. adding ids 5, 3,
     * 3 leaves the first RMA with id 3 as leader.
     */
    public void setRmaGroupLeader(RmaCfg rma)
    {
        if(!rmaInGroup.contains(rma)) rmaInGroup.add(rma);
        if(rmaGroupLeader == null || rma.getResourceAllocId() < rmaGroupLeader.resourceAllocId) rmaGroupLeader = rma;
    }

    public List<RmaCfg> getRmaInGroup()
    {
        return rmaInGroup;
    }

    public void setRmaInGroup(List<RmaCfg> rmaInGroup)
    {
        this.rmaInGroup = rmaInGroup;
    }
}
