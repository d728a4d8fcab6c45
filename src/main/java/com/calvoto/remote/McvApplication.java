package com.calvoto.remote;

/**
 * This class extends the common McvApplication class.
 */

public class McvApplication extends de.torvatec.android.mcv.McvApplication {

}
