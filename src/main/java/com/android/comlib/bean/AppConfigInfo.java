/*
 * Plain holder for site, software, node and user identifiers, read through getters only. node_id
 * starts with a fixed default. The other fields start null, which toString prints as "null".
 */
package com.android.comlib.bean;

public class AppConfigInfo {

	private String site_id;
	private String soft_id;// 软件ID
	private String node_id = "resver"; // 应用接口请求节点
	private String node_url;
	private String user_id;// 用户id

	public String getSiteId() {
		return site_id;
	}

	public String getSoftId() {
		return soft_id;
	}

	public String getNodeId() {
		return node_id;
	}

	public String getNodeUrl() {
		return node_url;
	}

	public String getUserId() {
		return user_id;
	}

	@Override
	public String toString() {
		return "AppConfigInfo{" +
				"node_id='" + node_id + '\'' +
				", node_url='" + node_url + '\'' +
				", site_id='" + site_id + '\'' +
				", soft_id='" + soft_id + '\'' +
				", user_id='" + user_id + '\'' +
				'}';
	}
}
