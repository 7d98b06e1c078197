/*
 * Holds the endpoint URLs the SDK calls, each built once by joining a scheme, a host field and a
 * path. The main host is picked from a build flag when the class initializes, and the account,
 * session, sharing, sync and file-operation paths use it over https. Thumbnail, document-view,
 * upload-locate and download URLs use two other hosts over plain http, the weibo URL uses webHost,
 * and the sign URL is a full literal. Public fields are reachable from any package,
 * package-private ones only from this package.
 */
package cn.sybedor.android.sdk.response;

import cn.sybedor.android.util.BuildFlags;

public class ApiUrls {
	
	 /**
	  * Both flags are read once, when the class is first loaded, so a later change to a build flag
	  * changes no URL.
	  */
	 public static final boolean isInternal = BuildFlags.isEnabled("ksc.sdk.internal");
	 public static final boolean isDebug = BuildFlags.isEnabled("ksc.sdk.debug");
	
	private static String host = isInternal? "192.168.10.200" : "openapi.cloudstore.example";
	private static String convHost = "conv.cloudstore.example";
	private static String contentHost = "api-content.dfs.cloudstore.example";
	private static String webHost = "www.cloudstore.example";
	/**
	 * Because host is not a compile-time constant, these static finals are not inlined into
	 * calling classes; each use reads the string built here at class initialization.
	 */
	public static final String REQUEST_TOKEN_URL = "https://" + host + "/open/requestToken";
	public static final String ACCESS_TOKEN_URL = "https://" + host + "/open/accessToken";
	public static final String REFRESH_TOKEN_URL = "https://" + host + "/open/refreshToken";
	
	/**
	 * Package-private, so only classes in this package can build requests to this and the other
	 * non-public URLs.
	 */
	static final String REGISTER_WITHOUT_VERIFICATION_URL = "https://" + host + "/open/registerWithoutVerification";
	static final String X_ACCESS_TOKEN_URL = "https://" + host + "/open/xAccessToken";//网页/移动登录接口
	static final String RE_LOGIN_URL = "https://" + host + "/open/reLogin";//网页/移动会话重新登录接口
	static final String AUTHORIZE_TEMP_TOKEN_URL = "https://" + host + "/open/authorizeTempToken";
	static final String CHANGE_PASSWORD_URL = "https://" + host + "/open/changePassword";	//修改密码接口
	static final String REQUEST_UPLOAD_PORTRAIT_URL = "https://" + host + "/open/requestUploadPortrait"; //请求上传头像接口

	static {
		String timeUrl = "https://" + host + "/open/time";
	}
	
	public static final String ACCOUNT_INFO_URL = "https://" + host + "/1/account_info"; //获取用户的配置信息
	public static final String USER_INFO_URL = "https://" + host + "/open/userInfo"; //获取用户信息
	public static final String METADATA_URL = "https://" + host + "/1/metadata"; //获取文件元数据
	static final String FOLDER_FILTER_URL = "https://" + host + "/open/folderFilter";
	public final static String COPY_URL = "https://" + host + "/1/fileops/copy"; //文件/文件夹拷贝
	public final static String MOVE_URL = "https://" + host + "/1/fileops/move"; //文件/文件夹移动
	public final static String DELETE_URL = "https://" + host + "/1/fileops/delete"; //文件/文件夹删除
	public final static String CREATE_FOLDER_URL = "https://" + host + "/1/fileops/create_folder"; //在指定目录下创建文件夹
	//分享类
	static final String SHARE_TO_URL = "https://" + host + "/open/shareTo"; //静态分享某个文件给他人
	static final String GET_SHARE_TO_INFO_URL = "https://" + host + "/open/getShareToInfo"; //获取文件的静态分享信息
	static final String SHARE_FROM_URL = "https://" + host + "/open/shareFrom"; //获取他人分享给我的信息
	public final static String SHARES_URL = "https://" + host + "/1/shares";
	public final static String CREATE_FILELINK_URL = "https://" + host + "/open/createFilelink"; //创建文件外链
	public final static String COPY_REF_URL = "https://" + host + "/1/copy_ref";
	public final static String HISTORY_URL = "https://" + host + "/1/history"; //查看文件历史版本
	/**
	 * Conversion endpoints use plain http on convHost, not the https main host.
	 */
	public final static String THUMBNAIL_URL = "http://" + convHost + "/1/fileops/thumbnail"; //图片缩略图
	/**
	 * The URL already carries a query string, so any parameter a caller appends must start with &
	 * rather than ?.
	 */
	public final static String DOCUMENT_VIEW_URL = "http://"+ convHost + "/1/fileops/documentView?__conv_k_inget=1"; //文档预览
	/**
	 * Upload location and file download go to contentHost over http.
	 */
	public final static String UPLOAD_LOCATE_URL = "http://" + contentHost + "/1/fileops/upload_locate";//获取上传服务器地址
	public final static String EMPTY_URL = "";
	public final static String DOWNLOAD_FILE_URL = "http://" + contentHost + "/1/fileops/download_file"; // 下载文件接口
	
	//分块存储
	static final String GET_PUSH_SERVER_URL = "https://" + host + "/open/getPushServer"; //获取推送服务器列表接口
	static final String SYNC_FILES_URL = "https://" + host + "/open/syncFiles"; // 获取文件变化列表接口/open/syncFiles
	static final String SHARE_DIFF_URL = "https://" + host + "/open/shareDiff"; // 获取分享文件变化列表接口
	static final String REQUEST_UPLOAD_KSS_URL = "https://" + host + "/open/requestUploadKss"; // 请求上传地址接口
	static final String COMMIT_KSS_URL = "https://" + host + "/open/commitKss"; //请求合并上传数据接口
	static final String REQUEST_DOWNLOAD_KSS_URL = "https://" + host + "/open/requestDownloadKss"; //请求下载块的地址接口
	
	/**
	 * 更新用户第三方的信息 如 微博
	 */
	static final String BIND_ACCOUNT_URL = "https://" + host + "/open/bindAccount";
	//最近文档
	static final String RECENT_FILES_URL = "https://" + host + "/open/getRecentFiles";

	//签到
	static final String SIGN_URL = "http://point.office.example/kpoints/submit/sign";
	//转微博内容
	static final String SEND_WEIBO_URL = "http://" + webHost + "/api/weibo/sendWeiboAfterSign";
	
	/**
	 * The mobile registration, binding and session-management URLs below all use the main host
	 * over https, like the ones above.
	 */
	static final String M_REGISTER_URL = "https://"+host+"/open/mRegister"; //手机注册接口
	static final String M_REQUEST_REGISTER_URL = "https://"+host+"/open/mRequestRegister"; //手机请求注册接口
	static final String BIND_MOBILE_URL = "https://" + host + "/open/bindMobile";  //绑定手机接口
	static final String REQUEST_BIND_MOBILE_URL = "https://" + host + "/open/requestBindMobile";  //请求绑定手机接口
	static final String TRANSFORM_TOKEN_URL = "https://" + host + "/open/transformToken";  //request/access令牌的升级接口
	static final String QUERY_OPEN_SESSION_URL = "https://" + host + "/open/queryOpenSessionInfo";  //查询自定义会话信息接口
	static final String DEL_OPEN_SESSION_URL = "https://"+host+"/open/delOpenSessionInfo";  //删除自定义会话信息接口
	static final String QUERY_API_SESSION_URL = "https://"+host+"/open/queryApiSessionInfo"; //用于查询会话信息接口
	static final String DEL_API_SESSION_URL = "https://"+host+"/open/delApiSessionInfo";  //删除会话信息接口	
	static final String REQUEST_ONE_KEY_REGISTER_URL = "https://"+host+"/open/requestOneKeyRegister"; //请求一键注册接口
	static final String CHECK_ONE_KEY_REGISTER_URL = "https://"+host+"/open/checkOneKeyRegister"; //检测手机发送短信注册状态接口
	static final String REQUEST_MERGE_ACCOUNT_URL = "https://"+host+"/open/requestMergeAccount"; //合并账号接口
	
}
