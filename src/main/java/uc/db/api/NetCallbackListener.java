/*
 * Typed callbacks for a request's start, success and failure, each receiving one value.
 */
package uc.db.api;

/**
 * 网络请求回调：开始、完成、出错
 */
public interface NetCallbackListener<T> {

	public void onCreate(T param);

	public void onFinish(T param);

	public void onError(T param);

}
