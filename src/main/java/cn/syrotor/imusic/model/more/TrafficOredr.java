/*
 * Wraps the list of Traffic plans; the getter returns the stored list reference.
 */
package cn.syrotor.imusic.model.more;

import java.util.List;

/**
 * 可订购的流量包列表
 */
public class TrafficOredr {

	private List<Traffic> data_list;

	public List<Traffic> getData_list() {
		return data_list;
	}

}
