/*
 * Builds request URLs as strings by joining a base URL from the ServerConfig singleton with fixed
 * path pieces. API endpoints take getTestApiUrl() plus the "user/" prefix plus an endpoint name.
 * The two agreement pages take getSecureBaseUrl() plus a path that starts with a slash. Callers
 * reach the lazily created singleton through getInstance, and each URL method reads the base again
 * on every call instead of caching it.
 */
package com.android.tnhuayan.config;

import com.android.tnhuayan.helper.ServerConfig;

/**
 * <p>
 * This class is used to build API request URLs.
 * </p>
 */
public class ApiUrls {
    private static ApiUrls instance = null;
    private String logFilePath = "/llzlogs.json";
    /**
     * Ends with a slash so endpoint names append directly, e.g. guestLoginUrl yields base +
     * "user/guest_login".
     */
    private String apiPrefix = "user/";
    /**
     * 游客登录接口
     */
    private String guestLoginPath = "guest_login";
    /**
     * 获取用户信息
     */
    private String userInfoPath = "get_user_info";
    /**
     * 获取图片列表
     */
    private String picListPath = "pic_list";
    /**
     * 获取视频列表
     */
    private String videoListPath = "video_list";
    /**
     * 获取ASMR视频列表
     */
    private String asmrVideoListPath = "asmr_video_list";
    /**
     * 获取主播相册
     */
    private String anchorAlbumListPath = "anchor_album_list";
    /**
     * 获取主播媒体视频
     */
    private String anchorVideoListPath = "anchor_video_list";
    /**
     * 获取主播媒体视频
     */
    private String anchorVideoListAltPath = "anchor_video_list";
    /**
     * 获取附近的人列表
     */
    private String nearbyListPath = "nearby_list";
    /**
     * 获取主播个人资料
     */
    private String anchorOnePath = "anchor_one";
    /**
     * 获取视频信息
     */
    private String videoOnePath = "video_one";
    /**
     * 视频点赞
     */
    private String videoUpPath = "video_up";
    /**
     * 版本比较
     */
    private String versionComparePath = "version_compare";
    /**
     * 视频广告
     */
    private String videoAdvPath = "video_adv";
    private String videoAdvTypePath = "video_adv_type";
    /**
     * 获取壁纸列表
     */
    private String wallPaperListPath = "wall_paper_list";
    /**
     * 上报节点
     */
    private String reportNodePath = "report_node";
    /**
     * These start with a slash because they are appended straight to the secure base, without the
     * user/ prefix.
     */
    private String huayanAgreementPath = "/upload/huayan.html";
    private String hyysxyAgreementPath = "/upload/hyysxy.html";

    /**
     * 返回单例模式的对象
     *
     * @return ApiUrls的实例
     */
    public static synchronized ApiUrls getInstance() {
        // Synchronized so that concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new ApiUrls();
        }

        return instance;
    }



    // Api method

    public String guestLoginUrl() {
        return ServerConfig.getInstance().getTestApiUrl() + apiPrefix + guestLoginPath;
    }

    public String versionCompareUrl() {
        return ServerConfig.getInstance().getTestApiUrl() + apiPrefix + versionComparePath;
    }

    public String wallPaperListUrl() {
        return ServerConfig.getInstance().getTestApiUrl() + apiPrefix + wallPaperListPath;
    }

    public String huayanAgreementUrl() {
        // Gives base + "/upload/huayan.html"; hyysxyAgreementUrl differs only in the file name.
        return ServerConfig.getInstance().getSecureBaseUrl() + huayanAgreementPath;
    }

    public String hyysxyAgreementUrl() {
        return ServerConfig.getInstance().getSecureBaseUrl() + hyysxyAgreementPath;
    }
}
