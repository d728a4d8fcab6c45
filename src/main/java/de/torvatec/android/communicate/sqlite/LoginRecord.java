/*
 * Stores one login response row: access and refresh tokens, token type, expiry, code, error
 * fields, scope, gcid, a pin hash, and requested and valid-till values. Each field has a flag
 * raised by its setter; c() copies only the flagged fields into the login table builder, and
 * fromCursor loads every column and then clears all the flags. Parcel transfer writes the value
 * from a(), twelve fields and a twelve-entry flag array, and the Parcel constructor must read them
 * in that same sequence.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class LoginRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

	private static com.robotoworks.mechanoid.db.c<LoginRecord> factory = new LoginRecordFactory();

	public static final Parcelable.Creator<LoginRecord> CREATOR = new LoginRecordCreator();

	public static com.robotoworks.mechanoid.db.c<LoginRecord> getFactory() {
		return LoginRecord.factory;
	}

	/**
	 * Thirteen names: _id plus twelve fields. Database names such as access_token and valid_till
	 * differ from the Java field names, and the only link between them is position in a(Cursor);
	 * index 12, for example, is valid_till and is read into validTill.
	 */
	public static String[] columns = new String[] { "_id", "access_token",
			"token_type", "expires_in", "refresh_token", "code", "error",
			"error_description", "scope", "gcid", "pinHash", "requested",
			"valid_till" };

	@Override
	protected String[] b() {
		return LoginRecord.columns;
	}

	private String accessToken;

	/**
	 * Raised by setAccessToken even when the value is null, so a null token is still passed on to
	 * the builder by c().
	 */
	private boolean accessTokenSet;

	public void setAccessToken(final String value) {
		accessToken = value;
		accessTokenSet = true;
	}

	public String getAccessToken() {
		return accessToken;
	}

	private String tokenType;

	private boolean tokenTypeSet;

	public void setTokenType(final String value) {
		tokenType = value;
		tokenTypeSet = true;
	}

	public String getTokenType() {
		return tokenType;
	}

	/**
	 * Because this is a primitive long, 0 cannot signal that nothing was set; expiresInSet carries
	 * that information instead.
	 */
	private long expiresIn;

	private boolean expiresInSet;

	public void setExpiresIn(final long value) {
		expiresIn = value;
		expiresInSet = true;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	private String refreshToken;

	private boolean refreshTokenSet;

	public void setRefreshToken(final String value) {
		refreshToken = value;
		refreshTokenSet = true;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	private long code;

	private boolean codeSet;

	public void setCode(final long value) {
		code = value;
		codeSet = true;
	}

	public long getCode() {
		return code;
	}

	private String error;

	private boolean errorSet;

	public void setError(final String value) {
		error = value;
		errorSet = true;
	}

	private String errorDescription;

	private boolean errorDescriptionSet;

	public void setErrorDescription(final String value) {
		errorDescription = value;
		errorDescriptionSet = true;
	}

	private String scope;

	private boolean scopeSet;

	public void setScope(final String value) {
		scope = value;
		scopeSet = true;
	}

	private String gcid;

	private boolean gcidSet;

	public void setGcid(final String value) {
		gcid = value;
		gcidSet = true;
	}

	private long pinHash;

	private boolean pinHashSet;

	public void setPinHash(final long value) {
		pinHash = value;
		pinHashSet = true;
	}

	private long requested;

	private boolean requestedSet;

	public void setRequested(final long value) {
		requested = value;
		requestedSet = true;
	}

	private long validTill;

	private boolean validTillSet;

	public void setValidTill(final long value) {
		validTill = value;
		validTillSet = true;
	}

	public long getValidTill() {
		return validTill;
	}

	public LoginRecord() {
		super(OperationLogTable.LoginTable.CONTENT_URI);
	}

	/**
	 * The read order is: the a() value, accessToken, tokenType, expiresIn, refreshToken, code,
	 * error, errorDescription, scope, gcid, pinHash, requested, validTill. Any change here must be
	 * mirrored in writeToParcel.
	 */
	LoginRecord(final Parcel in) {
		super(OperationLogTable.LoginTable.CONTENT_URI);
		a(in.readLong());

		accessToken = in.readString();

		tokenType = in.readString();

		expiresIn = in.readLong();

		refreshToken = in.readString();

		code = in.readLong();

		error = in.readString();

		errorDescription = in.readString();

		scope = in.readString();

		gcid = in.readString();

		pinHash = in.readLong();

		requested = in.readLong();

		validTill = in.readLong();

		// Twelve entries, from index 0 accessTokenSet to index 11 validTillSet; a length other
		// than the twelve written makes Parcel reject the read.
		final boolean[] flags = new boolean[12];
		in.readBooleanArray(flags);

		accessTokenSet = flags[0];
		tokenTypeSet = flags[1];
		expiresInSet = flags[2];
		refreshTokenSet = flags[3];
		codeSet = flags[4];
		errorSet = flags[5];
		errorDescriptionSet = flags[6];
		scopeSet = flags[7];
		gcidSet = flags[8];
		pinHashSet = flags[9];
		requestedSet = flags[10];
		validTillSet = flags[11];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags parameter is not consulted, so the layout is the same on every call.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(a());

		dest.writeString(accessToken);

		dest.writeString(tokenType);

		dest.writeLong(expiresIn);

		dest.writeString(refreshToken);

		dest.writeLong(code);

		dest.writeString(error);

		dest.writeString(errorDescription);

		dest.writeString(scope);

		dest.writeString(gcid);

		dest.writeLong(pinHash);

		dest.writeLong(requested);

		dest.writeLong(validTill);

		dest.writeBooleanArray(new boolean[] { accessTokenSet, tokenTypeSet,
				expiresInSet, refreshTokenSet, codeSet, errorSet,
				errorDescriptionSet, scopeSet, gcidSet, pinHashSet,
				requestedSet, validTillSet });
	}

	/**
	 * Copies only flagged fields, so a new record given only setAccessToken and setValidTill
	 * yields a builder with just those two columns.
	 */
	@Override
	protected a c() {
		final OperationLogTable.LoginTable.Builder result = OperationLogTable.LoginTable
				.builder();
		if (accessTokenSet) {
			result.setAccessToken(accessToken);
		}

		if (tokenTypeSet) {
			result.setTokenType(tokenType);
		}

		if (expiresInSet) {
			result.setExpiresIn(expiresIn);
		}

		if (refreshTokenSet) {
			result.setRefreshToken(refreshToken);
		}

		if (codeSet) {
			result.setCode(code);
		}

		if (errorSet) {
			result.setError(error);
		}

		if (errorDescriptionSet) {
			result.setErrorDescription(errorDescription);
		}

		if (scopeSet) {
			result.setScope(scope);
		}

		if (gcidSet) {
			result.setGcid(gcid);
		}

		if (pinHashSet) {
			result.setPinHash(pinHash);
		}

		if (requestedSet) {
			result.setRequested(requested);
		}

		if (validTillSet) {
			result.setValidTill(validTill);
		}

		return result;
	}

	/**
	 * Twelve assignments. A new field needs its flag added here as well as in both Parcel paths
	 * and in c().
	 */
	@Override
	public void a(final boolean value) {
		accessTokenSet = value;
		tokenTypeSet = value;
		expiresInSet = value;
		refreshTokenSet = value;
		codeSet = value;
		errorSet = value;
		errorDescriptionSet = value;
		scopeSet = value;
		gcidSet = value;
		pinHashSet = value;
		requestedSet = value;
		validTillSet = value;
	}

	/**
	 * Indexes 0 to 12 follow the column order; string columns use getString and numeric ones use
	 * getLong.
	 */
	@Override
	protected void a(final Cursor cursor) {
		int colIndex = 0;
		a(cursor.getLong(colIndex++));

		setAccessToken(cursor.getString(colIndex++));
		setTokenType(cursor.getString(colIndex++));
		setExpiresIn(cursor.getLong(colIndex++));
		setRefreshToken(cursor.getString(colIndex++));
		setCode(cursor.getLong(colIndex++));
		setError(cursor.getString(colIndex++));
		setErrorDescription(cursor.getString(colIndex++));
		setScope(cursor.getString(colIndex++));
		setGcid(cursor.getString(colIndex++));
		setPinHash(cursor.getLong(colIndex++));
		setRequested(cursor.getLong(colIndex++));
		setValidTill(cursor.getLong(colIndex++));

	}

	/**
	 * a(false) after a(cursor) clears the flags that the setters raised while loading.
	 */
	public static LoginRecord fromCursor(final Cursor cursor) {
		final LoginRecord result = new LoginRecord();
		result.a(cursor);
		result.a(false);
		return result;
	}

}
