/*
 * Carries the parameters for querying orderable plans: catalog id, page index, page size and plan
 * name. All are strings set through setters, so paging values go as text rather than numbers.
 */
package com.welvitor.parameters.query;

import com.welvitor.rop.common.RopRequest;

/**
 * @类说明: order.queryGoods 查询可订购的套餐
 */
public class QueryGoodsRequest extends RopRequest {
	private String catalog_id; // 目录ID
	private String pageIndex; // 页码
	private String pageSize; // 每页条数
	private String plan_name; // 套餐名称

	public void setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPlan_name(String plan_name) {
		this.plan_name = plan_name;
	}
}
