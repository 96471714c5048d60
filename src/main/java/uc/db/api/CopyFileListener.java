/*
 * Declares four callbacks, generic in the item type T, that receive a total, a current count, or
 * only the item.
 */
package uc.db.api;

public interface CopyFileListener<T> {

	public void onCreate(int total, T file);

	public void update(int pCurrent, T file);

	public void onFinish(T file);

	public void onError(T file);

}
