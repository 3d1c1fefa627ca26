/*
 * Immutable, serializable release description holding a download url, a version name and notes, so
 * UpgradeService can receive it as the "version" Intent extra; getVersioninfo returns versionInfo.
 */
package cn.syrotor.imusic.model.more;

import java.io.Serializable;

/**
 * 服务器上的最新版本：下载地址、版本号和版本说明。
 */
public class Version implements Serializable {

	private String url;
	private String version;
	private String versionInfo;

	public Version(String url, String version, String versionInfo) {
		this.url = url;
		this.version = version;
		this.versionInfo = versionInfo;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public String getVersioninfo() {
		return versionInfo;
	}

}
