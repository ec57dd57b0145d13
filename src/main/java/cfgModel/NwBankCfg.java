package cfgModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// one network: its FLN banks and, once they are merged, its unified bank
public class NwBankCfg {
	public FlnBankCfg nwUnifiedBank = new FlnBankCfg();

	private int netId = 0;
	private List<FlnBankCfg> flnBankCfgList = new ArrayList<>();

	public List<FlnBankCfg> getFlnBankCfgList() {
		return flnBankCfgList;
	}

	public Integer getNetId() {
		return netId;
	}

	public FlnBankCfg getNwUnifiedBank() {
		return nwUnifiedBank;
	}

	// one RMA per resource allocation id, one queue per queue id holding the queue's commands of every FLN in order
	public void calcUnifiedBank() {
		Map<Integer, RmaCfg> unifiedRmas = new TreeMap<>();
		for (FlnBankCfg fln : flnBankCfgList) {
			for (RmaCfg rma : fln.rmaCfgList) {
				RmaCfg unifiedRma = unifiedRmas.get(rma.resourceAllocId);
				if (unifiedRma == null) {
					unifiedRma = new RmaCfg();
					unifiedRma.procType = rma.procType;
					unifiedRma.resourceAllocId = rma.resourceAllocId;
					unifiedRmas.put(rma.resourceAllocId, unifiedRma);
				}
				for (Queue queue : rma.queues) {
					Queue unifiedQueue = null;
					for (Queue candidate : unifiedRma.queues) {
						if (candidate.getQueueId() == queue.getQueueId()) {
							unifiedQueue = candidate;
						}
					}
					if (unifiedQueue == null) {
						unifiedQueue = new Queue(queue.getQueueId(), queue.nestLevel);
						unifiedRma.queues.add(unifiedQueue);
					}
					unifiedQueue.add(queue);
				}
			}
		}
		nwUnifiedBank = new FlnBankCfg(true);
		nwUnifiedBank.rmaCfgList.addAll(unifiedRmas.values());
	}
}
