package de.torvatec.android.communicate.sqlite;

/**
 * The CDComm provider contract under the name the callers of POIs and their dependents use (see CommunicateContract).
 */
public class DbContract extends CommunicateContract {
}
