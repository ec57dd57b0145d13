/*
 * Runs the bank size check, then the per-FLN argument duplication check on the unified bank given
 * to the constructor.
 */
package validation;

import cfgModel.FlnBankCfg;

public class optValidationExecuter {

	FlnBankCfg unifiedBankCfg;

	public optValidationExecuter(FlnBankCfg unifiedBankCfg) {
		super();
		this.unifiedBankCfg = unifiedBankCfg;
	}

	public void exec() {
		
		ValidateBank.validateCfgBankSize();
		validateArguents validateArg  = new validateArguents(unifiedBankCfg);
		validateArg.validateArguments();
	
	}
	
	
	
}
