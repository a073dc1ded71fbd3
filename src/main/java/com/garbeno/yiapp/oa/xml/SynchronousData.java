/*
 * Parses the server's sync XML into a SynDataObj that holds scalar settings and lists of
 * departments, people and groups. The SynDataObj is created on START_DOCUMENT, which is the first
 * event after setInput, so later tags find it in place. Three flags mark whether the parser is
 * inside dept, person or group, and an item tag is read as a comma-separated record of whichever
 * section is open. The lists grow over the whole parse and reach the result only at the synDataObj
 * end tag.
 */
package com.garbeno.yiapp.oa.xml;

import android.util.Log;

import com.garbeno.yiapp.oa.entity.DeptDao;
import com.garbeno.yiapp.oa.entity.GroupDao;
import com.garbeno.yiapp.oa.entity.PersonDao;
import com.garbeno.yiapp.oa.entity.SynDataObj;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析服务器发送的部门、人员同步数据
 */
public class SynchronousData {

	/**
	 * pull解析，提取XML
	 * @return 同步数据
	 * @throws Exception
	 */
    public static SynDataObj PullParseXML(String content)throws Exception {

        SynDataObj syndata = null;

        ArrayList<DeptDao> localDeptList = new ArrayList<DeptDao>();
		ArrayList<PersonDao> localPersonList = new ArrayList<PersonDao>();
		ArrayList<GroupDao> localGroupList = new ArrayList<GroupDao>();
        boolean inDept = false,inPerson = false,inGroup = false;//节点状态
        
        //接收pull  
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
        XmlPullParser parser = factory.newPullParser();  
        parser.setInput(new StringReader(content));  
        Log.e("PullParseXML", "SynchronousData....start....");
        int event = parser.getEventType();//产生第一个事件  
        while(event!=XmlPullParser.END_DOCUMENT ){
        	
        	String nodeName = parser.getName();

            switch (event) {  
            	case XmlPullParser.START_DOCUMENT: //文档开始事件,可以进行数据初始化处理  
            		syndata = new SynDataObj();
            		break;
       	
            	case XmlPullParser.START_TAG:  
                	if("isGW".equals(nodeName )){
                		// Integer.parseInt throws NumberFormatException for empty or non-numeric
                		// isGW text, and that exception leaves the method.
                		syndata.setIsGW(Integer.parseInt(parser.nextText()));
                	}
                	if("unread".equals(nodeName )){
                		syndata.setUnread(parser.nextText());
                	}
                	if("gusture".equals(nodeName )){
                		syndata.setGusture(parser.nextText());
                	}
                	if("nameAndDept".equals(nodeName )){
                		syndata.setNameAndDept(parser.nextText());
                	}
                	if("group".equals(nodeName )){//判断开始标签元素
                        inGroup = true;
                    }
                	if("dept".equals(nodeName )){//判断开始标签元素   
                        inDept = true;
                    }
                    if("person".equals(nodeName )){//判断开始标签元素  
                    	inPerson = true;
                    }
                    if(inDept == true){
                    	if("item".equals(nodeName )){
                    		DeptDao localDeptDao = new DeptDao();
                            String str = parser.nextText();
                            // A limit of 5 keeps trailing empty parts and leaves any extra commas
                            // in the fifth part. For example, "D1,Office,G1,3,0" gives order 3 and
                            // isgw 0. A record with fewer than five parts throws out of the
                            // method.
                            String[] strlist = str.split(",",5);
                            localDeptDao.setDeptID(strlist[0]);
                            localDeptDao.setDeptName(strlist[1]);
                            localDeptDao.setGroupID(strlist[2]);
                            localDeptDao.setOrderid(Integer.parseInt(strlist[3]));
                            localDeptDao.setIsgw(Integer.parseInt(strlist[4]));
                            localDeptList.add(localDeptDao);
                    	}
                    }
                    if(inPerson == true){
                    	if("item".equals(nodeName )){
                            PersonDao localPerson = new PersonDao();
                            String str = parser.nextText();
                            // The limit of 14 gives at most 14 parts, with any extra commas left
                            // in the last one; part 3 is not read.
                            String[] strlist = str.split(",",14);
                            // Any failure in this block, such as too few parts or a non-numeric
                            // order, is logged with the name set so far. The record is then
                            // skipped, because add runs only after every setter has succeeded.
                            try{
                                localPerson.setpID(strlist[0]);
                                localPerson.setDepID(strlist[1]);
                                localPerson.setUserName(strlist[2]);
                                localPerson.setMobilePhone(strlist[4]);
                                localPerson.setTelPhone(strlist[5]);
                                localPerson.setIsLeader(strlist[6]);
                                localPerson.setMobile2(strlist[7]);
                                localPerson.setDh1(strlist[8]);
                                localPerson.setDh2(strlist[9]);
                                localPerson.setTelHome(strlist[10]);
                                localPerson.setPosition(strlist[11]);
                                localPerson.setOrderid(Integer.parseInt(strlist[12]));
                                localPerson.setTxl(Integer.parseInt(strlist[13]));
                                localPersonList.add(localPerson);

                                // Logs the person ID when the user name equals a fixed literal;
                                // this does not change the parsed data.
                                if("张三".equals(strlist[2])){
                                    Log.e("张三",strlist[0]);
                                }
                            }catch(Exception e){
                                Log.e("人",""+localPerson.getUserName());
                                Log.e("123","解析、插入数据失败..."+e.getLocalizedMessage());
                            }
                    	}
                    }
                    if(inGroup == true){
                    	if("item".equals(nodeName )){
                    		GroupDao localGroupDao = new GroupDao();
                            String str = parser.nextText();
                            // A group record has three parts: id, name and order, and the order is
                            // kept as a string. Fewer than three parts throws out of the method.
                            String[] strlist = str.split(",",3);
                            localGroupDao.setGroupID(strlist[0]);
                            localGroupDao.setGroupName(strlist[1]);
                            localGroupDao.setGroupOrder(strlist[2]);
                            localGroupList.add(localGroupDao);
                    	}
                    }
                    break;
            case XmlPullParser.END_TAG://结束元素事件  
                // Ending a section clears its flag, so later item tags are no longer read as that
                // record type.
                if(inDept==true && "dept".equals(nodeName )){
                    inDept=false;
                }
                if(inPerson==true && "person".equals(nodeName )){
                	inPerson=false;
                }
                if(inGroup==true && "group".equals(nodeName )){
                	inGroup=false;
                }
                // This end tag is the only place where the three lists reach syndata, so XML
                // without it returns the scalar values and none of the lists.
                if("synDataObj".equals(nodeName )){
                	syndata.setListDept(localDeptList);
                	syndata.setListPerson(localPersonList);
                	syndata.setListGroup(localGroupList);
                }
                break;  

            } 
            event = parser.next();//继续下一个元素解析 
        }  
        return syndata;
	}
}
