/*
 * Turns the XML reply for one document's detail into a DocDetailDao by walking pull-parser events
 * once. Three flags record whether the parser is inside yb, document or attachment, and these
 * flags decide which child tags are read. Each section's object is passed to the result only when
 * that section's end tag arrives, so a section that never closes leaves its setter uncalled. Parse
 * errors and short field lists are not caught, and they leave the method as exceptions.
 */
package com.garbeno.yiapp.oa.xml;

import android.util.Log;

import com.garbeno.yiapp.oa.document.DocEntity;
import com.garbeno.yiapp.oa.entity.DocAttachmentDao;
import com.garbeno.yiapp.oa.entity.DocDetailDao;
import com.garbeno.yiapp.oa.entity.YbyjDao;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析公文详细内容
 */
public class GetDocDetailXml {

	/**
	 * pull解析，提取XML
	 * @return 公文详细内容
	 * @throws Exception
	 */
    public static DocDetailDao PullParseXML(String content)throws Exception {
    	
    	// These four holders are filled while their sections are open and handed to docDetailDao
    	// at the matching end tags.
    	DocDetailDao docDetailDao = new DocDetailDao();
    	YbyjDao localYbyjDao = new YbyjDao();
    	DocEntity localDocEntity = new DocEntity();
    	ArrayList<DocAttachmentDao> localArrayList = new ArrayList<DocAttachmentDao>();
    	
    	String nodeName,aNodeContext;
    	String[] aNodeContextList;
    	boolean inYb = false,inDocument = false,inAttachment = false;//节点状态
    	
        //接收pull  
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
        XmlPullParser parser = factory.newPullParser();  
        parser.setInput(new StringReader(content));  
        Log.e("PullParseXML", "GetDocDetailXml....start....");
        int event = parser.getEventType();//产生第一个事件  
        while(event!=XmlPullParser.END_DOCUMENT){
        	// getName gives null for START_DOCUMENT and text events, and each equals below puts
        	// the constant first, so a null name just matches nothing.
        	nodeName = parser.getName();
        	
            switch (event) {  
            case XmlPullParser.START_TAG:  
	            	if("yb".equals(nodeName )){
	                	inYb = true;
	                }
	            	if("document".equals(nodeName )){
	                	inDocument = true;
	                }
	            	if("attachment".equals(nodeName )){        	
	            		inAttachment = true;
	                }
            	    if(inYb == true){
		            	//多个节点在这里设置String字串内容。  
		                if("dbType".equals(nodeName )){
		                	// nextText returns the element's text and leaves the parser on its end
		                	// tag, so the parser.next at the end of the loop moves past that
		                	// element.
		                	localYbyjDao.setDbType(parser.nextText());
		                }
		                if("swTime".equals(nodeName )){
		                	localYbyjDao.setSwTime(parser.nextText());
		                }
		                if("ybyj".equals(nodeName )){
		                	localYbyjDao.setYbyj(parser.nextText());
		                }
	                }
            	    if(inDocument == true){
            	    	// Every item inside document writes into the same DocEntity, so with two
            	    	// items the second one's fields replace the first's.
            	    	if("item".equals(nodeName )){
            	    		aNodeContext = parser.nextText();
            	    		// The item text holds ten fields joined by @@, in the order set below.
            	    		// String.split drops trailing empty parts, so an item with fewer than
            	    		// ten parts, or with empty last fields, throws
            	    		// ArrayIndexOutOfBoundsException out of the method.
            	    		aNodeContextList = aNodeContext.split("@@");
            	    		localDocEntity.setTitle(aNodeContextList[0]);
            	    		localDocEntity.setDocNO(aNodeContextList[1]);
            	    		localDocEntity.setPubDept(aNodeContextList[2]);
            	    		localDocEntity.setPubTime(aNodeContextList[3]);
            	    		localDocEntity.setDocuCode(aNodeContextList[4]);
            	    		localDocEntity.setDocuID(aNodeContextList[5]);
            	    		localDocEntity.setContent(aNodeContextList[6]);
            	    		localDocEntity.setDbType(aNodeContextList[7]);
            	    		// Boolean.parseBoolean gives true only for "true" in any letter case,
            	    		// so a value such as "1" becomes false.
            	    		localDocEntity.setHasAttach(Boolean.parseBoolean(aNodeContextList[8]));
            	    		localDocEntity.setFavorite(aNodeContextList[9]);
                    	}
	                }
            	    if(inAttachment == true){
            	    	if("item".equals(nodeName )){
            	    		// Each attachment item makes its own object from three @@ fields (id,
            	    		// title, name). For example, "A1@@Report@@report.doc" gives the id A1,
            	    		// and any fourth part is ignored.
            	    		DocAttachmentDao _dad = new DocAttachmentDao();
            	    		aNodeContext = parser.nextText();
            	    		aNodeContextList = aNodeContext.split("@@");
            	    		_dad.setAttachid(aNodeContextList[0]);
            	    		_dad.setAttachtitle(aNodeContextList[1]);
            	    		_dad.setAttachname(aNodeContextList[2]);
            	    		localArrayList.add(_dad);
                    	}
	                }
                	break;
            case XmlPullParser.END_TAG://结束元素事件  
                // A section ends only when its flag is set and the closing tag matches. The object
                // collected for that section is then passed to the result.
                if(inYb==true && "yb".equals(nodeName )){
                    inYb=false;
                    docDetailDao.setYbDao(localYbyjDao);
                }
                if(inDocument==true && "document".equals(nodeName )){
                    inDocument=false;
                    docDetailDao.setDeDao(localDocEntity);
                }
                if(inAttachment==true && "attachment".equals(nodeName )){
                    inAttachment=false;
                    docDetailDao.setDadDao(localArrayList);
                }
                break;  
            }  
            event = parser.next();//继续下一个元素解析  
        }  
        return docDetailDao;
    }
}
