package com.game.Engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A J2ME record store kept as one file in the app's files folder. Record ids start at 1.
 * Every change is written at once; failures are unchecked exceptions.
 */
public class RecordStore {
	private final File m_file;
	private final Vector<byte[]> m_records = new Vector<byte[]>();

	private RecordStore(File file) {
		m_file = file;
	}

	/** Opens a store; a missing one is created when create is set and fails otherwise. */
	public static RecordStore openRecordStore(String name, boolean create) {
		File file = new File(Midlet.instance.getFilesDir(), "rms_" + name);
		RecordStore rs = new RecordStore(file);
		if (!file.exists()) {
			if (!create)
				throw new IllegalStateException("record store not found: " + name);
			rs.save();
			return rs;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				int n = in.readInt();
				for (int i = 0; i < n; i++) {
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					rs.m_records.addElement(b);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rs;
	}

	private void save() {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(m_file));
			try {
				out.writeInt(m_records.size());
				for (int i = 0; i < m_records.size(); i++) {
					byte[] b = m_records.elementAt(i);
					out.writeInt(b.length);
					out.write(b);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Changes are already on disk. */
	public void closeRecordStore() {
	}

	public int getNumRecords() {
		return m_records.size();
	}

	/** A copy of record id; an unknown id throws. */
	public byte[] getRecord(int id) {
		return m_records.elementAt(id - 1).clone();
	}

	public int addRecord(byte[] data, int off, int len) {
		byte[] b = new byte[len];
		System.arraycopy(data, off, b, 0, len);
		m_records.addElement(b);
		save();
		return m_records.size();
	}

	public void setRecord(int id, byte[] data, int off, int len) {
		byte[] b = new byte[len];
		System.arraycopy(data, off, b, 0, len);
		m_records.setElementAt(b, id - 1);
		save();
	}
}
