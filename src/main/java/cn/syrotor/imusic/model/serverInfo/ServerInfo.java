/*
 * Carries server-supplied settings for the client as a plain bean of String fields, each with a
 * matching getter and setter. The fields fall into four groups: version and download details,
 * display texts, update values, and a head and SMS number for each of three carriers. Nothing
 * links or validates the fields. Each setter stores its argument as given and each getter returns
 * it, so unset fields read as null. Unlike RingBoxInfo, this class does not implement
 * Serializable.
 */
package cn.syrotor.imusic.model.serverInfo;

public class ServerInfo {
	/**
	 * version, url, versionOfUrl and versionInfo are independent Strings; nothing here keeps
	 * versionOfUrl in step with version or url.
	 */
	private String version;
	private String url;
	private String versionOfUrl;
	private String versionInfo;
	private String copyright;
	
	/**
	 * The words fields hold free text of any length; a null or empty value is stored as given.
	 */
	private String wordsOpenCrbt;
	private String wordsInstallShare;
	private String wordsMusiCShare;
	private String wordsRingEvaluate;
	
	/**
	 * The update fields and columnZSTJ are Strings too, even where a value may be numeric, so
	 * callers must parse them and handle null or malformed text.
	 */
	private String updateFocus;
	private String updateRanks;
	private String updateSingers;
	private String updateHotwords;
	private String columnZSTJ;
	private String updateMsgSecs;
	
	
	/**
	 * Each carrier (Telecom, Unicom and Mobile) has a head and smsnum pair set by separate
	 * setters, so one half can be set while the other stays null.
	 */
	private String headOfTelecom;
	private String smsnumOfTelecom;
	private String headOfUnicom;
	private String smsnumOfUnicom;
	private String headOfMobile;
	private String smsnumOfMobile;
	
	public String getUpdateMsgSecs() {
		return updateMsgSecs;
	}

	public void setUpdateMsgSecs(String updateMsgSecs) {
		this.updateMsgSecs = updateMsgSecs;
	}

	public String getColumnZSTJ() {
		return columnZSTJ;
	}

	public void setColumnZSTJ(String columnZSTJ) {
		this.columnZSTJ = columnZSTJ;
	}

	public String getVersionOfUrl() {
		return versionOfUrl;
	}

	public void setVersionOfUrl(String versionOfUrl) {
		this.versionOfUrl = versionOfUrl;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getWordsOpenCrbt() {
		return wordsOpenCrbt;
	}

	public void setWordsOpenCrbt(String wordsOpenCrbt) {
		this.wordsOpenCrbt = wordsOpenCrbt;
	}

	public String getWordsInstallShare() {
		return wordsInstallShare;
	}

	public void setWordsInstallShare(String wordsInstallShare) {
		this.wordsInstallShare = wordsInstallShare;
	}

	/**
	 * The capital C in MusiC is part of the accessor name, so name-based bean binding sees the
	 * property as wordsMusiCShare, not wordsMusicShare.
	 */
	public String getWordsMusiCShare() {
		return wordsMusiCShare;
	}

	public void setWordsMusiCShare(String wordsMusiCShare) {
		this.wordsMusiCShare = wordsMusiCShare;
	}

	public String getWordsRingEvaluate() {
		return wordsRingEvaluate;
	}

	public void setWordsRingEvaluate(String wordsRingEvaluate) {
		this.wordsRingEvaluate = wordsRingEvaluate;
	}

	public String getUpdateFocus() {
		return updateFocus;
	}

	public void setUpdateFocus(String updateFocus) {
		this.updateFocus = updateFocus;
	}

	public String getUpdateRanks() {
		return updateRanks;
	}

	public void setUpdateRanks(String updateRanks) {
		this.updateRanks = updateRanks;
	}

	public String getUpdateSingers() {
		return updateSingers;
	}

	public void setUpdateSingers(String updateSingers) {
		this.updateSingers = updateSingers;
	}

	public String getUpdateHotwords() {
		return updateHotwords;
	}

	public void setUpdateHotwords(String updateHotwords) {
		this.updateHotwords = updateHotwords;
	}

	public String getSmsnumOfTelecom() {
		return smsnumOfTelecom;
	}

	public void setSmsnumOfTelecom(String smsnumOfTelecom) {
		this.smsnumOfTelecom = smsnumOfTelecom;
	}

	public String getSmsnumOfUnicom() {
		return smsnumOfUnicom;
	}

	public void setSmsnumOfUnicom(String smsnumOfUnicom) {
		this.smsnumOfUnicom = smsnumOfUnicom;
	}

	public String getSmsnumOfMobile() {
		return smsnumOfMobile;
	}

	public void setSmsnumOfMobile(String smsnumOfMobile) {
		this.smsnumOfMobile = smsnumOfMobile;
	}

	public String getHeadOfTelecom() {
		return headOfTelecom;
	}

	public void setHeadOfTelecom(String headOfTelecom) {
		this.headOfTelecom = headOfTelecom;
	}

	public String getHeadOfUnicom() {
		return headOfUnicom;
	}

	public void setHeadOfUnicom(String headOfUnicom) {
		this.headOfUnicom = headOfUnicom;
	}

	public String getHeadOfMobile() {
		return headOfMobile;
	}

	public void setHeadOfMobile(String headOfMobile) {
		this.headOfMobile = headOfMobile;
	}
}
