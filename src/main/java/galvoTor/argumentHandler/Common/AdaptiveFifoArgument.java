/*
 * Groups FIFO arguments in an integer-keyed map and takes its descriptor from the entry under key
 * 0. isCyclic and getPeriod also read only that key-0 entry.
 */
package galvoTor.argumentHandler.Common;

import java.util.HashMap;
import java.util.Map;

public class AdaptiveFifoArgument extends GenericArgument {

	private Map<Integer, FifoArgument> adaptiveFifoArg;

	
	public AdaptiveFifoArgument(Map<Integer, FifoArgument> adaptiveFifoArg) {
		this.adaptiveFifoArg = adaptiveFifoArg;
		// The descriptor object is shared with the key-0 entry, not copied. A map without key 0
		// makes this line throw NullPointerException.
		this.argDesc = this.adaptiveFifoArg.get(0).getArgDesc();
	}
	
	public AdaptiveFifoArgument(FifoArgument fifoArg) {
		this.adaptiveFifoArg = new HashMap<>();
		adaptiveFifoArg.put(0, fifoArg);
		this.argDesc = fifoArg.getArgDesc();
	}


	public Map<Integer, FifoArgument> getAdaptiveFifoArg() {
		return adaptiveFifoArg;
	}
	
	public boolean isCyclic()
	{
		if( adaptiveFifoArg == null || adaptiveFifoArg.isEmpty() )
			return false;
		
		return adaptiveFifoArg.get(0).isCyclic;
	}

	public int getPeriod()
	{
		// -1 means there are no entries; allocateFifoArgument passes this value on as the
		// requested FIFO depth.
		if( adaptiveFifoArg == null || adaptiveFifoArg.isEmpty() )
			return -1;
		
		return adaptiveFifoArg.get(0).period;
	}

}
