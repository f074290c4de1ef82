/*
 * Saves and restores game state as a single record in an RMS record store. save deletes the whole
 * store and writes one fresh record, so load only needs the first record it enumerates. The bytes
 * come from writeState and are parsed by readState, overridable hooks that must read fields in the
 * order they were written; the base pair writes and reads an int and a string.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveStorage extends GameRef {
    
    public static void deleteStore() {
        try {
            // Deleting a store that does not exist throws RecordStoreException, which is ignored
            // here.
            RecordStore.deleteRecordStore("3DR.OCADA");
            return;
        } catch (RecordStoreException e) {
            return;
        }
    }

    public final boolean load() {
        try {
            // The store is created when absent, so a first run returns true with nothing read.
            RecordStore store = RecordStore.openRecordStore("3DR.OCADA", true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            if (enumeration.hasNextElement()) {
                byte[] record = enumeration.nextRecord();
                ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
                DataInputStream dataStream = new DataInputStream(byteStream);
                readState(dataStream);
                try {
                    dataStream.close();
                    byteStream.close();
                } catch (IOException e) {
                }
            }
            store.closeRecordStore();
            return true;
        } catch (RecordStoreException e) {
            // On a store error the store is dropped, so the next load starts empty.
            deleteStore();
            return false;
        }
    }

    public void readState(DataInputStream dataStream) {
        try {
            dataStream.readInt();
            dataStream.readUTF();
            return;
        } catch (IOException e) {
            return;
        }
    }

    public void writeState(DataOutputStream dataStream) {
        try {
            dataStream.writeInt(0);
            dataStream.writeUTF("zero");
            return;
        } catch (IOException e) {
            return;
        }
    }

    public final boolean save() {
        DataOutputStream dataStream;
        ByteArrayOutputStream byteStream;
        RecordStore store;
        // Clearing first keeps exactly one record in the store.
        deleteStore();
        try {
            store = RecordStore.openRecordStore("3DR.OCADA", true);
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);
            try {
                writeState(dataStream);
                dataStream.close();
                byteStream.close();
            } catch (IOException e) {
            }
            // An IOException while writing is ignored, and whatever bytes were written still get
            // stored.
            byte[] record = byteStream.toByteArray();
            store.addRecord(record, 0, record.length);
            store.closeRecordStore();
            return true;
        } catch (RecordStoreException e) {
            return false;
        }
    }
}
