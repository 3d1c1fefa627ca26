/*
 * Plain holder for a ring id, a label and an integer ring type; ringType reads 0 until setRingType
 * is called.
 */
package cn.syrotor.imusic.model.crbt;

public class CallRingBackTone {

	private String ringID;
	private String ringLabel;
	private int ringType;
	
	public int getRingType() {
		return ringType;
	}
	public void setRingType(int ringType) {
		this.ringType = ringType;
	}
	/**
	 * The accessors are named RingId even though the backing field is spelled ringID.
	 */
	public String getRingId() {
		return ringID;
	}
	public void setRingId(String ringId) {
		this.ringID = ringId;
	}
	public String getRingLabel() {
		return ringLabel;
	}
	public void setRingLabel(String ringLabel) {
		this.ringLabel = ringLabel;
	}
	
}
