/*
 * Turns a receipt XML string into a list of NoticeHZ objects with a pull parser. Each item
 * element's text is split on "@@" into name and status, plus read time and receipt type when there
 * are exactly four fields.
 */
package com.garbeno.yiapp.log.xml;

import android.util.Log;

import com.garbeno.yiapp.notice.NoticeHZ;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析通知回执的解析器类
 */
public class GetNoticeHZXml {

	/**
	 * Pull解析通知回执
	 * 
	 * @param disposalNoticeDtoStr
	 *            服务器返回来的数据
	 * @return list集合
	 * @throws Exception
	 */
	public static List<NoticeHZ> PullParseXML(String disposalNoticeDtoStr) throws Exception {
		List<NoticeHZ> noticeDtoList = new ArrayList<NoticeHZ>();
		// 得到pull解析器
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(disposalNoticeDtoStr));
		// 得到产生的 事件
		int eventType = parser.getEventType();
		NoticeHZ NoticeHZDatas = null;
		Log.e("PullParseXML", "GetNoticeXml....start....");
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:

				// A sendedNoticeHZ start tag starts a fresh list, so any items parsed before it
				// are dropped.
				if ("sendedNoticeHZ".equals(name))
					noticeDtoList = new ArrayList<NoticeHZ>();
				if ("item".equals(name)) {
					NoticeHZDatas = new NoticeHZ();
					String noticeInfo = parser.nextText();
					// Without a limit, split drops trailing empty strings. So "a@@b@@@@" yields
					// two fields and no read time, and text with no "@@" throws on datas[1].
					String[] datas = noticeInfo.split("@@");
					NoticeHZDatas.setName(datas[0]);
					NoticeHZDatas.setStatus(datas[1]);
					// 有4个字段时才带阅读时间和回执类型
					if (datas.length == 4) {
						NoticeHZDatas.setReadtime(datas[2]);
						NoticeHZDatas.setHztype(datas[3]);
					}
					noticeDtoList.add(NoticeHZDatas);

				}

				break;
			}
			// nextText leaves the parser on the item's end tag, so this advances past it.
			eventType = parser.next();
		}
		return noticeDtoList;
	}
}
