package de.torvatec.android.communicate.sqlite;

/**
 * The CDComm provider contract under the name the callers of vehicles, collections, payment methods, phone numbers use (see CommunicateContract).
 */
public class DatabaseContract extends CommunicateContract {
}
