package validation;

import evsaTec.common.OptInterfacesApi;

import dsp.common.TestOptions;

import execution.OptimizationExection;

public class ValidateBank {
	
	private static boolean valid;

	
	public static boolean isValid() {
		return valid;
	}
	
	
	/**
	 * Stores the result in valid so that isValid() can read it later. The check is strict, so a
	 * bank whose count equals the maximum is invalid.
	 */
	public static boolean validateCfgBankSize() {
		
		// Return true if bank is valid
		
		
		TestOptions testOptions = TestOptions.getInstance();

		testOptions.setDebugDir(testOptions.getDebugDir());
	
		
		/** Verify Cfg bank is smaller than max*/
	
		valid = OptimizationExection.getNumOfCfg() < (OptInterfacesApi.getInstance().getOptConstants().getMaxConfiguration());
		
		/** If invalid print amount of configs, fail test*/
		if (!valid) {
			testOptions.logger.info("Configuration Bank is: " + OptimizationExection.getNumOfCfg() + ". Cannot be greater than " + OptInterfacesApi.getInstance().getOptConstants().getMaxConfiguration());

			// Outside debug mode and outside a system run, the failure is asserted. Otherwise it
			// is only logged and false is returned.
			if (!testOptions.isDebugMode() && !OptimizationExection.isSystemRun() ) {
			testOptions.assertion(false, "DSP Optimization Failed");
			}
		}
			
			return valid;
			
		}
		
	
		
		
}
