// Stand-in for the maker's dpush UDP push library (not available): the pref-file name and keys MainActivity writes.
package com.lorberex.dpush.udp;

public class Params {
	public static final String DEFAULT_PRE_NAME = "ddpush";
	public static final String SERVER_IP = "SERVER_IP";
	public static final String SERVER_PORT = "SERVER_PORT";
	public static final String PUSH_PORT = "PUSH_PORT";
	public static final String USER_NAME = "USER_NAME";
	public static final String SENT_PKGS = "SENT_PKGS";
	public static final String RECEIVE_PKGS = "RECEIVE_PKGS";
}
