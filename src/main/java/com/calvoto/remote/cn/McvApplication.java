package com.calvoto.remote.cn;

/**
 * This class extends the common McvApplication class.
 */

public class McvApplication extends de.torvatec.android.mcv.McvApplication {

}
