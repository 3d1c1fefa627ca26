/*
 * Read-only traffic plan entry holding the plan id and plan name strings.
 */
package cn.syrotor.imusic.model.more;

/**
 * 流量包：套餐ID和名称。
 */
public class Traffic {

	private String plan_id;
	private String plan_name;

	public String getPlan_id() {
		return plan_id;
	}

	public String getPlan_name() {
		return plan_name;
	}

}
