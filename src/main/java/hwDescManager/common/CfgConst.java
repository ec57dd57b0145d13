package hwDescManager.common;

// values of the RMA_CFG register; bit 0 set makes the RMA execute
public class CfgConst {
	public static final Integer CHAIN_ENABLE_ONLY = 2;
	public static final Integer CHAIN_ENABLE_EXE_CNT1 = 3;
}
