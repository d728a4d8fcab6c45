/*
 * Stand-in for Mechanoid's Operation: one unit of background work run for an operation Intent.
 */
package com.robotoworks.mechanoid.ops;

public interface Operation {

	OperationResult execute(e context);
}
