/*
 * Holds, in one lazily created instance, the five chip-specific strategy objects (registers,
 * arguments, procedures, calibration, constants) that the optimizer calls through. Until
 * setCrSystem picks a chip, registers, arguments, procedures and constants are the Undefined
 * implementations and calibration is null. setCrSystem(LYNX) installs Lynx objects, while TIGER
 * and CARACAL share the argument, procedure, calibration and constants implementations and differ
 * only in the register object. Callers must select the chip before any lookup that needs real
 * values.
 */
package evsaTec.common;

import evsaTec.Caracal.OptRegsCaracal;
import evsaTec.CaracalTiger.OptCalibrationCaracalTiger;
import evsaTec.CaracalTiger.OptConstantsCaracalTiger;
import evsaTec.Lynx.OptCalibrationLynx;
import evsaTec.Lynx.OptConstantsLynx;
import evsaTec.Lynx.OptRegsLynx;
import evsaTec.Tiger.OptRegsTiger;

import hwDescManager.common.HwDescSystems;

import galvoTor.argumentHandler.CaracalTiger.OptArgumentsCaracalTiger;
import galvoTor.argumentHandler.Common.IOptArguments;
import galvoTor.argumentHandler.Common.OptArgumentsUndefined;
import galvoTor.argumentHandler.Lynx.OptArgumentsLynx;
import galvoTor.procedureHandler.CaracalTiger.OptProceduresCaracalTiger;
import galvoTor.procedureHandler.Common.IOptProcedures;
import galvoTor.procedureHandler.Common.OptProceduresUndefined;
import galvoTor.procedureHandler.Lynx.OptProceduresLynx;

public class OptInterfacesApi {
    private IOptRegs optRegs;
    private IOptArguments optArguments;
    private IOptProcedures optProcedures;
    private IOptCalibration optCalibration;
    private IOptConstants optConstants;

    /**
     * Defaults to UNDEFINED; it is package-private, so same-package code can set it directly
     * without swapping the strategy objects.
     */
    HwDescSystems crSystem = HwDescSystems.UNDEFINED;

    private static OptInterfacesApi instance = null;

    /**
     * Private so getInstance is the only way to build one; optCalibration is not set here and
     * stays null.
     */
    private OptInterfacesApi() {
        this.optRegs = new OptRegsUndefined();
        this.optArguments = new OptArgumentsUndefined();
        this.optProcedures = new OptProceduresUndefined();
        this.optConstants = new OptConstantsUndefined();
    }

    public static OptInterfacesApi getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new OptInterfacesApi();
        }
        return instance;
    }

    public HwDescSystems getCrSystem() {
        return this.crSystem;
    }

    public void setCrSystem(HwDescSystems crSystem) {
        this.crSystem = crSystem;
        // Each call makes fresh strategy objects, dropping any state held in the previous ones; a
        // value with no case, such as UNDEFINED, changes only crSystem and keeps the current
        // objects.
        switch (crSystem) {
            case LYNX:
                this.optRegs = new OptRegsLynx();
                this.optArguments = new OptArgumentsLynx();
                this.optProcedures = new OptProceduresLynx();
                this.optCalibration = new OptCalibrationLynx();
                this.optConstants = new OptConstantsLynx();
                break; 
            case TIGER:
                this.optRegs = new OptRegsTiger();
                this.optArguments = new OptArgumentsCaracalTiger();
                this.optProcedures = new OptProceduresCaracalTiger();
                this.optCalibration = new OptCalibrationCaracalTiger();
                this.optConstants = new OptConstantsCaracalTiger();
                break;
            case CARACAL:
                this.optRegs = new OptRegsCaracal();
                this.optArguments = new OptArgumentsCaracalTiger();
                this.optProcedures = new OptProceduresCaracalTiger();
                this.optCalibration = new OptCalibrationCaracalTiger();
                this.optConstants = new OptConstantsCaracalTiger();
                break;
        }
    }

    public IOptRegs getOptRegs() {
        return this.optRegs;
    }

    public IOptArguments getOptArguments() {
        return this.optArguments;
    }

    public IOptProcedures getOptProcedures() {
        return this.optProcedures;
    }
    
    public IOptCalibration getOptCalibration() {
    	return this.optCalibration;
    }
    
    public IOptConstants getOptConstants() {
    	return this.optConstants;
    }
}
