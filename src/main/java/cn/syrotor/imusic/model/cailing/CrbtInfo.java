/*
 * Serializable bean for ring information: an id, a ring name, a play mode string and an integer
 * ring count. It declares no constructor, so instances are made empty and filled through the
 * setters.
 */
package cn.syrotor.imusic.model.cailing;

import java.io.Serializable;

public class CrbtInfo implements Serializable {

    private static final long serialVersionUID = -6533149531077903886L;
    private String crbtId;
    private String ringName;
    private String playMode;
    /**
     * Holds 0 until setRingNum is called.
     */
    private int ringNum;

    public String getCrbtId() {
        return crbtId;
    }

    public void setCrbtId(String crbtId) {
        this.crbtId = crbtId;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public int getRingNum() {
        return ringNum;
    }

    public void setRingNum(int ringNum) {
        this.ringNum = ringNum;
    }

}
