package cfgModel;

// (FLN index, RMA resource allocation id, queue id) of a configuration
public class TripletInteger {
	private final Integer first;
	private final Integer second;
	private final Integer third;

	public TripletInteger(Integer first, Integer second, Integer third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public Integer getFirst() {
		return first;
	}

	public Integer getSecond() {
		return second;
	}

	public Integer getThird() {
		return third;
	}
}
