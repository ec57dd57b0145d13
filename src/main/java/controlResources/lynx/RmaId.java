package controlResources.lynx;

public class RmaId {
	// the LYNX RMAs are grouped in threads of four
	public static int getProcessIdx(int resourceAllocId) {
		return resourceAllocId % 4;
	}
}
