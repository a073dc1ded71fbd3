package com.garbeno.yiapp.log.xml;

import android.util.Log;

import com.garbeno.yiapp.notice.NoticeEntity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析通知消息的解析器类
 */
public class GetSendNoticeXml {

	/**
	 * Pull解析已发送的Notice
	 * 
	 * @param disposalNoticeDtoStr
	 *            服务器返回来的数据
	 * @return list集合
	 * @throws Exception
	 */
	public static List<NoticeEntity> PullParseXML(String disposalNoticeDtoStr) throws Exception {
		List<NoticeEntity> noticeDtoList = new ArrayList<NoticeEntity>();
		// 得到pull解析器
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(disposalNoticeDtoStr));
		// 得到产生的 事件
		int eventType = parser.getEventType();
		NoticeEntity NoticeDatas = null;
		Log.e("PullParseXML", "GetNoticeXml....start....");
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:

				// A sendedNotice start tag replaces the list, so items seen before it are dropped.
				if ("sendedNotice".equals(name))
					noticeDtoList = new ArrayList<NoticeEntity>();
				if ("item".equals(name)) {
					NoticeDatas = new NoticeEntity();
					String noticeInfo = parser.nextText();
					// Fields in order: title, content, time, notice ID, sender, with no flag or
					// type. Fewer than five entries throw out of the method; trailing empty fields
					// are kept.
					String[] datas = noticeInfo.split("@@", -1);
					NoticeDatas.setTitle(datas[0]); // 一共5个字段
					NoticeDatas.setContent(datas[1]);
					NoticeDatas.setTime(datas[2]);
					NoticeDatas.setNoticeID(datas[3]);
					NoticeDatas.setSender(datas[4]);
					noticeDtoList.add(NoticeDatas);

				}

				break;
			}
			eventType = parser.next();
		}
		return noticeDtoList;
	}
}
