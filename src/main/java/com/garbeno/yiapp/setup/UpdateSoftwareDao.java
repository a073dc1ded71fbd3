/*
 * Carries an update's download URL and version number as a ksoap2 KvmSerializable, exposing them
 * for SOAP (de)serialization by index: 0 is Url (string) and 1 is Version (integer).
 */
package com.garbeno.yiapp.setup;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UpdateSoftwareDao implements KvmSerializable
{
	private String Url = null;
	private int Version = 0;
	
	
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public int getVersion() {
		return Version;
	}
	public void setVersion(int version) {
		Version = version;
	}
	
	@Override
	public Object getProperty(int index) {
		Object res = null;
		switch (index) {
		case 0:
			res = Url;
			break;
		case 1:
			res = Version;
			break;
		}
		return res;
	}
	@Override
	public int getPropertyCount() {
		return 2;
	}
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Url";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Version";
			break;
		}
	}
	@Override
	public void setProperty(int index, Object value) {
		// A null value leaves the field unchanged. Version is parsed from the value's text, so a
		// non-numeric string throws NumberFormatException. Any index other than 0 or 1 is ignored.
		if(value!=null){
		switch (index) {
		case 0:
			Url = value.toString();
			break;
		case 1:
			Version = Integer.valueOf(value.toString());
			break;
			}
		}
	}
	
}
