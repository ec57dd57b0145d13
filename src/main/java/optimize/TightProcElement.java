/*
 * Holds one procedure cell's weight and price, together with two flags that TightProcArray sets
 * directly: whether the procedure is to be recorded and whether it was removed.
 */
package optimize;

public class TightProcElement 
{

    Integer weight;
    Integer price;

    public TightProcElement(Integer weight, Integer price) {
        this.weight = weight;
        this.price = price;

    }

    /**
     * Without an explicit price the price is 1, as in the per-pass elements built by
     * assignTightProcArrays.
     */
    public TightProcElement(Integer weight) {
        this.weight = weight;
        this.price = 1;

    }
    /**
     * Starts as recorded and not removed; tightProcExec clears the first flag for non-positive
     * weights and for knapsack picks, and sets the second for picks only.
     */
    boolean commandProcedureToBeRecorded = true;
    boolean commandProcedureRemoved = false;

    public boolean isCommandProcedureRemoved() {
        return commandProcedureRemoved;
    }

    public void setCommandProcedureRemoved(boolean commandProcedureRemoved) {
        this.commandProcedureRemoved = commandProcedureRemoved;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public boolean isCommandProcedureToBeRecorded() {
        return commandProcedureToBeRecorded;
    }

    public void setCommandProcedureToBeRecorded(boolean commandProcedureToBeRecorded) {
        this.commandProcedureToBeRecorded = commandProcedureToBeRecorded;
    }


}
