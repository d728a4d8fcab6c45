/*
 * Stand-in for Mechanoid's OperationServiceConfiguration (obfuscated com.robotoworks.mechanoid.ops.q).
 */
package com.robotoworks.mechanoid.ops;

public abstract class q {
}
