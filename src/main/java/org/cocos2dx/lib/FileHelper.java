package org.cocos2dx.lib;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Polls native code for pending save or load requests and does the file work through the Context's
 * private storage.
 */
public class FileHelper {

	public static FileHelper Inst = new FileHelper();

	private Context m_context = null;

	/**
	 * GFTX.onCreate hands over the activity, whose private storage the files go to.
	 */
	public void SetContext(Context context) {
		m_context = context;
	}

	public void FileHelperUpdate() {
		// Save takes priority; at most one request is served per call.
		if (NativeIsNeedSaveFile()) {
			String fileName = NativeGetFileName();
			// On open failure fout is null, and the later write and close fail inside their own
			// catch blocks.
			FileOutputStream fout = OpenOutputFile(fileName);

			byte[] dataBuf = NativeGetFileData();
			int dataSize = NativeGetFileSize();

			boolean saved = WriteFile(dataBuf, dataSize, fout);

			CloseOutputFile(fout);
			// Signals native code that the save is done, so it is not served again on the next
			// call. A failed save stays pending and is served again.
			if (saved)
				NativeCloseSaveFile();
		} else if (NativeIsNeedLoadFile()) {
			String fileName = NativeGetFileName();
			FileInputStream fin = OpenInputFile(fileName);

			int dataSize = NativeGetFileSize();
			// Buffer sized from the native size; a negative size throws here.
			byte[] dataBuf = new byte[dataSize];

			// A single read may return fewer than dataSize bytes; the rest of the buffer stays
			// zero. A file that can't be opened or read hands over no data.
			boolean read = ReadFile(dataBuf, dataSize, fin);
			CloseInputFile(fin);

			// Data is handed over before the load is closed so native code receives it first.
			if (read)
				NativeTransportFileData(dataBuf, dataSize);

			NativeCloseLoadFile();
		}
	}

	private FileOutputStream OpenOutputFile(String fileName) {
		FileOutputStream fout = null;
		try {
			fout = m_context.openFileOutput(fileName, Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fout;
	}

	private FileInputStream OpenInputFile(String fileName) {
		FileInputStream fin = null;
		try {
			fin = m_context.openFileInput(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fin;
	}

	private boolean ReadFile(byte[] dataBuf, int dataSize, FileInputStream fin) {
		try {
			fin.read(dataBuf, 0, dataSize);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean WriteFile(byte[] dataBuf, int dataSize, FileOutputStream fout) {
		try {
			fout.write(dataBuf, 0, dataSize);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void CloseOutputFile(FileOutputStream fout) {
		try {
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void CloseInputFile(FileInputStream fin) {
		try {
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Native Methods

	private static native byte[] NativeGetFileData();

	private static native int NativeGetFileSize();

	private static native String NativeGetFileName();

	private static native void NativeTransportFileData(byte[] dataBuf,
			int dataSize);

	private static native boolean NativeIsNeedSaveFile();

	private static native boolean NativeIsNeedLoadFile();

	private static native void NativeCloseSaveFile();

	private static native void NativeCloseLoadFile();
}
