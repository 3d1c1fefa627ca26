/*
 * Holds the ranking counters of one column, its listen and collection counts, kept as decimal
 * strings that UpdatecnTask parses, adjusts and writes back when a count changes.
 */
package cn.syrotor.imusic.model.ringlib.ranking;

/**
 * 音乐计数
 */
public class MusicCount {
    /**
     * Key that UpdatecnTask matches against to find this column's entry.
     */
    private String columnId;
    /**
     * 听的次数
     */
    private String listencn;
    /**
     * 收藏次数
     */
    private String collectioncn;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getListencn() {
        return listencn;
    }

    public void setListencn(String listencn) {
        this.listencn = listencn;
    }

    public String getCollectioncn() {
        return collectioncn;
    }

    public void setCollectioncn(String collectioncn) {
        this.collectioncn = collectioncn;
    }
}
