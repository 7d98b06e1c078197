/*
 * Gives each kind of health measurement a fixed integer code, which toInteger returns boxed;
 * toString returns that code as decimal text, for example "202" for TIZHONG, so the constant's
 * name comes only from name().
 */
package com.dalmeren.healthmagicbox.ormlite;

public enum HealthInputTypeEnum {
	RUNKM (101),
	RUNMINS (102),
	YINSHIKALULI (103),
	CHOUYAN (104),
	HEJIU (105),
	YANGWOQIZUO (106),
	YINTIXIANGSHANG (107),
	FUWOCHENG (108),
	SHENGAO (201),
	TIZHONG (202),
	XUETANG_CANHOU (301),
	XUETANG_CANQIAN (302),
	XUEYA_GAOYA (303),	//高压
	XUEYA_DIYA (304),	//低压
	XUEYANG (305),
	XINLV (401),
	TIWEN (402),
	YAOWEI(403),	//腰围
	XIONGWEI (404),	//胸围
	TUNWEI (405);	//臀围

	private int nCode;
	private HealthInputTypeEnum(int n)
	{
		nCode=n;
	}

	public Integer toInteger()
	{
		return nCode;
	}

	public String toString()
	{
		return String.valueOf(nCode);
	}
}
