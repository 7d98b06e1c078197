package cn.sybedor.android.sdk.model;

/**
 * Body of the sign-in reply.
 */
public class SignInfo {
	public Integer status;
}
