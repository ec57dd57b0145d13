/*
 * Lazily creates one unsynchronized shared instance that owns a single object of each helper API
 * and the selected chip. The helpers query this instance for the chip on every call, so a change
 * made with setCrSystem affects them at once.
 */
package hwDescManager.common;

// the description of the chip that the bank is converted for
public class HwDescApi {
	private static HwDescApi instance = null;

	/**
	 * Starts as UNDEFINED, which every isLynx check treats as a non-LYNX chip.
	 */
	private HwDescSystems crSystem = HwDescSystems.UNDEFINED;
	private final ArgumentManagerApi argumentManagerApi = new ArgumentManagerApi();
	private final ArgumentResourcesApi argumentResourcesApi = new ArgumentResourcesApi();
	private final ControlResourcesApi controlResourcesApi = new ControlResourcesApi();
	private final CrSysApi crSysApi = new CrSysApi();
	private final ChipPackagingApi chipPackagingApi = new ChipPackagingApi();

	private HwDescApi() {
	}

	public static HwDescApi getInstance() {
		if (instance == null) {
			instance = new HwDescApi();
		}
		return instance;
	}

	public HwDescSystems getCrSystem() {
		return crSystem;
	}

	public void setCrSystem(HwDescSystems crSystem) {
		this.crSystem = crSystem;
	}

	public ArgumentManagerApi getArgumentManagerApi() {
		return argumentManagerApi;
	}

	public ArgumentResourcesApi getArgumentResourcesApi() {
		return argumentResourcesApi;
	}

	public ControlResourcesApi getControlResourcesApi() {
		return controlResourcesApi;
	}

	public CrSysApi getCrSysApi() {
		return crSysApi;
	}

	public ChipPackagingApi getChipPackagingApi() {
		return chipPackagingApi;
	}

	/**
	 * Package-private, so only classes in this package branch on it.
	 */
	boolean isLynx() {
		return crSystem == HwDescSystems.LYNX;
	}
}
