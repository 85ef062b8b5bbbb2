/*
 * The patterns carry no anchors, so their length limits hold only with matches(), not find().
 */
package com.daltavan.cg.appstore.utils;

import java.util.regex.Pattern;

public class GlobalConfig {
	/** 用户名即手机号：11位手机号码 */
	public static final Pattern USERNAME_PATTERN = Pattern.compile("1\\d{10}");
	/** 密码：6到16位字母或数字 */
	public static final Pattern PASSWORD_PATTERN = Pattern.compile("[a-zA-Z0-9]{6,16}");
}
