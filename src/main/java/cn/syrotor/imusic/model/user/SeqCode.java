/*
 * Holds a single int sequence code, which is 0 until set.
 */
package cn.syrotor.imusic.model.user;

public class SeqCode {

	int seqCode;

	public int getSeqCode() {
		return seqCode;
	}

	public void setSeqCode(int seqCode) {
		this.seqCode = seqCode;
	}

}
