/*
 * Serializable base holding an API result's code and desc as read-only strings.
 */
package cn.syrotor.imusic.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分：{code, desc, response}，response 由子类按各自类型声明。
 */
public class Resp implements Serializable {

	private String code;
	private String desc;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

}
