package cfgModel;

import dsp.common.Triplet;

// (FLN index, RMA resource allocation id, queue id) of a configuration
public class TripletInteger extends Triplet<Integer, Integer, Integer> {

	public TripletInteger(Integer first, Integer second, Integer third) {
		super(first, second, third);
	}
}
