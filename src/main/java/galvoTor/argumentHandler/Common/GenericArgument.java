/*
 * Base for every argument kind, holding a public ArgumentDescriptor that subclasses and allocators
 * replace or change. The is* queries read that descriptor, and clear resets it in place.
 */
package galvoTor.argumentHandler.Common;

import controlResources.common.ArgumentDescriptor;
import controlResources.common.ArgumentDescriptor.ArgumentType;

public class GenericArgument {
	
	
	public ArgumentDescriptor argDesc;
	
	public GenericArgument()
	{
		argDesc = new ArgumentDescriptor();
	}
	
	
	public void clear()
	{
		argDesc.clear();
	}
	
	public GenericArgument(ArgumentType argType)
	{
		argDesc = new ArgumentDescriptor();
		argDesc.setArgType(argType);
	}
	
	public boolean isAguHwArgument() { return argDesc.isAguHwArg(); }
	public boolean isFifoHwArgument() { return argDesc.isFifoHwArg(); }
	public boolean isNormalHwArgument() { return argDesc.isNormalHwArg(); }
	/**
	 * True when the descriptor reports AGU, FIFO or normal hardware use; any other type counts as
	 * no argument.
	 */
	public boolean isArgument() { return (isAguHwArgument() || isFifoHwArgument() || isNormalHwArgument()); }
	
	public ArgumentDescriptor getArgDesc() {
		return argDesc;
	}	

	
}
