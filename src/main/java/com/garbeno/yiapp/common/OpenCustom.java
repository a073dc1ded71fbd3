package com.garbeno.yiapp.common;

import java.io.File;

/**
 * 按文件扩展名取得打开文件所用的MIME类型
 */
public class OpenCustom {
	private static final String[][] MIME_MAP = {
			{ "doc", "application/msword" },
			{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ "wps", "application/vnd.ms-works" },
			{ "xls", "application/vnd.ms-excel" },
			{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ "ppt", "application/vnd.ms-powerpoint" },
			{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ "pdf", "application/pdf" },
			{ "txt", "text/plain" },
			{ "htm", "text/html" },
			{ "html", "text/html" },
			{ "jpg", "image/jpeg" },
			{ "jpeg", "image/jpeg" },
			{ "png", "image/png" },
			{ "gif", "image/gif" },
			{ "bmp", "image/bmp" },
			{ "zip", "application/zip" },
			{ "rar", "application/x-rar-compressed" } };

	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return "*/*";
		String ext = name.substring(dot + 1).toLowerCase();
		for (int i = 0; i < MIME_MAP.length; i++) {
			if (MIME_MAP[i][0].equals(ext))
				return MIME_MAP[i][1];
		}
		return "*/*";
	}
}
