package cfgModel;

import dsp.common.enums.ProcTypes;

import java.util.ArrayList;
import java.util.List;

// one RMA: its queues
public class RmaCfg {
	public List<Queue> queues = new ArrayList<>();
	public ProcTypes procType;
	public Integer resourceAllocId;
	public int numOfConstants = 0;

	public ProcTypes getProcType() {
		return procType;
	}

	public int getResourceAllocId() {
		return resourceAllocId;
	}

	// the first queue that is not a procedure
	public Queue getMainQueue() {
		for (Queue queue : queues) {
			if (queue.nestLevel == NestLevel.NONE_PROC.ordinal()) {
				return queue;
			}
		}
		return null;
	}
}
