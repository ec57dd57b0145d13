package controlResources.common;

import dsp.common.enums.ProcTypes;

public class ResourceAllocCfg {
	public static final int numberOfRegularQueues = 15;
	public static final int numberOfNestLevels = 6;

	// the procedure queues of an RMA follow the regular queues, one per nest level
	public static Integer getQueueId(ProcTypes procType, int nestLevel) {
		return numberOfRegularQueues + numberOfNestLevels * RmaId.getRmaId(procType) + nestLevel;
	}
}
