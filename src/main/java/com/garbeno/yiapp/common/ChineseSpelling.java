package com.garbeno.yiapp.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：姓名的全拼（存入person.userNamePy），以及按拼音或首字母模糊搜索的匹配串
 */
public class ChineseSpelling {
	private static ChineseSpelling instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	private String resource = "";

	private ChineseSpelling() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized ChineseSpelling getInstance() {
		if (instance == null)
			instance = new ChineseSpelling();
		return instance;
	}

	public void setResource(String resource) {
		this.resource = resource == null ? "" : resource;
	}

	/** 上次设置的文字的全拼，如“张三”为“zhangsan”，非汉字原样保留 */
	public String getSpelling() {
		StringBuilder sb = new StringBuilder();
		for (char c : resource.toCharArray())
			sb.append(pinyin(c));
		return sb.toString();
	}

	/** 关键字逐字原样（字母即拼音首字母，汉字不转拼音），各字之间以sep相连，如“zs”为“z%s”，可匹配“zhangsan” */
	public String getPYSearchRegExp(String keyword, String sep) {
		StringBuilder sb = new StringBuilder();
		for (char c : keyword.toLowerCase().toCharArray()) {
			if (sb.length() > 0)
				sb.append(sep);
			sb.append(c);
		}
		return sb.toString();
	}

	private String pinyin(char c) {
		try {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (py != null && py.length > 0)
				return py[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
		}
		return String.valueOf(c);
	}
}
