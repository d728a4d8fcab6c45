package de.torvatec.android.communicate.sqlite;

/**
 * The CDComm provider contract under the name the callers of the operation log and the other tables use (see CommunicateContract).
 */
public class OperationLogTable extends CommunicateContract {
}
