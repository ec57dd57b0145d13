/*
 * Fallback for an undefined chip: both hooks fail a TestOptions assertion with "Chip is not
 * defined", and the index query returns -1 if execution continues.
 */
package galvoTor.procedureHandler.Common;

import cfgModel.Queue;

import dsp.common.TestOptions;

public class OptProceduresUndefined implements IOptProcedures {
    @Override
    public void removeWaitForControl(Queue procQueue) {
        TestOptions.getInstance().assertion(false,"Chip is not defined");
    }

    @Override
    public int getPositionToStartConstants(Queue queue) {
        TestOptions.getInstance().assertion(false,"Chip is not defined");
        return -1;
    }
}
