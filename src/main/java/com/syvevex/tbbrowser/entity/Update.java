/*
 * Version update reply: one nested Version holding the number, download url, change log and
 * updating flag, all as strings.
 */
package com.syvevex.tbbrowser.entity;

/**
 * 版本更新信息
 */
public class Update {
	private Version version;

	public Version getVersion() {
		return version;
	}

	/**
	 * A non-static inner class, so each Version is tied to an enclosing Update instance.
	 */
	public class Version {
		private String version_num;
		private String url;
		private String log;
		private String updating; // "1"为强制更新

		public String getVersion_num() {
			return version_num;
		}

		public String getUrl() {
			return url;
		}

		public String getLog() {
			return log;
		}

		public String getUpdating() {
			return updating;
		}
	}
}
