/*
 * Serializable holder for one ring-back tone entry, filled and read through plain accessors. Every
 * value, including price and validity, is kept as an unparsed String with no checks.
 */
package cn.syrotor.imusic.model.crbt;

import java.io.Serializable;

public class Cailing implements Serializable {

	private String type;
	private String crbtAddress;
	private String crbtRingId;//彩铃号
	private String ringName;//歌曲名字
	private String validate;// 有效期
	private String price;//价格
	private String author;//作者
	private String supplier;//供应商
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCrbtAddress() {
		return crbtAddress;
	}
	public void setCrbtAddress(String crbtAddress) {
		this.crbtAddress = crbtAddress;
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
	
	@Override
	public String toString() {
		// Prints the ring id first and the type last, an order unlike the field declarations; any
		// unset field prints as the text null.
		return "Cailing [crbtRingId=" + crbtRingId + ", ringName=" + ringName
				+ ", validate=" + validate + ", price=" + price + ", author="
				+ author + ", supplier=" + supplier + ", crbtAddress="
				+ crbtAddress + ", type=" + type + "]";
	}
	
}
