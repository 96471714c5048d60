/*
 * Immutable wrapper around one process memory figure in kilobytes.
 */
package uc.db.pojo;

/**
 * 进程内存信息，单位KB
 */
public class ProcessInfo {
	private int memorySize;

	public ProcessInfo(int memorySize) {
		this.memorySize = memorySize;
	}

	public int getMemorySize() {
		return memorySize;
	}
}
