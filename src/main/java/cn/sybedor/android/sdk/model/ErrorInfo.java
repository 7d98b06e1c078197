package cn.sybedor.android.sdk.model;

/**
 * Body of an API error reply: {"code":..,"msg":..}.
 */
public class ErrorInfo {
	public int code;
	public String msg;
}
