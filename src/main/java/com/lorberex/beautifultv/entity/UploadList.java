/*
 * Each constructor call replaces the shared static uploadlist with a new empty ArrayList; it is
 * null before the first construction.
 */
package com.lorberex.beautifultv.entity;

import java.util.ArrayList;
import java.util.List;

public class UploadList {
	public static List<UploadListData> uploadlist;
	public UploadList(){
		uploadlist = new ArrayList<UploadListData>();
	}
}
