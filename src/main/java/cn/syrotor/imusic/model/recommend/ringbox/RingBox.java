/*
 * Serializable, mutable ring box bean with a getter and setter for the id, name, intro, price and
 * image url.
 */
package cn.syrotor.imusic.model.recommend.ringbox;

import java.io.Serializable;

/**
 * 铃音盒。price 以分为单位。
 */
public class RingBox implements Serializable {

	private String ringId;
	private String name;
	private String intro;
	/**
	 * Stored as an int in fen: 199 means 1.99 yuan, so divide by 100 only when formatting for
	 * display.
	 */
	private int price;
	private String imageUrl;
	private String supplie;

	public String getRingId() {
		return ringId;
	}

	public void setRingId(String ringId) {
		this.ringId = ringId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSupplie(String supplie) {
		this.supplie = supplie;
	}

}
