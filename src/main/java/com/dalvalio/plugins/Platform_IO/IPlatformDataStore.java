package com.dalvalio.plugins.Platform_IO;

/**
 * Platform I/O Interface
 *
 * CallHome Platform Specific file I/O.
 */

public interface IPlatformDataStore {

	/**
	 * Callhome framework will call this method asking to store some data
	 * by putting it into a file on the platform. 
	 * 
	 * Platform shall store the data (by appending to or creating a new file)
	 * using the key (i.e. file name).
	 * 
	 * @param category Data category
	 * @param key Unique key (file name) to be used for storage and retrieval.
	 * @param data Data string
	 */
	void storeData(int category, String key, String data);
	
	/**
	 * Framework will call this method asking for data / information related
	 * to the specified key (or file name).
	 *
	 * @param key Unique key (file name) to be used for storage and retrieval.
	 * @return data Data string
	 */
	String fetchData(String key);
}
