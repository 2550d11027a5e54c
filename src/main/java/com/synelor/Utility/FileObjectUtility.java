package com.synelor.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reads and writes one serialized object per file.
 */
public class FileObjectUtility {

	/**
	 * @return the object saved in the file, or null when the file is absent or unreadable
	 */
	public static Object getObjectFromFile(File file) {
		if (!file.exists())
			return null;
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			return ois.readObject();
		} catch (Exception e) {
			// A failed read, including a class that no longer matches the saved form, returns null
			// just like an absent file.
			return null;
		}
	}

	public static void saveObjectToFile(Object obj, File file) throws IOException {
		// Writes the whole object graph, so obj and everything it reaches must be Serializable.
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
			oos.writeObject(obj);
		}
	}
}
