/*
 * Describes a FIFO argument: a cyclic flag, a period, its own copy of the value list, and a name.
 * The descriptor type is chosen from the cyclic flag, with a LYNX-specific case for period 2.
 */
package galvoTor.argumentHandler.Common;

import controlResources.common.ArgumentDescriptor.ArgumentType;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.util.ArrayList;
import java.util.List;

public class FifoArgument extends GenericArgument {
	
	public boolean isCyclic;
	public int period;
	public List<Integer> fifoValuesList = new ArrayList<>();
	public String strName;
	
	public FifoArgument(boolean isCyclic, int period, List<Integer> fifoValuesList, String strName ) {
		this.isCyclic = isCyclic;
		this.period = period;
		// The elements are copied, so later changes to the caller's list don't affect this
		// argument. A null list throws NullPointerException.
		this.fifoValuesList.addAll(fifoValuesList);
		this.strName = strName;
		
		if( isCyclic )
			argDesc.setArgType(ArgumentType.FifoCyclicArgument);
		else
			argDesc.setArgType(ArgumentType.FifoSimpleArgument );
		
		// On LYNX, a cyclic FIFO with period 2 replaces FifoCyclicArgument with
		// CyclicPeriod2Argument.
		if( HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX && isCyclic && period == 2 )
			argDesc.setArgType(ArgumentType.CyclicPeriod2Argument );
		
	}
		
}
