package de.torvatec.android.communicate.util;

/**
 * The body-type predicates under the package some callers import (see
 * {@link de.torvatec.android.communicate.vehicle.BodyTypes}).
 */
public class BodyTypes extends de.torvatec.android.communicate.vehicle.BodyTypes {
}
