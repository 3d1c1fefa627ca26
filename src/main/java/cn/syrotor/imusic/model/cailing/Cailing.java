/*
 * Serializable bean describing one ring: its ring id, price, name, author, supplier, content and
 * resource ids, a validate string, a ring address and a full song address. The two-argument
 * constructor delegates to the nine-argument one. The no-argument constructor leaves every field
 * null so that setters can fill them.
 */
package cn.syrotor.imusic.model.cailing;

import java.io.Serializable;

public class Cailing implements Serializable {

    /**
     * The fixed serialVersionUID keeps previously serialized instances readable after compatible
     * edits. Change it only when the old serialized form must stop being accepted.
     */
    private static final long serialVersionUID = 4631281762232973354L;

    /**
     * No constructor sets this field, so it stays null unless setFullSongAddress is called.
     */
    String fullSongAddress;

    /**
     * The fields have package access, so other classes in this package can read or write them
     * without going through the accessors.
     */
    String validate;

    // 铃音ID
    String crbtRingId;

    // 费率
    String price;

    // 铃音名称
    String ringName;

    // 歌手
    String author;

    // 铃音发行商
    String supplier;

    String contentId;

    String crbtAddress;

    String resourceId;

    public Cailing() {

    }

    /**
     * Takes the name first and the id second, the reverse of their order in the full constructor.
     * It passes crbtId into crbtRingId and name into ringName, and leaves the other seven fields
     * null.
     */
    public Cailing(String name, String crbtId) {
        this(null, crbtId, null, name, null, null, null, null, null);
    }

    public Cailing(String validate, String crbtRingId, String price, String ringName, String author,
            String supplier, String contentId, String crbtAddress, String resourceId) {
        this.validate = validate;
        this.crbtRingId = crbtRingId;
        this.price = price;
        this.ringName = ringName;
        this.author = author;
        this.supplier = supplier;
        this.contentId = contentId;
        this.crbtAddress = crbtAddress;
        this.resourceId = resourceId;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public String getCrbtRingId() {
        return crbtRingId;
    }

    public void setCrbtRingId(String crbtRingId) {
        this.crbtRingId = crbtRingId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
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

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCrbtAddress() {
        return crbtAddress;
    }

    public void setCrbtAddress(String crbtAddress) {
        this.crbtAddress = crbtAddress;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getFullSongAddress() {
        return fullSongAddress;
    }

    public void setFullSongAddress(String fullSongAddress) {
        this.fullSongAddress = fullSongAddress;
    }

}
