/*
 * Keeps one MIDP record store open under a fixed name and reads and writes records that each hold
 * a single int or a single UTF string. Writes encode the value through one static byte buffer and
 * data stream shared by all instances, while reads decode a new stream over the record's bytes.
 * Opening a store closes the current one first. Record reads and writes swallow errors: reads
 * return a default value, writes are dropped, and addIntRecord reports failure as false.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreWrapper {
    /** Local record store handle. */
    protected RecordStore store = null;

    /** Name of the record store. */
    protected String storeName;

    protected static ByteArrayOutputStream buffer;
    protected static DataOutputStream output;

    static {
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
    }

    /**
     *  Opens the record store. If create is set, an existing store of
     *  that name is deleted first.
     */
    RecordStoreWrapper(String storeName, boolean create, boolean write) {
        this.storeName = storeName;
        
        if (create) {
            // Deleting a store that does not exist just returns false, so create works either way.
            deleteStore(storeName);
        }

        // A true flag makes openRecordStore create a missing store; with both flags false a
        // missing store leaves store null, and later record calls then fall into their catch
        // blocks.
        openStore(storeName, create || write);
    }

    public final void reopenStore() {
        closeStore();
        // The close must come first because a store this MIDlet still has open cannot be deleted;
        // the result is an empty store with the same name.
        deleteStore(storeName);
        openStore(storeName, true);
    }

    /**
     *  Static deletion method.
     */
    public final static boolean deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
            return true;
        }
        catch (RecordStoreException e) {
            return false;
        }
    }

    /**
     *  Closes the current store and opens the named one.
     */
    public boolean openStore(String name, boolean write) {
        boolean isGood = false;

        closeStore();

        try {
            store = RecordStore.openRecordStore(name, write);
            isGood = true;
        }
        catch (RecordStoreException e) {
            store = null;
        }

        return isGood;
    }

    /**
     *  Closes the current store.
     */
    public final void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            catch (RecordStoreException e) {
            }

            store = null;
        }
    }
    
    public final void writeIntRecord(int index, int value) {
        try {
            // Resetting drops the bytes of the previous write, so the array holds only this int's
            // four bytes.
            buffer.reset();

            output.writeInt(value);
            byte[] data = buffer.toByteArray();
            // setRecord needs an existing record id; if the id is invalid, the exception is
            // swallowed and nothing is stored.
            store.setRecord(index, data, 0, data.length);
        }
        catch (Exception e) {
        }
    }

    public final int readIntRecord(int index) {
        // -1 is returned when the store is null, the id is invalid or the record is shorter than
        // four bytes.
        int result = -1; // Default.

        try {
            ByteArrayInputStream buffer = new ByteArrayInputStream(store.getRecord(index));
            DataInputStream input = new DataInputStream(buffer);

            result = input.readInt();
            input.close();
            buffer.close();
        }
        catch (Exception e) {
        }

        return result;
    }

    public final void writeStringRecord(int index, String value) {
        try {
            buffer.reset();

            // writeUTF puts a two-byte length before the characters, and readUTF uses that length
            // to read the string back.
            output.writeUTF(value);
            byte[] data = buffer.toByteArray();
            store.setRecord(index, data, 0, data.length);
        }
        catch (Exception e) {
        }
    }

    public final String readStringRecord(int index) {
        // The empty string is what comes back on any read failure.
        String result = "";

        try {
            ByteArrayInputStream buffer = new ByteArrayInputStream(store.getRecord(index));
            DataInputStream input = new DataInputStream(buffer);

            result = input.readUTF();
            input.close();
            buffer.close();
        }
        catch (Exception e) {
        }

        return result;
    }

    public final boolean addIntRecord(int value) {
        try {
            buffer.reset();

            output.writeInt(value);
            byte[] data = buffer.toByteArray();
            // addRecord gives the record the store's next id, but the caller only learns whether
            // the add succeeded.
            store.addRecord(data, 0, data.length);
        }
        catch (Exception e) {
            return false;
        }

        return true;
    }
}
