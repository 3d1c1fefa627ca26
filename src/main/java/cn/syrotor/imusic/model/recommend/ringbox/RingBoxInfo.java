/*
 * Holds one ring's details as a serializable bean. Every field is a String, and each getter and
 * setter passes its value through unchanged with no checks, so null or empty values are kept as
 * given.
 */
package cn.syrotor.imusic.model.recommend.ringbox;

import java.io.Serializable;

public class RingBoxInfo implements Serializable {//歌曲详情
	/**
	 * type has no fixed set of values here; it stays null until setType is called.
	 */
	private String type;
	private String crbtRingId; //歌曲ID
	private String ringName; //歌曲名字
	private String crbtAddress;  //试听地址
	private String validate; //彩铃有效期
	/**
	 * Price is kept as text, so any sum or comparison must parse it first.
	 */
	private String price; //价格
	private String author; //歌手
	private String supplier;   //提供商
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCrbtRingId() {
		return crbtRingId;
	}
	public void setCrbtRingId(String crbtRingId) {
		this.crbtRingId = crbtRingId;
	}
	public String getRingName() {
		return ringName;
	}
	public void setRingName(String ringName) {
		this.ringName = ringName;
	}
	public String getCrbtAddress() {
		return crbtAddress;
	}
	public void setCrbtAddress(String crbtAddress) {
		this.crbtAddress = crbtAddress;
	}
	public String getValidate() {
		return validate;
	}
	public void setValidate(String validate) {
		this.validate = validate;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getSupplier() {
		return supplier;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	
}
