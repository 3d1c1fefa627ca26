/*
 * Plain result of a network call. code and response are fixed at construction; only desc can be
 * replaced later, through setDesc.
 */
package cn.syrotor.imusic.model;

/**
 * 网络请求结果：返回码、描述和返回内容（文本）。
 */
public class ResponseVO {

	private String code;
	private String desc;
	private String response;

	public ResponseVO(String code, String desc, String response) {
		this.code = code;
		this.desc = desc;
		this.response = response;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getResponse() {
		return response;
	}

}
