package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Key/value strings kept in the first record of the record store of the given name.
 */
public final class Preferences {
    private String name;
    private Hashtable values = new Hashtable();

    public Preferences(String name) {
        this.name = name;
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    for (int count = in.readInt(); count > 0; count--)
                        values.put(in.readUTF(), in.readUTF());
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // nothing saved yet, or the store cannot be read: every key reads as ""
        }
    }

    /**
     * Returns "" for a key that was never saved.
     */
    public String getString(String key) {
        String value = (String)values.get(key);
        if (value == null)
            return "";
        return value;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String)keys.nextElement();
                out.writeUTF(key);
                out.writeUTF((String)values.get(key));
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() == 0)
                    store.addRecord(data, 0, data.length);
                else
                    store.setRecord(1, data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // the phone has no room: progress is not kept
        }
    }
}
