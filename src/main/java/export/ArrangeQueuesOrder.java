package export;

import cfgModel.FlnBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import java.util.Map;
import java.util.TreeMap;

/**
 * Name Arrange Queues Execution Order
 * Description
 *      This Function reorders the queues of each RMA according to their nest levels
 *      This should be done when the order of the queues is important.
 */

public class ArrangeQueuesOrder
{
    /**
     * Shared static field, but it is replaced with a fresh map for every RMA, so queues of one RMA
     * never end up in another.
     */
    private static TreeMap<Integer, Queue> orderedQueues = new TreeMap<Integer, Queue>();
    public static void exec(FlnBankCfg unifiedBankCfg)
    {
        for (RmaCfg rma : unifiedBankCfg.rmaCfgList)
        {
            orderedQueues = new TreeMap<Integer, Queue>();
            for(Queue queue : rma.queues)
            {
                // Keys are nest levels and TreeMap iterates them in ascending order, so the queue
                // with the lowest nest level is placed first.
                orderedQueues.put(queue.nestLevel, queue);
            }
            int queueIndex = 0;
            for (Map.Entry<Integer, Queue> entry : orderedQueues.entrySet())
            {
                Queue currentQueue = entry.getValue();
                // set() overwrites in place, so the size of rma.queues never changes.
                rma.queues.set(queueIndex, currentQueue);
                queueIndex++;
            }
        }
    }
}
