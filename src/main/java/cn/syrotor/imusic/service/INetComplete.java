package cn.syrotor.imusic.service;

/**
 * 网络请求响应事件监听器接口，需要相应网络请求的界面可实现此接口
 */
public interface INetComplete {
	/**
	 * 完成事件响应
	 * 
	 * @param isSuc
	 *            请求是否成功
	 * @param result
	 *            请求结果对象
	 */
	public void complete(boolean isSuc, Object result);
}
