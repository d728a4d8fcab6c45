/*
 * Maps a received push message row (created time, silent flag, content, read flag) onto a record
 * that tracks which columns were set, so c() writes back only those. The read field, its flag and
 * its setter sit at the end of the class. They still take part in the parcel, the builder,
 * a(boolean) and a(Cursor) like the other columns. fromCursor loads a row and then clears all four
 * flags.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.robotoworks.mechanoid.db.a;

public class ReceivePushMsgRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

    private static com.robotoworks.mechanoid.db.c<ReceivePushMsgRecord> factory = new ReceivePushMsgRecordFactory();

    public static com.robotoworks.mechanoid.db.c<ReceivePushMsgRecord> getFactory() {
        return factory;
    }

    public static final Parcelable.Creator<ReceivePushMsgRecord> CREATOR = new ReceivePushMsgRecordCreator();

    /**
     * Index order used by a(Cursor): 0 is the id, 1 created, 2 silent, 3 content and 4 read.
     */
    public static String[] projection = new String[] {
            BaseColumns._ID,
            "created",
            "silent",
            "content",
            "read"
    };

    // columns queried for this record
    @Override
    protected String[] b() {
        return projection;
    }

    private long created;
    private boolean silent;
    private String content;
    private boolean createdSet;
    private boolean silentSet;
    private boolean contentSet;

    public void setCreated(long created) {
        this.created = created;
        this.createdSet = true;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
        this.silentSet = true;
    }

    public void setContent(String content) {
        this.content = content;
        this.contentSet = true;
    }

    public ReceivePushMsgRecord()
    {
        super(CommunicateContract.ReceivePushMsgContract.CONTENT_URI);
    }

    ReceivePushMsgRecord(Parcel source) {
        super(CommunicateContract.ReceivePushMsgContract.CONTENT_URI);
        // record id
        a(source.readLong());
        this.created = source.readLong();
        // Booleans travel as ints, so the 1 or 0 written by writeToParcel reads back as true or
        // false.
        this.silent = source.readInt() > 0;
        this.content = source.readString();
        this.read = source.readInt() > 0;

        // There are four slots, in the order created, silent, content, read. The length must match
        // what was written, or readBooleanArray throws.
        boolean[] changedFields = new boolean[4];

        source.readBooleanArray(changedFields);

        this.createdSet = changedFields[0];
        this.silentSet = changedFields[1];
        this.contentSet = changedFields[2];
        this.readSet = changedFields[3];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(a());
        dest.writeLong(this.created);
        dest.writeInt(this.silent ? 1 : 0);
        dest.writeString(this.content);
        dest.writeInt(this.read ? 1 : 0);

        boolean[] changedFields = new boolean[] {
                this.createdSet,
                this.silentSet,
                this.contentSet,
                this.readSet
        };

        dest.writeBooleanArray(changedFields);
    }

    // builds the values of all changed fields
    @Override
    protected a c() {
        CommunicateContract.ReceivePushMsgContract.Builder builder = CommunicateContract.ReceivePushMsgContract.newBuilder();

        if (createdSet == true) {
            builder.setCreated(created);
        }

        if (silentSet == true) {
            builder.setSilent(silent);
        }

        if (contentSet == true) {
            builder.setContent(content);
        }

        // Example: a loaded message followed by setRead(true) yields a builder holding only the
        // read column, leaving content and the other columns out.
        if (readSet) {
            builder.setRead(read);
        }
        return builder;
    }

    // sets every changed flag at once
    @Override
    public void a(boolean changed) {
        this.createdSet = changed;
        this.silentSet = changed;
        this.contentSet = changed;
        this.readSet = changed;
    }

    // reads all fields from the cursor row
    @Override
    protected void a(Cursor cursor) {
        a(cursor.getLong(0));
        setCreated(cursor.getLong(1));
        setSilent(cursor.getInt(2) > 0);
        setContent(cursor.getString(3));
        // Only a stored 1 reads as true, so 0 or any other value gives false.
        setRead(cursor.getInt(4) == 1);
    }

    public static ReceivePushMsgRecord fromCursor(Cursor cursor)
    {
        ReceivePushMsgRecord receivepushmsgrecord = new ReceivePushMsgRecord();

        receivepushmsgrecord.a(cursor);

        // Clears the flags raised by the setters during loading, so an untouched message builds an
        // empty set of values.
        receivepushmsgrecord.a(false);

        return receivepushmsgrecord;
    }

    /**
     * These are declared after the methods that use them, which Java allows. readSet fills the
     * fourth slot of the parcel flag array.
     */
    private boolean read;
    private boolean readSet;

    /**
     * Like the other setters, this marks read as changed so c() includes it.
     */
    public void setRead(boolean read) {
        this.read = read;
        readSet = true;
    }
}
