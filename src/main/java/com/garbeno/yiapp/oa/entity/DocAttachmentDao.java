/*
 * Holds an attachment's ID, title and file name as strings and can be passed between components as
 * a Parcelable. writeToParcel and CREATOR write and read the three strings in the same order.
 * Changing one order without the other would swap fields on the receiving side.
 */
package com.garbeno.yiapp.oa.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公文附件：附件ID、标题、文件名（服务器路径）
 */
public class DocAttachmentDao implements Parcelable {
	private String attachid;
	private String attachtitle;
	private String attachname;

	public String getAttachid() {
		return attachid;
	}

	public void setAttachid(String attachid) {
		this.attachid = attachid;
	}

	public String getAttachtitle() {
		return attachtitle;
	}

	public void setAttachtitle(String attachtitle) {
		this.attachtitle = attachtitle;
	}

	public String getAttachname() {
		return attachname;
	}

	public void setAttachname(String attachname) {
		this.attachname = attachname;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * This order (id, title, name) must match the reads in createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(attachid);
		dest.writeString(attachtitle);
		dest.writeString(attachname);
	}

	/**
	 * Android finds this static field by the name CREATOR when it rebuilds the object from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<DocAttachmentDao> CREATOR = new Parcelable.Creator<DocAttachmentDao>() {
		public DocAttachmentDao createFromParcel(Parcel source) {
			DocAttachmentDao dao = new DocAttachmentDao();
			dao.attachid = source.readString();
			dao.attachtitle = source.readString();
			dao.attachname = source.readString();
			return dao;
		}

		public DocAttachmentDao[] newArray(int size) {
			return new DocAttachmentDao[size];
		}
	};
}
