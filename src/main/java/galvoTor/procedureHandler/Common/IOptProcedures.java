/*
 * Per-chip hooks that mark, or index past, a queue's leading Wait commands.
 */
package galvoTor.procedureHandler.Common;

import cfgModel.Queue;

public interface IOptProcedures {
    void removeWaitForControl(Queue procQueue);

    int getPositionToStartConstants(Queue queue);
}
