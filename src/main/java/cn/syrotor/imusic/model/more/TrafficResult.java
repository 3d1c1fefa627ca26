/*
 * Holds one string, oper_msg, from a traffic order result; getter only.
 */
package cn.syrotor.imusic.model.more;

/**
 * 流量包订购结果中的一项
 */
public class TrafficResult {

	private String oper_msg;

	public String getOper_msg() {
		return oper_msg;
	}

}
