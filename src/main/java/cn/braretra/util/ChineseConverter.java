/*
 * Both directions are handed to opencc4j's ZhConverterUtil; getInstance makes the one shared
 * instance on its first call, under the class lock.
 */
package cn.braretra.util;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Converts Chinese text between simplified (GB) and traditional (BIG5) characters.
 */
public class ChineseConverter {
	private static ChineseConverter instance;

	public static synchronized ChineseConverter getInstance() {
		if (instance == null) {
			instance = new ChineseConverter();
		}
		return instance;
	}

	public String gbToBig5(String str) {
		return ZhConverterUtil.toTraditional(str);
	}

	public String big5ToGb(String str) {
		return ZhConverterUtil.toSimple(str);
	}
}
