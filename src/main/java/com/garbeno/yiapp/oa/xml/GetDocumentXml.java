/*
 * Parses a document-list XML reply into a list of DocEntity, one for each item element, in a
 * single pass over pull-parser events. Each item's text is split on @@ into ten fields, and a
 * malformed item throws out of the method instead of being skipped.
 */
package com.garbeno.yiapp.oa.xml;

import android.util.Log;

import com.garbeno.yiapp.oa.document.DocEntity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析公文列表内容
 */
public class GetDocumentXml {
	
	/**
	 * pull解析，提取XML
	 * @return 公文列表
	 * @throws Exception
	 */
    public static List<DocEntity> PullParseXML(String content)throws Exception {
    	List<DocEntity> listInfo = new ArrayList<DocEntity>();
    	
    	String nodeName,aNodeContext;
    	String[] aNodeContextList;
    	
        //接收pull  
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
        XmlPullParser parser = factory.newPullParser();  
        parser.setInput(new StringReader(content));  
        Log.e("PullParseXML", "GetDocumentXml....start....");
        int event = parser.getEventType();//产生第一个事件  
        while(event!=XmlPullParser.END_DOCUMENT ){
        	nodeName = parser.getName();
		 
            switch (event) {  
            case XmlPullParser.START_TAG:  
            	// A document start tag replaces the list with an empty one, so items that come
            	// before the last document element are dropped. With no document tag at all, items
            	// still collect into the list made at the top.
            	if("document".equals(nodeName )){//判断开始标签元素是否是document   
            		listInfo = new ArrayList<DocEntity>();
                }
                if("item".equals(nodeName )){
                	DocEntity localDocEntity = new DocEntity();
                	aNodeContext = parser.nextText();
                	// Fields are taken in the order set below. Because split drops trailing empty
                	// parts, a record with fewer than ten parts throws
                	// ArrayIndexOutOfBoundsException.
                	aNodeContextList = aNodeContext.split("@@");
                	localDocEntity.setTitle(aNodeContextList[0]);
                	localDocEntity.setDocNO(aNodeContextList[1]);
                	localDocEntity.setPubDept(aNodeContextList[2]);
                	localDocEntity.setPubTime(aNodeContextList[3]);
                	localDocEntity.setDocuCode(aNodeContextList[4]);
                	localDocEntity.setDocuID(aNodeContextList[5]);
                	localDocEntity.setContent(aNodeContextList[6]);
                	localDocEntity.setDbType(aNodeContextList[7]);
                	localDocEntity.setHasAttach(Boolean.parseBoolean(aNodeContextList[8]));
                	// The tenth field is read as a flag here, and only "true" in any letter case
                	// gives true.
                	localDocEntity.setNbmd(Boolean.parseBoolean(aNodeContextList[9]));
                    
                    listInfo.add(localDocEntity);
                }
                break;  
            }  
            event = parser.next();//继续下一个元素解析  
        }  
        return listInfo;
    }
}
