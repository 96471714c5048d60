package uc.db.api;

/**
 * 更新界面需实现的接口
 */
public interface UpdateImpl {

	/**
	 * 设置平台信息
	 */
	public void initPlatform();

}
