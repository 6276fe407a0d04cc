/*
 * Fixed set of channel constants; UNKNOW is declared first, so its ordinal is 0.
 */
package com.taldafen.read.vo;

public enum ChannelEnum {

	UNKNOW,
	
	WWW,
	
	HUAWEI,
	
	MI,
	
	VIVO,
	
	OPPO,
	
	TENCENT,
	
	DVLP,
	
}
